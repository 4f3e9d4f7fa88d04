/*
 * Shows the information categories as a row of radio buttons over a lazy pager, one
 * InformationListFragment page per category. initData first clears both via setData(null), then
 * requests the categories and banner for the app's current city and district and rebuilds from the
 * first data item returned. A checked button scrolls itself toward the centre of the strip and
 * moves the pager, and a selected page checks its button, so the two stay in step.
 */
package cn.melvirio.nonglianbang.ui.first.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.adapter.ZmPagerAdapter;
import cn.melvirio.nonglianbang.app.NongLianBangApp;
import cn.melvirio.nonglianbang.base.BaseActivty;
import cn.melvirio.nonglianbang.bean.Category;
import cn.melvirio.nonglianbang.bean.ServiceGetBanner;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.titlebar.BaseTitlebar;
import cn.melvirio.nonglianbang.titlebar.DefaultTitlebar;
import cn.melvirio.nonglianbang.ui.first.fragment.InformationListFragment;
import cn.melvirio.nonglianbang.utils.AtyUtils;
import cn.melvirio.nonglianbang.widget.LazyViewPager;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 民生信息
 */
public class InformationListActivity extends BaseActivty {

    private HorizontalScrollView mHorizontalScrollView;
    private RadioGroup mRadioGroup;
    private LazyViewPager mLazyViewPager;

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this)
                .setBackImage(R.drawable.back_white)
                .setTitle("民生信息")
                .create();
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
        categoryList = new ArrayList<Category>();
    }

    @Override
    public void initData() {
        // Clearing first means that with no network or a failed request, the screen shows no tabs
        // and no pages.
        setData(null);
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            Map<String, String> params = API.getParams("0");
            params.put("city_id", NongLianBangApp.city_id);
            params.put("area_id", NongLianBangApp.district_id);
            ZmNetUtils.request(new ZmStringRequest("http://api.example/appws.asmx/Information_GetCategory", params, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    AtyUtils.i("民生信息类型/轮播图", response);
                    ServiceGetBanner serviceGetBanner = JSON.parseObject(response, ServiceGetBanner.class);
                    if (serviceGetBanner.code == 200 && serviceGetBanner.data != null && serviceGetBanner.data.size() > 0) {
                        // Only the first data item is used; it carries both the category list and
                        // the banner shared by every page.
                        setData(serviceGetBanner.data.get(0));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    AtyUtils.i("民生信息类型/轮播图", error.toString());
                }
            }));
        }
    }

    private List<Category> categoryList;

    private void setData(ServiceGetBanner.Data dataBean) {
        // Old buttons and pages are removed before rebuilding, so a repeated call does not add
        // duplicate tabs.
        categoryList.clear();
        mRadioGroup.removeAllViews();
        mLazyViewPager.removeAllViews();
        if (dataBean != null && dataBean.category != null && dataBean.category.size() > 0) {
            categoryList = dataBean.category;
            List<Fragment> listFragment = new ArrayList<Fragment>();
            for (int i = 0; i < categoryList.size(); i++) {
                Category category = categoryList.get(i);
                // Each page gets its own category id, but all pages get the same banner list.
                InformationListFragment fragment = new InformationListFragment(category.id, dataBean.banner);
                RadioButton button = (RadioButton) View.inflate(mActivity, R.layout.item_information_category, null);
                button.setText(category.name);
                // A final copy of the loop index, captured by the listener so each button knows
                // its page.
                final int position = i;
                button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            int loc[] = new int[2];
                            buttonView.getLocationInWindow(loc);
                            int x = loc[0];
                            // Offset that centres the button, e.g. screen 1080, button at x 900
                            // with width 200: 900 - 540 + 100 = 460 pixels to the right.
                            int scrollX = x - (AtyUtils.getScreenWidth(mActivity) / 2) + (buttonView.getWidth() / 2);
                            mHorizontalScrollView.smoothScrollBy(scrollX, 0);
                            // The guard stops a loop, since a page change checks its button again
                            // through onPageSelected.
                            if (mLazyViewPager.getCurrentItem() != position) {
                                mLazyViewPager.setCurrentItem(position);
                            }
                        }
                    }
                });
                RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.MATCH_PARENT);
                int margins = (int) getResources().getDimension(R.dimen.padding_normal);
                params.setMargins(margins, 0, margins, 0);
                // Inserted at index i so the child index equals the page position, which
                // onPageSelected uses to find the button.
                mRadioGroup.addView(button, i, params);
                listFragment.add(fragment);
            }
            ZmPagerAdapter adapter = new ZmPagerAdapter(mFragmentManager, listFragment);
            mLazyViewPager.setAdapter(adapter);
            mLazyViewPager.setOnPageChangeListener(new LazyViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    RadioButton button = (RadioButton) mRadioGroup.getChildAt(position);
                    // Only checks the button if it is not already checked, so a page set from a
                    // button click does not fire the button listener again.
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
            // Checking the first button selects page 0 and scrolls the strip through the same
            // listener.
            RadioButton button = (RadioButton) mRadioGroup.getChildAt(0);
            if (button != null && !button.isChecked()) {
                button.setChecked(true);
            }
        }
    }

}
