/*
 * Supplies the category-specific parts of a paged, pull-to-refresh service list to
 * RefreshListViewFragment, which drives the loading and paging with them. These parts are an
 * adapter over the shared dataList, the list endpoint, the request parameters and a parser that
 * turns each response into that page's rows.
 */
package cn.melvirio.nonglianbang.ui.fourth.fragment;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.AdapterView;

import cn.melvirio.nonglianbang.adapter.ServiceItemAdapter;
import cn.melvirio.nonglianbang.adapter.ZmAdapter;
import cn.melvirio.nonglianbang.app.NongLianBangApp;
import cn.melvirio.nonglianbang.base.RefreshListViewFragment;
import cn.melvirio.nonglianbang.bean.ServiceItemData;
import cn.melvirio.nonglianbang.bean.ServiceListItem;
import cn.melvirio.nonglianbang.net.API;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;
import java.util.Map;

/**
 * 便民服务列表
 *
 */
@SuppressLint("ValidFragment")
public class ServiceListFragment extends RefreshListViewFragment<ServiceItemData> {

    /**
     * The category to list, sent as category_id; it stays 0 when the no-argument constructor is
     * used.
     */
    private int id;
    private String  searchText;
    public ServiceListFragment(int id){
        this.id=id;
    }
    public ServiceListFragment(){
    }

    @Override
    public ZmAdapter<ServiceItemData> setAdapter() {
        return new ServiceItemAdapter(mActivity,dataList);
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
    public void onItemClick(PullToRefreshListView refreshView, AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public CharSequence setNoDataMsg() {
        return "暂无任何服务列表";
    }

    @Override
    public CharSequence setAllDataMsg() {
        return "已加载全部服务列表信息";
    }

    @Override
    public String setUrl() {
        return "http://api.example/appws.asmx/Service_GetList";
    }

    @Override
    public Map<String, String> setParams() {
        // city_id and area_id come from the app-wide fields and page_index from the base class's
        // pageindex, read each time a request is built.
        Map<String, String> params = API.getParams("0");
        params.put("category_id",String.valueOf(id));
        params.put("city_id", NongLianBangApp.city_id);
        params.put("area_id",NongLianBangApp.district_id);
        params.put("page_index", "" + pageindex + "");
        params.put("page_size", "10");
        return params;
    }

    @Override
    public List<ServiceItemData> filterResponse(String s) {
        // Returns null rather than an empty list when the code is not 200 or data is missing or
        // empty; otherwise it returns the parsed rows as they are.
        List<ServiceItemData> list = null;
        ServiceListItem serviceListItem = JSON.parseObject(s, ServiceListItem.class);
        if (serviceListItem.code == 200) {
            if (serviceListItem.data != null
                    && serviceListItem.data.size() > 0) {
                list = serviceListItem.data;
            }
        }
        return list;
    }
}
