/*
 * Shows a paged list of system messages of one type and opens a message's detail screen when a row
 * is tapped. The type given at construction is added to the shared paging parameters on every
 * request, and replies are parsed into message entries for the adapter. It also supplies a no-data
 * message and an all-loaded message for the base list to show.
 */
package cn.melvirio.nonglianbang.ui.fifth.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.melvirio.nonglianbang.adapter.SystemMessageAdapter;
import cn.melvirio.nonglianbang.adapter.ZmAdapter;
import cn.melvirio.nonglianbang.base.RefreshListViewFragment;
import cn.melvirio.nonglianbang.bean.SystemMessageInfo;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.ui.fifth.activity.MessageDetailActivity;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;
import java.util.Map;

/**
 * 系统消息
 */
@SuppressLint("ValidFragment")
public class SystemMessageFragment extends RefreshListViewFragment<SystemMessageInfo.SystemMessageBean> {

    /**
     * Message category sent as the "type" request parameter; it stays null when the no-argument
     * constructor is used.
     */
    private String type;

    public SystemMessageFragment() {
    }

    public SystemMessageFragment(String type) {
        this.type = type;
    }

    @Override
    public ZmAdapter<SystemMessageInfo.SystemMessageBean> setAdapter() {
        return new SystemMessageAdapter(mActivity, dataList);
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
        return "暂无任何系统消息";
    }

    @Override
    public CharSequence setAllDataMsg() {
        return "已加载全部系统消息";
    }

    @Override
    public String setUrl() {
        return API.Message_GetList;
    }

    @Override
    public Map<String, String> setParams() {
        Map<String, String> map = API.getParamsUserList(pageindex);
        // Added on top of the shared paging map, so every page is requested for the same type.
        map.put("type", type);
        return map;
    }

    @Override
    public List<SystemMessageInfo.SystemMessageBean> filterResponse(String json) {
        SystemMessageInfo data = JSON.parseObject(json, SystemMessageInfo.class);
        if (data.code == 200 && data.data != null && data.data.size() > 0) {
            return data.data;
        }
        return null;
    }

    @Override
    public void onItemClick(PullToRefreshListView refreshView, AdapterView<?> parent, View view, int position, long id) {
        // Row positions are one ahead of dataList indexes because position 0 is not a data row.
        // That row is skipped, and tapping row 3 opens dataList index 2.
        if (position > 0) {
            SystemMessageInfo.SystemMessageBean bean = dataList.get(position - 1);
            Intent intent = new Intent(mActivity, MessageDetailActivity.class);
            // Only the message id is handed over, under the key "id".
            intent.putExtra("id", bean.id);
            startActivity(intent);
        }
    }
}
