/*
 * Builds the same tab-and-pager order screen, with eight status labels and one
 * ShopBuyOrderListFragment page per tab. It adds a second scroll view holding a row of dot cells,
 * one per tab and laid out with the same width and margins, and links the tab row's scroll view to
 * it. initAcceptOrderCount asks the server for a count and shows or hides the dot in the cell at
 * index 1. That count is fetched once at the end of initData and again whenever a list page calls
 * its refresh-dot listener. Checking a tab switches the page and selecting a page checks its tab,
 * and each side acts only when the two differ.
 */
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
import cn.melvirio.nonglianbang.listener.OnRefreshDotListener;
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

public class ShopBuyFragmentOrder2 extends BaseFragment {

	private SyncHorizontalScrollView mHorizontalScrollView;
	private SyncHorizontalScrollView mHorizontalScrollView2;
	private LinearLayout ll_dots;

	private RadioGroup mRadioGroup;
	private LazyViewPager mLazyViewPager;

	private List<String> categoryList;

	@Override
	public View initFragment(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_shop_buy_order2, null);
	}

	@Override
	public void initView(View view) {
		mHorizontalScrollView = (SyncHorizontalScrollView) view.findViewById(R.id.mHorizontalScrollView);
		mHorizontalScrollView2 = (SyncHorizontalScrollView) view.findViewById(R.id.mHorizontalScrollView2);
		ll_dots = (LinearLayout) view.findViewById(R.id.ll_dots);
		mRadioGroup = (RadioGroup) view.findViewById(R.id.mRadioGroup);
		mLazyViewPager = (LazyViewPager) view.findViewById(R.id.mLazyViewPager);

		// Links the tab row's scroll view to the dot row's scroll view, so initView must bind both
		// before this call.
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
		List<Fragment> listFragment = new ArrayList<Fragment>();
		for (int i = 0; i < categoryList.size(); i++) {

			final int position = i;
			ShopBuyOrderListFragment fragment = new ShopBuyOrderListFragment(i);
			// A page fires this listener after returning from its accept-order screen, so the dot
			// is re-checked against the server.
			fragment.setOnRefreshDotListener(new OnRefreshDotListener() {
				@Override
				public void refreshDot() {
					initAcceptOrderCount();
				}
			});
			RadioButton button = (RadioButton) View.inflate(mActivity, R.layout.item_information_category, null);
			button.setText(categoryList.get(i));
			// One dot cell per tab. It is added to ll_dots at the same index and with the same
			// LayoutParams as the tab, so cell i lines up with tab i.
			RelativeLayout rl_item_order = (RelativeLayout) View.inflate(mActivity, R.layout.item_rl_by_order, null);
			// 设置radioButton的监听事件
			button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						int[] location = new int[2];
						buttonView.getLocationInWindow(location);
						int scrollX = location[0];
						// Centres the checked tab. For example, on a 1080 px screen with a 216 px
						// tab at x = 900, it scrolls by 900 - 540 + 108 = 468.
						mHorizontalScrollView.smoothScrollBy(scrollX - AtyUtils.getScreenWidth(mActivity) / 2 + buttonView.getWidth() / 2, 0);
						if (mLazyViewPager.getCurrentItem() != position) {
							mLazyViewPager.setCurrentItem(position);
						}
					}
				}
			});
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(AtyUtils.getScreenWidth(mActivity) / 5, RadioGroup.LayoutParams.MATCH_PARENT);
			int margins = (int) getResources().getDimension(R.dimen.padding_normal);
			params.setMargins(margins, 0, margins, 0);
			mRadioGroup.addView(button, position, params);
			ll_dots.addView(rl_item_order, position, params);
			listFragment.add(fragment);
		}
		ZmPagerAdapter adapter = new ZmPagerAdapter(mFragmentManager, listFragment);
		mLazyViewPager.setAdapter(adapter);
		mLazyViewPager.setOnPageChangeListener(new LazyViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The page index is also the tab index, because tabs and pages were added in the
				// same loop order.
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
		// Checks the first tab at start-up. The pager is already on item 0, so its listener only
		// scrolls the row.
		RadioButton button = (RadioButton) mRadioGroup.getChildAt(0);
		if (button != null && !button.isChecked()) {
			button.setChecked(true);
		}
		// Makes the first count request once the tabs and dot cells exist, because the response
		// reads the dot cell at index 1.
		initAcceptOrderCount();
	}

	/**
	 * 获取我要买新消息
	 */
	private void initAcceptOrderCount() {
		// With no network nothing is requested and the dot keeps whatever visibility it already
		// had.
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			Map<String, String> params = API.getParamsUser();
			ZmNetUtils.request(new ZmStringRequest(API.ShopDemand_GetCount, params, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					AtyUtils.i("我要买新消息", response);
					Bean objBean = JSON.parseObject(response, Bean.class);
					// Acts only on code 200 with a non-empty data list, and reads the count from
					// the first element alone.
					if (objBean.code == 200 && objBean.data != null && objBean.data.size() > 0) {
						int count = objBean.data.get(0).count;
						// Child 1 of ll_dots is the cell under the second tab, "待报价". The dot
						// there is visible when count > 0. INVISIBLE keeps the cell's space, so
						// the dot row layout does not shift.
						ImageView tv_count = (ImageView) ((RelativeLayout) ll_dots.getChildAt(1)).findViewById(R.id.tv_count1);
						if (count > 0) {
							tv_count.setVisibility(View.VISIBLE);
						} else {
							tv_count.setVisibility(View.INVISIBLE);
						}
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// A failed request is only logged, and the dot stays as it was.
					AtyUtils.i("我要买新消息", error.toString());
				}
			}));
		}
	}
}
