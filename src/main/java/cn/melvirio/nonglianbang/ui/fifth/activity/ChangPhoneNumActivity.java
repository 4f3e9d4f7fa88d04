/*
 * Changes the user's mobile number in two steps. requestConfirmCode checks the typed number, saves
 * it as newPhoneNum, clears any earlier code and asks the server for an SMS code, which is kept in
 * confirmCode. The submit button requires a login. A WeChat login with no stored phone is sent to
 * RegisterActivity; otherwise requestChangePhoneNum checks the typed code and number against the
 * saved values and then posts the update. On success the new number goes back to the caller under
 * "mobile" with result code 12. Submitting can only pass after a code request for the same number
 * has succeeded.
 */
package cn.melvirio.nonglianbang.ui.fifth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.base.BaseActivty;
import cn.melvirio.nonglianbang.bean.Bean;
import cn.melvirio.nonglianbang.bean.VerifyCode;
import cn.melvirio.nonglianbang.listener.TimeCountDownFinishListener;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.titlebar.BaseTitlebar;
import cn.melvirio.nonglianbang.titlebar.DefaultTitlebar;
import cn.melvirio.nonglianbang.ui.user.RegisterActivity;
import cn.melvirio.nonglianbang.utils.AtyUtils;
import cn.melvirio.nonglianbang.utils.SpUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

/**
 * 修改手机号页面
 */
public class ChangPhoneNumActivity extends BaseActivty implements View.OnClickListener{

	private EditText et_new_phone_num;
	private EditText et_confirm_code;
	private TextView tv_get_confirm_code;
	private TextView tv_submit_ok;

