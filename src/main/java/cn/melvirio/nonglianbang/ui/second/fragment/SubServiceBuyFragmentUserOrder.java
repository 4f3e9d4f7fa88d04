/*
 * Shows the signed-in user's buy-service orders, filtered by an order status, as a paged
 * pull-to-refresh list, and lets the user act on each row. The status comes from the fragment
 * arguments and is read in onCreate. initView wires the list gestures, and initData builds the
 * adapter over the shared list field and runs the first load. refreshdata and loadmore share
 * pageindex and list: a refresh clears the list and restarts at page 1, a load-more moves to the
 * next page, and getdata appends what the server returns. Row buttons reach onClick, which
 * cancels, confirms receipt, opens payment or opens evaluation, and child screens started for a
 * result reload the list when they return OK.
 */
package cn.melvirio.nonglianbang.ui.second.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.base.BasePayFragment1;
import cn.melvirio.nonglianbang.bean.ConfirmOrder;
import cn.melvirio.nonglianbang.dialog.SelectPayDialog;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.ui.first.activity.DemandAddActivity;
import cn.melvirio.nonglianbang.ui.second.activity.AddEvaluationActivity;
import cn.melvirio.nonglianbang.ui.second.activity.BuyInfoDetailActivity;
import cn.melvirio.nonglianbang.ui.second.activity.BuyOrderDetailActivity;
import cn.melvirio.nonglianbang.ui.second.adapter.ServiceBuyOrderAdaoter;
import cn.melvirio.nonglianbang.ui.second.bean.BuyOrderDetailBean2;
import cn.melvirio.nonglianbang.ui.second.bean.ServiceBuyOrderBean;
import cn.melvirio.nonglianbang.utils.AtyUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的 买服务订单
 *
 */
@SuppressLint("ValidFragment")
public class SubServiceBuyFragmentUserOrder extends BasePayFragment1 implements View.OnClickListener {

    private TextView tv_buy;
    private ImageView iv_publish;

    private LinearLayout ll_nodatas;
    private PullToRefreshListView listView;
    private ServiceBuyOrderAdaoter adapter;
    private SelectPayDialog dialog;//支付列表
    public OnRefreshListener onRefreshListener;
    /**
     * One-based number of the page that getdata requests next; loadmore raises it before the
     * request, and the error and offline paths lower it again.
     */
    int pageindex = 1;
    int pagesize = 10;
    /**
     * The one list instance shared with the adapter; rows from every loaded page are appended to
     * it.
     */
    private List<ServiceBuyOrderBean> list = new ArrayList<>();
    /**
     * 订单状态，0 为全部
     */
    private int state;
    /**
     * Row bean of the row button last tapped, taken from the button's tag in onClick and read
     * again by confirmReceive.
     */
    private ServiceBuyOrderBean order = null;

    public int type;

    public SubServiceBuyFragmentUserOrder() {
        super();
    }

    /**
     * Keeps the index both in the field and in the arguments bundle, because onCreate reads the
     * bundle and the bundle survives the framework rebuilding the fragment through the no-argument
     * constructor.
     */
    public SubServiceBuyFragmentUserOrder(int index) {
        this.state = index;
        Bundle args = new Bundle();
        args.putInt("state", index);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Overwrites the field with the bundle value, so the arguments are what decide the status
        // filter.
        state = getArguments().getInt("state");
    }

