/*
 * Shows a paged list of work-order evaluations for one shop, fetched from API.Work_CommentList.
 * The RefreshListViewFragment base calls these hooks: setParams builds each page request from its
 * pageindex plus shop_id, filterResponse turns the JSON reply into items, and setAdapter binds the
 * shared dataList to a HistoryEvaluateAdapter.
 */
package cn.melvirio.nonglianbang.ui.second.fragment;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.AdapterView;

import cn.melvirio.nonglianbang.adapter.ZmAdapter;
import cn.melvirio.nonglianbang.base.RefreshListViewFragment;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.ui.second.adapter.HistoryEvaluateAdapter;
import cn.melvirio.nonglianbang.ui.second.bean.WorkEvaluate;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class WorkHoistoryEvaluateFragment extends RefreshListViewFragment<WorkEvaluate.WorkEvaluateItem> {
    /**
     * Sent as the shop_id request parameter on every page load.
     */
    public String id;

    public WorkHoistoryEvaluateFragment(String id) {
        this.id = id;
    }

    /**
     * Leaves id null, so requests then carry a null shop_id.
     */
    public WorkHoistoryEvaluateFragment() {

    }

    @Override
    public ZmAdapter<WorkEvaluate.WorkEvaluateItem> setAdapter() {

        HistoryEvaluateAdapter bankCardAdapter = new HistoryEvaluateAdapter(getActivity(), dataList);
        return bankCardAdapter;
    }

    @Override
    public View setEmptyView() {
        return null;
    }

    @Override
    public boolean setRefreshMode() {
        return false;
    }

    @Override
    public CharSequence setNoDataMsg() {
        return "暂无任何找人干活订单评价列表";
    }

    @Override
    public CharSequence setAllDataMsg() {
        return "已加载全部找人干活订单评价列表";
    }

    @Override
    public String setUrl() {
        return API.Work_CommentList;
    }

    @Override
    public Map<String, String> setParams() {
        // pageindex is base-class state, so each call asks for whichever page the base class is
        // currently loading.
        Map<String, String> params = API.getParamsUserList(pageindex);
        params.put("shop_id", id);
        return params;
    }

    @Override
    public List<WorkEvaluate.WorkEvaluateItem> filterResponse(String json) {
        WorkEvaluate workEvaluate = JSON.parseObject(json, WorkEvaluate.class);
        // Yields null rather than an empty list for a non-200 code, missing data or zero items, so
        // a code of 200 with an empty data array also gives null.
        return workEvaluate.code == 200 && workEvaluate.data != null && workEvaluate.data.size() > 0 ? workEvaluate.data : null;
    }

    @Override
    public void onItemClick(PullToRefreshListView refreshView, AdapterView<?> parent, View view, int position, long id) {

    }
}
