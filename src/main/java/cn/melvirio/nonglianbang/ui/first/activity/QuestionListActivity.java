/*
 * Shows questions split into categories: a row of radio buttons inside a horizontal scroll view
 * acts as tabs over a lazy view pager holding one question list fragment per category. initData
 * first clears the screen with setData(null), then, when a network is present, requests the
 * category list and rebuilds tabs and pages from it through setData. Tabs and pages are kept in
 * step by index, and each side switches the other only when it is not already selected. The header
 * opens the question search screen and, for logged-in users, a screen started with type 2.
 */
package cn.melvirio.nonglianbang.ui.first.activity;

import android.content.Intent;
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
import cn.melvirio.nonglianbang.bean.Category;
import cn.melvirio.nonglianbang.bean.DemandCategory;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.ui.MyFragmentActivity;
import cn.melvirio.nonglianbang.ui.first.fragment.QuestionListFragment;
import cn.melvirio.nonglianbang.utils.AtyUtils;
import cn.melvirio.nonglianbang.widget.LazyViewPager;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

public class QuestionListActivity extends BaseActivty implements View.OnClickListener {

	private HorizontalScrollView mHorizontalScrollView;
	private RadioGroup mRadioGroup;
	private LazyViewPager mLazyViewPager;

	/**
	 * Parallel lists: entry i of categoryList, entry i of listFragment and child i of the radio
	 * group all describe the same category, so a tab position is also a pager position.
	 */
	private List<Category> categoryList;
	private List<Fragment> listFragment;

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_question_list);
	}

	@Override
	public void initView() {
		findViewById(R.id.iv_search).setOnClickListener(this);
		findViewById(R.id.iv_question).setOnClickListener(this);
		mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.mHorizontalScrollView);
		mRadioGroup = (RadioGroup) findViewById(R.id.mRadioGroup);
		mLazyViewPager = (LazyViewPager) findViewById(R.id.mLazyViewPager);

		categoryList = new ArrayList<Category>();
		listFragment = new ArrayList<Fragment>();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_search:
			startActivity(new Intent(mActivity, SearchQuestionListActivity.class));
			break;
		case R.id.iv_question:
			if (isLogin()) {
				startActivity(new Intent(mActivity, MyFragmentActivity.class).putExtra("type", 2));
			} else {
				toLoginActivity();
			}
			break;
		}
	}

	@Override
	public void initData() {
		// Empties tabs and pages before the request, so no network, a failed reply or an empty
		// reply leaves a blank pager; this needs initView to have created the views and lists
		// first.
		setData(null);
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			ZmStringRequest request = new ZmStringRequest("http://api.example/appws.asmx/Question_GetCategory", API.getParams("0"),
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							AtyUtils.i("我要学类型", response);
							DemandCategory item = JSON.parseObject(response, DemandCategory.class);
							// Only a 200 code with at least one category rebuilds the screen; any
							// other reply is just logged.
							if (item.code == 200 && item.data != null && item.data.size() > 0) {
								setData(item.data);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							AtyUtils.i("我要学类型", error.toString());
						}
					});
			ZmNetUtils.request(request);
		}
	}
	
	/**
	 * Rebuilds everything from scratch; a null or empty list only clears the lists and views.
	 */
	private void setData(List<Category> list) {
		categoryList.clear();
		listFragment.clear();
		mRadioGroup.removeAllViews();
		mLazyViewPager.removeAllViews();

		if (list != null && list.size() > 0) {
			categoryList.addAll(list);
			for (int i = 0; i < categoryList.size(); i++) {
				// Captured as final so the listener below can switch to this tab's page.
				final int position = i;
				Category category = categoryList.get(position);
				Fragment fragment = new QuestionListFragment(category.id);
				RadioButton radioButton = (RadioButton) View.inflate(mActivity, R.layout.item_information_category, null);
				radioButton.setText(category.name);
				radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked) {
							int[] location = new int[2];
							buttonView.getLocationInWindow(location);
							int x = location[0];
							int screenWidth = AtyUtils.getScreenWidth(mActivity);
							// Scrolls so the checked tab ends up centred: with the tab's left edge
							// at x=600, a 1080-pixel screen and a 200-pixel tab, the offset is 600
							// - 540 + 100 = 160 pixels to the right.
							mHorizontalScrollView.smoothScrollBy(x - screenWidth / 2 + buttonView.getWidth() / 2, 0);
							// The check stops a loop with onPageSelected, which checks this button
							// whenever the page changes.
							if (mLazyViewPager.getCurrentItem() != position) {
								mLazyViewPager.setCurrentItem(position);
							}
						}
					}
				});
				int margin = (int) getResources().getDimension(R.dimen.padding_normal);
				RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.MATCH_PARENT);
				params.setMargins(margin, 0, margin, 0);
				// Inserted at index position so child i of the group matches fragment i of the
				// pager.
				mRadioGroup.addView(radioButton, position, params);
				listFragment.add(fragment);
			}

			ZmPagerAdapter pagerAdapter = new ZmPagerAdapter(mFragmentManager, listFragment);
			mLazyViewPager.setAdapter(pagerAdapter);
			mLazyViewPager.setOnPageChangeListener(new LazyViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrollStateChanged(int state) {
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageSelected(int position) {
					// Swiping to a page checks the matching tab, which then centres itself through
					// the tab listener.
					RadioButton radioButton = (RadioButton) mRadioGroup.getChildAt(position);
					if (radioButton != null && !radioButton.isChecked()) {
						radioButton.setChecked(true);
					}
				}
			});
			// Checking the first tab fires its listener, centring it and showing page 0.
			RadioButton radioButton = (RadioButton) mRadioGroup.getChildAt(0);
			if (radioButton != null && !radioButton.isChecked()) {
				radioButton.setChecked(true);
			}
		}
	}

}
