/*
 * Shows an order screen as a horizontally scrolling row of radio-button tabs above a
 * LazyViewPager, with one ShopBuyOrderListFragment page per status label. Tab index i is passed to
 * that page as its state, so tab 0 ("全部") lists every order. Checking a tab scrolls the row to
 * centre it and switches the pager, and selecting a page checks its tab. Each side acts only when
 * the other differs, so the two listeners do not call each other in a loop. initView must run
 * before initData, because initData uses the views it binds.
 */
package cn.melvirio.nonglianbang.ui.second.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.adapter.ZmPagerAdapter;
import cn.melvirio.nonglianbang.base.BaseFragment;
import cn.melvirio.nonglianbang.utils.AtyUtils;
import cn.melvirio.nonglianbang.widget.LazyViewPager;

import java.util.ArrayList;
import java.util.List;

public class ShopBuyFragmentOrder extends BaseFragment {

	private HorizontalScrollView mHorizontalScrollView;
	private RadioGroup mRadioGroup;
	private LazyViewPager mLazyViewPager;

	private List<String> categoryList;

	@Override
	public View initFragment(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_shop_buy_order, null);
	}

	@Override
	public void initView(View view) {
		mHorizontalScrollView = (HorizontalScrollView) view.findViewById(R.id.mHorizontalScrollView);
		mRadioGroup = (RadioGroup) view.findViewById(R.id.mRadioGroup);
		mLazyViewPager = (LazyViewPager) view.findViewById(R.id.mLazyViewPager);
	}

	@Override
	public void initData() {
		categoryList = new ArrayList<String>();
		categoryList.add("全部");
		categoryList.add("待接单");
		categoryList.add("待确认");
		categoryList.add("待支付");
		categoryList.add("待发货");
		categoryList.add("待收货");
		categoryList.add("待评价");
		categoryList.add("已完成");
		List<Fragment> listFragment = new ArrayList<Fragment>();
		// Tabs, pages and RadioGroup children are all added in list order, so index i means the
		// same category in all three.
		for (int i = 0; i < categoryList.size(); i++) {
			final int position = i;
			ShopBuyOrderListFragment fragment = new ShopBuyOrderListFragment(i);
			RadioButton button = (RadioButton) View.inflate(mActivity, R.layout.item_information_category, null);
			button.setText(categoryList.get(i));
			button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						int[] location = new int[2];
						buttonView.getLocationInWindow(location);
						int scrollX = location[0];
						// Scrolls by the tab's left edge minus half the screen plus half the tab,
						// which puts the tab's centre at the screen centre. For example, on a 1080
						// px screen with a 216 px tab whose left edge is at 900, it scrolls by 900
						// - 540 + 108 = 468.
						mHorizontalScrollView.smoothScrollBy(scrollX - AtyUtils.getScreenWidth(mActivity) / 2 + buttonView.getWidth() / 2, 0);
						if (mLazyViewPager.getCurrentItem() != position) {
							mLazyViewPager.setCurrentItem(position);
						}
					}
				}
			});
			// Each tab is one fifth of the screen wide plus side margins, so about five fit at
			// once and the eight labels need the row to scroll.
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(AtyUtils.getScreenWidth(mActivity) / 5, RadioGroup.LayoutParams.MATCH_PARENT);
			int margins = (int) getResources().getDimension(R.dimen.padding_normal);
			params.setMargins(margins, 0, margins, 0);
			mRadioGroup.addView(button, position, params);

			listFragment.add(fragment);
		}
		ZmPagerAdapter adapter = new ZmPagerAdapter(mFragmentManager, listFragment);
		mLazyViewPager.setAdapter(adapter);
		mLazyViewPager.setOnPageChangeListener(new LazyViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// getChildAt gives null for an index with no child, hence the null check.
				RadioButton button = (RadioButton) mRadioGroup.getChildAt(position);
				if (button != null && !button.isChecked()) {
					button.setChecked(true);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// Checking the first tab fires its listener. The pager is already on item 0, so that call
		// only scrolls the row.
		RadioButton button = (RadioButton) mRadioGroup.getChildAt(0);
		if (button != null && !button.isChecked()) {
			button.setChecked(true);
		}
	}

}
