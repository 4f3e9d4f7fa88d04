/*
 * Sets up a tabbed screen for the user's purchased-goods orders, with six status tabs. initData
 * builds the label list, then for each index creates an order-list fragment and a radio button
 * added to a horizontally scrolling strip; the fragments feed a pager adapter. Checking a button
 * centres it in the strip and moves the pager, and selecting a page checks the matching button.
 * Guards on both sides stop each change from re-triggering the other, and checking the first
 * button at the end starts both on tab 0.
 */
package cn.melvirio.nonglianbang.ui.second.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.adapter.ZmPagerAdapter;
import cn.melvirio.nonglianbang.base.BaseActivty;
import cn.melvirio.nonglianbang.titlebar.BaseTitlebar;
import cn.melvirio.nonglianbang.titlebar.DefaultTitlebar;
import cn.melvirio.nonglianbang.ui.second.fragment.UserGoodsOrderListFragment;
import cn.melvirio.nonglianbang.utils.AtyUtils;
import cn.melvirio.nonglianbang.widget.LazyViewPager;

import java.util.ArrayList;
import java.util.List;

public class UserGoodsOrderMangerActivity extends BaseActivty{
	/**
	 * The index of each label is used three ways: as the fragment's constructor argument, as the
	 * button's position in the radio group, and as the pager page.
	 */
	private List<String> categoryList;
	private HorizontalScrollView mHorizontalScrollView;
	private RadioGroup mRadioGroup;
	private LazyViewPager mLazyViewPager;

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this)
				.setBackImage(R.drawable.back_white)
				.setTitle("买到的商品").create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_user_goodsorder_manager);
	}

	@Override
	public void initView() {
		mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.mHorizontalScrollView);
		mRadioGroup = (RadioGroup) findViewById(R.id.mRadioGroup);
		mLazyViewPager = (LazyViewPager) findViewById(R.id.mLazyViewPager);
	}

	@Override
	public void initData() {
		categoryList = new ArrayList<String>();
		categoryList.add("全部");
		categoryList.add("待付款");
		categoryList.add("待发货");
		categoryList.add("待收货");
		categoryList.add("待评价");
		categoryList.add("已完成");
		List<Fragment> listFragment = new ArrayList<Fragment>();
		for (int i = 0; i < categoryList.size(); i++) {
			UserGoodsOrderListFragment fragment = new UserGoodsOrderListFragment(i);
			RadioButton item_my_information_category = (RadioButton) View.inflate(mActivity, R.layout.item_information_category, null);
			item_my_information_category.setText(categoryList.get(i));
			// A final copy of the loop index, because the listener runs later and needs this tab's
			// index.
			final int position = i;
			item_my_information_category.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						int[] location = new int[2];
						buttonView.getLocationInWindow(location);
						int locationX = location[0];
						int screenWidth = AtyUtils.getScreenWidth(mActivity)/2;
						int buttonWidth = buttonView.getWidth()/2;
						// Moves the checked button's centre to the screen centre. Example: screen
						// width 1080 gives 540, a button at x=900 with width 216 gives 108, so 900
						// - 540 + 108 = 468 pixels scrolled right.
						int scrollWidth = locationX - screenWidth + buttonWidth;
						mHorizontalScrollView.smoothScrollBy(scrollWidth, 0);
						// This skips the call when the check came from onPageSelected, since the
						// pager is already on this page.
						if (mLazyViewPager.getCurrentItem() != position) {
							mLazyViewPager.setCurrentItem(position);
						}
					}
				}
			});
			// Each tab is one fifth of the screen wide, so six tabs overflow and the strip
			// scrolls.
			RadioGroup.LayoutParams layourParams = new RadioGroup.LayoutParams(AtyUtils.getScreenWidth(mActivity)/5, RadioGroup.LayoutParams.MATCH_PARENT);
			int pixelNormal = (int) getResources().getDimension(R.dimen.padding_normal);
			layourParams.setMargins(pixelNormal, 0, pixelNormal, 0);
			// Inserting at index i keeps child order equal to page order, which onPageSelected
			// relies on through getChildAt(position).
			mRadioGroup.addView(item_my_information_category,i, layourParams);
			listFragment.add(fragment);
		}
		ZmPagerAdapter mZmPagerAdapter = new ZmPagerAdapter(mFragmentManager, listFragment);
		mLazyViewPager.setAdapter(mZmPagerAdapter);
		mLazyViewPager.setOnPageChangeListener(new LazyViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				RadioButton childAt = (RadioButton) mRadioGroup.getChildAt(position);
				// The isChecked test avoids re-running the button listener when a button click
				// caused the page change.
				if (childAt != null && !childAt.isChecked()) {
					childAt.setChecked(true);
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
		// Checking the first button runs its listener, so the strip and the pager both start on
		// the first tab.
		RadioButton childAt = (RadioButton) mRadioGroup.getChildAt(0);
		if (childAt != null && !childAt.isChecked()) {
			childAt.setChecked(true);
		}
	}

}
