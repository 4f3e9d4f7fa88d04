/*
 * Supplies the hooks a pull-to-refresh list base class needs to show a user's step records: a
 * fixed service address, paging parameters built from the current page index, and a parser that
 * turns the JSON reply into step entries for the list adapter. Rows do nothing when tapped, and no
 * header or empty view is added.
 */
package cn.melvirio.nonglianbang.ui.fifth.fragment;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.AdapterView;

import cn.melvirio.nonglianbang.adapter.StepRecordListAdapter;
import cn.melvirio.nonglianbang.adapter.ZmAdapter;
import cn.melvirio.nonglianbang.base.RefreshListViewFragment;
import cn.melvirio.nonglianbang.bean.StepRecordList;
import cn.melvirio.nonglianbang.net.API;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class StepRecordListFragment extends RefreshListViewFragment<StepRecordList.DataBean> {

    @Override
    public ZmAdapter<StepRecordList.DataBean> setAdapter() {
        // Called before the adapter is built, but its body is empty, so no header is added.
        initHeaderView();
        return new StepRecordListAdapter(mActivity, dataList);
    }

    public void initHeaderView() {
    }

    @Override
    public View setEmptyView() {
        return null;
    }

    @Override
    public boolean setRefreshMode() {
        return true;
    }

    @Override
    public CharSequence setNoDataMsg() {
        return null;
    }

    @Override
    public CharSequence setAllDataMsg() {
        return null;
    }

    @Override
    public String setUrl() {
        return "http://farmapp.example/ScoreService.asmx/GetUserStepList";
    }

    @Override
    public Map<String, String> setParams() {
        // The inherited pageindex is the only input, so paging depends entirely on that field.
        return API.getParamsUserList(pageindex);
    }

    @Override
    public List<StepRecordList.DataBean> filterResponse(String json) {
        StepRecordList data = JSON.parseObject(json, StepRecordList.class);
        // A non-200 code, a missing list and an empty list all give null rather than an empty
        // list.
        if (data.code == 200 && data.data != null && data.data.size() > 0) {
            return data.data;
        }
        return null;
    }

    @Override
    public void onItemClick(PullToRefreshListView refreshView, AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    protected void initListener() {
        super.initListener();
        // A divider height of zero removes the lines between rows.
        getListView().setDividerHeight(0);
    }
}
