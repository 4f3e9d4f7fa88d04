/*
 * Shows the user's agricultural loan quota and application state, and lets them apply.
 * getApplyState runs on every onResume, so returning from ApplyLoanActivity shows the latest
 * state. Its response fills the views and sets ApplyResult and ApplyStatement. The apply button's
 * listener reads these two fields to decide between a toast and opening the application screen.
 */
package cn.melvirio.nonglianbang.ui.fifth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.base.BaseActivty;
import cn.melvirio.nonglianbang.bean.ApplyInfo;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.utils.AtyUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

/**
 * 我的农金
 */
public class MyAgriculturalActivity extends BaseActivty {

    private TextView tv_loan_title;
    private TextView tv_loan_money;
    private TextView tv_loan_apply;


    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_my_agricultural);
    }

    @Override
    public void initView() {
        tv_loan_title = (TextView) findViewById(R.id.tv_loan_title);
        tv_loan_money = (TextView) findViewById(R.id.tv_loan_money);
        tv_loan_apply = (TextView) findViewById(R.id.tv_loan_apply);

        // If ApplyResult is 1 the user gets an "审核中" toast. Any other value opens
        // ApplyLoanActivity with ApplyStatement. Before the first response, ApplyResult is 0 and
        // ApplyStatement is null.
        tv_loan_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ApplyResult == 1) {
                    AtyUtils.showShort(mActivity, "审核中", false);
                } else {
                    startActivity(new Intent(mActivity, ApplyLoanActivity.class).putExtra("ApplyStatement", ApplyStatement));
                }
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onResume() {
        // The state is fetched on each resume, not once in initData, so the screen catches changes
        // made in other activities.
        super.onResume();
        getApplyState();
    }

    /**
     * Holds the last ApplyResult and ApplyStatement from the server, and both are overwritten only
     * by a response with code 200 and data.
     */
    private int ApplyResult;
    private String ApplyStatement;
    private void getApplyState() {
        Map<String, String> map = API.getParamsUser();
        ZmNetUtils.request(new ZmStringRequest("http://api.example/ScoreService.asmx/GetApplyInfo", map, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                AtyUtils.i("农业金融审核状态", result);
                ApplyInfo info = JSON.parseObject(result, ApplyInfo.class);
                // Only the first data entry is used.
                if (info.code == 200 && info.data != null && info.data.size() > 0) {
                    ApplyInfo.DataBean bean = info.data.get(0);
                    ApplyResult = bean.ApplyResult;
                    ApplyStatement = bean.ApplyStatement;
                    // The title and MaxMoney are set first and then adjusted by the result code.
                    tv_loan_title.setText("最高可申请额度(元)");
                    tv_loan_money.setText(bean.MaxMoney);
                    // -1 or 0 show "立即申请" and 1 shows "审核中". 2 hides the button and replaces the
                    // maximum with the granted Money under "我的额度(元)". Any other value leaves the
                    // button as it was.
                    switch (ApplyResult) {
                        case -1:
                        case 0:
                            tv_loan_apply.setText("立即申请");
                            tv_loan_apply.setVisibility(View.VISIBLE);
                            break;
                        case 1:
                            tv_loan_apply.setText("审核中");
                            tv_loan_apply.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            tv_loan_apply.setText("已通过");
                            tv_loan_apply.setVisibility(View.GONE);
                            tv_loan_title.setText("我的额度(元)");
                            tv_loan_money.setText(bean.Money);
                            break;
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AtyUtils.i("农业金融审核状态", error.toString());
            }
        }));
    }
}
