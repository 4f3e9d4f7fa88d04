/*
 * Shows the user's published goods in two tabs, listed and delisted, each backed by its own
 * MyReleaseListFragment built with type 1 or 2. Both fragments are added once to the same
 * container and hidden, and the checked radio button then decides which one is visible.
 */
package cn.melvirio.nonglianbang.ui.fifth.activity;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.base.BaseActivty;
import cn.melvirio.nonglianbang.titlebar.BaseTitlebar;
import cn.melvirio.nonglianbang.titlebar.DefaultTitlebar;
import cn.melvirio.nonglianbang.ui.fifth.fragment.MyReleaseListFragment;

/**
 * 我的发布
 */
public class MyReleaseListActivity extends BaseActivty implements CompoundButton.OnCheckedChangeListener{
	private RadioButton rb_goods_type1;
	private RadioButton rb_goods_type2;
	private MyReleaseListFragment fragment1;
	private MyReleaseListFragment fragment2;
	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this).setBackImage(R.drawable.back_white).setTitle("我的发布").setLineHeight(0).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_shop_goods);
	}

	@Override
	public void initView() {
		rb_goods_type1 = (RadioButton)findViewById(R.id.rb_goods_type1);
		rb_goods_type2 = (RadioButton)findViewById(R.id.rb_goods_type2);
		rb_goods_type1.setText("上架中");
		rb_goods_type2.setText("已下架");
		rb_goods_type1.setOnCheckedChangeListener(this);
		rb_goods_type2.setOnCheckedChangeListener(this);
	}

	@Override
	public void initData() {
		fragment1 = new MyReleaseListFragment(1);
		fragment2 = new MyReleaseListFragment(2);
		mFragmentManager.beginTransaction()
				.add(R.id.fl_fragment, fragment1)
				.add(R.id.fl_fragment, fragment2)
				.hide(fragment1)
				.hide(fragment2)
				.commit();
		// Checking the first button runs onCheckedChanged, which shows fragment1 and starts its
		// refresh; the listeners attached in initView must already be in place for this to happen.
		rb_goods_type1.setChecked(true);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Calls with isChecked false are ignored, so only a button becoming checked swaps and
		// refreshes the fragments.
		if (isChecked){
			switch (buttonView.getId()) {
				case R.id.rb_goods_type1:
					mFragmentManager.beginTransaction().hide(fragment2).show(fragment1).commit();
					// Each time a tab is chosen its list is reloaded, not just shown again.
					fragment1.onRefresh(fragment1.getPullToRefreshListView());
					break;
				case R.id.rb_goods_type2:
					mFragmentManager.beginTransaction().hide(fragment1).show(fragment2).commit();
					fragment2.onRefresh(fragment2.getPullToRefreshListView());
					break;
				default:
					break;
			}
		}
	}
}
