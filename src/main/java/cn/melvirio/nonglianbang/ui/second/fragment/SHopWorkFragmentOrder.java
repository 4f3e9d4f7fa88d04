/*
 * Builds a scrolling strip of eight status tabs tied to a LazyViewPager holding one
 * ShopWorkOrderListFragment per tab. initView must run before initData, which uses the views it
 * finds. Checking a tab scrolls it to the centre and switches the page, and swiping a page checks
 * the matching tab. Each side compares before acting, so the two listeners do not loop.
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

/**
 * 
 * 店铺作业订单
 * 
 *
 */
public class SHopWorkFragmentOrder extends BaseFragment {

	private HorizontalScrollView mHorizontalScrollView;
	private RadioGroup mRadioGroup;
	private LazyViewPager mLazyViewPager;
	/**
	 * A tab's index in this list is also its page position and the constructor argument of its
	 * list fragment.
	 */
	private List<String> categoryList;

	@Override
	public View initFragment(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so the root's layout parameters from XML are not applied.
		return inflater.inflate(R.layout.fragment_shop_work_order, null);
	}

	@Override
	public void initView(View view) {
		mHorizontalScrollView = (HorizontalScrollView) view.findViewById(R.id.mHorizontalScrollView);
		mRadioGroup = (RadioGroup) view.findViewById(R.id.mRadioGroup);
		mLazyViewPager = (LazyViewPager) view.findViewById(R.id.mLazyViewPager);
	}

	@Override
	public void initData() {
		categoryList = new ArrayList<>();
		categoryList.add("全部");
		categoryList.add("待接单");
		categoryList.add("待确认");
		categoryList.add("待支付");
		categoryList.add("待作业");
		categoryList.add("待完成");
		categoryList.add("待评价");
		categoryList.add("已完成");
		List<Fragment> listFragment = new ArrayList<Fragment>();
		for (int i = 0; i < categoryList.size(); i++) {
			// This final copy lets the listener compare against this tab's own page index.
			final int position = i;
			// The tab index i is handed to the fragment, so tab 0 ("全部") gets fragment 0.
			ShopWorkOrderListFragment fragment = new ShopWorkOrderListFragment(i);
			RadioButton rb = (RadioButton) View.inflate(mActivity, R.layout.item_information_category, null);
			rb.setText(categoryList.get(i));
			rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						int[] location = new int[2];
						buttonView.getLocationInWindow(location);
						int x = location[0];// 获得当前RadioButton距离窗口左侧的距离
						// Example: on a 1080px-wide screen, a 216px button at x=648 scrolls by
						// 648-540+108=216px, which brings its centre to 540.
						mHorizontalScrollView.smoothScrollBy(x - AtyUtils.getScreenWidth(mActivity) / 2 + buttonView.getWidth() / 2, 0);// 滚动使当前按钮居中
						// The guard skips setCurrentItem when the page is already showing, for
						// example when onPageSelected caused this check.
						if (mLazyViewPager.getCurrentItem() != position) {
							mLazyViewPager.setCurrentItem(position);
						}
					}
				}
			});
			// Each tab is one fifth of the screen wide plus margins, so only about five of the
			// eight fit and the strip has to scroll.
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(AtyUtils.getScreenWidth(mActivity) / 5, ViewGroup.LayoutParams.MATCH_PARENT);
			int dp = (int) getResources().getDimension(R.dimen.padding_normal);
			params.setMargins(dp, 0, dp, 0);
			// Each button is added at index i, so getChildAt(position) in onPageSelected finds the
			// tab for that page.
			mRadioGroup.addView(rb, i, params);
			listFragment.add(fragment);
		}
		// The adapter's page order follows listFragment, which was filled in the same loop order
		// as the buttons.
		ZmPagerAdapter adapter = new ZmPagerAdapter(mFragmentManager, listFragment);
		mLazyViewPager.setAdapter(adapter);
		mLazyViewPager.setOnPageChangeListener(new LazyViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// A null check covers a position that has no matching button.
				RadioButton radioButton = (RadioButton) mRadioGroup.getChildAt(position);
				// Only an unchecked tab is checked, which fires its listener once to centre it.
				// The listener then sees the page already current.
				if (radioButton != null && !radioButton.isChecked()) {
					radioButton.setChecked(true);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// Checks the first tab at startup so the strip shows a selection. The pager is already at
		// 0, so only the centring scroll runs.
		RadioButton radioButton = (RadioButton) mRadioGroup.getChildAt(0);
		if (radioButton != null && !radioButton.isChecked()) {
			radioButton.setChecked(true);
		}
	}
}
