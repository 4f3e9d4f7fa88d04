/*
 * Hosts two collected-goods lists, points goods in MyCollectFragment1 and ordinary goods in
 * MyCollectFragment2, stacked in the fl_fragment container and switched with two radio buttons.
 * Both children are added once and start hidden. Checking a button hides the other child, shows
 * its own child and refreshes it. initView must run before initData, because initData checks the
 * first button, and that check goes through onCheckedChanged to show and load the first list.
 */
package cn.melvirio.nonglianbang.ui.fifth.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.base.BaseFragment;

/**
 * 我收藏的商品
 */
public class MyCollectGoodsFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {

    private RadioButton rb_goods_type1, rb_goods_type2;

    private MyCollectFragment1 fragment1;
    private MyCollectFragment2 fragment2;

    @Override
    public View initFragment(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_shop_goods, null);
        return view;
    }

    @Override
    public void initView(View view) {
        rb_goods_type1 = (RadioButton) view.findViewById(R.id.rb_goods_type1);
        rb_goods_type2 = (RadioButton) view.findViewById(R.id.rb_goods_type2);

        rb_goods_type1.setText("积分商品");
        rb_goods_type2.setText("普通商品");
        rb_goods_type1.setOnCheckedChangeListener(this);
        // Listeners are attached before initData checks the first button, so that initial check is
        // handled like a user tap.
        rb_goods_type2.setOnCheckedChangeListener(this);
    }

    @Override
    public void initData() {
        fragment1 = new MyCollectFragment1();
        fragment2 = new MyCollectFragment2();
        // Both children are added hidden so neither shows before a button is checked; afterwards
        // they are only shown and hidden, never re-added.
        mFragmentManager.beginTransaction()//
                .add(R.id.fl_fragment, fragment1)//
                .add(R.id.fl_fragment, fragment2)//
                .hide(fragment1)//
                .hide(fragment2)//
                .commit();
        rb_goods_type1.setChecked(true);
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the button that becomes checked acts, and the unchecked event is ignored, so each
        // switch refreshes exactly one list.
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.rb_goods_type1:
                    mFragmentManager.beginTransaction()//
                            .hide(fragment2)//
                            .show(fragment1)//
                            .commit();
                    // Switching to a tab always reloads that list, even if it was loaded before.
                    fragment1.onRefresh(fragment1.getPullToRefreshListView());
                    break;
                case R.id.rb_goods_type2:
                    mFragmentManager.beginTransaction()//
                            .hide(fragment1)//
                            .show(fragment2)//
                            .commit();
                    fragment2.onRefresh(fragment2.getPullToRefreshListView());

                    break;

            }
        }
    }
}
