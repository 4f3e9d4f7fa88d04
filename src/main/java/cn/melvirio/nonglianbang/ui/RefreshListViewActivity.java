/*
 * Hosts one list or message screen in a single frame layout, picked by the integer "type" extra
 * from the values 1–7 and 10–12. initTitlebar reads every extra into fields and sets a title, plus
 * a menu action for some types. initView then builds the fragment that matches the same type, and
 * for types 1, 6, 7, 10 and 11 it passes in values from those extras. Type 3's menu relaunches
 * this same activity as type 4 (bank cards). Type 4's menu opens the add-card screen for result,
 * and onActivityResult refreshes the card list when that screen finishes.
 */
package cn.melvirio.nonglianbang.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.base.BaseActivty;
import cn.melvirio.nonglianbang.titlebar.BaseTitlebar;
import cn.melvirio.nonglianbang.titlebar.DefaultTitlebar;
import cn.melvirio.nonglianbang.ui.fifth.activity.AddMyBankCardActivity;
import cn.melvirio.nonglianbang.ui.fifth.fragment.BankCardFragment;
import cn.melvirio.nonglianbang.ui.fifth.fragment.MyAccountFragment;
import cn.melvirio.nonglianbang.ui.fifth.fragment.MyCollectFragment;
import cn.melvirio.nonglianbang.ui.fifth.fragment.MyIntegrationFragment;
import cn.melvirio.nonglianbang.ui.fifth.fragment.MySignInFragment;
import cn.melvirio.nonglianbang.ui.fifth.fragment.ServiceMessageFragment;
import cn.melvirio.nonglianbang.ui.fifth.fragment.SystemMessageFragment;
import cn.melvirio.nonglianbang.ui.first.activity.MainNoticeDetailsActivity;
import cn.melvirio.nonglianbang.ui.fourth.fragment.ServiceListFragment;
import cn.melvirio.nonglianbang.ui.second.fragment.DemandHoistoryEvaluateFragment;
import cn.melvirio.nonglianbang.ui.second.fragment.WorkHoistoryEvaluateFragment;

public class RefreshListViewActivity extends BaseActivty {

	/**
	 * id is read from the "id" extra and defaults to 0. It is used only by type 1.
	 */
	private int type, id;
	private String name, messagetype, OrderId,searchText;

	private Fragment fragment;

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.fragment_frame_layout);
	}

	@Override
	public BaseTitlebar initTitlebar() {
		// Every extra is read here, so initView, which uses these fields, must run after
		// initTitlebar. With type left at its default of 0, no case matches, so the title bar has
		// no title and no fragment is added.
		type = getIntent().getIntExtra("type", 0);
		id = getIntent().getIntExtra("id", 0);
		name = getIntent().getStringExtra("name");
		searchText = getIntent().getStringExtra("searchText");
		messagetype = getIntent().getStringExtra("messagetype");
		// The extra key is lowercase "orderid". Only types 6 and 7 use it.
		OrderId = getIntent().getStringExtra("orderid");
		DefaultTitlebar.Builder builder = new DefaultTitlebar.Builder(this).setBackImage(R.drawable.back_white);
		switch (type) {
		case 1:
			builder.setTitle(name);
			break;
		case 2:
			// The menu button is an image here, and its listener opens the notice details screen
			// with type 5. Type 12 does the same below with type 10.
			builder.setTitle("积分明细").setMenuImage(R.drawable.activity_integration_rule).setLineHeight(0);
			builder.setMenuListener(new BaseTitlebar.OnClickMenuListener() {

				@Override
				public void onClickMenu(View v) {
					startActivity(new Intent(mActivity, MainNoticeDetailsActivity.class).putExtra("type", 5));
				}
			});
			break;
		case 3:
			builder.setTitle("米粒账户").setMenuText("绑定银行卡").setLineHeight(0);
			builder.setMenuListener(new BaseTitlebar.OnClickMenuListener() {
				
				@Override
				public void onClickMenu(View v) {
					// Opening type 4 starts a new instance of this activity that shows the bank
					// card list instead of the account.
					startActivity(new Intent(mActivity, RefreshListViewActivity.class).putExtra("type", 4));
				}
			});
			break;
		case 4:
			builder.setTitle("绑定银行卡").setMenuText("添加");
			builder.setMenuListener(new BaseTitlebar.OnClickMenuListener() {
				
				@Override
				public void onClickMenu(View v) {
					// The activity starts this itself, not the fragment, so the result arrives in
					// this activity's onActivityResult with request code 1.
					startActivityForResult(new Intent(mActivity, AddMyBankCardActivity.class), 1);
				}
			});
			break;
		case 5:
			builder.setTitle("我的收藏");
			break;
		case 6:
			builder.setTitle("历史评价");
			break;
		case 7:
			builder.setTitle("历史评价");
			break;
		case 10:
			builder.setTitle(name);
			break;
		case 11:
			builder.setTitle(name);
			break;
		case 12:
			builder.setTitle(name).setMenuText("规则").setLineHeight(0);
			builder.setMenuListener(new BaseTitlebar.OnClickMenuListener() {

				@Override
				public void onClickMenu(View v) {
					startActivity(new Intent(mActivity, MainNoticeDetailsActivity.class).putExtra("type", 10));
				}
			});
			break;
		}
		return builder.create();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A refresh happens only when request code 1 returns RESULT_OK with a non-null intent. A
		// cancelled add leaves the list as it is.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			if (data != null) {
				// The instanceof check limits the refresh to the type 4 screen. Any other type
				// that happened to get request code 1 is ignored.
				if (fragment != null && fragment instanceof BankCardFragment) {
					BankCardFragment mFragment = (BankCardFragment) fragment;
					mFragment.onRefresh(mFragment.getPullToRefreshListView());
				}
			}
		}
	}

	@Override
	public void initView() {
		// Types 1, 10 and 11 receive id or messagetype. Types 6 and 7 both receive OrderId but
		// build different evaluation fragments.
		switch (type) {
		case 1:
			fragment = new ServiceListFragment(id);
			break;
		case 2:
			fragment = new MyIntegrationFragment();
			break;
		case 3:
			fragment = new MyAccountFragment();
			break;
		case 4:
			fragment = new BankCardFragment();
			break;
		case 5:
			fragment = new MyCollectFragment();
			break;
		case 6:
			fragment = new DemandHoistoryEvaluateFragment(OrderId);
			break;
		case 7:
			fragment = new WorkHoistoryEvaluateFragment(OrderId);
			break;
		case 10:
			fragment = new SystemMessageFragment(messagetype);
			break;
		case 11:
			fragment = new ServiceMessageFragment(messagetype);
			break;
		case 12:
			fragment = new MySignInFragment();
			break;
		}
		// Types outside the cases above leave fragment null, so nothing is committed and the
		// container stays empty.
		if (fragment != null) {
			getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment, fragment).commit();
		}
	}

	/**
	 * All setup happens in initView, so this hook is left empty.
	 */
	@Override
	public void initData() {
	}

}
