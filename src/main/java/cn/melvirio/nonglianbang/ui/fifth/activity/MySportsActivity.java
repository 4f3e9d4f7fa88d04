/*
 * Hosts a single MySportsFragment in the activity's frame container and hands it the step count
 * passed in with the launching intent.
 */
package cn.melvirio.nonglianbang.ui.fifth.activity;

import android.os.Bundle;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.base.BaseActivty;
import cn.melvirio.nonglianbang.ui.fifth.fragment.MySportsFragment;

public class MySportsActivity extends BaseActivty {

    private int stepCount ;

    private MySportsFragment fragment;

    @Override
    public void initContent(Bundle savedInstanceState) {
        // Read before initData builds the fragment; a missing extra gives 0 steps.
        stepCount = getIntent().getIntExtra("stepCount",0);
        setContent(R.layout.fragment_frame_layout);
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        fragment = new MySportsFragment(stepCount);
        mFragmentManager.beginTransaction().replace(R.id.fl_fragment, fragment).commit();
    }


}
