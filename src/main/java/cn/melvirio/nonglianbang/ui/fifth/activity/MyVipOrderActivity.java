/*
 * Shows member orders as four status tabs: all, awaiting payment, awaiting shipment and awaiting
 * receipt. Each tab is paired with a MyVipOrderListFragment built from its index. A row of radio
 * buttons inside a horizontal scroll view and a lazy view pager are kept in step both ways:
 * checking a tab moves the pager, and selecting a page checks the tab. Checking the first tab at
 * the end of initData sets the starting tab and page.
 */
package cn.melvirio.nonglianbang.ui.fifth.activity;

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
import cn.melvirio.nonglianbang.ui.fifth.fragment.MyVipOrderListFragment;
import cn.melvirio.nonglianbang.utils.AtyUtils;
import cn.melvirio.nonglianbang.widget.LazyViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc:   会员订单
*/
public class MyVipOrderActivity extends BaseActivty {

    private HorizontalScrollView mHorizontalScrollView;
    private RadioGroup mRadioGroup;
    private LazyViewPager mLazyViewPager;

    /**
     * Tab labels. A label's position is also its fragment's index and its radio button's child
     * index.
     */
    private List<String> categoryList;

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this)
                .setBackImage(R.drawable.back_white)
                .setTitle("会员订单")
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
        categoryList = new ArrayList<String>();
        categoryList.add("全部");
        categoryList.add("待付款");
        categoryList.add("待发货");
        categoryList.add("待收货");
        List<Fragment> listFragment = new ArrayList<Fragment>();
        for (int i = 0; i < categoryList.size(); i++) {
            // Each fragment receives the index of its tab label.
            MyVipOrderListFragment fragment = new MyVipOrderListFragment(i);
            RadioButton radioButton = (RadioButton) View.inflate(mActivity, R.layout.item_information_category, null);
            radioButton.setText(categoryList.get(i));
            // Copied to a final local so the anonymous listener can use it.
            final int position = i;
            radioButton.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        int[] location = new int[2];
                        buttonView.getLocationInWindow(location);
                        int x = location[0];
                        // Scrolls the tab row so the checked button's center meets the screen
                        // center. For example, with a 1080-pixel screen and a button at window x
                        // 700 that is 216 pixels wide, it scrolls by 700 - 540 + 108 = 268 pixels
                        // to the right.
                        mHorizontalScrollView.smoothScrollBy(x - AtyUtils.getScreenWidth(mActivity) / 2 + buttonView.getWidth() / 2, 0);
                        // This check and the isChecked check in onPageSelected stop the two
                        // listeners from triggering each other endlessly: a checked tab moves the
                        // pager, and the page callback then finds the tab already checked.
                        if (mLazyViewPager.getCurrentItem() != position) {
                            mLazyViewPager.setCurrentItem(position);
                        }
                    }
                }
            });
            // Each tab is a fifth of the screen wide, with the normal padding added on both sides.
            RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(AtyUtils.getScreenWidth(mActivity) / 5, RadioGroup.LayoutParams.MATCH_PARENT);
            int margin = (int) getResources().getDimension(R.dimen.padding_normal);
            lp.setMargins(margin, 0, margin, 0);
            // Inserting at the loop index keeps child order equal to page order, which
            // onPageSelected relies on when it calls getChildAt.
            mRadioGroup.addView(radioButton, position, lp);
            listFragment.add(fragment);
        }
        ZmPagerAdapter mAdapter = new ZmPagerAdapter(mFragmentManager, listFragment);
        mLazyViewPager.setAdapter(mAdapter);
        mLazyViewPager.setOnPageChangeListener(new LazyViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int index) {
                RadioButton radioButton = (RadioButton) mRadioGroup.getChildAt(index);
                if(radioButton != null && !radioButton.isChecked()){
                    radioButton.setChecked(true);
                }
            }
        });
        // Checking the first tab fires its listener, which sets the initial scroll position and
        // page.
        RadioButton radioButton = (RadioButton) mRadioGroup.getChildAt(0);
        if (radioButton != null && !radioButton.isChecked()) {
            radioButton.setChecked(true);
        }
    }
}
