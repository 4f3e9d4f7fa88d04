/*
 * Shows goods search results for a keyword inside one fragment whose kind comes from the type
 * extra: 1 lists a shop's goods filtered by shop id, 2 market goods and 3 integral goods. initData
 * builds that fragment from the starting keyword; later searches from the box call refreshByKey on
 * the same fragment instead of opening a new screen.
 */
package cn.melvirio.nonglianbang.ui.first.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.base.BaseActivty;
import cn.melvirio.nonglianbang.ui.first.fragment.IntegralGoodsListFragment;
import cn.melvirio.nonglianbang.ui.first.fragment.ShopGoodsListFragment;
import cn.melvirio.nonglianbang.ui.third.fragment.MarketGoodsListFragment;
import cn.melvirio.nonglianbang.utils.AtyUtils;

public class SearchInShopResultActivity extends BaseActivty {

	private EditText et_shop_search;
	private TextView tv_shop_search;
	private Fragment fragment;
	private int type;
	private String shop_id;
	private String key;

	@Override
	public void initContent(Bundle savedInstanceState) {
		type = getIntent().getIntExtra("type", 0);
		shop_id = getIntent().getStringExtra("shop_id");
		key = getIntent().getStringExtra("key");
		setContent(R.layout.activity_search_in_shop_result);
	}

	@Override
	public void initView() {
		et_shop_search = (EditText) findViewById(R.id.et_shop_search);
		// Shows the keyword the search started with, cursor at the end.
		et_shop_search.setText(key);
		et_shop_search.setSelection(et_shop_search.getText().length());
		et_shop_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					searchEdit(v);
					return true;
				}
				return false;
			}
		});
		tv_shop_search = (TextView) findViewById(R.id.tv_shop_search);
		tv_shop_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchEdit(v);
			}
		});
	}
	
	public void searchEdit(View v) {
		if (AtyUtils.isTextEmpty(et_shop_search)) {
			AtyUtils.showShort(mActivity, "输入搜索商品关键字", false);
		} else if (fragment != null) {
			key = AtyUtils.getText(et_shop_search);
			// Each cast must match the fragment class picked in initData for the same type, since
			// both switch on the same unchanged type field.
			switch (type) {
			case 1:
				((ShopGoodsListFragment)fragment).refreshByKey(key);
				break;
			case 2:
				((MarketGoodsListFragment)fragment).refreshByKey(key);
				break;
			case 3:
				((IntegralGoodsListFragment)fragment).refreshByKey(key);
				break;
			}
		}
	}

	@Override
	public void initData() {
		switch (type) {
		case 1:
			fragment = new ShopGoodsListFragment(shop_id, key);
			break;
		case 2:
			fragment = new MarketGoodsListFragment(key);
			break;
		case 3:
			fragment = new IntegralGoodsListFragment(key);
			break;
		}
		mFragmentManager.beginTransaction().replace(R.id.fl_fragment, fragment).commit();
	}

}
