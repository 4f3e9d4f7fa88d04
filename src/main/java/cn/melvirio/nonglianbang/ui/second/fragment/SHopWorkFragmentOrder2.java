package cn.melvirio.nonglianbang.ui.second.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.adapter.ZmPagerAdapter;
import cn.melvirio.nonglianbang.base.BaseFragment;
import cn.melvirio.nonglianbang.bean.Bean;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.utils.AtyUtils;
import cn.melvirio.nonglianbang.widget.LazyViewPager;
import cn.melvirio.nonglianbang.widget.SyncHorizontalScrollView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 雇主工作订单列表
 */
public class SHopWorkFragmentOrder2 extends BaseFragment {

	private SyncHorizontalScrollView mHorizontalScrollView,mHorizontalScrollView2;
	private RadioGroup mRadioGroup;
	private LazyViewPager mLazyViewPager;
	private List<String> categoryList;
	private LinearLayout ll_dots;

	@Override
	public View initFragment(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_shop_work_order2, null);
		return view;
	}

	@Override
	public void initView(View view) {
		mHorizontalScrollView = (SyncHorizontalScrollView) view.findViewById(R.id.mHorizontalScrollView);
		mHorizontalScrollView2 = (SyncHorizontalScrollView) view.findViewById(R.id.mHorizontalScrollView2);
		ll_dots = (LinearLayout) view.findViewById(R.id.ll_dots);
		mRadioGroup = (RadioGroup) view.findViewById(R.id.mRadioGroup);
		mLazyViewPager = (LazyViewPager) view.findViewById(R.id.mLazyViewPager);

		// Links the tab strip to the second strip. Each ll_dots cell gets the same width and
		// margins as its tab, so a dot stays under its tab only while both strips scroll together.
		mHorizontalScrollView.setScrollView(mHorizontalScrollView2);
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

		List<Fragment> listFragment = new ArrayList<>();
		for (int i = 0; i < categoryList.size(); i++) {
			final int position = i;
			// Index i is both the page position and the status passed to the list, so the order of
			// categoryList must match what ShopWorkOrderListFragment expects for each index.
			ShopWorkOrderListFragment fragment = new ShopWorkOrderListFragment(i);
			// Any page can ask for the badge count to be fetched again.
			fragment.setOnShopWorkDotListener(new ShopWorkOrderListFragment.OnShopWorkDotListener() {
				@Override
				public void shopWorkDot() {
					initShopWorkCount();
				}
			});
			RadioButton button = (RadioButton) View.inflate(mActivity, R.layout.item_information_category, null);
			button.setText(categoryList.get(i));
			RelativeLayout rl_item_order = (RelativeLayout) View.inflate(mActivity, R.layout.item_rl_by_order, null);
			button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						int[] location = new int[2];
						// Example: on a 1080px screen, a 216px tab at x=648 gives s = 648 - 540 +
						// 108 = 216. The strip moves right by 216px and the tab's centre lands at
						// 540.
						buttonView.getLocationInWindow(location);
						// 每个item的中心点距离ScrollView中心点的距离
						int s = location[0] - (AtyUtils.getScreenWidth(mActivity) / 2) + (buttonView.getWidth() / 2);
						// 平滑滑动
						mHorizontalScrollView.smoothScrollBy(s, 0);
						// This guard stops the loop with onPageSelected, which checks the button
						// for the new page and calls back into this listener.
						if (mLazyViewPager.getCurrentItem() != position) {
							mLazyViewPager.setCurrentItem(position);
						}
					}
				}
			});
			// Each tab is a fifth of the screen plus margins on both sides, so eight tabs are
			// wider than the screen and the strip has to scroll.
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(AtyUtils.getScreenWidth(mActivity) / 5,
					RadioGroup.LayoutParams.MATCH_PARENT);
			int padding_normal = (int) getResources().getDimension(R.dimen.padding_normal);
			params.setMargins(padding_normal, 0, padding_normal, 0);
			mRadioGroup.addView(button, position, params);
			// Same index and same params as the button, so dot cell i lines up with tab i.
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

		// Checking the first tab runs its listener, which leaves the pager on page 0.
		RadioButton button = (RadioButton) mRadioGroup.getChildAt(0);
		if (button != null && !button.isChecked()) {
			button.setChecked(true);
		}

		initShopWorkCount();
	}

	private void initShopWorkCount() {
		// When offline, no request is sent and the badge keeps its last visibility.
		if (!ZmNetUtils.isNetworkConnect(mActivity)) {
			return;
		}
		Map<String, String> params = API.getParamsUser();
		ZmStringRequest request = new ZmStringRequest(API.ShopWork_GetCount, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				AtyUtils.i("找人干活新消息", response);
				Bean Bean = JSON.parseObject(response, Bean.class);
				// Any other code, or empty data, leaves the badge unchanged. Only the first item's
				// count is read.
				if (Bean.code == 200 && Bean.data != null && Bean.data.size() > 0) {
					int count = Bean.data.get(0).count;
					// Only cell 1, the 待报价 tab, shows a badge.
					ImageView tv_count = (ImageView) ((RelativeLayout) ll_dots.getChildAt(1))
							.findViewById(R.id.tv_count1);
					if (count > 0) {
						tv_count.setVisibility(View.VISIBLE);
					} else {
						// INVISIBLE rather than GONE keeps the cell's layout fixed.
						tv_count.setVisibility(View.INVISIBLE);
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Failures are only logged, and the badge stays as it was.
				AtyUtils.i("找人干活新消息", error.toString());
			}
		});
		ZmNetUtils.request(request);
	}

}
