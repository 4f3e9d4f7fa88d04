/*
 * Resets a forgotten password by phone number. getCode requests a verification code for the
 * entered number and keeps both the number and the code returned by the server. updatePwd then
 * checks the form against those stored values before submitting the new password, so a code must
 * be fetched first. On a successful reset the phone and new password are returned to the caller as
 * a RESULT_OK result and the screen closes.
 */
package cn.melvirio.nonglianbang.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.base.BaseActivty;
import cn.melvirio.nonglianbang.bean.Bean;
import cn.melvirio.nonglianbang.bean.VerifyCode;
import cn.melvirio.nonglianbang.listener.EditOnCheckedChangeListener;
import cn.melvirio.nonglianbang.listener.TimeCountDownFinishListener;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.titlebar.BaseTitlebar;
import cn.melvirio.nonglianbang.titlebar.DefaultTitlebar;
import cn.melvirio.nonglianbang.utils.AtyUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

public class ForgetPwdActivity extends BaseActivty implements View.OnClickListener {

	private EditText et_forget_phone, et_forget_code;
	private TextView tv_forget_code;
	private EditText et_forget_pwd1, et_forget_pwd2;
	private CheckBox cb_forget_pwd1, cb_forget_pwd2;
	private TextView tv_forget_ok;

	/**
	 * phone and code are set only in getCode, and code only when the response succeeds with data;
	 * updatePwd compares the form against both, and pwd keeps the submitted password for the
	 * result intent.
	 */
	private String phone, code, pwd;

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this)
				.setBackImage(R.drawable.back_white).setTitle("忘记密码")
				.create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_forget_pwd);
	}

	@Override
	public void initView() {
		et_forget_phone = (EditText) findViewById(R.id.et_forget_phone);
		et_forget_code = (EditText) findViewById(R.id.et_forget_code);
		tv_forget_code = (TextView) findViewById(R.id.tv_forget_code);
		tv_forget_code.setOnClickListener(this);

		et_forget_pwd1 = (EditText) findViewById(R.id.et_forget_pwd1);
		cb_forget_pwd1 = (CheckBox) findViewById(R.id.cb_forget_pwd1);
		// Each checkbox gets its own listener bound to the password field it sits beside.
		cb_forget_pwd1.setOnCheckedChangeListener(new EditOnCheckedChangeListener(
				et_forget_pwd1));

		et_forget_pwd2 = (EditText) findViewById(R.id.et_forget_pwd2);
		cb_forget_pwd2 = (CheckBox) findViewById(R.id.cb_forget_pwd2);
		cb_forget_pwd2.setOnCheckedChangeListener(new EditOnCheckedChangeListener(
				et_forget_pwd2));

		tv_forget_ok = (TextView) findViewById(R.id.tv_forget_ok);
		tv_forget_ok.setOnClickListener(this);
	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {
		// Both clickable views share this listener and are told apart by view id; any other id
		// does nothing.
		switch (v.getId()) {
		case R.id.tv_forget_code:
			getCode();
			break;
		case R.id.tv_forget_ok:
			updatePwd();
			break;
		}
	}

	/**
	 * 获取验证码
	 */
	private void getCode() {
		if (AtyUtils.isTextEmpty(et_forget_phone)) {
			AtyUtils.showShort(mActivity, "请输入手机号", false);
			return;
		}
		if (!AtyUtils.isMobile(AtyUtils.getText(et_forget_phone))) {
			AtyUtils.showShort(mActivity, "请输入正确的手机号", false);
			return;
		}
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			// Captured only after validation and the network check pass, so phone is the number
			// the latest code request was sent to.
			phone = AtyUtils.getText(et_forget_phone);
			// The countdown starts before the request is sent, so it runs even if the request
			// later fails.
			countDown(tv_forget_code, "获取", 60,
					new TimeCountDownFinishListener() {

						@Override
						public void timeCountDownIng() {
							// Shows the inherited counter and then decrements it; a value of 60
							// shows "60s后重发" and leaves 59 for the next tick.
							tv_forget_code.setText(Integer.toString(time--)
									+ "s后重发");
						}

						@Override
						public void timeCountDownFinish() {

						}
					});
			showLoading("正在发送验证码，请稍后...");
			Map<String, String> params = API.getParams(phone);
			params.put("mobile", phone);
			params.put("type", "1");
			ZmNetUtils.request(new ZmStringRequest("http://app-server.example/appws.asmx/VerifyCode", params,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							dismissLoading();
							AtyUtils.i("发送验证码", response);
							VerifyCode verifyCode = JSON.parseObject(response,
									VerifyCode.class);
							AtyUtils.showShort(mActivity, verifyCode.message,
									false);
							// Only the first data entry's code is kept; a non-200 or empty
							// response leaves any earlier code in place.
							if (verifyCode.code == 200 && verifyCode.data != null && verifyCode.data.size() > 0) {
								code = verifyCode.data.get(0).code;
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							dismissLoading();
							AtyUtils.i("发送验证码", error.toString());
							AtyUtils.showShort(mActivity, "发送验证码失败，请稍后再试！",
									false);
						}
					}));
		} else {
			ZmNetUtils.setNetworkConnect(mActivity);
		}
	}

	/**
	 * 设置新密码
	 */
	private void updatePwd() {
		// The stored code is checked first, so nothing else is validated until a code request has
		// succeeded.
		if (TextUtils.isEmpty(code)) {
			AtyUtils.showShort(mActivity, "请先获取验证码", false);
			return;
		}
		if (AtyUtils.isTextEmpty(et_forget_phone)) {
			AtyUtils.showShort(mActivity, "请输入手机号", false);
			return;
		}
		if (!AtyUtils.isMobile(AtyUtils.getText(et_forget_phone))) {
			AtyUtils.showShort(mActivity, "请输入正确的手机号", false);
			return;
		}
		// A code fetched for one number cannot be used after the field is edited to another
		// number; the user must request again.
		if (!TextUtils.equals(phone, AtyUtils.getText(et_forget_phone))) {
			AtyUtils.showShort(mActivity, "更换手机号需重新获取验证码", false);
			return;
		}
		if (AtyUtils.isTextEmpty(et_forget_code)) {
			AtyUtils.showShort(mActivity, "请输入验证码", false);
			return;
		}
		// The entered code must match the stored code exactly, so the match is decided here before
		// any request is sent.
		if (!TextUtils.equals(code, AtyUtils.getText(et_forget_code))) {
			AtyUtils.showShort(mActivity, "请输入正确的验证码", false);
			return;
		}
		if (AtyUtils.isTextEmpty(et_forget_pwd1)) {
			AtyUtils.showShort(mActivity, "请输入密码", false);
			return;
		}
		if (AtyUtils.isTextEmpty(et_forget_pwd2)) {
			AtyUtils.showShort(mActivity, "请确认密码", false);
			return;
		}
		if (!AtyUtils.isSameText(et_forget_pwd1, et_forget_pwd2)) {
			AtyUtils.showShort(mActivity, "两次输入的密码不一致", false);
			return;
		}
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			// isSameText has already passed, so reading the first field gives the value both
			// fields hold.
			pwd = AtyUtils.getText(et_forget_pwd1);
			showLoading("正在重置密码，请稍后...");
			Map<String, String> params = API.getParams(phone);
			params.put("mobile", phone);
			params.put("password", pwd);
			ZmNetUtils.request(new ZmStringRequest("http://app-server.example/appws.asmx/User_UpdatePwd", params,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							dismissLoading();
							AtyUtils.i("重置密码", response);
							Bean bean = JSON.parseObject(response, Bean.class);
							AtyUtils.showShort(mActivity, bean.message, false);
							// Only code 200 closes the screen; any other code leaves the form
							// open, showing the server's message.
							if (bean.code == 200) {
								Intent intent = new Intent();
								// The caller receives the phone and the new password in the result
								// intent.
								intent.putExtra("phone", phone);
								intent.putExtra("pwd", pwd);
								setResult(RESULT_OK, intent);
								finish();
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							dismissLoading();
							AtyUtils.i("重置密码", error.toString());
							AtyUtils.showShort(mActivity, "重置密码失败，请稍后再试！",
									false);
						}
					}));
		} else {
			// No request is sent when the network check fails.
			ZmNetUtils.setNetworkConnect(mActivity);
		}
	}

}
