/*
 * Shows the user's available points above a prize list fragment and keeps that number current. The
 * balance is fetched from the user info service on every onResume and again whenever an
 * IntegralDrawEvent arrives. A failed request leaves the label showing its last value.
 */
package cn.melvirio.nonglianbang.ui.first.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.base.BaseActivty;
import cn.melvirio.nonglianbang.bean.UserInfo;
import cn.melvirio.nonglianbang.event.Subscribe;
import cn.melvirio.nonglianbang.event.obj.IntegralDrawEvent;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.titlebar.BaseTitlebar;
import cn.melvirio.nonglianbang.titlebar.DefaultTitlebar;
import cn.melvirio.nonglianbang.ui.first.fragment.IntegralPrizeListFragment;
import cn.melvirio.nonglianbang.utils.AtyUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 积分抽奖
 */
public class IntegralDrawActivity extends BaseActivty {

	private TextView tv_integral_all;

	/**
	 * Last balance read from the server, narrowed to int; 0 until the first successful response.
	 */
	private int integral;

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this)
				.setBackImage(R.drawable.back_white).setTitle("积分抽奖")
				.setMenuText("规则")
				.setMenuListener(new BaseTitlebar.OnClickMenuListener() {
					@Override
					public void onClickMenu(View view) {
						startActivity(new Intent(mActivity,
								MainNoticeDetailsActivity.class)
								.putExtra("type", 12));
					}
				}).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_integral_draw);
	}

	@Override
	public void initView() {
		tv_integral_all = (TextView) findViewById(R.id.tv_integral_all);
	}

	private IntegralPrizeListFragment fragment;

	@Override
	public void initData() {
		// The prize list fragment is put into the fl_fragment container, replacing any fragment
		// already there.
		fragment = new IntegralPrizeListFragment();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fl_fragment, fragment).commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching on each resume shows the new balance after returning from any other screen.
		getUserInfo();
	}

	/**
	 * 用户资料信息
	 */
	private void getUserInfo() {
		// Sent without a connectivity check; errors are ignored, so the label keeps its previous
		// text.
		ZmNetUtils.request(new ZmStringRequest("http://api.example/appws.asmx/User_GetInfo", API
				.getParamsUser(), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				AtyUtils.i("用户资料", response);
				UserInfo userInfo = JSON.parseObject(response, UserInfo.class);
				if (userInfo.code == 200 && userInfo.data != null
						&& userInfo.data.size() > 0) {
					UserInfo.DataBean user = userInfo.data.get(0);
					// The balance is narrowed to int by a cast before it is stored and shown.
					integral = (int) user.intergral_blance;
					tv_integral_all.setText("可用积分：" + integral);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		}));
	}

	/**
	 * Event bus handler; a posted IntegralDrawEvent triggers a fresh balance request.
	 */
	@Subscribe
	public void updateIntegralDrawEvent(IntegralDrawEvent event) {
		getUserInfo();
	}

}
