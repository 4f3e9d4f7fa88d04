/*
 * Shows invite records split into two levels, switched by two radio buttons over a single
 * InviteRecordListFragment. initData installs the fragment with type 1. A checked button then asks
 * that same fragment to reload with type 1 or 2 instead of replacing it. setCount is public and
 * writes the two level totals into the button labels.
 */
package cn.melvirio.nonglianbang.ui.fifth.activity;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.base.BaseActivty;
import cn.melvirio.nonglianbang.titlebar.BaseTitlebar;
import cn.melvirio.nonglianbang.titlebar.DefaultTitlebar;
import cn.melvirio.nonglianbang.ui.fifth.fragment.InviteRecordListFragment;

public class InviteRecordListActivity extends BaseActivty implements CompoundButton.OnCheckedChangeListener {

    private RadioButton rb_type1;
    private RadioButton rb_type2;
    private InviteRecordListFragment fragment;

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this)
                .setBackImage(R.drawable.back_white)
                .setTitle("邀请记录")
                .create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_invite_record_list);
    }

    @Override
    public void initView() {
        rb_type1 = (RadioButton) findViewById(R.id.rb_type1);
        rb_type2 = (RadioButton) findViewById(R.id.rb_type2);
        // The first button is checked before the listeners are attached, so this initial state
        // does not trigger onCheckedChanged.
        rb_type1.setChecked(true);
        rb_type1.setOnCheckedChangeListener(this);
        rb_type2.setOnCheckedChangeListener(this);
    }

    @Override
    public void initData() {
        fragment = new InviteRecordListFragment(1);
        mFragmentManager.beginTransaction().replace(R.id.rl_fragments, fragment).commit();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Switching fires for both buttons, with false for the one turning off. Ignoring false
        // gives one refresh per switch.
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.rb_type1:
                    fragment.refreshByType(1);
                    break;
                case R.id.rb_type2:
                    fragment.refreshByType(2);
                    break;
            }
        }
    }

    /**
     * For example, setCount(3, 5) sets the labels to "一级3人" and "二级5人".
     */
    public void setCount(int count1, int count2) {
        rb_type1.setText("一级" + count1 + "人");
        rb_type2.setText("二级" + count2 + "人");
    }
}
