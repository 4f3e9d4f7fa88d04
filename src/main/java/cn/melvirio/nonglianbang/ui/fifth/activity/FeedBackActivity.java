/*
 * Sends the text typed into the suggestion box to the feedback endpoint when the submit button is
 * pressed. initView binds the input and wires the button to requestFeedBack. That method checks
 * connectivity, adds the text as content to the user parameters and posts it. The reply message is
 * shown as a toast, and code 200 closes the screen.
 */
package cn.melvirio.nonglianbang.ui.fifth.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.base.BaseActivty;
import cn.melvirio.nonglianbang.bean.Bean;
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

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivty{

	private EditText et_my_suggestion;
	private TextView tv_submit_ok;

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_feed_back);
	}

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this)
				.setBackImage(R.drawable.back_white)
				.setTitle("意见反馈")
				.create();
	}

	@Override
	public void initView() {
		et_my_suggestion = (EditText) findViewById(R.id.et_my_suggestion);
		tv_submit_ok= (TextView) findViewById(R.id.tv_submit_ok);
		tv_submit_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestFeedBack();
			}
		});
	}

	//意见反馈添加，提交内容即可
	protected void requestFeedBack() {
		// When offline, nothing is sent and setNetworkConnect is called instead.
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			String content = AtyUtils.getText(et_my_suggestion);
			Map<String, String> params = API.getParamsUser();
			params.put("content", content);
			ZmNetUtils.request(new ZmStringRequest(API.Feedback_Add, params, new Response.Listener<String>() {
				@Override
				public void onResponse(String s) {
					// Only code 200 finishes the activity, so a rejected submission keeps the
					// typed text on screen.
					Bean bean = JSON.parseObject(s, Bean.class);
					AtyUtils.showShort(mActivity,bean.message,false);
					if(bean.code==200){
						finish();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {
					// On the error path the error is logged and a fixed failure toast is shown,
					// and the activity stays open.
					dismissLoading();
					AtyUtils.i("意见反馈",volleyError.toString());
					AtyUtils.showShort(mActivity,"意见反馈失败，请稍后再试！",false);
				}
			}));
		} else {
			ZmNetUtils.setNetworkConnect(mActivity);
		}
	}

	/**
	 * Nothing is loaded up front, because this screen only collects input.
	 */
	@Override
	public void initData() {
	}
}
