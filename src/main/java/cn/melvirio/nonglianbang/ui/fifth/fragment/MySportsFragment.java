/*
 * Extends the step record list with a header showing the total step count, the points earned and a
 * horizontal strip of step-to-points tiers. On each first-page load it posts the stepCount given
 * to the constructor to UpadteStepInfo. It then fills the points text and the tiers from the first
 * entry of the reply and clears stepCount once that succeeds. The shown step total comes from
 * MainActivity.SumStepCount and is refreshed when a StepCountEvent of type 2 arrives.
 */
package cn.melvirio.nonglianbang.ui.fifth.fragment;

import android.annotation.SuppressLint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.nonglianbang.MainActivity;
import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.bean.StepCountIntegral;
import cn.melvirio.nonglianbang.bean.StepScoreList;
import cn.melvirio.nonglianbang.event.Subscribe;
import cn.melvirio.nonglianbang.event.obj.StepCountEvent;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.utils.AtyUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Map;

/**
 * stepCount is kept only in a field and not in the arguments, so an instance made by the
 * no-argument constructor starts from 0.
 */
@SuppressLint("ValidFragment")
public class MySportsFragment extends StepRecordListFragment {

    private int stepCount;
    public MySportsFragment() {}
    public MySportsFragment(int stepCount) {
        this.stepCount = stepCount;
    }

    private View headerView;
    private TextView tv_step_count;
    private TextView tv_integral;
    private RecyclerView rv_integral;

    @Override
    public void initHeaderView() {
        // Drop an earlier header so that a rebuild leaves only one.
        if (headerView != null) {
            getListView().removeHeaderView(headerView);
            headerView = null;
        }
        headerView = View.inflate(mActivity, R.layout.fragment_my_sport_header, null);
        tv_step_count = (TextView) headerView.findViewById(R.id.tv_step_count);
        // The total is read from the static MainActivity.SumStepCount, not from stepCount.
        tv_step_count.setText(MainActivity.SumStepCount + "");
        tv_integral = (TextView) headerView.findViewById(R.id.tv_integral);
        rv_integral = (RecyclerView) headerView.findViewById(R.id.rv_integral);
        // The tiers scroll sideways in a single row.
        rv_integral.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        getListView().addHeaderView(headerView);
    }

    @Override
    public void initData() {
        // Only the first page reports steps; later pages go straight to the base load.
        if (pageindex == 1) {
            getStepCountIntegral();
        }
        super.initData();
    }

    /** 更新运动步数 */
    private void getStepCountIntegral() {
        Map<String, String> params = API.getParamsUser();
        // Steps are sent as a string count with no connection check, and a failure is only logged.
        params.put("count", stepCount + "");
        ZmNetUtils.request(new ZmStringRequest("http://app-service.example/ScoreService.asmx/UpadteStepInfo", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                AtyUtils.i("积分和步数", response);
                StepCountIntegral stepCountIntegral = JSON.parseObject(response, StepCountIntegral.class);
                if (stepCountIntegral.code == 200 && stepCountIntegral.data != null && stepCountIntegral.data.size() > 0) {
                    StepCountIntegral.DataBean dataBean = stepCountIntegral.data.get(0);
                    tv_integral.setText("累计获得" + dataBean.SumScoreCount + "积分");
                    setStepCountIntegral(dataBean.StepScoreList);
                    // Cleared after a good reply, so later first-page loads post 0 rather than the
                    // same steps again.
                    stepCount = 0;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AtyUtils.i("积分和步数", error.toString());
            }
        }));
    }

    /** 设置积分规则 */
    private void setStepCountIntegral(List<StepScoreList> datas) {
        // A new adapter is set for each reply; each tier row shows its points and steps, e.g.
        // ScoreCount 10 and StepCount 5000 give "10积分" and "5000步".
        rv_integral.setAdapter(new BaseQuickAdapter<StepScoreList, BaseViewHolder>(R.layout.item_step_count_integral, datas) {

            @Override
            protected void convert(BaseViewHolder helper, StepScoreList item) {
                helper.setText(R.id.tv_integral, item.ScoreCount + "积分");
                helper.setText(R.id.tv_step_count, item.StepCount + "步");
            }
        });
    }

    @Subscribe
    public void updateStepCountEvent(StepCountEvent event) {
        // Type 1 is ignored. Type 2 reads SumStepCount into the header once the header exists.
        // Other types do nothing.
        switch (event.type) {
            case 1:

                break;
            case 2:
                if (tv_step_count != null) {
                    tv_step_count.setText(MainActivity.SumStepCount + "");
                }
                break;
        }
    }

}
