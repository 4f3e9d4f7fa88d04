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

/**
 * 服务求购订单列表
 */
public class ServiceBuyOrderFragment2 extends BaseFragment {

	private SyncHorizontalScrollView mHorizontalScrollView,mHorizontalScrollView2;
	private RadioGroup mRadioGroup;
	private LazyViewPager mLazyViewPager;
	private List<String> categoryList;
	private LinearLayout ll_dots;

	@Override
	public View initFragment(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_service_buy_order2, null);
		return view;
	}

	@Override
	public void initView(View view) {
		mHorizontalScrollView = (SyncHorizontalScrollView) view.findViewById(R.id.mHorizontalScrollView);
		mHorizontalScrollView2 = (SyncHorizontalScrollView) view.findViewById(R.id.mHorizontalScrollView2);
		mRadioGroup = (RadioGroup) view.findViewById(R.id.mRadioGroup);
		mLazyViewPager = (LazyViewPager) view.findViewById(R.id.mLazyViewPager);
		ll_dots = (LinearLayout) view.findViewById(R.id.ll_dots);

		// Links the tab strip to the second strip. Dot cells get the tab width and margins, so
		// they stay aligned only while both strips scroll together.
		mHorizontalScrollView.setScrollView(mHorizontalScrollView2);
	}

	@Override
	public void initData() {
		categoryList = new ArrayList<String>();
		categoryList.add("全部");
		categoryList.add("待报价");
		categoryList.add("待确认");
		categoryList.add("待支付");
		categoryList.add("待发货");
		categoryList.add("待收货");
		categoryList.add("待评价");
		categoryList.add("已完成");

		List<Fragment> listFragment = new ArrayList<>();
		for (int i = 0; i < categoryList.size(); i++) {
			final int position = i;
			// Index i is both the page position and the status passed in, so the order of
			// categoryList must match what SubServiceBuyFragmentUserOrder expects.
			SubServiceBuyFragmentUserOrder fragment = new SubServiceBuyFragmentUserOrder(i);
			RadioButton button = (RadioButton) View.inflate(mActivity, R.layout.item_information_category, null);
			button.setText(categoryList.get(i));


			RelativeLayout rl_item_order = (RelativeLayout) View.inflate(mActivity, R.layout.item_rl_by_order, null);
			// Each dot cell's count text is set to its tab index, from 0 for 全部 up to 7 for 已完成.
			TextView tv_count = (TextView) rl_item_order.findViewById(R.id.tv_count);
			tv_count.setText(i+"");

			button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						// Example: on a 1080px screen, a 216px tab at x=648 gives s = 648 - 540 +
						// 108 = 216, which centres the tab.
						int[] location = new int[2];
						buttonView.getLocationInWindow(location);
						// 每个item的中心点距离ScrollView中心点的距离
						int s = location[0] - (AtyUtils.getScreenWidth(mActivity) / 2) + (buttonView.getWidth() / 2);
						// 平滑滑动
						mHorizontalScrollView.smoothScrollBy(s, 0);
						// This guard stops the loop with onPageSelected, which checks this button
						// again.
						if (mLazyViewPager.getCurrentItem() != position) {
							mLazyViewPager.setCurrentItem(position);
						}
					}
				}
			});
			// Each tab is a fifth of the screen plus margins, so eight tabs overflow and the strip
			// scrolls.
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(AtyUtils.getScreenWidth(mActivity) / 5, RadioGroup.LayoutParams.MATCH_PARENT);
			int padding_normal = (int) getResources().getDimension(R.dimen.padding_normal);

			params.setMargins(padding_normal, 0, padding_normal, 0);
			mRadioGroup.addView(button, position, params);
			// Same index and params as the button, so dot cell i sits under tab i.
			ll_dots.addView(rl_item_order, position, params);
			listFragment.add(fragment);
		}
		ZmPagerAdapter adapter = new ZmPagerAdapter(mFragmentManager, listFragment);
		mLazyViewPager.setAdapter(adapter);
		mLazyViewPager.setOnPageChangeListener(new LazyViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				RadioButton button = (RadioButton) mRadioGroup.getChildAt(arg0);
				if (button != null && !button.isChecked()) {
					button.setChecked(true);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		// Checking the first tab runs its listener and leaves the pager on page 0.
		RadioButton button = (RadioButton) mRadioGroup.getChildAt(0);
		if (button != null && !button.isChecked()) {
			button.setChecked(true);
		}
	}

	private int index = 0;

}
