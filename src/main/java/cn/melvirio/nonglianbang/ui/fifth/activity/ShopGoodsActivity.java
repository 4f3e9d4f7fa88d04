/*
 * Hosts two ShopGoodsFragment lists, built with 1 and 2, stacked in one container and switched by
 * two radio buttons. Both are added hidden; checking a button shows its fragment, hides the other
 * and refreshes the shown one. The add menu opens AddShopGoodsActivity with request code 4, and an
 * OK result that carries data refreshes the first fragment only.
 */
package cn.melvirio.nonglianbang.ui.fifth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.base.BaseActivty;
import cn.melvirio.nonglianbang.titlebar.BaseTitlebar;
import cn.melvirio.nonglianbang.titlebar.DefaultTitlebar;
import cn.melvirio.nonglianbang.ui.fifth.fragment.ShopGoodsFragment;

public class ShopGoodsActivity extends BaseActivty implements CompoundButton.OnCheckedChangeListener {

	private RadioButton rb_goods_type1;
	private RadioButton rb_goods_type2;

	private ShopGoodsFragment fragment1;
	private ShopGoodsFragment fragment2;

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this)
		.setBackImage(R.drawable.back_white)
		.setTitle("商品管理")
		.setMenuText("添加")
		.setLineHeight(0)
		.setMenuListener(new BaseTitlebar.OnClickMenuListener() {
			@Override
			public void onClickMenu(View view) {
				startActivityForResult(new Intent(mActivity, AddShopGoodsActivity.class), 4);
			}
		})
		.create();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 4 matches the request started from the menu; only fragment1 is refreshed, whichever
		// tab is showing.
		if (requestCode == 4 && resultCode == RESULT_OK && data != null) {
			if (fragment1 != null) {
				fragment1.onRefresh(fragment1.getPullToRefreshListView());
			}
		}
	}
	
	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_shop_goods);
	}

	@Override
	public void initView() {
		rb_goods_type1 = (RadioButton) findViewById(R.id.rb_goods_type1);
		rb_goods_type2 = (RadioButton) findViewById(R.id.rb_goods_type2);
		rb_goods_type1.setOnCheckedChangeListener(this);
		rb_goods_type2.setOnCheckedChangeListener(this);
	}

	@Override
	public void initData() {
		fragment1 = new ShopGoodsFragment(1);
		fragment2 = new ShopGoodsFragment(2);
		mFragmentManager.beginTransaction()
		.add(R.id.fl_fragment, fragment1).add(R.id.fl_fragment, fragment2).hide(fragment1).hide(fragment2).commit();
		// Runs after both fragments exist, since checking fires onCheckedChanged, which shows and
		// refreshes fragment1.
		rb_goods_type1.setChecked(true);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Uncheck events are ignored, so only the button that became checked switches fragments
		// and triggers a refresh.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.rb_goods_type1:
				mFragmentManager.beginTransaction().hide(fragment2).show(fragment1).commit();
				fragment1.onRefresh(fragment1.getPullToRefreshListView());
				break;
			case R.id.rb_goods_type2:
				mFragmentManager.beginTransaction().hide(fragment1).show(fragment2).commit();
				fragment2.onRefresh(fragment2.getPullToRefreshListView());
				break;
			}
		}
	}
}
