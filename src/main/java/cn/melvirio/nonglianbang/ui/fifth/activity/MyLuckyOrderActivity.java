package cn.melvirio.nonglianbang.ui.fifth.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.adapter.ZmPagerAdapter;
import cn.melvirio.nonglianbang.base.BaseActivty;
import cn.melvirio.nonglianbang.bean.MyAddressList;
import cn.melvirio.nonglianbang.titlebar.BaseTitlebar;
import cn.melvirio.nonglianbang.titlebar.DefaultTitlebar;
import cn.melvirio.nonglianbang.ui.fifth.fragment.MyLuckyOrderListFragment;
import cn.melvirio.nonglianbang.utils.AtyUtils;
import cn.melvirio.nonglianbang.widget.LazyViewPager;

import java.util.ArrayList;
import java.util.List;

public class MyLuckyOrderActivity extends BaseActivty {
	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this).setBackImage(R.drawable.back_white).setTitle("中奖订单").create();
	}

	private HorizontalScrollView mHorizontalScrollView;
	private RadioGroup mRadioGroup;
	private LazyViewPager mLazyViewPager;

	private List<String> categoryList;
	private List<Fragment> listFragment;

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
		categoryList.add("已中奖");
		categoryList.add("待发货");
		categoryList.add("待收货");
		listFragment = new ArrayList<Fragment>();
		for (int i = 0; i < categoryList.size(); i++) {
			MyLuckyOrderListFragment fragment = new MyLuckyOrderListFragment(i);
			final RadioButton rb = (RadioButton) View.inflate(mActivity, R.layout.item_information_category, null);
			rb.setText(categoryList.get(i));
			final int position = i;
			rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						// scroll so the checked tab sits in the middle of the screen
						int[] location = new int[2];
						buttonView.getLocationInWindow(location);
						int distances = location[0];
						mHorizontalScrollView.smoothScrollBy(distances - AtyUtils.getScreenWidth(mActivity) / 2
								+ buttonView.getWidth() / 2, 0);
						if (mLazyViewPager.getCurrentItem() != position) {
							mLazyViewPager.setCurrentItem(position);
						}
					}
				}
			});
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(AtyUtils.getScreenWidth(mActivity) / 5,
					LinearLayout.LayoutParams.MATCH_PARENT);

			int padding = (int) getResources().getDimension(R.dimen.padding_normal);
			params.setMargins(padding, 0, padding, 0);
			mRadioGroup.addView(rb, position, params);
			listFragment.add(fragment);
		}

		ZmPagerAdapter mPagerAdapter = new ZmPagerAdapter(mFragmentManager, listFragment);
		mLazyViewPager.setAdapter(mPagerAdapter);
		mLazyViewPager.setOnPageChangeListener(new LazyViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				RadioButton rb = (RadioButton) mRadioGroup.getChildAt(position);
				if (rb != null && !rb.isChecked()) {
					rb.setChecked(true);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		RadioButton rb = (RadioButton) mRadioGroup.getChildAt(0);
		if (rb != null && !rb.isChecked()) {
			rb.setChecked(true);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (Activity.RESULT_OK == resultCode && data != null) {
			switch (requestCode) {
			case 2:
				MyAddressList.DataBean extra = (MyAddressList.DataBean) data.getSerializableExtra("address");
				try {
					((MyLuckyOrderListFragment) listFragment.get(mLazyViewPager.getCurrentItem()))
							.setDefaultAddress(extra);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}
}