	/**
	 * 12 is returned as the result code in place of RESULT_OK, so the caller has to test for 12.
	 */
	private int resultCode = 12;
	/**
	 * Set only by requestConfirmCode, and compared with the field's current text when the form is
	 * submitted.
	 */
	private String newPhoneNum;
	/**
	 * Null until a code response with status 200 and data arrives for the current number.
	 */
	private String confirmCode;

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_change_phone_num);
	}

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this)
		.setBackImage(R.drawable.back_white)
		.setTitle("修改手机号")
		.create();
	}

	@Override
	public void initView() {
		et_new_phone_num = (EditText) findViewById(R.id.et_new_phone_num);
		et_confirm_code = (EditText) findViewById(R.id.et_confirm_code);
		tv_get_confirm_code = (TextView) findViewById(R.id.tv_get_confirm_code);
		tv_submit_ok = (TextView) findViewById(R.id.tv_submit_ok);

		tv_get_confirm_code.setOnClickListener(this);
		tv_submit_ok.setOnClickListener(this);
	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_get_confirm_code:
			requestConfirmCode();
			break;
		case R.id.tv_submit_ok:
		    if(isLogin()){
		        // A WeChat login with no stored phone goes to registration, with the saved open_id
		        // and wxLogin=true, in place of the update.
		        if((Boolean)SpUtils.getData(ChangPhoneNumActivity.this, "is_login_wx", false)&&TextUtils.isEmpty((String)SpUtils.getData(mActivity, "user_phone", ""))){
		            startActivity(new Intent(mActivity,RegisterActivity.class).putExtra("open_id",(String)SpUtils.getData(mActivity, "open_id", "")).putExtra("wxLogin", true));
		        }else{
		            requestChangePhoneNum();
		        }
		    }else{
                toLoginActivity();
		    }
			break;
		default:
			break;
		}
	}

	private void requestChangePhoneNum() {
	    if(AtyUtils.isTextEmpty(et_new_phone_num)){
			AtyUtils.showShort(mActivity, "请输入手机号", false);
		}else if(!AtyUtils.isMobile(AtyUtils.getText(et_new_phone_num))){
			AtyUtils.showShort(mActivity, "请输入正确的手机号", false);			
		}else if(AtyUtils.isTextEmpty(et_confirm_code)){
            AtyUtils.showShort(mActivity, "请输入验证码", false);
        }else if(!AtyUtils.getText(et_confirm_code).equals(confirmCode)){
            AtyUtils.showShort(mActivity, "验证码不一致", false);
        }else if(!AtyUtils.getText(et_new_phone_num).equals(newPhoneNum)){
            AtyUtils.showShort(mActivity, "手机号与获取验证码的手机号不一致", false);
        }else if(ZmNetUtils.isNetworkConnect(mActivity)){
	        newPhoneNum = AtyUtils.getText(et_new_phone_num);
			// countDown is inherited. The tick callback shows the base class counter as "Ns后重发"
			// and decrements it.
			countDown(tv_get_confirm_code, "获取", 60, new TimeCountDownFinishListener() {
				@Override
				public void timeCountDownIng() {
					tv_get_confirm_code.setText(Integer.toString(time--)+"s后重发");
				}
				@Override
				public void timeCountDownFinish() {}
			});
		    
			// The update uses the user parameter set plus the new mobile, while the code request
			// builds its parameters from the phone number.
			Map<String, String> params = API.getParamsUser();
			params.put("mobile", newPhoneNum);
			ZmNetUtils.request(new ZmStringRequest(API.User_UpdateMobile, params, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					dismissLoading();
					AtyUtils.i("dbg", response+"###############");
					Bean bean = JSON.parseObject(response, Bean.class);
					AtyUtils.showShort(mActivity, bean.message, false);
					// Only status 200 returns the number and closes the screen. Any other status
					// shows the server message and keeps the form open.
					if(bean.code==200){
						Intent intent = new Intent();
						intent.putExtra("mobile", newPhoneNum);
						setResult(resultCode, intent);
						finish();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					dismissLoading();
					AtyUtils.i("修改手机号", error.toString());
					AtyUtils.showShort(mActivity, "修改手机号失败，请稍后再试！", false);
				}
			}));
		}else{
			ZmNetUtils.setNetworkConnect(mActivity);
		}
	}

	private void requestConfirmCode() {
		if(AtyUtils.isTextEmpty(et_new_phone_num)){
			AtyUtils.showShort(mActivity, "请输入手机号", false);
		}else if(!AtyUtils.isMobile(AtyUtils.getText(et_new_phone_num))){
			AtyUtils.showShort(mActivity, "请输入正确的手机号", false);
		}else if(ZmNetUtils.isNetworkConnect(mActivity)){
		    newPhoneNum = AtyUtils.getText(et_new_phone_num);
		    // Clearing the code here means a code received for an earlier number cannot pass the
		    // check for the new one.
		    confirmCode = null;
			countDown(tv_get_confirm_code, "获取", 60, new TimeCountDownFinishListener() {
				@Override
				public void timeCountDownIng() {
					tv_get_confirm_code.setText(Integer.toString(time--)+"s后重发");
				}
				@Override
				public void timeCountDownFinish() {}
			});
		    
			showLoading("正在发送验证码，请稍后...");
			Map<String, String> params = API.getParams(newPhoneNum);
			params.put("mobile", newPhoneNum);
			// The request sends type "1" along with the mobile number, as the code request in
			// ApplyLoanActivity3 does.
			params.put("type", "1");
			ZmNetUtils.request(new ZmStringRequest("http://api.example/appws.asmx/VerifyCode", params, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					dismissLoading();
					VerifyCode code = JSON.parseObject(response, VerifyCode.class);
					AtyUtils.i("发送验证码", code.message);
					AtyUtils.showShort(mActivity, code.message, false);
					// If the response has no data, confirmCode stays null, and every submission
					// fails the code check until a later request succeeds.
					if (code.code == 200 && code.data != null && code.data.size() > 0) {
						confirmCode = code.data.get(0).code;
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
		}else{
			ZmNetUtils.setNetworkConnect(mActivity);
		}
	}

}
