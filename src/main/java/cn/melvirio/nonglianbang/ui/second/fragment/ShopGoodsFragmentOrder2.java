/*
 * Builds the same tabbed order screen as a pager with six status tabs, plus a second strip,
 * ll_dots, that gets one inflated item per tab. Tab i, ll_dots item i and
 * ShopGoodsOrderListFragment page i share an index. Checking a tab centres it in
 * mHorizontalScrollView and moves the pager, and selecting a page checks its tab. initView must
 * run before initData, which fills the views it looks up.
 */
package cn.melvirio.nonglianbang.ui.second.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.adapter.ZmPagerAdapter;
import cn.melvirio.nonglianbang.base.BaseFragment;
import cn.melvirio.nonglianbang.utils.AtyUtils;
import cn.melvirio.nonglianbang.widget.LazyViewPager;
import cn.melvirio.nonglianbang.widget.SyncHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

public class ShopGoodsFragmentOrder2 extends BaseFragment {

	private SyncHorizontalScrollView mHorizontalScrollView2;
	private SyncHorizontalScrollView mHorizontalScrollView;
	private RadioGroup mRadioGroup;
	private LazyViewPager mLazyViewPager;
	private LinearLayout ll_dots;

	@Override
	public View initFragment(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_shop_goods_order2, null);
	}

	@Override
	public void initView(View view) {
		mHorizontalScrollView2 = (SyncHorizontalScrollView) view.findViewById(R.id.mHorizontalScrollView2);
		mHorizontalScrollView = (SyncHorizontalScrollView) view.findViewById(R.id.mHorizontalScrollView);
		mRadioGroup = (RadioGroup) view.findViewById(R.id.mRadioGroup);
		ll_dots = (LinearLayout) view.findViewById(R.id.ll_dots);
		// Both SyncHorizontalScrollViews are fetched above, so the view passed to setScrollView is
		// already set here.
		mHorizontalScrollView.setScrollView(mHorizontalScrollView2);
		mLazyViewPager = (LazyViewPager) view.findViewById(R.id.mLazyViewPager);
	}

	private List<String> categoryList;

	@Override
	public void initData() {
		// 订单状态分类
		categoryList = new ArrayList<String>();
		categoryList.add("全部");
		categoryList.add("待付款");
		categoryList.add("待发货");
		categoryList.add("待收货");
		categoryList.add("待评价");
		categoryList.add("已完成");
		List<Fragment> listFragment = new ArrayList<Fragment>();
		// Each pass adds page i, tab i and its listener with one shared index, which
		// onPageSelected relies on when it calls getChildAt(position).
		for (int i = 0; i < categoryList.size(); i++) {
			final ShopGoodsOrderListFragment fragment = new ShopGoodsOrderListFragment(
					i);
			listFragment.add(fragment);
			final int position = i;
			RadioButton button = (RadioButton) View.inflate(mActivity,
					R.layout.item_information_category, null);
			button.setText(categoryList.get(i));
			// A separate item is inflated for every tab, so each one can be added to ll_dots at
			// the tab's index.
			RelativeLayout rl_item_order = (RelativeLayout) View.inflate(mActivity, R.layout.item_rl_by_order, null);
			TextView tv_count = (TextView) rl_item_order.findViewById(R.id.tv_count);
			button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						// 将选中的分类滚动到屏幕中间
						int[] location = new int[2];
						buttonView.getLocationInWindow(location);
						int x = location[0];
						// This centres the checked tab. For example, with a width of 1080, a tab
						// at x=900 that is 216 wide scrolls by 900-540+108=468.
						mHorizontalScrollView.smoothScrollBy(
								x - AtyUtils.getScreenWidth(mActivity) / 2
										+ buttonView.getWidth() / 2, 0);

						// Without this guard, setCurrentItem would fire onPageSelected, which
						// would then find the tab already checked and stop there.
						if (mLazyViewPager.getCurrentItem() != position) {
							mLazyViewPager.setCurrentItem(position);
						}
					}
				}
			});
			// A fifth of the width AtyUtils.getScreenWidth reports, plus margins, makes six tabs
			// wider than one screen, so the row scrolls.
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
					AtyUtils.getScreenWidth(mActivity) / 5,
					ViewGroup.LayoutParams.MATCH_PARENT);
			int margin = (int) getResources().getDimension(
					R.dimen.padding_normal);
			params.setMargins(margin, 0, margin, 0);
			mRadioGroup.addView(button, position, params);
			// Passing the tab's params gives ll_dots item i the same width and margins as tab i.
			ll_dots.addView(rl_item_order, position, params);
		}
		// 初始化Viewpager
		ZmPagerAdapter adapter = new ZmPagerAdapter(mFragmentManager,
				listFragment);
		mLazyViewPager.setAdapter(adapter);

		// 页面切换时同步选中对应的分类
		mLazyViewPager.setOnPageChangeListener(new LazyViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				RadioButton button = (RadioButton) mRadioGroup
						.getChildAt(position);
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

		// Checking tab 0 triggers its listener once; the pager moves only if it is not already on
		// page 0.
		RadioButton button = (RadioButton) mRadioGroup.getChildAt(0);
		if (button != null && !button.isChecked()) {
			button.setChecked(true);
		}
	}
}
