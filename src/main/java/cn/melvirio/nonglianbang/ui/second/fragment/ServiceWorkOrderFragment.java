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
 * 服务招标订单列表
 */
public class ServiceWorkOrderFragment extends BaseFragment {

	private HorizontalScrollView mHorizontalScrollView;
	private RadioGroup mRadioGroup;
	private LazyViewPager mLazyViewPager;
	private List<String> categoryList;
	private List<Fragment> listFragment;//细分订单

	@Override
	public View initFragment(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_service_work_order, null);
		return view;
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
		categoryList.add("待报价");
		categoryList.add("待确认");
		categoryList.add("待支付");
		categoryList.add("待作业");
		categoryList.add("待完成");
		categoryList.add("待评价");
		categoryList.add("已完成");

		listFragment = new ArrayList<>();
		for (int i = 0; i < categoryList.size(); i++) {
			final int position = i;
			// Index i is both the page position and the status passed in, so the order of
			// categoryList must match what SubServiceWorkFragmentUserOrder expects.
			SubServiceWorkFragmentUserOrder fragment = new SubServiceWorkFragmentUserOrder(i);
			RadioButton button = (RadioButton) View.inflate(mActivity, R.layout.item_information_category, null);
			button.setText(categoryList.get(i));
			button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						int[] location = new int[2];
						// Example: on a 1080px screen, a 216px tab at x=648 gives s = 648 - 540 +
						// 108 = 216, which centres the tab.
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

	/**
	 * Refreshes only the visible page, and does nothing before initData has run. The cast holds
	 * because every entry is a SubServiceWorkFragmentUserOrder. The pager index matches the list
	 * the adapter was built from.
	 */
	public void notifyData() {
		if (listFragment != null && listFragment.size() > 0) {
			SubServiceWorkFragmentUserOrder f = (SubServiceWorkFragmentUserOrder) listFragment.get(mLazyViewPager.getCurrentItem());
			f.refreshOrderData();
		}
	}

}
