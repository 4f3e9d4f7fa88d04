/*
 * Shows one of three personal list screens (addresses, land plots or asked questions) in a single
 * activity, chosen by the integer "type" extra, where a missing extra falls back to 0 (addresses).
 * initTitlebar reads the extras and builds a title bar matching the type, and initData then
 * creates the matching fragment and puts it into the frame container. The title bar's menu
 * listener reaches that fragment through the shared field, so the add screens it opens report
 * their results back to the fragment.
 */
package cn.melvirio.nonglianbang.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.base.BaseActivty;
import cn.melvirio.nonglianbang.titlebar.BaseTitlebar;
import cn.melvirio.nonglianbang.titlebar.DefaultTitlebar;
import cn.melvirio.nonglianbang.ui.fifth.activity.AddMyAddressActivity;
import cn.melvirio.nonglianbang.ui.fifth.activity.AddMyLandActivity;
import cn.melvirio.nonglianbang.ui.fifth.fragment.MyAddressListFragment;
import cn.melvirio.nonglianbang.ui.fifth.fragment.MyLandListFragment;
import cn.melvirio.nonglianbang.ui.first.fragment.MyQuestionListFragment;

public class MyFragmentActivity extends BaseActivty {

	/**
	 * Screen selector from the "type" extra: 0 addresses, 1 land, 2 questions. It is set only in
	 * initTitlebar, so initData depends on initTitlebar having run first.
	 */
	private int type;
	/**
	 * Passed to the address or land fragment. It is read only for types 0 and 1 and stays false
	 * for type 2.
	 */
	private boolean isReturn;

	/**
	 * Stays null until initData runs, which is why both menu listeners check it before use.
	 */
	private Fragment fragment;

	@Override
	public BaseTitlebar initTitlebar() {
		type = getIntent().getIntExtra("type", 0);
		DefaultTitlebar.Builder builder = new DefaultTitlebar.Builder(this)
				.setBackImage(R.drawable.back_white);
		switch (type) {
		case 0:
			// Types 0 and 1 both read this flag, but each reads it inside its own case, so type 2
			// never sees it.
			isReturn = getIntent().getBooleanExtra("isReturn", false);

			builder.setTitle("我的地址");
			builder.setMenuText("添加");
			builder.setMenuListener(new BaseTitlebar.OnClickMenuListener() {
				
				@Override
				public void onClickMenu(View v) {
					// Calling startActivityForResult on the fragment rather than the activity
					// routes the request-4 result to the fragment's own onActivityResult.
					if(fragment != null && fragment instanceof MyAddressListFragment){
						fragment.startActivityForResult(new Intent(mActivity, AddMyAddressActivity.class), 4);
					}
				}
			});
			break;

		case 1:
			isReturn = getIntent().getBooleanExtra("isReturn", false);

			builder.setTitle("我的土地");
			builder.setMenuText("新增");
			builder.setMenuListener(new BaseTitlebar.OnClickMenuListener() {
				
				@Override
				public void onClickMenu(View v) {
					if(fragment != null && fragment instanceof MyLandListFragment){
						fragment.startActivityForResult(new Intent(mActivity, AddMyLandActivity.class), 4);
					}
				}
			});
			break;
		// Type 2 sets no menu text or listener, so the question list has no add action.
		case 2:
			builder.setTitle("我的提问");
			break;
		}
		return builder.create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_my_fragment);
	}

	@Override
	public void initView() {

	}

	@Override
	public void initData() {
		switch (type) {
		case 0:
			// An unknown type leaves fragment null, and the guard below then skips the
			// transaction.
			fragment = new MyAddressListFragment(isReturn);
			break;
		case 1:
			fragment = new MyLandListFragment(isReturn);
			break;
		case 2:
			fragment = new MyQuestionListFragment();
			break;
		}
		// replace swaps out whatever is already in fl_fragment, so the container holds only this
		// fragment.
		if(fragment != null){
			mFragmentManager.beginTransaction()
			.replace(R.id.fl_fragment, fragment).commit();
		}
	}

}
