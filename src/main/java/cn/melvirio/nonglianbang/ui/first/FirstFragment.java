/*
 * Runs the home tab: a banner carousel with a scrolling notice strip, shortcut tiles that open the
 * publishing, Q&A, information, points and draw screens, and a paged list of recommended shops
 * inside a pull-to-refresh scroll view. initView wires the views, starts a location request that
 * stops after its first non-null fix, and registers a local broadcast receiver. initData then
 * sends two Volley requests whose fastjson-parsed replies fill the carousel, the notices and the
 * shop list. The shop list, page_index, isMore and isFirst are shared paging state; notifyData
 * resets them, and pull-down and a returned city choice both go through it.
 */
package cn.melvirio.nonglianbang.ui.first;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.melvirio.nonglianbang.MainActivity;
import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.adapter.MainShopAdapter;
import cn.melvirio.nonglianbang.adapter.ZmImageAdapter;
import cn.melvirio.nonglianbang.app.NongLianBangApp;
import cn.melvirio.nonglianbang.base.BaseFragment;
import cn.melvirio.nonglianbang.bean.Banner;
import cn.melvirio.nonglianbang.bean.MainShop;
import cn.melvirio.nonglianbang.bean.RollViewBean;
import cn.melvirio.nonglianbang.bean.RollViewBean.DataBean;
import cn.melvirio.nonglianbang.bean.RollViewBean.DataBean.NoticeBean;
import cn.melvirio.nonglianbang.dialog.DefaultHintDialog;
import cn.melvirio.nonglianbang.event.Subscribe;
import cn.melvirio.nonglianbang.event.obj.LoginEvent;
import cn.melvirio.nonglianbang.listener.HintDialogListener;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.ui.fifth.activity.ServerAddValidateActivity;
import cn.melvirio.nonglianbang.ui.first.activity.ChooseCityActivity;
import cn.melvirio.nonglianbang.ui.first.activity.DemandAddActivity;
import cn.melvirio.nonglianbang.ui.first.activity.GoodsDetailsActivity;
import cn.melvirio.nonglianbang.ui.first.activity.InformationListActivity;
import cn.melvirio.nonglianbang.ui.first.activity.IntegralDrawActivity;
import cn.melvirio.nonglianbang.ui.first.activity.IntegralShopActivity;
import cn.melvirio.nonglianbang.ui.first.activity.LuckyDrawActivity;
import cn.melvirio.nonglianbang.ui.first.activity.MainNoticeDetailsActivity;
import cn.melvirio.nonglianbang.ui.first.activity.MarketAddActivity;
import cn.melvirio.nonglianbang.ui.first.activity.QuestionListActivity;
import cn.melvirio.nonglianbang.ui.first.activity.ShopDetailsActivity1;
import cn.melvirio.nonglianbang.ui.first.activity.VipGoodsListActivity;
import cn.melvirio.nonglianbang.ui.first.activity.WorkAddActivity;
import cn.melvirio.nonglianbang.ui.user.RegisterActivity;
import cn.melvirio.nonglianbang.utils.AtyUtils;
import cn.melvirio.nonglianbang.utils.SpUtils;
import cn.melvirio.nonglianbang.widget.NoScrollListView;
import cn.melvirio.nonglianbang.widget.RollViewPager;
import cn.melvirio.nonglianbang.widget.UPMarqueeView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Also receives its own pull-to-refresh callbacks, so pull-down reloads everything and pull-up
 * asks for the next shop page.
 */
public class FirstFragment extends BaseFragment implements OnClickListener,OnRefreshListener2<ScrollView>{

	private PullToRefreshScrollView mPullToRefreshScrollView;
	private ScrollView mScrollView;
	private RollViewPager mRollViewPager;
	private LinearLayout mLinearLayout;
	private UPMarqueeView mUPMarqueeView;
	private ImageView  iv_market_add,iv_demand_add,iv_work_add,
					   iv_information_list,iv_question_list;
	private RelativeLayout rl_information_list,rl_question_list;
	private TextView tv_city;
	/**
	 * Shop list rows sit inside the scroll view, and the whole page scrolls as one.
	 */
	private NoScrollListView mListView;
	private MainShopAdapter adapter;
	/**
	 * Accumulates every page fetched so far; the adapter is always handed this same list, so
	 * clearing it empties the list on screen.
	 */
	private List<MainShop.DataBean> shopList;
	/**
	 * True until the first non-empty shop page arrives, which is when the scroll view gets pushed
	 * back to the top.
	 */
	private boolean isFirst = true;
	/**
	 * Set true only after a page comes back with at least one shop; pull-up loads another page
	 * only while it is true.
	 */
	private boolean isMore = false;
	/**
	 * 1-based page number sent as page_index; each request asks for 10 shops.
	 */
	private int page_index = 1;

