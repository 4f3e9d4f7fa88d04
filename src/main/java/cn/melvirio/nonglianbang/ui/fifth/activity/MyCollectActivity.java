/*
 * Switches between two favourites lists with two tab labels that share one fragment container.
 * Both fragments are created once in initView and reused, and the first goes into the container at
 * once. tab records the visible tab. A click restyles both labels and swaps the fragment only when
 * it changes the tab, so tapping the current tab does nothing visible.
 */
package cn.melvirio.nonglianbang.ui.fifth.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.base.BaseActivty;
import cn.melvirio.nonglianbang.ui.fifth.fragment.MyCollectFragment;
import cn.melvirio.nonglianbang.ui.fifth.fragment.MyCollectGoodsFragment;

public class MyCollectActivity extends BaseActivty implements View.OnClickListener {
    /**
     * 0 means fragment0 (MyCollectFragment) is shown and 1 means fragment1
     * (MyCollectGoodsFragment). It starts at 0 to match the initial replace in initView.
     */
    int tab = 0;
    private TextView tab0;
    private TextView tab1;
    private FrameLayout container;
    private MyCollectFragment fragment0;
    private MyCollectGoodsFragment fragment1;

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_my_collect);
    }

    @Override
    public void initView() {
        tab0 = (TextView) findViewById(R.id.tab0);
        tab1 = (TextView) findViewById(R.id.tab1);
        tab0.setOnClickListener(this);
        tab1.setOnClickListener(this);
        fragment0 = new MyCollectFragment();
        fragment1 = new MyCollectGoodsFragment();
        FragmentTransaction transation = getSupportFragmentManager().beginTransaction();
        transation.replace(R.id.container, fragment0);
        transation.commit();
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab0:
                // Runs only when coming from tab 1: the chosen label gets the highlight drawable
                // and theme colour, and the other turns transparent with white text.
                if (tab == 1) {
                    tab0.setBackgroundResource(R.drawable.bg_switch_on);
                    tab0.setTextColor(getResources().getColor(R.color.colorTheme));
                    tab1.setBackgroundResource(android.R.color.transparent);
                    tab1.setTextColor(getResources().getColor(R.color.colorWhite));
                    FragmentTransaction transation = getSupportFragmentManager().beginTransaction();
                    transation.replace(R.id.container, fragment0);
                    transation.commit();
                }
                tab = 0;
                break;
            case R.id.tab1:
                // The same steps as for tab0, mirrored.
                if (tab == 0) {
                    tab1.setBackgroundResource(R.drawable.bg_switch_on);
                    tab1.setTextColor(getResources().getColor(R.color.colorTheme));
                    tab0.setBackgroundResource(android.R.color.transparent);
                    tab0.setTextColor(getResources().getColor(R.color.colorWhite));
                    FragmentTransaction transation = getSupportFragmentManager().beginTransaction();
                    transation.replace(R.id.container, fragment1);
                    transation.commit();
                }
                tab = 1;
                break;
        }
    }
}
