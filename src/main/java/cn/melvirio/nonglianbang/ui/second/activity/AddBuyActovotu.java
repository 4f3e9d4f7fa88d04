/*
 * Buy-request ("我要买") entry screen: it builds a title bar with a white back arrow and inflates
 * activity_add_buy, and binds no views and loads no data.
 */
package cn.melvirio.nonglianbang.ui.second.activity;

import android.os.Bundle;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.base.BaseActivty;
import cn.melvirio.nonglianbang.titlebar.BaseTitlebar;
import cn.melvirio.nonglianbang.titlebar.DefaultTitlebar;

public class AddBuyActovotu extends BaseActivty {

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this)
		.setBackImage(R.drawable.back_white)
		.setTitle("我要买")
		.create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_add_buy);
	}

	@Override
	public void initView() {
	}

	@Override
	public void initData() {
	}

}