	private DefaultHintDialog dialog;

	//声明LocationClient类对象
	private LocationClient mLocationClient;
	//定位回调监听
	private BDLocationListener mBDLocationListener;

	/**
	 * Stay 0.0 until the first location fix, so a shop request sent before that sends "0.0" for
	 * both.
	 */
	private double lng, lat;

	@Override
	public View initFragment(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent; the base fragment is given this view as the fragment's root.
		return inflater.inflate(R.layout.fragment_first, null);
	}

	@Override
	public void initView(View view) {
		//初始化定位
		mLocationClient = new LocationClient(mActivity);
		//设置定位回调监听
		mBDLocationListener = new MyBDLocationListener();
		//注册监听函数
		mLocationClient.registerLocationListener(mBDLocationListener);
		//获取定位
		getLocation();

		tv_city = (TextView) view.findViewById(R.id.tv_city);
		tv_city.setOnClickListener(this);
		mPullToRefreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.mPullToRefreshScrollView);
		// BOTH enables pull-down (full reload) and pull-up (next page).
		mPullToRefreshScrollView.setMode(Mode.BOTH);
		mPullToRefreshScrollView.setOnRefreshListener(this);
		// Kept so the first loaded page can scroll the inner ScrollView back to the top.
		mScrollView = mPullToRefreshScrollView.getRefreshableView();
		
