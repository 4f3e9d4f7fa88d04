/*
 * Shows order lists under two tabs, with recharge (exchange) orders on the first tab and refund
 * orders on the second, in one shared container. initView labels the tabs, creates both fragments
 * once and commits the first into the container. onClick then swaps the container content and
 * restyles both tabs, using the `tab` field to know which tab is showing.
 */
package cn.melvirio.nonglianbang.ui.fifth.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.base.BaseActivty;
import cn.melvirio.nonglianbang.ui.fifth.fragment.MyRechargeOrderFragment;
import cn.melvirio.nonglianbang.ui.fifth.fragment.MyRefundOrderListFragment;

/**
 * 充值退款订单
 *
 */
public class RechargeRefundOrderActivity extends BaseActivty implements View.OnClickListener {

	private TextView tab0,  tab1;
	private FrameLayout container;
	/**
	 * Both fragments are built once in initView and the same instances are passed to replace on
	 * every switch, so onClick must not run before initView.
	 */
	private MyRechargeOrderFragment fragment0;
	private MyRefundOrderListFragment fragment1;

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_my_collect);
	}

	@Override
	public void initView() {
		tab0 = (TextView) findViewById(R.id.tab0);
		tab1 = (TextView) findViewById(R.id.tab1);
		tab0.setOnClickListener(this);
		tab1.setOnClickListener(this);
		tab0.setText("兑换订单");
		tab1.setText("退款订单");

		fragment0 = new MyRechargeOrderFragment();
		fragment1 = new MyRefundOrderListFragment();
		FragmentTransaction transation = getSupportFragmentManager().beginTransaction();
		// The first tab's list is shown at start, which matches the initial value 0 of `tab`.
		transation.replace(R.id.container,fragment0);
		transation.commit();
	}

	@Override
	public void initData() {

	}

	/**
	 * Index of the tab whose fragment is in the container: 0 for fragment0, 1 for fragment1; the
	 * replace calls in onClick depend on it staying in step with the container.
	 */
	int tab = 0;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab0:
			// The swap happens only when coming from tab 1, so tapping the already active tab
			// leaves the screen as it is and just sets `tab` to 0 again.
			if (tab==1) {
				tab0.setBackgroundResource(R.drawable.bg_switch_on);
				tab0.setTextColor(getResources().getColor(R.color.colorTheme));
				tab1.setBackgroundResource(android.R.color.transparent);
				tab1.setTextColor(getResources().getColor(R.color.colorWhite));

				FragmentTransaction transation = getSupportFragmentManager().beginTransaction();
				transation.replace(R.id.container,fragment0);
				transation.commit();
			}
			tab = 0;
			break;
		case R.id.tab1:
			// Mirror of the tab0 case: tapping tab1 while it is already current does nothing
			// visible.
			if (tab==0) {
				tab1.setBackgroundResource(R.drawable.bg_switch_on);
				tab1.setTextColor(getResources().getColor(R.color.colorTheme));
				tab0.setBackgroundResource(android.R.color.transparent);
				tab0.setTextColor(getResources().getColor(R.color.colorWhite));

				FragmentTransaction transation = getSupportFragmentManager().beginTransaction();
				transation.replace(R.id.container,fragment1);
				transation.commit();
			}
			tab = 1;
			break;
		default:
			break;
		}
	}

}
