/*
 * Shows a "waiting for review" screen with a three-second countdown, then returns RESULT_OK to the
 * caller and closes itself. The base activity builds the screen through initTitlebar, initContent,
 * initView and initData. initData passes the countdown TextView and two callbacks to the inherited
 * countDown helper, which calls back on each tick and once when the countdown finishes.
 */
package cn.melvirio.nonglianbang.ui.first.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.base.BaseActivty;
import cn.melvirio.nonglianbang.listener.OnWaitPriceRefreshListener;
import cn.melvirio.nonglianbang.listener.TimeCountDownFinishListener;
import cn.melvirio.nonglianbang.titlebar.BaseTitlebar;
import cn.melvirio.nonglianbang.titlebar.DefaultTitlebar;

/**
 * @ClassName: AddSuccessActivity
 * @Description: 等待信息审核类
 */
public class AddSuccessActivity extends BaseActivty {

    public OnWaitPriceRefreshListener onRefreshListener;
    private TextView tv_count_down;

    @Override
    public BaseTitlebar initTitlebar() {

        return new DefaultTitlebar.Builder(this)
                .setBackImage(R.drawable.back_white)
                .setTitle("等待审核")
                .create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_add_success);
    }

    @Override
    public void initView() {
        tv_count_down = (TextView) findViewById(R.id.tv_count_down);
    }

    @Override
    public void initData() {
        countDown(tv_count_down, "等待信息审核！3秒后自动跳转...", 3, new TimeCountDownFinishListener() {

            @Override
            public void timeCountDownIng() {
                // The inherited time counter is read before it is post-decremented, so the number
                // shown is the value before this tick.
                tv_count_down.setText("等待信息审核！" + (Integer.toString(time--)) + "秒后自动跳转...");
            }


            @Override
            public void timeCountDownFinish() {
                // An empty Intent with RESULT_OK tells the launching activity that the wait
                // completed, and finish() then returns control to it.
                setResult(Activity.RESULT_OK, new Intent());
                finish();
            }


        });

    }

    public void setOnRefreshListener(OnWaitPriceRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }
}