		mRollViewPager = (RollViewPager) view.findViewById(R.id.mRollViewPager);
		mLinearLayout = (LinearLayout) view.findViewById(R.id.mLinearLayout);
		mUPMarqueeView = (UPMarqueeView) view.findViewById(R.id.mUPMarqueeView);
		iv_market_add = (ImageView) view.findViewById(R.id.iv_market_add);
		iv_market_add.setOnClickListener(this);
		iv_demand_add = (ImageView) view.findViewById(R.id.iv_demand_add);
		iv_demand_add.setOnClickListener(this);
		iv_work_add = (ImageView) view.findViewById(R.id.iv_work_add);
		iv_work_add.setOnClickListener(this);
		rl_information_list = (RelativeLayout) view.findViewById(R.id.rl_information_list);
		rl_information_list.setOnClickListener(this);
		iv_information_list = (ImageView) view.findViewById(R.id.iv_information_list);
		iv_information_list.setOnClickListener(this);
		rl_question_list = (RelativeLayout) view.findViewById(R.id.rl_question_list);
		rl_question_list.setOnClickListener(this);
		iv_question_list = (ImageView) view.findViewById(R.id.iv_question_list);
		iv_question_list.setOnClickListener(this);
		mListView = (NoScrollListView) view.findViewById(R.id.mListView);
		shopList = new ArrayList<MainShop.DataBean>();
		adapter = new MainShopAdapter(mActivity, shopList);
		// Receiver, filter and manager are created lazily and kept in fields; onDestroy needs the
		// same receiver instance to unregister it.
		if (peopleLifeNewMessageReceiver == null) {
			peopleLifeNewMessageReceiver = new PeopleLifeNewMessageReceiver();
		}
		if (intentFilter == null) {
			intentFilter = new IntentFilter();
		}
		if (broadcastManager == null) {
			broadcastManager = LocalBroadcastManager.getInstance(mActivity);
		}
		intentFilter.addAction(PEOPLE_lIFE_NEW_MESSAGE);
		broadcastManager.registerReceiver(peopleLifeNewMessageReceiver, intentFilter);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position comes from the adapter, which was given this same list, so it indexes
				// shopList directly.
				if (shopList != null && shopList.get(position) != null) {
					MainShop.DataBean shop = shopList.get(position);
					startActivity(new Intent(mActivity, ShopDetailsActivity1.class).putExtra("id", shop.id));
				}
			}
		});
		// Eight category tiles share onClick with the matching icons; several tiles fall through
		// to the same case as an existing button.
		view.findViewById(R.id.first_category1).setOnClickListener(this);
		view.findViewById(R.id.first_category2).setOnClickListener(this);
		view.findViewById(R.id.first_category3).setOnClickListener(this);
		view.findViewById(R.id.first_category4).setOnClickListener(this);
		view.findViewById(R.id.first_category5).setOnClickListener(this);
		view.findViewById(R.id.first_category6).setOnClickListener(this);
		view.findViewById(R.id.first_category7).setOnClickListener(this);
		view.findViewById(R.id.first_category8).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.first_category1:
		case R.id.iv_work_add:// 工作发布
			// Publishing screens need a login; a WeChat login with no stored phone number is
			// routed to registration first, carrying the stored open_id and wxLogin=true.
			if (isLogin()) {
				// 微信登录
				if ((Boolean) SpUtils.getData(getActivity(), "is_login_wx", false) && TextUtils.isEmpty((String) SpUtils.getData(mActivity, "user_phone",""))) {
					startActivity(new Intent(mActivity, RegisterActivity.class).putExtra("open_id", (String) SpUtils.getData(mActivity, "open_id","")).putExtra("wxLogin", true));
				} else {
					// Request codes 14, 13 and 12 tag the work, demand and market publish screens;
					// onActivityResult acts only on 11, 12 and 15.
					startActivityForResult(new Intent(mActivity, WorkAddActivity.class), 14);
				}
			} else {
				toLoginActivity();
			}
			break;
			case R.id.first_category2:
			case R.id.iv_demand_add: // 需求发布
			if (isLogin()) {
				// 微信登录
				if ((Boolean) SpUtils.getData(getActivity(), "is_login_wx", false) && TextUtils.isEmpty((String) SpUtils.getData(mActivity, "user_phone",""))) {
					startActivity(new Intent(mActivity, RegisterActivity.class).putExtra("open_id", (String) SpUtils.getData(mActivity, "open_id","")).putExtra("wxLogin", true));
				} else {
					startActivityForResult(new Intent(mActivity, DemandAddActivity.class), 13);
				}
			} else {
				toLoginActivity();
			}
			break;
			case R.id.first_category3:
			case R.id.iv_market_add: // 商城发布
			if (isLogin()) {
				// 微信登录
				if ((Boolean) SpUtils.getData(getActivity(), "is_login_wx", false) && TextUtils.isEmpty((String) SpUtils.getData(mActivity, "user_phone",""))) {
					startActivity(new Intent(mActivity, RegisterActivity.class).putExtra("open_id", (String) SpUtils.getData(mActivity, "open_id","")).putExtra("wxLogin", true));
				} else {
					startActivityForResult(new Intent(mActivity, MarketAddActivity.class), 12);
					}
				} else {
				toLoginActivity();
			}
			break;
			case R.id.first_category4:
			case R.id.rl_question_list: // 问答板块
			startActivity(new Intent(mActivity, QuestionListActivity.class));
			// Opening the Q&A list hides its badge icon.
			iv_question_list.setVisibility(View.GONE);
			break;
			// Opens with no login check.
			case R.id.first_category5: // 积分商城,没有登陆也要进
			startActivity(new Intent(mActivity, IntegralShopActivity.class));
			break;
			case R.id.first_category6:
			// 登陆才能进入抽奖
			if (isLogin()) {
				startActivity(new Intent(mActivity, LuckyDrawActivity.class));
			} else {
				toLoginActivity();
			}
			break; // 抽奖
			case R.id.first_category7:
			case R.id.rl_information_list: // 信息板块
			startActivity(new Intent(mActivity, InformationListActivity.class));
			// Opening the information list hides the new-message badge that
			// PeopleLifeNewMessageReceiver shows.
			iv_information_list.setVisibility(View.GONE);
			break;
			case R.id.first_category8: // 积分中免费抽奖,没有登陆也要可以进入
			startActivity(new Intent(mActivity, IntegralDrawActivity.class));
			break;
			case R.id.tv_city:
			// Request code 11; a RESULT_OK reply with a "city" extra updates the title and reloads
			// the page.
			startActivityForResult(new Intent(mActivity, ChooseCityActivity.class), 11);
			break;
		}
	}

	@Override
	public void initData() {
		// Carousel/notice and shop requests run independently; either can finish first.
		getRollViewBean();
		getShopList();
	}

	private void getServerAddValidate() {
		// user_auth_status defaults to 11 when nothing is stored, so the prompt shows only when
		// the stored value is exactly 1.
		if ((int) SpUtils.getData(mActivity, "user_auth_status", 11) == 1) {
			// One dialog is created lazily and reused on later login events.
			if (dialog == null) {
				dialog = new DefaultHintDialog(mActivity);
			}
			// Not cancelable, so the prompt closes only through its buttons.
			dialog.setCancelable(false);
			dialog.showHintDialog("跳过", "立即认证", "提示", "注册成功！立即认证成为服务商！", new HintDialogListener() {

				@Override
				public void clickConfirmButton() {
					// Passes the stored status on and uses request code 11, the same code as the
					// city picker; onActivityResult's case 11 then reads a "city" extra from
					// whatever comes back.
					startActivityForResult(new Intent(mActivity, ServerAddValidateActivity.class).putExtra("auth_status", (Integer) SpUtils.getData(mActivity, "user_auth_status", 11)), 11);
					dialog.dismissDialog();
				}

				@Override
				public void clickCancelButton() {
				}
			});
		}
	}

	@Subscribe
	public void updateLoginEvent(LoginEvent event) {
		// Only login events of type 3 bring up the service-provider prompt.
		if (event.type == 3) {
			getServerAddValidate();
		}
	}

	/**
	 * Resets paging to page 1 and clears shops before initData, so the next reply fills an empty
	 * list and scrolls to the top again.
	 */
	public void notifyData() {
		isFirst = true;
		isMore = false;
		page_index = 1;
		shopList.clear();
		adapter.setList(shopList);
		initData();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results and results without data are ignored.
		if (resultCode == Activity.RESULT_OK && data != null) {
			switch (requestCode) {
			case 11:
				String city = data.getStringExtra("city");
				setCity(city);
				notifyData();
				break;

			case 12:
				((MainActivity) getActivity()).btn_main_tab3.setChecked(true);
				break;
			case 15:
				//通知详情返回，刷新轮播图
				getRollViewBean();
				break;
			}
		}
	}

	public void setCity(String city) {
		tv_city.setText(city);
	}

	// 获取轮播图等信息
	private void getRollViewBean() {
		// The pager, its indicator container and the notice strip are cleared before the request,
		// so nothing stale stays on screen even if the request fails or there is no network.
		mRollViewPager.removeAllViews();
		mLinearLayout.removeAllViews();
		mUPMarqueeView.removeAllViews();
		mUPMarqueeView.setVisibility(View.GONE);
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			Map<String, String> params = API.getParams("0");
			params.put("city_id", NongLianBangApp.city_id);
			// An empty user_id is sent when nobody is logged in.
			params.put("user_id", TextUtils.isEmpty(API.getUserId()) ? "" : API.getUserId());
			// 传地区ID
			params.put("area_id", NongLianBangApp.district_id);
			ZmNetUtils.request(new ZmStringRequest("http://api.service.example/appws.asmx/Mian_GetInfo", params, new Listener<String>() {

				@Override
				public void onResponse(String response) {
					AtyUtils.i("获取轮播图", response);
					RollViewBean rollViewBean = JSON.parseObject(response, RollViewBean.class);
					// Only a code of 200 with a non-empty data array is applied, and only its
					// first element is used.
					if (rollViewBean.code == 200) {
						if (rollViewBean.data != null && rollViewBean.data.size() > 0) {
							DataBean dataBean = rollViewBean.data.get(0);
							setBanner(dataBean.banner);
							setNotice(dataBean.notice);
						}
					}
				}
			}, new ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					// Failures are only logged; the carousel stays empty after the earlier
					// clearing.
					AtyUtils.i("获取轮播图", error.toString());
				}
			}));
		}
	}

	/**
	 * Builds one FIT_XY ImageView per banner, loads its image through the app-wide loader and
	 * gives each its own click target.
	 */
	private void setBanner(List<Banner> list) {
		List<ImageView> imageList = new ArrayList<ImageView>();
		for (int i = 0; i < list.size(); i++) {
			final Banner data = list.get(i);
			ImageView iv = new ImageView(mActivity);
			iv.setScaleType(ScaleType.FIT_XY);
			NongLianBangApp.imageLoader.loadImage(data.data_img_path, iv);
			iv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// A positive BannerType wins over target_type_id: 1 opens the points shop, 2
					// the VIP goods list, and any other positive value does nothing.
					if (data.BannerType > 0){
						switch (data.BannerType){
							case 1://积分商城
								startActivity(new Intent(mActivity, IntegralShopActivity.class));
								break;
							case 2://vip商品
								startActivity(new Intent(mActivity, VipGoodsListActivity.class));
								break;
						}
					}else {
						// With no BannerType, target_type_id 1 treats data_url as a goods id; any
						// other value opens data_url in a browser.
						if (data.target_type_id == 1) {
							startActivity(new Intent(mActivity, GoodsDetailsActivity.class).putExtra("id", data.data_url));
						} else {
							AtyUtils.openBrowser(mActivity, data.data_url);
						}
					}

				}
			});
			imageList.add(iv);
		}
		// The pager gets an adapter only when there is at least one image; the image count and
		// mLinearLayout are passed to initPointList.
		if (imageList.size() > 0) {
			ZmImageAdapter adapter = new ZmImageAdapter(imageList);
			mRollViewPager.setMyAdapter(adapter);
			mRollViewPager.initPointList(imageList.size(), mLinearLayout);
		}
	}

	private void setNotice(List<NoticeBean> list) {
		// An empty or null list leaves the strip hidden, as getRollViewBean left it.
		if (mActivity != null && list != null && list.size() > 0) {
			List<View> views = new ArrayList<View>();
			for (int i = 0; i < list.size(); i++) {
				final NoticeBean notice = list.get(i);
				// One TextView per notice; the strip shows these views in turn.
				TextView tv = new TextView(mActivity, null, R.style.SimpleTextView);
				int padding = AtyUtils.dip2px(mActivity, 12);
				tv.setPadding(padding, padding, padding, padding);
				// An empty is_read string marks an unread notice, shown red; any other value is
				// shown dark grey.
				if (notice.is_read.equals("")) {
					tv.setTextColor(ContextCompat.getColor(mActivity, R.color.colorRed));
				} else {
					tv.setTextColor(ContextCompat.getColor(mActivity, R.color.color_darker_gray));
				}
				tv.setText(notice.title);
				tv.setTextSize(14);
				tv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				tv.setGravity(Gravity.CENTER_VERTICAL);
				tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_notice, 0, 0, 0);
				// Integer math: if dip2px returns 36, 36 / 3 * 2 gives 24 px between icon and
				// text.
				tv.setCompoundDrawablePadding(padding / 3 * 2);
				tv.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Opens details with type 1 and the id as a string, under request code 15,
						// so returning reloads the strip.
						startActivityForResult(new Intent(mActivity, MainNoticeDetailsActivity.class).putExtra("type", 1).putExtra("notice_id", "" + notice.id), 15);
					}
				});
				views.add(tv);
			}
			mUPMarqueeView.setViews(views);
			mUPMarqueeView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// 下拉刷新
		String label = DateUtils.formatDateTime(mActivity, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		// The (true, false) proxy changes only the pull-down header label.
		mPullToRefreshScrollView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("上次刷新时间:" + label);
		notifyData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// 上拉加载
		String label = DateUtils.formatDateTime(mActivity, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		// The (false, true) proxy changes only the pull-up footer label.
		mPullToRefreshScrollView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上次加载时间:" + label);
		if (isMore) {
			// Cleared before the request so repeated pulls can't ask for the same next page twice;
			// the reply sets it back only if it holds shops.
			isMore = false;
			page_index++;
			getShopList();
		} else {
			// With no more pages known, the pull-up indicator is just closed.
			AtyUtils.stopRefresh(mPullToRefreshScrollView);
		}
	}

	// 获取商家列表
	private void getShopList() {
		// Without a city id no request is made.
		if (!TextUtils.isEmpty(NongLianBangApp.city_id)) {
			isMore = false;
			if (ZmNetUtils.isNetworkConnect(mActivity)) {
				// Response and error both dismiss this loading indicator and stop the pull
				// indicator.
				showLoading("正在获取推荐店铺，请稍后...");
				Map<String, String> params = API.getParams("0");
				params.put("page_index", page_index + "");
				params.put("page_size", "10");
				// The server receives the city id under the key "ciyt_id".
				params.put("ciyt_id", NongLianBangApp.city_id);
				// 传地区ID
				params.put("area_id", NongLianBangApp.district_id);
				params.put("lng", "" + lng);
				params.put("lat", "" + lat);
				ZmNetUtils.request(new ZmStringRequest("http://api.service.example/appws.asmx/Main_GetShop", params, new Listener<String>() {

					@Override
					public void onResponse(String response) {
						dismissLoading();
						AtyUtils.stopRefresh(mPullToRefreshScrollView);
						AtyUtils.i("推荐店铺", response);
						MainShop mainShop = JSON.parseObject(response, MainShop.class);
						if (mainShop.code == 200) {
							if (mainShop.data != null && mainShop.data.size() > 0) {
								// Any non-empty page allows another pull-up; an empty page leaves
								// isMore false and so stops paging.
								isMore = true;
								shopList.addAll(mainShop.data);
								adapter.setList(shopList);
								// Only the first non-empty load after a reset scrolls up.
								if (isFirst) {
									isFirst = false;
									// ScrollView显示在底部的问题
									mScrollView.postDelayed(new Runnable() {

										@Override
										public void run() {
											// Delayed 500 ms so the scroll runs after the newly
											// added rows have been laid out; otherwise the page
											// can stay scrolled to the bottom.
											mScrollView.scrollTo(0, 0);
										}
									}, 500);
								}
							}
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						dismissLoading();
						AtyUtils.stopRefresh(mPullToRefreshScrollView);
						AtyUtils.i("推荐店铺", error.toString());
						// Shops already loaded stay on screen; only a short message is shown.
						AtyUtils.showShort(mActivity, "获取推荐店铺失败，请稍后再试！", false);
					}
				}));
			} else {
				AtyUtils.stopRefresh(mPullToRefreshScrollView);
				// Offline: the pull indicator is closed and ZmNetUtils.setNetworkConnect is called
				// with the activity.
				ZmNetUtils.setNetworkConnect(mActivity);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// isForeground is shared with BaseFragment and gates the badge the receiver shows.
		isForeground = false;
		// Unregisters the receiver instance stored by initView.
		broadcastManager.unregisterReceiver(peopleLifeNewMessageReceiver);
		if (mLocationClient != null) {
			// Removes the callback; the client itself already stops after its first fix.
			mLocationClient.unRegisterLocationListener(mBDLocationListener);
		}
	}

	//设置定位参数并启动定位
	public void getLocation() {
		//声明定位参数
		LocationClientOption option = new LocationClientOption();
		//可选，设置定位模式，高精度
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		//可选，设置返回经纬度坐标类型
		option.setCoorType("bd09ll");
		//可选，设置发起定位请求的间隔，int类型，单位ms
		option.setScanSpan(5000);
		//可选，设置是否需要地址信息
		option.setIsNeedAddress(true);
		//可选，设置是否需要设备方向
		option.setNeedDeviceDirect(true);
		//应用定位参数
		mLocationClient.setLocOption(option);
		//启动定位
		mLocationClient.start();
	}
	/**
	 * 实现定位回调
	 */
	private class MyBDLocationListener implements BDLocationListener {

		/**
		 * The options ask for a fix every 5000 ms, but the client is stopped after the first
		 * non-null result, so lat and lng are set once per start.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			//获取定位结果
			if (location != null) {
				lat = location.getLatitude();
				lng = location.getLongitude();
				if (mLocationClient.isStarted()){
					mLocationClient.stop();
				}
			}
		}
	}

	// 新信息广播
	public static final String PEOPLE_lIFE_NEW_MESSAGE = "action_people_life_new_message";
	/**
	 * Lives in a field so initView can create it once and add the action to it.
	 */
	protected IntentFilter intentFilter;
	private LocalBroadcastManager broadcastManager;
	private PeopleLifeNewMessageReceiver peopleLifeNewMessageReceiver;

	public class PeopleLifeNewMessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Reacts only to the new-message action; any other intent is ignored.
			if (intent != null && (TextUtils.equals(intent.getAction(), PEOPLE_lIFE_NEW_MESSAGE))) {
				// 是否有新信息的角标
				if (isForeground) {
					iv_information_list.setVisibility(View.VISIBLE);
				}
			}
		}
	}
}
