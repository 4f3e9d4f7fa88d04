/*
 * Builds a scrollable tab strip of radio buttons above a lazy view pager, one button and one
 * MyRechargeOrderListFragment per category label, each fragment built with its index. Checking a
 * button centers it in the strip and switches the pager; selecting a page checks the matching
 * button. Each side skips its call when the other is already in sync, so the two listeners don't
 * bounce off each other. initData relies on the views that initView looks up.
 */
package cn.melvirio.nonglianbang.ui.fifth.fragment;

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

public class MyRechargeOrderFragment extends BaseFragment {

    private HorizontalScrollView mHorizontalScrollView;
    private RadioGroup mRadioGroup;
    private LazyViewPager mLazyViewPager;
    /**
     * Tab labels; the list size sets how many buttons and pages are made.
     */
    private List<String> categoryList;

    @Override
    public View initFragment(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_user_goodsorder_manager, null);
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
        categoryList.add("待付款");
        categoryList.add("待发货");
        categoryList.add("待收货");
        categoryList.add("待评价");
        final List<Fragment> listFragment = new ArrayList<>();
        for (int i = 0; i < categoryList.size(); i++) {
            // The index given here matches the fragment's page index and its button's position.
            final MyRechargeOrderListFragment fragment = new MyRechargeOrderListFragment(i);
            final RadioButton button = (RadioButton) View.inflate(mActivity, R.layout.item_information_category, null);
            button.setText(categoryList.get(i));
            // A final copy of the loop index for the anonymous listener to capture.
            final int position = i;
            button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // 获取选择的view的位置
                        int[] location = new int[2];
                        buttonView.getLocationInWindow(location);
                        // The button's left edge in window pixels; e.g. screen 1080, left 600,
                        // width 216 scrolls by 600 - 540 + 108 = 168 to the right.
                        int x = location[0];
                        // 移动选择的view到中间位置
                        mHorizontalScrollView.smoothScrollBy(x - AtyUtils.getScreenWidth(mActivity) / 2 + buttonView.getWidth() / 2, 0);
                        // Skipped when the check came from onPageSelected, where the pager is
                        // already on this page.
                        if (mLazyViewPager.getCurrentItem() != position) {
                            mLazyViewPager.setCurrentItem(position);
                        }
                    }
                }
            });
            // Each button is a fifth of the screen wide; with margins on both sides, five buttons
            // exceed the screen width, so the strip scrolls.
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(AtyUtils.getScreenWidth(mActivity) / 5, RadioGroup.LayoutParams.MATCH_PARENT);
            int margin = (int) getResources().getDimension(R.dimen.padding_normal);
            params.setMargins(margin, 0, margin, 0);
            // Inserting at the loop index keeps child index equal to page index, which
            // onPageSelected relies on through getChildAt.
            mRadioGroup.addView(button, position, params);
            listFragment.add(fragment);
        }
        ZmPagerAdapter adapter = new ZmPagerAdapter(mFragmentManager, listFragment);
        mLazyViewPager.setAdapter(adapter);
        mLazyViewPager.setOnPageChangeListener(new LazyViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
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

        // Checking the first tab fires its listener, which scrolls the strip and moves the pager
        // to page 0 only if it is elsewhere.
        RadioButton button = (RadioButton) mRadioGroup.getChildAt(0);
        if (button != null && !button.isChecked()) {
            button.setChecked(true);
        }
    }

}
