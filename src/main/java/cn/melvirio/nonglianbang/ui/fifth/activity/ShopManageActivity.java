/*
 * Shows the seller's shop menu. initTitlebar reads the seller flag and shop id from the launching
 * intent, and onClick sends each menu row to another screen. A one-time guide image covers the
 * menu until it is tapped. The tap saves a false flag in shared preferences, so initData shows the
 * menu directly from then on. The shop info screen opens for a result with request code 101. A
 * successful result marks the user as a seller and replaces the shop id, which unlocks the goods
 * screen without reopening this activity.
 */
package cn.melvirio.nonglianbang.ui.fifth.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.base.BaseActivty;
import cn.melvirio.nonglianbang.titlebar.BaseTitlebar;
import cn.melvirio.nonglianbang.titlebar.DefaultTitlebar;
import cn.melvirio.nonglianbang.ui.second.activity.ShopOrderMangerActivity;
import cn.melvirio.nonglianbang.utils.AtyUtils;

/**
 * 我的店铺界面
 */
public class ShopManageActivity extends BaseActivty implements View.OnClickListener {

    private LinearLayout ll_shop_manage;
    private ImageView iv_shop_manage_guide;

    private int is_seller; // 是否卖家：1是，0否
    private String shop_id; // 店铺id
    @Override
    public BaseTitlebar initTitlebar() {
        // A missing extra gives 0, which keeps the goods entry locked until onActivityResult sets
        // it to 1.
        is_seller = getIntent().getIntExtra("is_seller", 0);
        shop_id = getIntent().getStringExtra("shop_id");
        return new DefaultTitlebar.Builder(this)
                .setBackImage(R.drawable.back_white)
                .setTitle("我的店铺").create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_shop_manage);
    }

    @Override
    public void initView() {
        ll_shop_manage = (LinearLayout) findViewById(R.id.ll_shop_manage);
        iv_shop_manage_guide = (ImageView) findViewById(R.id.iv_shop_manage_guide);
        findViewById(R.id.ll_shop_manage_info).setOnClickListener(this);
        findViewById(R.id.ll_shop_manage_goods).setOnClickListener(this);
        findViewById(R.id.ll_shop_manage_service).setOnClickListener(this);
        findViewById(R.id.ll_my_order_manage).setOnClickListener(this);
        findViewById(R.id.ll_ad_sale).setOnClickListener(this);
        iv_shop_manage_guide.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_shop_manage_guide:
                // initData reads this same key with a default of true, so the two names must match
                // or the guide will reappear on every visit.
                getSharedPreferences("cn.melvirio.nonglianbang", Context.MODE_PRIVATE).edit().putBoolean("isFristGuide", false).commit();
                iv_shop_manage_guide.setVisibility(View.GONE);
                ll_shop_manage.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_shop_manage_info:
                startActivityForResult(new Intent(mActivity, ShopInfoActivity.class).putExtra("shop_id", shop_id).putExtra("is_seller", is_seller), 101);
                break;
            case R.id.ll_shop_manage_goods:
                // Any value other than 1, including the default 0, shows a toast instead of
                // opening the goods screen.
                if (is_seller != 1) {
                    AtyUtils.showShort(mActivity, "请先完善店铺资料", false);
                } else {
                    startActivity(new Intent(mActivity, ShopGoodsActivity.class));
                }
                break;
            case R.id.ll_shop_manage_service:
                startActivity(new Intent(mActivity, ShopServiceActivity.class));
                break;
            case R.id.ll_my_order_manage:
                startActivity(new Intent(mActivity, ShopOrderMangerActivity.class));
                break;
            case R.id.ll_ad_sale:
                startActivity(new Intent(mActivity, BuyAdListActivity.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 101:
                // Only a RESULT_OK reply with non-null data counts; a cancelled info screen leaves
                // both fields unchanged.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    is_seller = 1;
                    shop_id = data.getStringExtra("shop_id");
                }
                break;
        }
    }

    @Override
    public void initData() {
        // With no saved key, the guide shows first; exactly one of the guide or the menu is made
        // visible here, and onClick swaps them when the guide is tapped.
        boolean isFristGuide = getSharedPreferences("cn.melvirio.nonglianbang", Context.MODE_PRIVATE).getBoolean("isFristGuide", true);
        if (isFristGuide) {
            iv_shop_manage_guide.setVisibility(View.VISIBLE);
        } else {
            ll_shop_manage.setVisibility(View.VISIBLE);
        }
    }
}
