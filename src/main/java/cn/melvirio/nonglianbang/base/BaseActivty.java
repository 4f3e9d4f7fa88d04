/*
 * Base for the app's screens. onCreate builds a vertical layout with an optional title bar above a
 * FrameLayout content area, then calls the subclass hooks initTitlebar, initContent, initView and
 * initData in that order. Each instance registers with AtyManager and the event bus on create and
 * unregisters on destroy. A local broadcast receiver is registered only between onResume and
 * onPause, and isForeground tracks the same span to decide whether the login and validation
 * dialogs may appear. Helpers cover login prompting, exit and logout, the soft keyboard, a
 * TextView countdown and runtime permissions.
 */
package cn.melvirio.nonglianbang.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvirio.nonglianbang.dialog.DefaultHintDialog;
import cn.melvirio.nonglianbang.event.BusProvider;
import cn.melvirio.nonglianbang.jpush.JPushUtils;
import cn.melvirio.nonglianbang.listener.HintDialogListener;
import cn.melvirio.nonglianbang.listener.TimeCountDownFinishListener;
import cn.melvirio.nonglianbang.manager.AtyManager;
import cn.melvirio.nonglianbang.titlebar.BaseTitlebar;
import cn.melvirio.nonglianbang.ui.fifth.activity.ShopInfoActivity;
import cn.melvirio.nonglianbang.ui.user.LoginActivity;
import cn.melvirio.nonglianbang.utils.ACache;
import cn.melvirio.nonglianbang.utils.AtyUtils;
import cn.melvirio.nonglianbang.utils.SpUtils;

import com.anthonycr.grant.PermissionsManager;
import com.anthonycr.grant.PermissionsResultAction;

