/*
 * Runs the login screen, which offers password login, SMS-code login and WeChat login, and closes
 * with RESULT_OK once one of them succeeds. Password and code modes share one form:
 * changeLoginType swaps the visible input row, and isLoginByCode decides which endpoint login()
 * posts to. getCode stores the phone a code was sent to and the code the server returned, and
 * login() in code mode checks the typed values against both. WeChat authorization callbacks run
 * their work through runOnUiThread and pass the open id, name and avatar to wxLogin, which may
 * send the user to phone binding first. A successful login saves the user, writes SpUtils flags
 * and posts LoginEvent(1).
 */
package cn.melvirio.nonglianbang.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.base.BaseImageActivity;
import cn.melvirio.nonglianbang.bean.UserInfo;
import cn.melvirio.nonglianbang.bean.VerifyCode;
import cn.melvirio.nonglianbang.event.BusProvider;
import cn.melvirio.nonglianbang.event.Subscribe;
import cn.melvirio.nonglianbang.event.obj.LoginEvent;
import cn.melvirio.nonglianbang.imageloader.LoadingBitmapListener;
import cn.melvirio.nonglianbang.listener.EditOnCheckedChangeListener;
import cn.melvirio.nonglianbang.listener.TimeCountDownFinishListener;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.share.ShareSdkUtils;
import cn.melvirio.nonglianbang.titlebar.BaseTitlebar;
import cn.melvirio.nonglianbang.titlebar.DefaultTitlebar;
import cn.melvirio.nonglianbang.utils.AESUtils;
import cn.melvirio.nonglianbang.utils.AtyUtils;
import cn.melvirio.nonglianbang.utils.SpUtils;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

/**
 * Listens for its own clicks and for ShareSdk platform callbacks, so WeChat results come back to
 * onComplete, onError and onCancel below.
 */
public class LoginActivity extends BaseImageActivity implements View.OnClickListener, PlatformActionListener {

