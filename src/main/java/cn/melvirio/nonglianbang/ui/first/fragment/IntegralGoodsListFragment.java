/*
 * Loads a paged pull-to-refresh list of points goods from GetGoodsList. Each request sends the
 * page index together with two category ids, a sort order, a sort direction and a search key taken
 * from the fields. refreshByKey replaces the key and reloads from the first page. The filter
 * fields are protected, and setAdapter calls the empty initHeaderView hook just before building
 * the list adapter.
 */
package cn.melvirio.nonglianbang.ui.first.fragment;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.AdapterView;

import cn.melvirio.nonglianbang.adapter.IntegralGoodsListAdapter;
import cn.melvirio.nonglianbang.adapter.ZmAdapter;
import cn.melvirio.nonglianbang.base.RefreshListViewFragment;
import cn.melvirio.nonglianbang.bean.IntegralGoodsList;
import cn.melvirio.nonglianbang.net.API;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class IntegralGoodsListFragment extends RefreshListViewFragment<IntegralGoodsList.DataBean> {

    protected String typeOne = "0";// 一级分类
    protected String typeTwo = "0";// 二级分类
    protected String orderType = "1";
    protected String isReverse = "1";// 是否降序
    /**
     * An empty key is still sent, as an empty searchName.
     */
    protected String key = "";// 搜索关键字

    public IntegralGoodsListFragment() {
    }

    /**
     * Sets the search key before the first load, so the first request already carries it.
     */
    public IntegralGoodsListFragment(String key) {
        this.key = key;
    }

    /**
     * Replaces the key, then reloads through onRefresh so the next request uses the new
     * searchName.
     */
    public void refreshByKey(String key) {
        this.key = key;
        onRefresh(getPullToRefreshListView());
    }

    @Override
    public String setUrl() {
        return "http://api.shop.example/ScoreService.asmx/GetGoodsList";
    }

    @Override
    public Map<String, String> setParams() {
        Map<String, String> params = API.getParamsUserList(pageindex);
        params.put("typeOne", typeOne);
        params.put("typeTwo", typeTwo);
        params.put("orderType", orderType);
        params.put("isReverse", isReverse);
        params.put("searchName", key);
        return params;
    }

    @Override
    public ZmAdapter<IntegralGoodsList.DataBean> setAdapter() {
        // Runs before the adapter is created, so an override can prepare a header first.
        initHeaderView();
        return new IntegralGoodsListAdapter(mActivity, dataList);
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
    public List<IntegralGoodsList.DataBean> filterResponse(String response) {
        IntegralGoodsList integralGoodsList = JSON.parseObject(response, IntegralGoodsList.class);
        List<IntegralGoodsList.DataBean> data = null;
        // Returns null unless the code is 200 and data is non-empty.
        if (integralGoodsList.code==200 && integralGoodsList.data != null && integralGoodsList.data.size() > 0) {
            data = integralGoodsList.data;
        }
        return data;
    }

    @Override
    public void onItemClick(PullToRefreshListView refreshView, AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    protected void initListener() {
        super.initListener();
        // Zero divider height removes the spacing lines between list rows.
        getListView().setDividerHeight(0);
    }
}
