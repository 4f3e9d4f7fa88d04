/*
 * Shows the user's lucky-draw orders as three tabs, one per entry in categoryList. Each tab has a
 * MyLuckyDrawOrderListFragment built with its tab index. initData adds one RadioButton to the
 * horizontally scrolling RadioGroup and one fragment to the LazyViewPager per category, so the
 * list index, the button's child index and the page index are always the same number. Checking a
 * button centres it in the scroll strip and switches the pager, and selecting a page checks the
 * matching button, so the two stay in step in both directions. An address result sent back to this
 * activity goes to the fragment on the current page.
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
import cn.melvirio.nonglianbang.bean.MyAddressList;
import cn.melvirio.nonglianbang.titlebar.BaseTitlebar;
import cn.melvirio.nonglianbang.titlebar.DefaultTitlebar;
import cn.melvirio.nonglianbang.ui.fifth.fragment.MyLuckyDrawOrderListFragment;
import cn.melvirio.nonglianbang.utils.AtyUtils;
import cn.melvirio.nonglianbang.widget.LazyViewPager;

import java.util.ArrayList;
import java.util.List;

public class MyLuckyDrawOrderActivity extends BaseActivty {

    private HorizontalScrollView mHorizontalScrollView;
    private RadioGroup mRadioGroup;
    private LazyViewPager mLazyViewPager;

    /**
     * Tab labels. Their order fixes the index passed to each fragment and the page each tab opens.
     */
    private List<String> categoryList;
    /**
     * Fragments in page order. onActivityResult indexes this list by the pager's current item, so
     * it must stay the same list the adapter was built from.
     */
    private List<Fragment> listFragment;

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this)
                .setBackImage(R.drawable.back_white)
                .setTitle("抽奖订单")
                .create();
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
        categoryList = new ArrayList<>();
        categoryList.add("全部");
        categoryList.add("进行中");
        categoryList.add("已开奖");
        listFragment = new ArrayList<>();
        for (int i = 0; i < categoryList.size(); i++) {
            // Copied into a final local so each anonymous listener keeps its own tab index rather
            // than the loop variable.
            final int position = i;
            MyLuckyDrawOrderListFragment fragment = new MyLuckyDrawOrderListFragment(position);
            RadioButton rb = (RadioButton) View.inflate(mActivity, R.layout.item_information_category, null);
            rb.setText(categoryList.get(position));
            rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // The scroll delta moves the button's centre to the screen centre. For
                        // example, with a 1080 px screen and a 216 px button at window x = 900,
                        // the strip scrolls 900 - 540 + 108 = 468 px to the right.
                        int[] location = new int[2];
                        buttonView.getLocationInWindow(location);
                        int left = location[0];
                        mHorizontalScrollView.smoothScrollBy(left - AtyUtils.getScreenWidth(mActivity) / 2 + buttonView.getWidth() / 2, 0);
                        // onPageSelected checks this button again after the pager moves. The guard
                        // makes that second pass return without calling setCurrentItem, so the two
                        // listeners do not call each other in a loop.
                        if (mLazyViewPager.getCurrentItem() != position) {
                            mLazyViewPager.setCurrentItem(position);
                        }
                    }
                }
            });
            // Each tab is a fifth of the screen wide, so the three tabs take three fifths plus
            // their side margins.
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(AtyUtils.getScreenWidth(mActivity) / 5, RadioGroup.LayoutParams.MATCH_PARENT);
            int margins = (int) getResources().getDimension(R.dimen.padding_normal);
            params.setMargins(margins, 0, margins, 0);
            // Inserting at position keeps the child index equal to the page index, which
            // onPageSelected relies on through getChildAt.
            mRadioGroup.addView(rb, position, params);
            listFragment.add(fragment);
        }
        ZmPagerAdapter adapter = new ZmPagerAdapter(mFragmentManager, listFragment);
        mLazyViewPager.setAdapter(adapter);
        mLazyViewPager.setOnPageChangeListener(new LazyViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                RadioButton rb = (RadioButton) mRadioGroup.getChildAt(position);
                // The isChecked test stops the button's listener from firing again when the tab
                // already matches the page.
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
        // Checking the first button runs its listener, which centres it and moves the pager to
        // page 0 if it is not already there.
        RadioButton rb = (RadioButton) mRadioGroup.getChildAt(0);
        if (rb != null && !rb.isChecked()) {
            rb.setChecked(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 填写收货地址框里“选择”的地址（请求码 2）交给当前页的地址框
        if (requestCode == 2 && resultCode == RESULT_OK && data != null) {
            ((MyLuckyDrawOrderListFragment) listFragment.get(mLazyViewPager.getCurrentItem()))
                    .setDefaultAddress((MyAddressList.DataBean) data.getSerializableExtra("address"));
        }
    }
}
