/*
 * Shows the stored user phone, sends an SMS code request for it and checks the code typed into a
 * grid input against the code the server returned. The "type" extra (0 or 1) sets the title, the
 * confirm label and what a match does: type 0 returns RESULT_OK at once, while type 1 opens
 * ChangePayPwdActivity and passes its OK result back to the caller. The confirm button and a fully
 * typed grid both go through applyLoan. initView's label uses type, so it depends on initTitlebar
 * having run first.
 */
package cn.melvirio.nonglianbang.ui.fifth.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.base.BaseActivty;
import cn.melvirio.nonglianbang.bean.VerifyCode;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.titlebar.BaseTitlebar;
import cn.melvirio.nonglianbang.titlebar.DefaultTitlebar;
import cn.melvirio.nonglianbang.utils.AtyUtils;
import cn.melvirio.nonglianbang.utils.SpUtils;
import cn.melvirio.nonglianbang.widget.gridpassword.GridPasswordView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ApplyLoanActivity3 extends BaseActivty implements View.OnClickListener,GridPasswordView.OnPasswordChangedListener{

	private GridPasswordView mGridPasswordView;
	private TextView tv_phone,tv_code,tv_confim;
	/**
	 * code holds the server's code and stays null until a successful response; pwd is the last
	 * full entry from the grid.
	 */
	private String phone,pwd,code;
	/**
	 * Any value other than 0 or 1 leaves the title and the confirm label empty, and a matching
	 * code then does nothing.
	 */
	private int type;

	@Override
	public BaseTitlebar initTitlebar() {
		type=getIntent().getIntExtra("type", 0);
		return new DefaultTitlebar.Builder(this)
		.setBackImage(R.drawable.back_white)
		.setTitle(type==0?"短信认证":(type==1?"修改支付密码":""))
		.create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_apply_loan3);
	}

	@Override
	public void initView() {
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		mGridPasswordView = (GridPasswordView) findViewById(R.id.mGridPasswordView);
		tv_code = (TextView) findViewById(R.id.tv_code);
		tv_confim = (TextView) findViewById(R.id.tv_confim);
        // Read from SpUtils under "user_phone" with an empty default, so the send button only
        // starts the countdown when no phone is stored.
        phone = (String)SpUtils.getData(mActivity, "user_phone", "");
		tv_phone.setText(AtyUtils.formatMobile(phone));
		mGridPasswordView.setOnPasswordChangedListener(this);
		tv_code.setOnClickListener(this);
		tv_confim.setOnClickListener(this);
		tv_confim.setText(type==0?"完成":(type==1?"下一步":""));
	}

	@Override
	public void initData() {
		//强制让手动输入获取焦点（同时弹出软键盘）
		mGridPasswordView.setForceInputViewGetFocus();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_code:
			// The countdown starts even when phone is empty; only the network request is skipped
			// in that case.
			countDown(tv_code);
			if(!TextUtils.isEmpty(phone)){
				getVerifyCode(phone);
			}
			break;
		case R.id.tv_confim:
			applyLoan();
			break;
		default:
			break;
		}
	}

    private void countDown(final TextView textView) {
		// Runs only while the label reads the idle text, so taps during a countdown, when the
		// label shows the retry text, start no second timer.
		if("获取验证码".equals(textView.getText().toString().trim())){
			time=60;
			final Timer timer=new Timer();
			// Timer ticks on a background thread each second after a one-second delay, so each
			// tick posts to the view to touch the UI on its own thread.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					textView.post(new Runnable() {					
						@Override
						public void run() {
							// time is the base class counter. Starting at 60, the ticks show 60
							// down to 1. After 1 is shown time becomes 0, so the 61st tick
							// restores the button and cancels the timer.
							if(time<=0){
								textView.setEnabled(true);
								textView.setText("获取验证码");
								textView.setTextColor(ContextCompat.getColor(mActivity, R.color.colorWhite));
								textView.setBackgroundResource(R.drawable.shape_solid_theme_50dp);
								timer.cancel();
							}else{
								textView.setEnabled(false);
								textView.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLighterGray));
								textView.setBackgroundColor(Color.WHITE);
								textView.setText("重新获取验证码("+Integer.toString(time--)+")");

							}				
						}
					});		
				}
			}, 1000, 1000);
		}
	}

	/**
	 * 获取验证码
	 */
	private void getVerifyCode(final String str) {
		showLoading("正在发送验证码，请稍后...");
		Map<String, String> params = API.getParams(str);
		params.put("mobile", str);
		params.put("type", "1");
		ZmNetUtils.request(new ZmStringRequest("http://api.example/appws.asmx/VerifyCode", params, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				dismissLoading();
				VerifyCode bean = JSON.parseObject(response, VerifyCode.class);
				AtyUtils.i("发送验证码", bean.message);
				AtyUtils.showShort(mActivity, bean.message, false);
				// The code is stored only on code 200 with non-empty data. Otherwise code keeps
				// its old value, null at first, and every entry then fails the match.
				if (bean.code == 200 && bean.data != null && bean.data.size() > 0) {
					code = bean.data.get(0).code;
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
	}

	@Override
	public void onTextChanged(String psw) {
	}

	@Override
	public void onInputFinish(String psw) {
		pwd=psw;
		// Finishing the grid submits at once, the same as tapping the confirm button.
		applyLoan();
	}

	private void applyLoan() {
		if (TextUtils.isEmpty(pwd)) {
			AtyUtils.showShort(mActivity, "请输入验证码", false);
		} else if (!TextUtils.equals(code, pwd)) {
			AtyUtils.showShort(mActivity, "请输入正确的验证码", false);
			mGridPasswordView.clearPassword();
		}
		else if(type==0){
			setResult(Activity.RESULT_OK,new Intent());
			finish();		
		}else if(type==1){
			startActivityForResult(new Intent(mActivity,ChangePayPwdActivity.class), 1);					
		}				
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for request 1 closes this screen and forwards the child's data. A
		// cancel leaves the user here.
		if(requestCode==1&&resultCode==Activity.RESULT_OK){
			setResult(Activity.RESULT_OK,data);
			finish();
		}
	}
}
