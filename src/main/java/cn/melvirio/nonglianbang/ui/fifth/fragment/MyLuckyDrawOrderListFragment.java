/*
 * Shows a paged list of the user's lucky draw orders for one state value, and lets the user attach
 * a delivery address to an order or confirm its receipt. The overrides give the base list fragment
 * what it needs to load pages. setUrl names the GetScoreOrderList endpoint, setParams sends the
 * page index plus the state as "type", and filterResponse turns the JSON reply into rows. Row
 * actions reach this fragment from the adapter through addAddress and confirmOrder. Each one sends
 * a request and, on code 200, reloads this list and posts a MyLuckyDrawOrderEvent, which
 * subscribed lists answer by refreshing.
 */
package cn.melvirio.nonglianbang.ui.fifth.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.adapter.MyLuckyDrawOrderListAdapter;
import cn.melvirio.nonglianbang.adapter.ZmAdapter;
import cn.melvirio.nonglianbang.base.RefreshListViewFragment;
import cn.melvirio.nonglianbang.bean.Bean;
import cn.melvirio.nonglianbang.bean.MyAddressList;
import cn.melvirio.nonglianbang.bean.MyLuckyDrawOrderList;
import cn.melvirio.nonglianbang.event.BusProvider;
import cn.melvirio.nonglianbang.event.Subscribe;
import cn.melvirio.nonglianbang.event.obj.MyLuckyDrawOrderEvent;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.utils.AtyUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;
import java.util.Map;

/**
 * The state chosen at construction goes into the arguments Bundle, so it comes back when the
 * framework rebuilds the fragment through the no-argument constructor.
 */
@SuppressLint("ValidFragment")
public class MyLuckyDrawOrderListFragment extends RefreshListViewFragment<MyLuckyDrawOrderList.DataBean> implements MyLuckyDrawOrderListAdapter.OnMyLuckyDrawOrderListListener {
    public MyLuckyDrawOrderListFragment() {
    }

    /**
     * Order state sent as the "type" request parameter; onCreate reads it again from the
     * arguments.
     */
    private int state;

    @SuppressLint("ValidFragment")
    public MyLuckyDrawOrderListFragment(int state) {
        this.state = state;
        // Keeping state in the arguments lets it outlive the field, which is lost when the system
        // rebuilds the fragment.
        Bundle args = new Bundle();
        args.putInt("state", state);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must already be set, as the int constructor does; a missing "state" key reads
        // as 0.
        state = getArguments().getInt("state");
    }

    @Override
    public ZmAdapter<MyLuckyDrawOrderList.DataBean> setAdapter() {
        // Registers this fragment as the adapter's action listener, so row buttons lead to
        // addAddress and confirmOrder below.
        MyLuckyDrawOrderListAdapter mAdapter = new MyLuckyDrawOrderListAdapter(mActivity, dataList);
        mAdapter.setOnMyLuckyDrawOrderListListener(this);
        return mAdapter;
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
    public boolean isShowToast() {
        return false;
    }

    @Override
    public String setUrl() {
        return "http://app.example/ScoreService.asmx/GetScoreOrderList";
    }

    @Override
    public Map<String, String> setParams() {
        Map<String, String> params = API.getParamsUserList(pageindex);
        // State is added as text next to the paging fields from getParamsUserList; for example,
        // state 2 becomes type "2".
        params.put("type", state + "");
        return params;
    }

    @Override
    public List<MyLuckyDrawOrderList.DataBean> filterResponse(String response) {
        MyLuckyDrawOrderList OrderList = JSON.parseObject(response, MyLuckyDrawOrderList.class);
        // A non-200 code, a missing data array and an empty one all return null, so an error and
        // an empty page look the same.
        if (OrderList.code == 200 && OrderList.data != null && OrderList.data.size() > 0) {
            return OrderList.data;
        }
        return null;
    }

    @Override
    public void onItemClick(PullToRefreshListView refreshView, AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    protected void initListener() {
        // Rows are split by 8dp light-gray gaps on a white list, with header and footer dividers
        // off; this styling is applied before super.initListener() runs.
        int color = getActivity().getResources().getColor(R.color.colorBgLighterGray);
        int padding = AtyUtils.dip2px(getActivity(), 8);
        getListView().setBackgroundColor(Color.WHITE);
        getListView().setDivider(new ColorDrawable(color));
        getListView().setDividerHeight(padding);
        getListView().setHeaderDividersEnabled(false);
        getListView().setFooterDividersEnabled(false);
        super.initListener();
    }

    @Subscribe
    public void updateMyLuckyDrawOrderEvent(MyLuckyDrawOrderEvent event) {
        // Every MyLuckyDrawOrderEvent reloads the list from the pull-to-refresh view, whatever
        // values the event carries.
        onRefresh(getPullToRefreshListView());
    }

    @Override
    public void addAddress(final String id, final String name, final String phone, final String address) {
        // The loading dialog is closed on both the success path and the error path below.
        showLoading("正在保存地址，请稍后...");
        Map<String, String> maps = API.getParamsUser();
        maps.put("id", id);
        maps.put("trueName", name);
        maps.put("phone", phone);
        maps.put("address", address);
        ZmNetUtils.request(new ZmStringRequest("http://app.example/ScoreService.asmx/AddAddressByScore", maps, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                dismissLoading();
                AtyUtils.i("保存地址", response);
                // The server's message is shown whether or not the save worked; only code 200
                // leads to a reload.
                Bean bean = JSON.parseObject(response, Bean.class);
                AtyUtils.showShort(mActivity, bean.message, false);
                if (bean.code == 200) {
                    // initData reloads this fragment directly; the event then carries 1 and the
                    // order id to subscribers.
                    initData();
                    BusProvider.getInstance().post(new MyLuckyDrawOrderEvent(1, id));
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoading();
                AtyUtils.i("保存地址", error.toString());
                AtyUtils.showShort(mActivity, "保存地址失败，请稍后再试！", false);
            }
        }));
    }

    @Override
    public void confirmOrder(final String id) {
        showLoading("正在确认收货，请稍后...");
        Map<String, String> maps = API.getParamsUser();
        maps.put("id", id);
        // This list fixes type at "3", while the turntable order list sends "2" to the same
        // endpoint.
        maps.put("type", "3");
        ZmNetUtils.request(new ZmStringRequest("http://app.example/ScoreService.asmx/UpdateOrderInfo", maps, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                dismissLoading();
                AtyUtils.i("确认收货", response);
                Bean bean = JSON.parseObject(response, Bean.class);
                AtyUtils.showShort(mActivity, bean.message, false);
                if (bean.code == 200) {
                    initData();
                    // Same steps as addAddress, but the event carries 2 with the order id.
                    BusProvider.getInstance().post(new MyLuckyDrawOrderEvent(2, id));
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoading();
                AtyUtils.i("确认收货", error.toString());
                AtyUtils.showShort(mActivity, "确认收货失败，请稍后再试！", false);
            }
        }));
    }

    /**
     * Hands an address chosen elsewhere to the adapter; the cast assumes adapter is the
     * MyLuckyDrawOrderListAdapter built in setAdapter.
     */
    public void setDefaultAddress(MyAddressList.DataBean address) {
        ((MyLuckyDrawOrderListAdapter) adapter).setDefaultAddress(address);
    }
}