	private EditText et_login_phone, et_login_pwd, et_login_code;
	private RelativeLayout rl_login_pwd, rl_login_code;
	private CheckBox cb_login_pwd;
	private TextView tv_login_change, tv_login_forget, tv_login_code, tv_login_ok;
	private ImageView iv_login_wx;
	/**
	 * Starts false, so the screen opens in password mode, which matches the initial "账户登录" title.
	 */
	private boolean isLoginByCode;
	/**
	 * phone is the number the last code request was sent for, and code is the verification code
	 * the server returned for it. login() compares the form against both in code mode.
	 */
	private String phone, code;
	@Override
	public BaseTitlebar initTitlebar() {
		// The menu opens registration with request code 1. onActivityResult then fills the form
		// from the result and logs in automatically.
		return new DefaultTitlebar.Builder(this).setBackImage(R.drawable.back_white)
				.setTitle("账户登录").setMenuText("注册").setMenuListener(new BaseTitlebar.OnClickMenuListener() {
					@Override
					public void onClickMenu(View view) {
						startActivityForResult(new Intent(mActivity, RegisterActivity.class)
								.putExtra("isFromLogin", true).putExtra("open_id", ""), 1);
					}
				}).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_login);
	}

	@Override
	public void initView() {
		et_login_phone = (EditText) findViewById(R.id.et_login_phone);
		rl_login_pwd = (RelativeLayout) findViewById(R.id.rl_login_pwd);
		et_login_pwd = (EditText) findViewById(R.id.et_login_pwd);
		cb_login_pwd = (CheckBox) findViewById(R.id.cb_login_pwd);
		// Ties the checkbox to et_login_pwd through EditOnCheckedChangeListener.
		cb_login_pwd.setOnCheckedChangeListener(new EditOnCheckedChangeListener(et_login_pwd));

		rl_login_code = (RelativeLayout) findViewById(R.id.rl_login_code);
		et_login_code = (EditText) findViewById(R.id.et_login_code);
		tv_login_code = (TextView) findViewById(R.id.tv_login_code);
		tv_login_code.setOnClickListener(this);

		tv_login_ok = (TextView) findViewById(R.id.tv_login_ok);
		tv_login_ok.setOnClickListener(this);

		tv_login_forget = (TextView) findViewById(R.id.tv_login_forget);
		tv_login_forget.setOnClickListener(this);

		tv_login_change = (TextView) findViewById(R.id.tv_login_change);
		tv_login_change.setOnClickListener(this);

		iv_login_wx = (ImageView) findViewById(R.id.iv_login_wx);
		iv_login_wx.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_login_wx:
			ShareSdkUtils.thirdLogin(Wechat.NAME, this);
			break;
		case R.id.tv_login_change:
			// Each tap flips between password and code mode.
			changeLoginType(!isLoginByCode);
			break;
		case R.id.tv_login_code:
			getCode();
			break;
		case R.id.tv_login_forget:
			// Request code 2: when this returns OK, the form is refilled but login() is not
			// called.
			startActivityForResult(new Intent(mActivity, ForgetPwdActivity.class), 2);
			break;
		case R.id.tv_login_ok:
			login();
			break;
		}
	}

	/**
	 * Checks in order that the phone is non-empty, is a valid mobile number and that the network
	 * is up. Only then does it record phone, start the countdown and send the request.
	 */
	private void getCode() {
		if (AtyUtils.isTextEmpty(et_login_phone)) {
			AtyUtils.showShort(mActivity, "请输入手机号", false);
		} else if (!AtyUtils.isMobile(AtyUtils.getText(et_login_phone))) {
			AtyUtils.showShort(mActivity, "请输入正确的手机号", false);
		} else if (ZmNetUtils.isNetworkConnect(mActivity)) {
			phone = AtyUtils.getText(et_login_phone);
			// Starts a 60-step countdown on the send button, whose text is restored to "获取"
			// afterwards.
			countDown(tv_login_code, "获取", 60, new TimeCountDownFinishListener() {
				@Override
				public void timeCountDownIng() {
					// Post-decrement shows the current value before lowering it, so the text reads
					// 60s, then 59s, and so on.
					tv_login_code.setText(Integer.toString(time--) + "s后重发");
				}

				@Override
				public void timeCountDownFinish() {
				}
			});
			showLoading("正在发送验证码，请稍后...");
			// The token is built from the phone number, and type "1" is sent along with the
			// mobile.
			Map<String, String> params = API.getParams(phone);
			params.put("mobile", phone);
			params.put("type", "1");
			ZmNetUtils.request(new ZmStringRequest("http://api.example/appws.asmx/VerifyCode", params,
					new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					dismissLoading();
					AtyUtils.i("发送验证码", response);
					VerifyCode verifyCode = JSON.parseObject(response, VerifyCode.class);
					AtyUtils.showShort(mActivity, verifyCode.message, false);
					// The server message is shown either way, but code is stored only on code 200
					// with a non-empty data list. If the request fails, the previously stored code
					// is kept.
					if (verifyCode.code == 200 && verifyCode.data != null && verifyCode.data.size() > 0) {
						code = verifyCode.data.get(0).code;
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					dismissLoading();
					AtyUtils.i("发送验证码", error.toString());
					AtyUtils.showShort(mActivity, "发送验证码失败，请稍后再试！", false);
				}
			}));
		} else {
			ZmNetUtils.setNetworkConnect(mActivity);
		}
	}

	private void login() {
		// uri and params stay null whenever a validation check fails, which makes the block at the
		// end send nothing.
		String uri = null;
		Map<String, String> params = null;
		if (isLoginByCode) {
			if (TextUtils.isEmpty(code)) {
				AtyUtils.showShort(mActivity, "请先获取验证码", false);
			} else if (AtyUtils.isTextEmpty(et_login_phone)) {
				AtyUtils.showShort(mActivity, "请输入手机号", false);
			} else if (!AtyUtils.isMobile(AtyUtils.getText(et_login_phone))) {
				AtyUtils.showShort(mActivity, "请输入正确的手机号", false);
			} else if (!TextUtils.equals(phone, AtyUtils.getText(et_login_phone))) {
				AtyUtils.showShort(mActivity, "更换手机号需重新获取验证码", false);
			} else if (AtyUtils.isTextEmpty(et_login_code)) {
				AtyUtils.showShort(mActivity, "请输入验证码", false);
			} else if (!TextUtils.equals(code, AtyUtils.getText(et_login_code))) {
				AtyUtils.showShort(mActivity, "请输入正确的验证码", false);
			} else {
				uri = "http://api.example/appws.asmx/User_MobileLogin";
				params = API.getParams(AtyUtils.getText(et_login_phone));
				params.put("mobile", AtyUtils.getText(et_login_phone));
			}
		} else {
			if (AtyUtils.isTextEmpty(et_login_phone)) {
				AtyUtils.showShort(mActivity, "请输入手机号", false);
			} else if (!AtyUtils.isMobile(AtyUtils.getText(et_login_phone))) {
				AtyUtils.showShort(mActivity, "请输入正确的手机号", false);
			} else if (AtyUtils.isTextEmpty(et_login_pwd)) {
				AtyUtils.showShort(mActivity, "请输入登录密码", false);
			} else {
				uri = "http://api.example/appws.asmx/User_Login";
				params = API.getParams(AtyUtils.getText(et_login_phone));
				params.put("mobile", AtyUtils.getText(et_login_phone));
				params.put("password", AtyUtils.getText(et_login_pwd));
			}
		}
		if (uri != null && params != null) {
			if (ZmNetUtils.isNetworkConnect(mActivity)) {
				showLoading("正在登录，请稍后...");
				ZmNetUtils.request(new ZmStringRequest(uri, params, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						dismissLoading();
						AtyUtils.i("登录", response);
						UserInfo userInfo = JSON.parseObject(response, UserInfo.class);
						AtyUtils.showShort(mActivity, userInfo.message, false);
						// On success, the user is persisted and the login flags and display name
						// are written. LoginEvent(1) is posted, and the screen closes with
						// RESULT_OK.
						if (userInfo.code == 200 && userInfo.data != null && userInfo.data.size() > 0) {
							UserInfo.DataBean user = userInfo.data.get(0);
							user.saveUserInfo(mActivity);
							SpUtils.putData(mActivity, "is_login", true);
							SpUtils.putData(mActivity, "user_name", user.nick_name);
							SpUtils.putData(mActivity, "user_phone", user.mobile);
							BusProvider.getInstance().post(new LoginEvent(1));
							setResult(Activity.RESULT_OK, new Intent());
							finish();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissLoading();
						AtyUtils.i("登录", error.toString());
						AtyUtils.showShort(mActivity, "登录失败，请稍后再试！", false);
					}
				}));
			} else {
				ZmNetUtils.setNetworkConnect(mActivity);
			}
		}
	}

	/**
	 * Passing false shows the password row and passing true shows the code row. The toggle's hint
	 * always names the other mode.
	 */
	private void changeLoginType(boolean isLoginByCode) {
		this.isLoginByCode = isLoginByCode;
		if (isLoginByCode) {
			rl_login_pwd.setVisibility(View.GONE);
			rl_login_code.setVisibility(View.VISIBLE);
			tv_login_change.setHint("账号登录");
			((DefaultTitlebar) titlebar).tv_title.setText("短信登录");
		} else {
			rl_login_pwd.setVisibility(View.VISIBLE);
			rl_login_code.setVisibility(View.GONE);
			tv_login_change.setHint("短信登录");
			((DefaultTitlebar) titlebar).tv_title.setText("账户登录");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than OK, including back-outs from registration, reset or binding, is
		// ignored.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 1:
		case 2:
			if (data != null) {
				// The returned phone also replaces the stored phone. A code fetched earlier for a
				// different number is then rejected in code mode until a new one is requested.
				phone = data.getStringExtra("phone");
				String pwd = data.getStringExtra("pwd");
				et_login_phone.setText(phone);
				et_login_pwd.setText(pwd);
				// Puts the cursor after the filled-in number.
				et_login_phone.setSelection(et_login_phone.getText().length());
				if (requestCode == 1) {
					login();
				}
			}
			break;
		// Request code 3 comes from BindPhoneActivity, which wxLogin opens. A successful bind ends
		// this screen as logged in.
		case 3:
			setResult(Activity.RESULT_OK, new Intent());
			finish();
			break;

		}
	}

	/**
	 * Nothing to load up front; every request starts from a user action.
	 */
	@Override
	public void initData() {
	}

	@Override
	public void onCancel(Platform platform, int action) {
		// Only user-info actions are handled, so callbacks for other platform actions are ignored.
		if (action == Platform.ACTION_USER_INFOR) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					dismissLoading();
					AtyUtils.showShort(mActivity, "取消授权", false);
				}
			});
		}
	}

	@Override
	public void onError(final Platform platform, int action, Throwable t) {
		// Even on the error path, a non-empty user id from the platform DB is used to go on with
		// the WeChat login and to save open_id.
		if (action == Platform.ACTION_USER_INFOR) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					dismissLoading();
					AtyUtils.showShort(mActivity, platform.getDb().getUserId(), false);
					System.out.print(platform.getDb().getUserId() + "!!!!!!!!!!");
					if (platform != null && platform.getDb() != null && !TextUtils.isEmpty(platform.getDb().getUserId())) {
						wxLogin(platform.getDb().getUserId(), platform.getDb().getUserName(), platform.getDb().getUserIcon());
						SpUtils.putData(mActivity, "open_id", platform.getDb().getUserId());
					} else {
						AtyUtils.showShort(mActivity, "授权失败", false);
					}
				}
			});
		}
	}

	@Override
	public void onComplete(final Platform platform, int action, HashMap<String, Object> res) {
		// On authorization success, the platform DB's user id, name and icon go to wxLogin, and
		// the id is stored as open_id in SpUtils.
		if (action == Platform.ACTION_USER_INFOR) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dismissLoading();
					AtyUtils.showShort(mActivity, "授权成功，正在登录...", false);
					wxLogin(platform.getDb().getUserId(), platform.getDb().getUserName(), platform.getDb().getUserIcon());
					SpUtils.putData(mActivity, "open_id", platform.getDb().getUserId());
					System.out.print(platform.getDb().getUserId() + "22222");
				}
			});
		}
	}

	/**
	 * Holds the Base64 text of the most recently loaded WeChat avatar, which is sent as the avatar
	 * parameter.
	 */
	private String base64;

	/**
	 * Login happens in two steps. First the avatar URL is loaded into a throwaway ImageView via
	 * AtyUtils.loadingBitmap. Only when that bitmap arrives is it encoded and User_WxLogin posted.
	 * If the image fails to load, the login is abandoned with a failure toast.
	 */
	private void wxLogin(final String open_id, final String name, String icon) {
		ImageView iView = new ImageView(mActivity);
		AtyUtils.loadingBitmap(icon, iView, new LoadingBitmapListener() {
			@Override
			public void loadingBitmapSuccess(Bitmap bitmap) {
				base64 = bitmapToBase64(bitmap);
				if (ZmNetUtils.isNetworkConnect(mActivity)) {
					showLoading("正在登录，请稍后...");
					// Unlike phone logins, the token here is built from the method name, not a
					// phone number.
					Map<String, String> params = API.getParams("User_WxLogin");
					params.put("open_id", open_id);
					params.put("name", name);
					params.put("avatar", base64);
					ZmNetUtils.request(new ZmStringRequest("http://api.example/appws.asmx/User_WxLogin", params,
							new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							dismissLoading();
							AtyUtils.i("微信登录", response);
							UserInfo userInfo = JSON.parseObject(response, UserInfo.class);
							if (userInfo.code == 200 && userInfo.data != null && userInfo.data.size() > 0) {

								UserInfo.DataBean user = userInfo.data.get(0);
								// An empty login_name means the WeChat account has no bound phone.
								// The user is sent to BindPhoneActivity with the open id under
								// request code 3, and is not logged in.
								if (!TextUtils.isEmpty(user.login_name)) {
									user.saveUserInfo(mActivity);
									AtyUtils.showShort(mActivity, "登录成功", false);
									SpUtils.putData(mActivity, "is_login", true);
									SpUtils.putData(mActivity, "is_login_wx", true);//true表示微信登录
									BusProvider.getInstance().post(new LoginEvent(1));//登录成功 
									setResult(Activity.RESULT_OK, new Intent());
									finish();
								} else {
									AtyUtils.showShort(mActivity, "请先绑定手机号", false);
									startActivityForResult(
											new Intent(mActivity, BindPhoneActivity.class).putExtra("open_id", open_id),
											3);
								}

							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							dismissLoading();
							AtyUtils.i("微信登录", error.toString());
							AtyUtils.showShort(mActivity, "登录失败，请稍后再试！", false);
						}
					}));
				} else {
					ZmNetUtils.setNetworkConnect(mActivity);
				}
			}

			@Override
			public void loadingBitmapFailed() {
				dismissLoading();
				AtyUtils.showShort(mActivity, "登录失败，请稍后再试！", false);
			}
		});
	};

	/**
	 * Returns a new map whose only entry is "token", the AES-encoded form of the given string.
	 */
	public static Map<String, String> getParams(String token) {
		Map<String, String> params = new HashMap<>();
		params.put("token", AESUtils.encode(token));
		return params;
	}

	/**
	 * Both getImageBitmap overrides from BaseImageActivity are left empty, because this screen
	 * picks no images.
	 */
	@Override
	public void getImageBitmap(Uri imageUri, String imagePath, Bitmap imageBitmap) {
	}

	@Override
	public void getImageBitmap(Bitmap imageBitmap) {

	}

	/**
	 * Bus subscriber: any LoginEvent of type 1 closes this screen with RESULT_OK. This covers
	 * events posted by this activity's own success paths and logins completed on other screens.
	 */
	@Subscribe
	public void updateLoginEvent(LoginEvent event) {
		switch (event.type) {
		case 1:// 登录成功
			setResult(Activity.RESULT_OK, new Intent());
			finish();
			break;
		}
	}
}