import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseActivty extends FragmentActivity {

	/**
	 * Sent by toLoginActivity and matched in onActivityResult to route a successful login to
	 * loginSuccess.
	 */
	public static final int REQUEST_CODE_LOGIN = 999;
	
	protected Activity mActivity = null;
	protected LayoutInflater mInflater = null;
	protected BaseTitlebar titlebar;
	protected FrameLayout content;
	protected LinearLayout layout;
	protected FragmentManager mFragmentManager = null;
	protected InputMethodManager mInputMethodManager = null;
	protected ACache mCache = null;

	/**
	 * Time of the last press that showed the exit toast; starting at 0 means the first press shows
	 * the toast for any realistic window.
	 */
	protected long intervalTime = 0;

	/**
	 * True from onResume until onPause; the login and validation dialogs are shown only while it
	 * is set.
	 */
	public boolean isForeground = false;

	public static final String ACTION_VALIDATE_SUCCESS_RECEIVED = "action_validate_success_received";
	public static final String ACTION_REFRESH_ORDER_DATA = "action_refresh_order_data";

	protected LocalBroadcastManager broadcastManager;
	protected IntentFilter intentFilter;
	protected ValidateSuccessReceiver receiver;

	protected ProgressDialog mLoading = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which is called further down.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (isScreenOrientationLandscape()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// If the activity is started from the launcher while the task already has a root, it
		// finishes at once. This returns the user to the existing task instead of stacking a
		// second copy.
		if (!this.isTaskRoot()) {
			final Intent intent = getIntent();
			final String intentAction = intent.getAction();
			if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction.equals(Intent.ACTION_MAIN)) {
				finish();
				return;
			}
		}
		AtyManager.getInstance().addActivity(this);
		BusProvider.getInstance().register(this);
		mActivity = this;
		mInflater = LayoutInflater.from(mActivity);
		mFragmentManager = getSupportFragmentManager();
		mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		mCache = ACache.get(mActivity);

		layout = new LinearLayout(mActivity);
		layout.setOrientation(LinearLayout.VERTICAL);
		// The title bar is added first so it sits above the content area.
		titlebar = initTitlebar();
		if (titlebar != null) {
			layout.addView(titlebar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		content = new FrameLayout(mActivity);
		// Runs before content is attached and before setContentView, so setContent calls made here
		// fill the FrameLayout.
		initContent(savedInstanceState);
		layout.addView(content, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setContentView(layout);

		// The null checks keep any manager, filter or receiver already assigned, while both
		// actions are still added to the filter.
		if (broadcastManager == null)
			broadcastManager = LocalBroadcastManager.getInstance(mActivity);
		if (intentFilter == null)
			intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_VALIDATE_SUCCESS_RECEIVED);
		intentFilter.addAction(ACTION_REFRESH_ORDER_DATA);
		if (receiver == null)
			receiver = new ValidateSuccessReceiver();

		// initView and initData run after setContentView, so views added in initContent can
		// already be looked up.
		initView();
		initData();
	}

	/**
	 * 判断Activity是否横屏
	 */
	public boolean isScreenOrientationLandscape() {
		return false;
	}

	/**
	 * 初始化头部Titie
	 */
	public BaseTitlebar initTitlebar() {
		return null;
	}

	/**
	 * 初始化内容
	 */
	public abstract void initContent(Bundle savedInstanceState);

	/**
	 * 初始化控件
	 */
	public abstract void initView();

	/**
	 * 初始化数据
	 */
	public abstract void initData();

	public void setContent(int layoutId) {
		// Inflated with no parent, so the root's own layout params are dropped and setContent
		// supplies MATCH_PARENT in both directions.
		View view = LayoutInflater.from(mActivity).inflate(layoutId, null);
		setContent(view);
	}

	public void setContent(View view) {
		// Ignores a null view, and does nothing before onCreate has created the content frame.
		if (view != null && content != null) {
			content.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
	}

	protected DefaultHintDialog loginDialog;
	/**
	 * 判断用户是否登录
	 */
	public boolean isLogin() {
		// Reads the stored flag with a default of false, so a missing entry counts as logged out.
		return (Boolean) SpUtils.getData(mActivity, "is_login", false);
	}
	
	
	/**
	 * 提示用户是否去登录
	 */
	public void toLoginActivity() {
		// Nothing is shown while the activity is in the background; the dialog is created once and
		// reused.
		if (isForeground) {
			if (loginDialog == null) {
				loginDialog = new DefaultHintDialog(mActivity);
			}
			loginDialog.showHintDialog("暂不登录", "立即登录", "登录提示", "您还没有登录，是否立即登录!", new HintDialogListener() {

				@Override
				public void clickConfirmButton() {
					startActivityForResult(new Intent(mActivity, LoginActivity.class), REQUEST_CODE_LOGIN);
				}

				@Override
				public void clickCancelButton() {

				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Needs both RESULT_OK and a non-null data intent; a login screen that finishes without
		// data does not reach loginSuccess.
		if (requestCode == REQUEST_CODE_LOGIN && resultCode == RESULT_OK && data != null) {
			loginSuccess(data);
		}
	}

	/**
	 * 获取返回结果
	 */
	public void loginSuccess(Intent extras) {

	}

	public void goBackHome() {
		// Opens the launcher home screen without finishing this activity.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addCategory(Intent.CATEGORY_HOME);
		startActivity(intent);
	}

	/**
	 * 双击退出App
	 */
	protected void doubleClickExit(long time, CharSequence text) {
		// With time 2000, a press at 10000 shows the toast and records 10000. A press at 11500
		// finishes (1500 ≤ 2000), while one at 12500 shows the toast again.
		if (System.currentTimeMillis() - intervalTime > time) {
			Toast.makeText(mActivity, text, Toast.LENGTH_SHORT).show();
			intervalTime = System.currentTimeMillis();
		} else {
			finish();
		}
	}

	/**
	 * 结束App
	 */
	public void exitApp() {
		// Clears the push alias and the stored preferences, including is_login, then finishes
		// every tracked activity before ending the process.
		JPushUtils.getInstance().setAlias("");// 退出App时清除极光推送别名
		SpUtils.clearData(mActivity);
		AtyManager.getInstance().finishAllActivity();
		android.os.Process.killProcess(android.os.Process.myPid());
		System.gc();
		System.exit(0);
	}

	/**
	 * Unlike exitApp, only this activity finishes, with RESULT_OK so the caller can react.
	 */
	public void logoutApp() {
		JPushUtils.getInstance().setAlias("");// 退出登录时清除极光推送别名
		SpUtils.clearData(mActivity);
		AtyUtils.showShort(mActivity, "退出成功", false);
		setResult(RESULT_OK, new Intent());
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		isForeground = true;
		// Registered here and unregistered in onPause, so each register is paired with one
		// unregister.
		broadcastManager.registerReceiver(receiver, intentFilter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		isForeground = false;
		broadcastManager.unregisterReceiver(receiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BusProvider.getInstance().unregister(this);
		AtyManager.getInstance().removeActivity(this);
	}

	/**
	 * 后退点击
	 */
	public void back(View v) {
		onBackPressed();
	}

	/**
	 * 显示软键盘
	 */
	public void showSoftKeyboard() {
		if (mInputMethodManager != null) {
			// toggleSoftInput shows the keyboard when it is hidden and hides it when it is shown.
			mInputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 隐藏软键盘
	 */
	public void hideSoftKeyboard() {
		// Needs a focused view for its window token; with no focus, nothing happens.
		if (mInputMethodManager != null && getCurrentFocus() != null) {
			mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Both loading methods are empty here; subclasses override them to show and hide progress.
	 */
	public void showLoading(CharSequence message) {
	}

	public void dismissLoading() {
	}

	/**
	 * Remaining count read by the countdown task. It is one field per activity, so a second
	 * countDown overwrites it.
	 */
	protected int time;

	/**
	 * 倒计时
	 */
	protected void countDown(final TextView mTextView, final String text, int time, final TimeCountDownFinishListener l) {
		// Starts only when the view currently shows the given text, so a view already showing
		// other text gets no timer.
		if (TextUtils.equals(text, AtyUtils.getText(mTextView))) {
			this.time = time;
			final Timer timer = new Timer();
			// First tick after one second and then every second; the timer thread posts to the
			// view so UI changes run on the main thread.
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					mTextView.post(new Runnable() {

						@Override
						public void run() {
							// At zero or below, the view is re-enabled, its text restored, the
							// timer cancelled and the finish callback fired. Above zero the view
							// stays disabled and the tick callback fires.
							if (BaseActivty.this.time <= 0) {
								mTextView.setEnabled(true);
								mTextView.setText(text);
								timer.cancel();
								if (l != null) {
									l.timeCountDownFinish();
								}
							} else {
								mTextView.setEnabled(false);
								if (l != null) {
									l.timeCountDownIng();
								}
							}
						}
					});
				}
			}, 1000, 1000);
		}
	}

	/**
	 * 请求权限
	 */
	@TargetApi(23)
	public void requestPermissions(String[] permissions, PermissionsResultAction action) {
		// A null or empty array is ignored, and the action then gets no callback.
		if (permissions != null && permissions.length > 0) {
			PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, permissions, action);
		}
	}

	/**
	 * 请求全部权限
	 */
	@TargetApi(23)
	public void requestAllPermissions() {
		// Asks for every permission declared in the manifest; both callbacks are empty, so the
		// outcome is discarded.
		PermissionsManager.getInstance().requestAllManifestPermissionsIfNecessary(this, new PermissionsResultAction() {

			@Override
			public void onGranted() {

			}

			@Override
			public void onDenied(String permission) {

			}
		});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Forwards results to PermissionsManager so the actions given to requestPermissions get
		// their callbacks.
		PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
	}

	public void refreshOrderData() {

	}

	/**
	 * An inner class, so it reads the enclosing activity's isForeground and mActivity and calls
	 * its refreshOrderData.
	 */
	public class ValidateSuccessReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}
			String action = intent.getAction();
			if (TextUtils.equals(action, ACTION_VALIDATE_SUCCESS_RECEIVED)) {
				// The validation prompt needs the foreground flag, while an order refresh runs
				// whenever its broadcast arrives.
				if (isForeground) {
					DefaultHintDialog dialog = new DefaultHintDialog(mActivity);
					dialog.showHintDialog("跳过", "完善店铺资料", "提示", "您已成功认证为平台服务商！立即完善店铺资料。", new HintDialogListener() {

						@Override
						public void clickConfirmButton() {
							startActivity(new Intent(mActivity, ShopInfoActivity.class));
						}

						@Override
						public void clickCancelButton() {

						}
					});
				}
			} else if (TextUtils.equals(action, ACTION_REFRESH_ORDER_DATA)) {
				// Empty in this class; subclasses that show orders override it.
				refreshOrderData();
			}
		}
	}

}
