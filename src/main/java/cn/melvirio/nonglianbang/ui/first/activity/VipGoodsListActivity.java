/*
 * Shows a screen titled 開通会員 in the VIP red colour. Its body is a VipGoodsListFragment placed into
 * the fl_fragment container, and an order-list link opens MyVipOrderActivity for logged-in users
 * or the login screen otherwise.
 */
package cn.melvirio.nonglianbang.ui.first.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.base.BaseActivty;
import cn.melvirio.nonglianbang.titlebar.BaseTitlebar;
import cn.melvirio.nonglianbang.titlebar.DefaultTitlebar;
import cn.melvirio.nonglianbang.ui.fifth.activity.MyVipOrderActivity;
import cn.melvirio.nonglianbang.ui.first.fragment.VipGoodsListFragment;

public class VipGoodsListActivity extends BaseActivty {

    /**
     * Keeps the fragment that initData creates and puts in fl_fragment.
     */
    private VipGoodsListFragment fragment;

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this)
                .setBackImage(R.drawable.back_white)
                .setTitle("开通会员")
                .setTitlebarColor(ContextCompat.getColor(this, R.color.colorRedVip))
                .setLineHeight(0)
                .create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_vip_goods_list);
    }

    @Override
    public void initView() {
        findViewById(R.id.tv_order_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    startActivity(new Intent(mActivity, MyVipOrderActivity.class));
                } else {
                    toLoginActivity();
                }
            }
        });
    }

    @Override
    public void initData() {
        fragment = new VipGoodsListFragment();
        // replace, rather than add, leaves exactly one fragment in fl_fragment each time initData
        // runs. The commit is applied asynchronously by the fragment manager.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment, fragment).commit();
    }
}