    @Override
    public View initFragment(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_service_buy_suborder, null);
        return view;
    }

    @Override
    public void initView(View view) {
        listView = (PullToRefreshListView) view.findViewById(R.id.listview);
        ll_nodatas = (LinearLayout) view.findViewById(R.id.ll_nodatas);
        tv_buy = (TextView) view.findViewById(R.id.tv_buy);
        iv_publish = (ImageView) view.findViewById(R.id.iv_publish);
        // BOTH turns on pull-down, which calls refreshdata, and pull-up, which calls loadmore.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshdata();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadmore();
            }
        });
        tv_buy.setOnClickListener(this);
        iv_publish.setOnClickListener(this);
    }

    /**
     * Clears the list and hands the emptied list to the adapter before fetching, so old rows are
     * gone before page 1 arrives.
     */
    private void refreshdata() {
        list.clear();
        pageindex = 1;
        adapter.setdata(list);
        getdata();
    }

    /**
     * The page is raised first; if the request fails or the device is offline, getdata lowers it
     * again so the next pull-up asks for the same page.
     */
    private void loadmore() {
        pageindex++;
        getdata();
    }

    //获取列表数据
    private void getdata() {
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            Map<String, String> params = API.getParamsUser();
            // State 0 means all orders and is sent as an empty status; any other state is sent as
            // its number, so state 2 sends "2".
            if (state == 0) {
                params.put("status", "");
            } else {
                params.put("status", state + "");
            }
            params.put("page_index", pageindex + "");
            params.put("page_size", pagesize + "");
            showLoading("正在获取订单列表，请稍后...");
            ZmNetUtils.request(new ZmStringRequest("http://app.example/appws.asmx/Demand_GetList", params, new Response.Listener<String>() {
                @Override
                public void onResponse(String json) {
                    dismissLoading();
                    AtyUtils.i("获取我要买列表", json);
                    // The pull spinner is stopped on every path, including the error and offline
                    // branches, or the list would stay in its refreshing state.
                    listView.onRefreshComplete();
                    if (json == null || json.equals("")) {
                        AtyUtils.showLong(mActivity, "网络可能有问题！", false);
                        return;
                    }
                    JSONObject obj = JSON.parseObject(json);
                    if (obj.getString("code").equals("200")) {
                        JSONArray array = obj.getJSONArray("data");
                        List<ServiceBuyOrderBean> temp = JSON.parseArray(array.toJSONString(),
                                ServiceBuyOrderBean.class);
                        // Appends rather than replaces, which is why page 1 relies on refreshdata
                        // having cleared the list first.
                        list.addAll(temp);
                        // The list view is shown only once it holds rows; a code-200 reply that
                        // leaves the list empty keeps the current visibility.
                        if (list.size() != 0) {
                            ll_nodatas.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                            iv_publish.setVisibility(View.VISIBLE);
                        }
                        adapter.setdata(list);
                    } else {
                        if (list.size() == 0) {
                            ll_nodatas.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                            iv_publish.setVisibility(View.GONE);
                        } else {
                            AtyUtils.showLong(mActivity, "已加载全部", false);
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissLoading();
                    listView.onRefreshComplete();
                    // Never goes below 1, so a failed first load still requests page 1 next time.
                    if (pageindex > 1) {
                        pageindex--;
                    }
                    AtyUtils.i("获取我要买列表", error.toString());
                    AtyUtils.showShort(mActivity, "获取列表失败，请稍后再试！",
                            false);
                }
            }));
        } else {
            listView.onRefreshComplete();
            if (pageindex > 1) {
                pageindex--;
            }
            ZmNetUtils.setNetworkConnect(mActivity);
        }
    }

    @Override
    public void initData() {
        // The adapter gets this fragment as its click listener, so taps on row buttons (tv_tab1,
        // tv_tab2) arrive in onClick with the row bean as the view tag.
        adapter = new ServiceBuyOrderAdaoter(mActivity, list);
        listView.setAdapter(adapter);
        adapter.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are shifted down by one before indexing the list, so position 1 is
                // list item 0. Status "1" opens the info detail with code 101, status "2" opens
                // the same screen with code 103, and any other status opens the order detail with
                // code 104; all three reload on return OK.
                if (list.get(position - 1).status.equals("1")) {
                    startActivityForResult(new Intent(mActivity, BuyInfoDetailActivity.class)
                            .putExtra("orderId", list.get(position - 1).id), 101);
                } else if (list.get(position - 1).status.equals("2")) {
                    startActivityForResult(new Intent(mActivity, BuyInfoDetailActivity.class)
                            .putExtra("orderId", list.get(position - 1).id), 103);
                } else {
                    startActivityForResult(new Intent(mActivity, BuyOrderDetailActivity.class)
                            .putExtra("orderId", list.get(position - 1).id), 104);
                }
            }
        });
        // The first load runs here, after the adapter exists, because refreshdata calls
        // adapter.setdata.
        refreshdata();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The publish icon and the buy text share one action: post a new demand with code 102,
            // or go to login when not signed in.
            case R.id.iv_publish:
            case R.id.tv_buy:
                if (isLogin()) {
                    startActivityForResult(new Intent(mActivity, DemandAddActivity.class), 102);
                } else {
                    toLoginActivity();
                }
                break;
            case R.id.tv_tab1:
            case R.id.tv_tab2:
                order = (ServiceBuyOrderBean) v.getTag();
                TextView target = (TextView) v;
                // The action is picked from the button's label. Cancel needs the exact text, and
                // the other actions only need the label to contain their phrase.
                if (target.getText().toString().equals("取消订单")) {
                    cancelOrder(order);
                } else if (target.getText().toString().contains("立即确认")) {
                    startActivityForResult(new Intent(mActivity, BuyInfoDetailActivity.class)
                            .putExtra("orderId", order.id), 101);
                } else if (target.getText().toString().contains("立即支付")) {
                    // The last argument is "1" when the discount amount differs from "0.00" and
                    // "2" otherwise, so "3.50" gives "1" and "0.00" gives "2". The check is an
                    // exact string comparison, so "0" also gives "1".
                    dialogPay.showPayTypeDialog(true, order.id, order.intergral_discount, order.intergral_discount_amount, !order.intergral_discount_amount.equals("0.00") ? "1" : "2");
                } else if (target.getText().toString().contains("确认收货")) {
                    confirmReceive(order);
                } else if (target.getText().toString().contains("立即评价")) {
                    getOrderDetail(order.id);
                }
                break;
        }
    }

    //确认收货
    private void confirmReceive(ServiceBuyOrderBean serviceOrder) {
        Map<String, String> params = API.getParamsUser();
        params.put("order_id", order.id);
        showLoading("正在加载，请稍后...");
        ZmNetUtils.request(new ZmStringRequest("http://app.example/appws.asmx/Demand_ReceiveInfo", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String json) {
                dismissLoading();
                AtyUtils.i("取消订单返回结果", json);
                if (json == null || json.equals("")) {
                    AtyUtils.showLong(mActivity, "网络可能有问题！", false);
                    return;
                }
                JSONObject obj = JSON.parseObject(json);
                if (obj.getString("code").equals("200")) {
                    AtyUtils.showLong(mActivity, obj.getString("message"), false);
                    refreshdata();
                } else {
                    AtyUtils.showLong(mActivity, obj.getString("message"), false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoading();
                AtyUtils.i("取消订单返回结果", error.toString());
            }
        }));
    }

    /**
     * Same request flow as confirmReceive against the cancel endpoint: on code 200 the message is
     * shown and the list reloads from page 1.
     */
    private void cancelOrder(ServiceBuyOrderBean order) {
        Map<String, String> params = API.getParamsUser();
        params.put("order_id", order.id);
        showLoading("正在加载，请稍后...");
        ZmNetUtils.request(new ZmStringRequest("http://app.example/appws.asmx/Demand_CancelInfo", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String json) {
                dismissLoading();
                AtyUtils.i("取消订单返回结果", json);
                if (json == null || json.equals("")) {
                    AtyUtils.showLong(mActivity, "网络可能有问题！", false);
                    return;
                }
                JSONObject obj = JSON.parseObject(json);
                if (obj.getString("code").equals("200")) {
                    AtyUtils.showLong(mActivity, obj.getString("message"), false);
                    refreshdata();
                } else {
                    AtyUtils.showLong(mActivity, obj.getString("message"), false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoading();
                AtyUtils.i("取消订单返回结果", error.toString());
            }
        }));
    }

    /**
     * Fetches the order detail only to get the ids that the evaluation screen needs. lng and lat
     * are sent empty.
     */
    private void getOrderDetail(String id) {
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            Map<String, String> params = API.getParamsUser();
            params.put("order_id", id);
            params.put("lng", "");
            params.put("lat", "");
            showLoading("正在获取订单详情，请稍后...");
            ZmNetUtils.request(new ZmStringRequest("http://app.example/appws.asmx/Demand_GetInfo", params, new Response.Listener<String>() {
                @Override
                public void onResponse(String json) {
                    dismissLoading();
                    AtyUtils.i("获取我要买订单详情", json);
                    if (json == null || json.equals("")) {
                        AtyUtils.showLong(mActivity, "网络可能有问题！", false);
                        return;
                    }
                    JSONObject obj = JSON.parseObject(json);
                    if (obj.getString("code").equals("200")) {
                        JSONArray array = obj.getJSONArray("data");
                        // Uses only the first element of data, and then the first order and first
                        // quote inside it, so the order id and the quoting user's id both come
                        // from index 0.
                        BuyOrderDetailBean2 bean = JSON.parseObject(array.get(0).toString(),
                                BuyOrderDetailBean2.class);
                        if (bean != null) {
                            // Opens the evaluation screen with type 1 and request code 101, so a
                            // successful evaluation reloads the list.
                            startActivityForResult(new Intent(mActivity, AddEvaluationActivity.class)
                                    .putExtra("type", 1).putExtra("order_id", bean.order.get(0).id)
                                    .putExtra("user_id", bean.quote.get(0).user_id), 101);
                        }
                    } else {
                        AtyUtils.showLong(mActivity, obj.getString("message"), false);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissLoading();
                    AtyUtils.i("获取我要买列表", error.toString());
                }
            }));
        } else {
            ZmNetUtils.setNetworkConnect(mActivity);
        }
    }

    //获取到返回的参数信息
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each of the four request codes reloads from page 1 on success. The -1 used for 102, 103
        // and 104 is the value of Activity.RESULT_OK.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            refreshdata();
        } else if (requestCode == 102 && resultCode == -1) {//发布新订单
            refreshdata();
        } else if (requestCode == 103 && resultCode == -1) {
            refreshdata();
        } else if (requestCode == 104 && resultCode == -1) {
            refreshdata();
        }
    }

    /**
     * 获取支付信息并发起支付
     *
     * @param pay_way          支付方式 1为支付宝 2为微信
     */
    @Override
    public void getPayType(final int pay_way, String orderid, String intergal_discount, String intergal_amount, String is_intergal) {
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            showLoading("正在加载，请稍后...");
            Map<String, String> params = API.getParamsUser();
            params.put("order_id", orderid);//订单id
            params.put("pay_way", pay_way + "");
            ZmNetUtils.request(new ZmStringRequest("http://app.example/appws.asmx/Demand_ListPay   ", params, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    dismissLoading();
                    AtyUtils.i("提交订单", response);
                    ConfirmOrder confirmOrder = JSON.parseObject(response, ConfirmOrder.class);
                    // Goes on only when the code is 200 and data has at least one element, and
                    // then uses the first element; otherwise the server message is shown.
                    if (confirmOrder.code == 200 && confirmOrder.data != null && confirmOrder.data.size() > 0) {
                        ConfirmOrder.DataBean dataBean = confirmOrder.data.get(0);
                        double money;
                        // An empty amount is treated as 0 rather than being passed to parseDouble.
                        if (TextUtils.isEmpty(dataBean.amount)) {
                            money = 0;
                        } else {
                            money = Double.parseDouble(dataBean.amount);
                        }
                        switch (pay_way) {
                            case 1:
                                mAliPay.payV2(AtyUtils.get2Point(money), "订单支付", "订单支付" + AtyUtils.get2Point(money) + "元", dataBean.trade_no, dataBean.notify_url,"");
                                break;
                            case 2:
                                // 金额换算为分
                                int total_fee = (int) (money * 100 + 0.5);
                                mWXPay.pay("订单支付" + AtyUtils.get2Point(money) + "元", total_fee + "", dataBean.trade_no, dataBean.notify_url, "");
                                break;
                        }
                    } else {
                        AtyUtils.showShort(mActivity, confirmOrder.message, false);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissLoading();
                    AtyUtils.i("提交订单", error.toString());
                    AtyUtils.showShort(mActivity, "提交订单失败，请稍后再试！", false);
                }
            }));
        } else {
            ZmNetUtils.setNetworkConnect(mActivity);
        }
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    /**
     * 刷新订单列表
     */
    @Override
    public void refreshOrderData() {
        // Runs the base class hook first, then reloads the list from page 1.
        super.refreshOrderData();
        refreshdata();
    }

    /**
     * 回调刷新接口
     */
    public interface OnRefreshListener {
        void onRefresh();
    }
}
