/*
 * Its three BaseActivty hooks have empty bodies, so it sets no content layout, views or data of
 * its own.
 */
package cn.melvirio.nonglianbang.ui.fifth.activity;

import android.os.Bundle;

import cn.melvirio.nonglianbang.base.BaseActivty;

/**
 * 我的积分
 */
public class MyIntegrationActivity extends BaseActivty {
    @Override
    public void initContent(Bundle savedInstanceState) {

    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }
}
