/*
 * Hosts the five-tab main screen and, alongside it, a step counter that reports walked steps to a
 * scoring service. onCreate binds and starts BindService; once connected, each step reading
 * reaches the handler as a what=1 message, which records a baseline on the first reading and a
 * running end value after that. A what=2 message uploads the difference and reschedules itself ten
 * seconds later, while getStepInfo on each resume fetches the server total into the static
 * SumStepCount. Checking a tab lazily adds or shows one fragment and hides the rest; the first
 * location fix resolves the city and district kept in NongLianBangApp.
 */
package cn.melvirio.nonglianbang;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.melvirio.nonglianbang.app.NongLianBangApp;
import cn.melvirio.nonglianbang.base.BMapLocationActivity;
import cn.melvirio.nonglianbang.bean.AreaCity;
import cn.melvirio.nonglianbang.bean.AreaDistrict;
import cn.melvirio.nonglianbang.bean.AreaTwo;
import cn.melvirio.nonglianbang.bean.StepCountIntegral;
import cn.melvirio.nonglianbang.bean.VersionInfo;
import cn.melvirio.nonglianbang.dialog.DefaultHintDialog;
import cn.melvirio.nonglianbang.event.BusProvider;
import cn.melvirio.nonglianbang.event.obj.StepCountEvent;
import cn.melvirio.nonglianbang.listener.HintDialogListener;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.step.BindService;
import cn.melvirio.nonglianbang.step.UpdateUiCallBack;
import cn.melvirio.nonglianbang.ui.fifth.FifthFragment;
import cn.melvirio.nonglianbang.ui.fifth.activity.ServerAddValidateActivity;
import cn.melvirio.nonglianbang.ui.first.FirstFragment;
import cn.melvirio.nonglianbang.ui.fourth.FourthFragment2;
import cn.melvirio.nonglianbang.ui.second.SecondFragment;
import cn.melvirio.nonglianbang.ui.third.ThirdFragment;
import cn.melvirio.nonglianbang.ui.user.RegisterActivity;
import cn.melvirio.nonglianbang.utils.AtyUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MyLocationData;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class MainActivity extends BMapLocationActivity implements CompoundButton.OnCheckedChangeListener {

	/**
	 * Created lazily in initData and given the NEW_MESSAGE action just before the receiver is
	 * registered.
	 */
	protected IntentFilter intentFilter;
	private NewMessageReceiver newMessageReceiver;
	private LocalBroadcastManager broadcastManager;
	/**
	 * Local broadcast action; when received while the activity is in the foreground it switches to
	 * the second tab.
	 */
	public static final String NEW_MESSAGE = "new_message";

	public RadioButton btn_main_tab1;
	public RadioButton btn_main_tab2;
	public RadioButton btn_main_tab3;
	public RadioButton btn_main_tab4;
	public RadioButton btn_main_tab5;
	private TextView tv_unread_count1;
	private TextView tv_unread_count2;
	private TextView tv_unread_count3;
	private TextView tv_unread_count4;
	private TextView tv_unread_count5;
	private TextView textView;

	private FirstFragment fragment1;
	private SecondFragment fragment2;
	private ThirdFragment fragment3;
	private FourthFragment2 fragment4;
	private FifthFragment fragment5;

	/**
	 * Records the tab number, 1 to 5, most recently passed to setTabSelection.
	 */
	private int index;
	/**
	 * Static so other code can read it; it starts from the server total fetched in getStepInfo and
	 * grows with each later step reading, and each growth posts StepCountEvent(2).
	 */
	public static int SumStepCount = 0;// 总步数
	/**
	 * Stays true until getStepInfo gets a successful total; while true, step readings do not add
	 * to SumStepCount and getStepInfo keeps asking on each resume.
	 */
	private boolean isSumStepCount = true;// 是否需要获取总步数
	private int SumStepCountStart;//计步开始时程序获取的步数
	private int SumStepCountEnd;//计步结束程序获取的总步数
	private int stepCountStart;//计步开始时程序获取步数
	private int stepCountEnd;//计步结束时程序获取步数

	/**
	 * Result of bindService; onDestroy unbinds only when that call reported success.
	 */
	private boolean isBind;
	private BindService bindService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(this, BindService.class);
		// Binding hands back the service object used to register the callback; starting it as well
		// keeps the service running on its own after this activity unbinds.
		isBind = bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		startService(intent);
	}

	@Override
	public void onDestroy() {
		// Set first, so upload responses that arrive after destruction do not queue another what=2
		// message.
		isStepDestroyed = true;
		if (isBind) {
			this.unbindService(serviceConnection);
		}
		// Clears pending step readings and the ten-second upload timer so neither runs against the
		// destroyed activity.
		if(handler.hasMessages(1)){
			handler.removeMessages(1);
		}
		if(handler.hasMessages(2)){
			handler.removeMessages(2);
		}
		super.onDestroy();
	}

	/**
	 * True until the first step reading arrives; that reading becomes the baseline for both the
	 * upload counters and the total counters.
	 */
	private boolean isFirstStep = true;
	private boolean isStepDestroyed = false;
	/**
	 * Created on the main thread with the activity, so every counter change below happens on that
	 * thread; what=1 carries a step reading in arg1 and what=2 triggers an upload.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if(isFirstStep){
					isFirstStep = false;
					stepCountStart = msg.arg1;//计步开始时程序获取步数
					stepCountEnd = msg.arg1;//计步结束时程序获取步数
					SumStepCountStart = msg.arg1;
					SumStepCountEnd = msg.arg1;
					// Starts the upload loop once; after that upadteStepInfo reschedules itself,
					// and this check keeps a second loop from starting.
					if(!handler.hasMessages(2)){
						handler.sendEmptyMessage(2);
					}
				}else{
					stepCountEnd = msg.arg1;//计步结束时程序获取步数
					SumStepCountEnd = msg.arg1;
					if(!isSumStepCount){
						// SumStepCountStart moves only while the total is known, so steps taken
						// before the total arrived are counted once it does: baseline 100,
						// readings 105 and 110 while waiting, server total 5000 arrives, then
						// reading 112 adds 112 - 100 = 12 and the total becomes 5012.
						SumStepCount += SumStepCountEnd - SumStepCountStart;
						SumStepCountStart = SumStepCountEnd;
						BusProvider.getInstance().post(new StepCountEvent(2));
					}
				}
				// Shows the steps not yet uploaded, since a successful upload moves stepCountStart
				// forward: start 100 and end 130 shows 30, and after those 30 are accepted start
				// becomes 130 and it shows 0.
				textView.setText("当前步数：" + (stepCountEnd - stepCountStart) + "，点击重新计步");
			}else if(msg.what == 2){
				upadteStepInfo();
			}
		}
	};

	// 接收 步数更新的消息
	private UpdateUiCallBack mUiCallback = new UpdateUiCallBack() {
		@Override
		public void updateUi(int stepCount) {
			// Forwards the count as a what=1 message, so counter updates happen on the handler's
			// thread rather than wherever the service invokes this callback.
			Message message = Message.obtain();
			message.what = 1;
			message.arg1 = stepCount;
			handler.sendMessage(message);
		}
	};

	// 绑定计步服务后注册步数回调
	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The cast requires the binder delivered for BindService to be its LcBinder.
			BindService.LcBinder lcBinder = (BindService.LcBinder) service;
			bindService = lcBinder.getService();
			bindService.registerCallback(mUiCallback);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	};

	private void upadteStepInfo() {
		// The steps since the last accepted upload, e.g. start 100 and end 130 sends 30; zero or
		// less sends nothing.
		final int stepCount = stepCountEnd - stepCountStart;//本次提交的步数；
		if(stepCount > 0){
			Map<String, String> params = API.getParamsUser();
			params.put("count", "" + stepCount);
			ZmNetUtils.request(new ZmStringRequest("http://service.example/ScoreService.asmx/UpadteStepInfo", params, new Listener<String>() {

				@Override
				public void onResponse(String response) {
					AtyUtils.i("积分和步数", response);
					StepCountIntegral stepCountIntegral = JSON.parseObject(response, StepCountIntegral.class);
					if (stepCountIntegral.code == 200) {
						saveStepCount(stepCount);
						// stepCount was fixed when the request was sent, so readings that arrived
						// meanwhile stay pending: 30 sent while end moved to 135 leaves start at
						// 130 and 5 steps for the next upload.
						stepCountStart += stepCount;//本次提交成功后，后台更新总步数，下一次请求总步数重新计算
						BusProvider.getInstance().post(new StepCountEvent(1));
					}
					// Skipping the reschedule after destruction is what ends the ten-second loop.
					if (!isStepDestroyed) handler.sendEmptyMessageDelayed(2, 10000);
				}
			}, new ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					AtyUtils.i("积分和步数", error.toString());
					if (!isStepDestroyed) handler.sendEmptyMessageDelayed(2, 10000);
				}
			}));
		}else{
			// Nothing new to send; the loop keeps polling every ten seconds.
			handler.sendEmptyMessageDelayed(2, 10000);
		}
	}

	/**
	 * Calls the same endpoint with a count of 0 to read the server's running total; after one
	 * success isSumStepCount is false and later resumes send no request.
	 */
	private void getStepInfo(){
		if(isSumStepCount){
			Map<String, String> params = API.getParamsUser();
			params.put("count", "0");
			ZmNetUtils.request(new ZmStringRequest("http://service.example/ScoreService.asmx/UpadteStepInfo", params, new Listener<String>() {
				
				@Override
				public void onResponse(String response) {
					AtyUtils.i("获取当前总步数", response);
					StepCountIntegral stepCountIntegral = JSON.parseObject(response, StepCountIntegral.class);
					if (stepCountIntegral.code == 200) {
						if(stepCountIntegral.data != null && stepCountIntegral.data.size() > 0){
							StepCountIntegral.DataBean dataBean = stepCountIntegral.data.get(0);
							// Replaces the local total with the server value and stops further
							// total requests.
							SumStepCount = dataBean.SumStepCount;
							isSumStepCount = false;
						}
					}
				}
			}, new ErrorListener() {
				
				@Override
				public void onErrorResponse(VolleyError error) {
					AtyUtils.i("获取当前总步数", error.toString());
				}
			}));
		}
	}

	/**
	 * Writes one small text file per accepted upload, recording the formatted time and the step
	 * count, under step/<package name>/ on external storage. Nothing is written when storage is
	 * not mounted or the directory cannot be created, and any exception is printed and otherwise
	 * ignored.
	 */
	private void saveStepCount(int stepCount){
		try {
			DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");
			long timestamp = System.currentTimeMillis();
			String time = formatter.format(new Date());
			// The millisecond timestamp follows the formatted time so two uploads within the same
			// second still get distinct file names.
			String fileName = "step_" + time + "_" + timestamp +".txt";
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				boolean isAvailable = true;
				String path = Environment.getExternalStorageDirectory().getAbsolutePath()
						+ "/step/" + getPackageName() + File.separator;
				File file = new File(path);
				if (!file.exists()) {
					// The directory is created on first use; a false result skips the write.
					isAvailable = file.mkdirs();
				}
				if (isAvailable) {
					StringBuffer sb = new StringBuffer();
					sb.append("当前时间：").append(time).append("\n");
					sb.append("本次提交步数：").append(stepCount);
					FileOutputStream fos = new FileOutputStream(path + fileName);
					fos.write(sb.toString().getBytes());
					fos.flush();
					fos.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_main);
	}

	@Override
	public void initView() {
		textView = (TextView) findViewById(R.id.textView);
		textView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		btn_main_tab1 = (RadioButton) findViewById(R.id.btn_main_tab1);
		btn_main_tab2 = (RadioButton) findViewById(R.id.btn_main_tab2);
		btn_main_tab3 = (RadioButton) findViewById(R.id.btn_main_tab3);
		btn_main_tab4 = (RadioButton) findViewById(R.id.btn_main_tab4);
		btn_main_tab5 = (RadioButton) findViewById(R.id.btn_main_tab5);
		btn_main_tab1.setOnCheckedChangeListener(this);
		btn_main_tab2.setOnCheckedChangeListener(this);
		btn_main_tab3.setOnCheckedChangeListener(this);
		btn_main_tab4.setOnCheckedChangeListener(this);
		btn_main_tab5.setOnCheckedChangeListener(this);

		tv_unread_count1 = (TextView) findViewById(R.id.tv_unread_count1);
		tv_unread_count2 = (TextView) findViewById(R.id.tv_unread_count2);
		tv_unread_count3 = (TextView) findViewById(R.id.tv_unread_count3);
		tv_unread_count4 = (TextView) findViewById(R.id.tv_unread_count4);
		tv_unread_count5 = (TextView) findViewById(R.id.tv_unread_count5);
	}

	@Override
	public void initData() {
		// Checking tab 1 fires onCheckedChanged, which adds FirstFragment as the initial screen.
		requestAllPermissions();
		requestVersionUpdate();
		btn_main_tab1.setChecked(true);

		if (newMessageReceiver == null) {
			newMessageReceiver = new NewMessageReceiver();
		}
		if (intentFilter == null) {
			intentFilter = new IntentFilter();
		}
		if (broadcastManager == null) {
			broadcastManager = LocalBroadcastManager.getInstance(mActivity);
		}
		intentFilter.addAction(NEW_MESSAGE);
		// Registered through LocalBroadcastManager, so only broadcasts sent through that
		// in-process manager reach the receiver.
		broadcastManager.registerReceiver(newMessageReceiver, intentFilter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, but makes a request only until the total has been fetched once.
		getStepInfo();//获取总步数
		// Static flags set by other screens choose a tab on return; each is reset after use so it
		// acts once, and the validation flag is checked first when both are set.
		if (ServerAddValidateActivity.isRefresh) {
			btn_main_tab5.setChecked(true);
			ServerAddValidateActivity.isRefresh = false;
		} else if (RegisterActivity.isFirst) {
			btn_main_tab1.setChecked(true);
			RegisterActivity.isFirst = false;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Calls with isChecked false are ignored, so only the button being checked selects a tab.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.btn_main_tab1:
				setTabSelection(1);
				break;
			case R.id.btn_main_tab2:
				setTabSelection(2);
				break;
			case R.id.btn_main_tab3:
				setTabSelection(3);
				break;
			case R.id.btn_main_tab4:
				setTabSelection(4);
				break;
			case R.id.btn_main_tab5:
				setTabSelection(5);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Fragments are kept rather than replaced: the first visit adds the fragment to
	 * fl_main_fragment, and later visits show it again and call notifyData to refresh it.
	 */
	private void setTabSelection(int index) {
		this.index = index;
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// Hiding every existing fragment in the same transaction leaves only the chosen one
		// visible after commit.
		hideFragments(transaction);
		switch (index) {
		case 1:
			if (fragment1 == null) {
				fragment1 = new FirstFragment();
				transaction.add(R.id.fl_main_fragment, fragment1);
			} else {
				transaction.show(fragment1);
				fragment1.notifyData();
			}
			break;
		case 2:
			if (fragment2 == null) {
				fragment2 = new SecondFragment();
				transaction.add(R.id.fl_main_fragment, fragment2);
			} else {
				transaction.show(fragment2);
				fragment2.notifyData();
			}
			break;
		case 3:
			if (fragment3 == null) {
				fragment3 = new ThirdFragment();
				transaction.add(R.id.fl_main_fragment, fragment3);
			} else {
				transaction.show(fragment3);
				fragment3.notifyData();
			}
			break;
		case 4:
			if (fragment4 == null) {
				fragment4 = new FourthFragment2();
				transaction.add(R.id.fl_main_fragment, fragment4);
			} else {
				transaction.show(fragment4);
				fragment4.notifyData();
			}
			break;
		case 5:
			if (fragment5 == null) {
				fragment5 = new FifthFragment();
				transaction.add(R.id.fl_main_fragment, fragment5);
			} else {
				transaction.show(fragment5);
				fragment5.notifyData();
			}
			break;
		default:
			break;
		}
		// Allows the switch to commit even after the activity state has been saved, e.g. from
		// onResume or a broadcast, at the cost of the change possibly not being restored.
		transaction.commitAllowingStateLoss();
	}

	private void hideFragments(FragmentTransaction transaction) {
		if (transaction != null) {
			if (fragment1 != null) {
				transaction.hide(fragment1);
			}
			if (fragment2 != null) {
				transaction.hide(fragment2);
			}
			if (fragment3 != null) {
				transaction.hide(fragment3);
			}
			if (fragment4 != null) {
				transaction.hide(fragment4);
			}
			if (fragment5 != null) {
				transaction.hide(fragment5);
			}
		}
	}

	/**
	 * Indexes 1 to 5 pick the badge of the matching tab; any other value changes nothing, and how
	 * the count is shown is left to AtyUtils.setUnReadCount.
	 */
	public void setUnReadCount(int index, int count) {
		switch (index) {
		case 1:
			AtyUtils.setUnReadCount(count, tv_unread_count1);
			break;
		case 2:
			AtyUtils.setUnReadCount(count, tv_unread_count2);
			break;
		case 3:
			AtyUtils.setUnReadCount(count, tv_unread_count3);
			break;
		case 4:
			AtyUtils.setUnReadCount(count, tv_unread_count4);
			break;
		case 5:
			AtyUtils.setUnReadCount(count, tv_unread_count5);
			break;
		default:
			break;
		}
	}

	/**
	 * 双击退出应用程序
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every back key press is consumed here; doubleClickExit receives 2000 and the prompt text
		// and decides whether to exit.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			doubleClickExit(2000, "再按一次返回键退出农联帮");
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Only the first location fix triggers the city lookup; later fixes are ignored.
	 */
	private boolean isFirstLocation = true;

	// 定位的到位置后的回调
	@Override
	public void onLocationSuccess(final BDLocation location, MyLocationData locData) {
		if (isFirstLocation) {
			isFirstLocation = false;
			if (ZmNetUtils.isNetworkConnect(mActivity)) {
				ZmNetUtils.request(new ZmStringRequest("http://service.example/appws.asmx/Area_GetListTwo", API.getParams("0"), new Listener<String>() {

					@Override
					public void onResponse(String response) {
						final AreaTwo areaTwo = JSON.parseObject(response, AreaTwo.class);
						if (areaTwo.code == 200 && areaTwo.data != null && areaTwo.data.size() > 0) {
							// Matching runs on a new thread; only the fragment update is posted
							// back with runOnUiThread.
							new Thread(new Runnable() {

								@Override
								public void run() {
									for (int i = 0; i < areaTwo.data.size(); i++) {
										AreaCity city = areaTwo.data.get(i);
										// A city matches when either name contains the other, and
										// the first match in list order wins; with no match the
										// shared city fields keep their earlier values.
										if (city.name != null && location.getCity() != null && (city.name.contains(location.getCity()) || location.getCity().contains(city.name))) {
											NongLianBangApp.city_id = city.id;
											NongLianBangApp.city_name = city.name;
											NongLianBangApp.city_latitude = location.getLatitude();
											NongLianBangApp.city_longitude = location.getLongitude();
											NongLianBangApp.districts = city.obj;
											if (NongLianBangApp.districts != null) {
												// An entry labelled "全城" with an empty id is put
												// first, and district_id is reset to empty, so that
												// entry is the default until a district matches
												// below.
												NongLianBangApp.districts.add(0, new AreaDistrict("", "全城", "", ""));
											}
											NongLianBangApp.district_id = "";
											NongLianBangApp.district_name = "";
											AtyUtils.i("当前城市id", NongLianBangApp.city_id);
											AtyUtils.i("当前城市name", NongLianBangApp.city_name);
											AtyUtils.i("当前城市latitude", NongLianBangApp.city_latitude + "");
											AtyUtils.i("当前城市longitude", NongLianBangApp.city_longitude + "");
											break;
										}
									}
									// Uses the same two-way containment rule on district names; it
									// searches whatever districts list is stored, even when no
									// city matched on this pass.
									if (NongLianBangApp.districts != null && NongLianBangApp.districts.size() > 0) {
										for (int i = 0; i < NongLianBangApp.districts.size(); i++) {
											AreaDistrict district = NongLianBangApp.districts.get(i);
											if (district.name != null && location.getDistrict() != null && (district.name.contains(location.getDistrict()) || location.getDistrict().contains(district.name))) {
												NongLianBangApp.district_id = district.id;
												NongLianBangApp.district_name = district.name;
												AtyUtils.i("当前区县id", NongLianBangApp.district_id);
												AtyUtils.i("当前区县name", NongLianBangApp.district_name);
												break;
											}
										}
									}
									runOnUiThread(new Runnable() {

										@Override
										public void run() {
											// If the first tab's fragment does not exist yet, the
											// city is only kept in NongLianBangApp.
											if (fragment1 != null) {
												fragment1.setCity(NongLianBangApp.city_name);
												fragment1.notifyData();
											}
										}
									});
								}
							}).start();
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						AtyUtils.i("二级地址（市县）", error.toString());
					}
				}));
			}
		}
	}

	/**
	 * 请求版本更新
	 */
	private void requestVersionUpdate() {
		Map<String, String> params = API.getParamsUser();
		ZmNetUtils.request(new ZmStringRequest(API.User_GetVersion, params, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				final VersionInfo versionInfo = JSON.parseObject(response, VersionInfo.class);
				if (versionInfo.code == 200 && versionInfo.data != null && versionInfo.data.size() > 0) {
					// version_no is parsed as an integer and compared with the installed version
					// code: installed 12 and "13" from the server shows the dialog, and a
					// non-numeric value makes parseInt throw.
					if (AtyUtils.getVersionCode(mActivity) < Integer.parseInt(versionInfo.data.get(0).version_no)) {
						String msg = versionInfo.data.get(0).version_intro;
						final String url = versionInfo.data.get(0).version_url;
						new DefaultHintDialog(mActivity).showHintDialog("下次再说", "立即升级", "发现新版本", msg, new HintDialogListener() {
							
							@Override
							public void clickConfirmButton() {
								// Confirm opens version_url in a browser; cancel only closes the
								// dialog.
								AtyUtils.openBrowser(mActivity, url);
							}

							@Override
							public void clickCancelButton() {
							}
						});
					}
				}
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				AtyUtils.i("版本更新", error.toString());
			}
		}));
	}

	/**
	 * Switches to tab 2 on NEW_MESSAGE only while the inherited isForeground flag is true, so a
	 * broadcast received in the background leaves the tab unchanged.
	 */
	public class NewMessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && TextUtils.equals(intent.getAction(), NEW_MESSAGE)) {
				if (isForeground) {
					btn_main_tab2.setChecked(true);
				}
			}
		}
	}
}
