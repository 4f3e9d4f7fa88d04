/*
 * Hosts a MyRefundOrderListFragment as the whole content of this titled screen, placing it in the
 * fl_fragment container of a plain frame layout.
 */
package cn.melvirio.nonglianbang.ui.fifth.activity;

import android.os.Bundle;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.base.BaseActivty;
import cn.melvirio.nonglianbang.titlebar.BaseTitlebar;
import cn.melvirio.nonglianbang.titlebar.DefaultTitlebar;
import cn.melvirio.nonglianbang.ui.fifth.fragment.MyRefundOrderListFragment;

/**
 * 退款/退货
 */
public class MyRefundOrderListActivity extends BaseActivty {
	private MyRefundOrderListFragment fragment;
	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this).setBackImage(R.drawable.back_white).setTitle("退款/退货").create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.fragment_frame_layout);
	}

	@Override
	public void initView() {
	}

	@Override
	public void initData() {
		fragment = new MyRefundOrderListFragment();
		// replace rather than add, so the container holds only this fragment even if initData runs
		// again.
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment, fragment).commit();
	}
}
