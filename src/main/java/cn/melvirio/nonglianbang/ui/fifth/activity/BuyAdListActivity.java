/*
 * Shows ad purchases in four status tabs: a RadioGroup strip inside a horizontal scroll view, kept
 * in step with a LazyViewPager of BuyAdListFragment pages. initView fills the label list. initData
 * then makes one fragment and one radio button per label and links them both ways: checking a
 * button pages the pager and centres the button, and paging checks the button. The title bar's buy
 * menu opens AdShopTyPeSelectActivity with request 11. Results are passed on to the first fragment
 * only while it is showing.
 */
package cn.melvirio.nonglianbang.ui.fifth.activity;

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
import cn.melvirio.nonglianbang.titlebar.BaseTitlebar;
import cn.melvirio.nonglianbang.titlebar.DefaultTitlebar;
import cn.melvirio.nonglianbang.ui.fifth.fragment.BuyAdListFragment;
import cn.melvirio.nonglianbang.utils.AtyUtils;
import cn.melvirio.nonglianbang.widget.LazyViewPager;

import java.util.ArrayList;
import java.util.List;

public class BuyAdListActivity extends BaseActivty {

	private HorizontalScrollView mHorizontalScrollView;
	private RadioGroup mRadioGroup;
	private LazyViewPager mLazyViewPager;

	/**
	 * listFragment and list run in parallel: the fragment at each index belongs to the label at
	 * the same index.
	 */
	private List<Fragment> listFragment;
	private List<String> list;
	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this)
		.setTitle("广告购买")
		.setBackImage(R.drawable.back_white)
		.setMenuText("购买")
		.setMenuListener(new BaseTitlebar.OnClickMenuListener() {
			
			@Override
			public void onClickMenu(View v) {
				startActivityForResult(new Intent(mActivity, AdShopTyPeSelectActivity.class),11);
			}
		})
		.create();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result reaches fragment 0 only while page 0 is selected; on any other page nothing
		// here receives it.
		if(mLazyViewPager.getCurrentItem()==0&&listFragment!=null&&listFragment.size()>0){
			listFragment.get(0).onActivityResult(requestCode, resultCode, data);
		}
	}
	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_information_list);
	}

	@Override
	public void initView() {
		mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.mHorizontalScrollView);
		mRadioGroup = (RadioGroup) findViewById(R.id.mRadioGroup);
		mLazyViewPager = (LazyViewPager) findViewById(R.id.mLazyViewPager);
		// The order of the labels sets the tab order and the status number given to each fragment.
		list=new ArrayList<String>();
		list.add("审核中");
		list.add("待支付");
		list.add("已完成");
		list.add("已拒绝");
	}

	@Override
	public void initData() {
		listFragment=new ArrayList<Fragment>();
		for (int i = 0; i < list.size(); i++) {
			// The fragment gets i+1, so the four labels map to statuses 1 through 4.
			BuyAdListFragment fragment=new BuyAdListFragment(i+1);
			RadioButton rb = (RadioButton) View.inflate(mActivity, R.layout.item_information_category, null);
			rb.setText(list.get(i));
			final int position = i;
			rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						int[] location = new int[2];
						buttonView.getLocationInWindow(location);
						int x = location[0];
						// Moves the button's centre to the screen's centre. For example, a 1080 px
						// screen and a 216 px button at x=700 give 700-540+108 = 268 px to the
						// right.
						mHorizontalScrollView.smoothScrollBy(
								(x - AtyUtils.getScreenWidth(mActivity) / 2 + buttonView.getWidth() / 2), 0);
						// This guard skips setting the page again when the check came from
						// onPageSelected.
						if (mLazyViewPager.getCurrentItem() != position) {
							mLazyViewPager.setCurrentItem(position);
						}
					}
				}
			});
			// Each tab is a fifth of the screen wide, for example 216 px on a 1080 px screen, plus
			// the side margins.
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(AtyUtils.getScreenWidth(mActivity) / 5, RadioGroup.LayoutParams.MATCH_PARENT);
			int margin = (int) getResources().getDimension(R.dimen.padding_normal);
			params.setMargins(margin, 0, margin, 0);
			mRadioGroup.addView(rb, position, params);
			listFragment.add(fragment);
		}
		ZmPagerAdapter adapter=new ZmPagerAdapter(mFragmentManager,listFragment);
		mLazyViewPager.setAdapter(adapter);
		mLazyViewPager.setOnPageChangeListener(new LazyViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				RadioButton rb = (RadioButton) mRadioGroup.getChildAt(position);
				// Checking only an unchecked button stops the two listeners from calling each
				// other in a loop.
				if (rb != null && !rb.isChecked()) {
					rb.setChecked(true);
				}			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		// Checking the first button at start-up runs its listener, which scrolls the strip; the
		// page stays at 0 because the guard finds it already current.
		RadioButton rb = (RadioButton) mRadioGroup.getChildAt(0);
		if (rb != null && !rb.isChecked()) {
			rb.setChecked(true);
		}
		
	}

}
