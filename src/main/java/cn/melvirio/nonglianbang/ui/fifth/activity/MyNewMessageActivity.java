package cn.melvirio.nonglianbang.ui.fifth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.base.BaseActivty;
import cn.melvirio.nonglianbang.bean.MessageInfo;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.titlebar.BaseTitlebar;
import cn.melvirio.nonglianbang.titlebar.DefaultTitlebar;
import cn.melvirio.nonglianbang.ui.RefreshListViewActivity;
import cn.melvirio.nonglianbang.utils.AtyUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

public class MyNewMessageActivity extends BaseActivty implements View.OnClickListener {
	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_my_new_message);
	}

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this).setBackImage(R.drawable.back_white).setTitle("消息").create();
	}

	private int SYSTEMMESSAGE = 1;
	private int SERVICEMESSAGE = 2;

	private ImageView iv_system_message;
	private ImageView iv_service_message;

	@Override
	public void initView() {
		rl_system_message = (RelativeLayout) findViewById(R.id.rl_system_message);
		rl_service_message = (RelativeLayout) findViewById(R.id.rl_service_message);
		iv_system_message = (ImageView) findViewById(R.id.iv_system_message);
		iv_service_message = (ImageView) findViewById(R.id.iv_service_message);
		rl_system_message.setOnClickListener(this);
		rl_service_message.setOnClickListener(this);
	}

	@Override
	public void initData() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		getreadCount();
	}

	private void getreadCount() {
		iv_system_message.setVisibility(View.INVISIBLE);
		iv_service_message.setVisibility(View.INVISIBLE);
		Map<String, String> params = API.getParamsUser();
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			ZmNetUtils.request(new ZmStringRequest(API.Message_GetIsRead, params, new Response.Listener<String>() {
				@Override
				public void onResponse(String string) {
					AtyUtils.i("lzw", string + "^^^");
					MessageInfo messageinfo = JSON.parseObject(string, MessageInfo.class);
					if (messageinfo.code == 200) {
						if (messageinfo.data != null && messageinfo.data.size() > 0) {
							messageBean = messageinfo.data.get(0);
							if (messageBean.sys_sum > 0) {
								iv_system_message.setVisibility(View.VISIBLE);
							} else {
								iv_system_message.setVisibility(View.INVISIBLE);
							}
							if (messageBean.server_sum > 0) {
								iv_service_message.setVisibility(View.VISIBLE);
							} else {
								iv_service_message.setVisibility(View.INVISIBLE);
							}
						}
					}
				}
			},

			new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					AtyUtils.i("消息", error.toString());
				}
			}));
		} else {
			ZmNetUtils.setNetworkConnect(mActivity);
		}
	}

	private RelativeLayout rl_system_message;
	private RelativeLayout rl_service_message;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_service_message:

			startActivity(new Intent(mActivity, ServiceMessageActivity.class));

			break;
		case R.id.rl_system_message:
			startActivity(new Intent(mActivity, RefreshListViewActivity.class).putExtra("type", 10)
					.putExtra("name", "系统消息").putExtra("messagetype", "1"));
			break;
		default:
			break;
		}

	}

	private MessageInfo.MessageBean messageBean;

}
