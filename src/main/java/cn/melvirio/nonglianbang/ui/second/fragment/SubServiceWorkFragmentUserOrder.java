/*
 * Shows a paged, pull-to-refresh list of the signed-in user's work orders filtered by one status,
 * and carries out the actions offered on each order. initData builds the adapter over the shared
 * list and calls refreshdata, which clears the list and resets to page 1; pulling up calls
 * loadmore, which moves to the next page; both end in getdata, which appends each returned page to
 * that list. Tapping a row opens a detail screen, and the row buttons cancel, confirm, pay or
 * review an order. Successful cancels and confirms reload from page 1, as does every known request
 * code returning in onActivityResult. getPayType, an override of the base class, asks the server
 * for a trade number and starts the chosen pay SDK.
 */
package cn.melvirio.nonglianbang.ui.second.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.base.BasePayFragment1;
import cn.melvirio.nonglianbang.bean.ConfirmOrder;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.ui.first.activity.WorkAddActivity;
import cn.melvirio.nonglianbang.ui.second.activity.AddEvaluationActivity;
import cn.melvirio.nonglianbang.ui.second.activity.UserWorkOrderDetailActivity;
import cn.melvirio.nonglianbang.ui.second.activity.WorkInfoDetailActivity;
import cn.melvirio.nonglianbang.ui.second.adapter.ServiceWorkOrderAdaoter;
import cn.melvirio.nonglianbang.ui.second.bean.ServiceWorkOrderBean;
import cn.melvirio.nonglianbang.ui.second.bean.WorkOrderDetailBean;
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
 * The lint suppression covers the extra constructor. The state is also put into the arguments, so
 * onCreate can read it back when the system recreates the fragment through the empty constructor.
 */
@SuppressLint("ValidFragment")
public class SubServiceWorkFragmentUserOrder extends BasePayFragment1
        implements View.OnClickListener {

    public int type;
    private PullToRefreshListView listView;
    private LinearLayout ll_nodatas;
    /**
     * One-based page number sent as page_index. loadmore raises it before requesting, and the
     * failure paths lower it again, but never below 1.
     */
    int pageindex = 1;
    int pagesize = 10;
    private TextView tv_buy;
    private ImageView iv_publish;

    private ServiceWorkOrderAdaoter adapter;
    /**
     * The single list instance shared with the adapter. refreshdata empties it and getdata appends
     * to it, and row positions and button tags both point into it.
     */
    private List<ServiceWorkOrderBean> list = new ArrayList<>();

    /**
     * Holds the order behind the last clicked row button, read from that button's tag.
     */
    private ServiceWorkOrderBean order = null;

    /**
     * Status filter for the list request. 0 means no filter and is sent as an empty status.
     */
    private int state;

    public SubServiceWorkFragmentUserOrder() {
    }

    public SubServiceWorkFragmentUserOrder(int state) {
        this.state = state;
        Bundle args = new Bundle();
        args.putInt("state", state);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is dereferenced here, so the fragment must be created through the int
        // constructor or be given arguments some other way.
        state = getArguments().getInt("state");
    }

    @Override
    public View initFragment(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_service_work_suborder, null);

    }

    @Override
    public void initView(View view) {
        listView = (PullToRefreshListView) view.findViewById(R.id.listview);
        ll_nodatas = (LinearLayout) view.findViewById(R.id.ll_nodatas);
        tv_buy = (TextView) view.findViewById(R.id.tv_buy);
        iv_publish = (ImageView) view.findViewById(R.id.iv_publish);
        // BOTH turns on pull-down, which refreshes, and pull-up, which loads the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                refreshdata();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                loadmore();
            }
        });
        tv_buy.setOnClickListener(this);
        iv_publish.setOnClickListener(this);
    }

    /**
     * The list is emptied and pushed to the adapter before the request, so old rows disappear
     * while page 1 loads. It uses adapter, so it must only run after initData.
     */
    private void refreshdata() {
        list.clear();
        adapter.setdata(list);
        pageindex = 1;
        getdata();

    }

    /**
     * Advances the page first. If the request fails or there is no network, getdata rolls the page
     * back, so the next pull asks for the same page again.
     */
    private void loadmore() {
        pageindex++;
        getdata();
    }

    private void getdata() {
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            Map<String, String> params = API.getParamsUser();
            // For example, state 0 sends status "" and state 3 sends status "3".
            if (state == 0) {
                params.put("status", "");
            } else {
                params.put("status", state + "");
            }
            params.put("page_index", pageindex + "");
            params.put("page_size", pagesize + "");
            showLoading("正在获取订单列表，请稍后...");
            ZmNetUtils.request(new ZmStringRequest("http://service.example/appws.asmx/Work_GetList", params, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    dismissLoading();
                    AtyUtils.i("获取找人干活列表", s);
                    // The pull indicator is stopped before the body is checked, so it also stops
                    // on empty responses.
                    listView.onRefreshComplete();
                    if (s == null || (s != null && s.equals(""))) {
                        AtyUtils.showLong(mActivity, "网络可能有问题！", false);
                        return;
                    }
                    JSONObject obj = JSON.parseObject(s);
                    if (obj.getString("code").equals("200")) {
                        JSONArray array = obj.getJSONArray("data");
                        List<ServiceWorkOrderBean> temp = JSON.parseArray(array.toJSONString(), ServiceWorkOrderBean.class);
                        // Pages are appended, not replaced. With page_size 10, a successful page 2
                        // brings the list to up to 20 rows.
                        list.addAll(temp);

                        // The list and publish views are shown again only when rows exist, undoing
                        // the no-data state set by an earlier empty result.
                        if (list.size() != 0) {
                            ll_nodatas.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                            iv_publish.setVisibility(View.VISIBLE);
                        }
                        adapter.setdata(list);
                    } else if (list.size() == 0) {
                        ll_nodatas.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        iv_publish.setVisibility(View.GONE);

                    } else {
                        AtyUtils.showLong(mActivity, "已加载全部", false);

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    dismissLoading();
                    listView.onRefreshComplete();
                    // Undoes the increment from loadmore. A failed first page stays at 1.
                    if (pageindex > 1) {
                        pageindex--;
                    }
                    AtyUtils.i("获取找人干活列表", volleyError.toString());
                    AtyUtils.showShort(mActivity, "获取列表失败，请稍后再试！", false);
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
        // The adapter gets the same list instance that getdata fills.
        adapter = new ServiceWorkOrderAdaoter(mActivity, list);
        listView.setAdapter(adapter);
        // Clicks registered by the adapter arrive in onClick. There the tv_tab1 and tv_tab2
        // buttons carry their order as the view tag.
        adapter.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // the pull-to-refresh list counts its header row, hence i - 1
                if (list.get(i - 1).status.equals("1")) {
                    // Statuses "1" and "2" open WorkInfoDetailActivity with request 101. Any other
                    // status, for example "3", opens UserWorkOrderDetailActivity with request 103.
                    // All three codes reload the list on return.
                    startActivityForResult(new Intent(mActivity, WorkInfoDetailActivity.class).putExtra("orderId", list.get(i - 1).id), 101);
                } else if (list.get(i - 1).status.equals("2")) {
                    startActivityForResult(new Intent(mActivity, WorkInfoDetailActivity.class).putExtra("orderId", list.get(i - 1).id), 101);
                } else {
                    startActivityForResult(new Intent(mActivity, UserWorkOrderDetailActivity.class).putExtra("orderId", list.get(i - 1).id), 103);
                }
            }
        });
        // First load, made once the adapter exists.
        refreshdata();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The publish icon and the buy text act the same way. Without a login they go to the
            // login screen; otherwise they open WorkAddActivity with request 102.
            case R.id.iv_publish:
            case R.id.tv_buy:
                if (isLogin()) {
                    startActivityForResult(new Intent(mActivity, WorkAddActivity.class), 102);
                } else {
                    toLoginActivity();
                }
                break;
            case R.id.tv_tab1:
            case R.id.tv_tab2:
                // The tag must be a ServiceWorkOrderBean, or the cast fails.
                order = (ServiceWorkOrderBean) view.getTag();
                TextView target = (TextView) view;
                // The action is picked from the button's label. Cancel needs an exact match, while
                // the other actions only need the label to contain the phrase, so labels set by
                // the adapter must keep these texts.
                if (target.getText().toString().equals("取消订单")) {
                    cancelOrder(order);
                } else if (target.getText().toString().contains("立即确认")) {
                    startActivityForResult(new Intent(mActivity, WorkInfoDetailActivity.class).putExtra("orderId", order.id), 101);
                } else if (target.getText().toString().contains("立即支付")) {
                    // The last argument is "1" when intergral_discount_amount differs from "0.00",
                    // else "2". For example, "5.00" gives "1" and "0.00" gives "2". A null amount
                    // would throw here.
                    dialogPay.showPayTypeDialog(true, order.id, order.intergral_discount, order.intergral_discount_amount, !order.intergral_discount_amount.equals("0.00") ? "1" : "2");
                } else if (target.getText().toString().contains("确认完成")) {

                    confirmReceive(order);
                } else if(target.getText().toString().contains("立即评价")){
                    getOrderDetail(order.id);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Loads one order's detail so the review screen can be opened with type 2. The order id comes
     * from the first order entry and the user_id from the first quote entry. On code 200, data,
     * order and quote must each hold at least one element.
     */
    private void getOrderDetail(String orderId) {
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            Map<String, String> params = API.getParamsUser();
            params.put("order_id", orderId);
            // Location is not used here, so lng and lat go out empty.
            params.put("lng", "");
            params.put("lat", "");

            showLoading("正在加载中，请稍后...");
            ZmNetUtils.request(new ZmStringRequest("http://service.example/appws.asmx/Work_GetInfo ", params, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    dismissLoading();
                    AtyUtils.i("获取找人干活订单详情", s);
                    if (s == null || (s != null && s.equals(""))) {
                        AtyUtils.showLong(mActivity, "网络可能有问题！", false);
                        return;
                    }
                    JSONObject obj = JSON.parseObject(s);
                    // Any code other than 200 leaves the screen as it is, with no message.
                    if (obj.getString("code").equals("200")) {
                        JSONArray array = obj.getJSONArray("data");
                        List<WorkOrderDetailBean> temp = JSON.parseArray(array.toJSONString(), WorkOrderDetailBean.class);
                        startActivity(new Intent(mActivity, AddEvaluationActivity.class).putExtra("type", 2).putExtra("order_id",temp.get(0).order.get(0).id).putExtra("user_id",temp.get(0).quote.get(0).user_id));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    dismissLoading();
                    AtyUtils.i("获取找人干活列表", volleyError.toString());
                    AtyUtils.showShort(mActivity, "获取列表失败，请稍后再试！", false);
                }
            }));
        } else {
            ZmNetUtils.setNetworkConnect(mActivity);
        }
    }

    /**
     * Posts the completion confirmation for one order. Unlike getdata it does not check
     * connectivity first, and a request failure is only logged, with no toast and no reload.
     */
    private void confirmReceive(ServiceWorkOrderBean order) {
        Map<String, String> params = API.getParamsUser();
        params.put("order_id", order.id);
        showLoading("正在加载，请稍后...");
        ZmNetUtils.request(new ZmStringRequest("http://service.example/appws.asmx/Work_UserConfirmInfo  ", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                dismissLoading();
                AtyUtils.i("取消订单返回结果", s);
                if (s == null || (s != null && s.equals(""))) {
                    AtyUtils.showLong(mActivity, "网络可能有问题！", false);
                    return;
                }
                JSONObject obj = JSON.parseObject(s);
                if (obj.getString("code").equals("200")) {

                    AtyUtils.showLong(mActivity, obj.getString("message"), false);
                    // Reloading from page 1 makes the order show its new status.
                    refreshdata();
                } else {
                    AtyUtils.showLong(mActivity, obj.getString("message"), false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissLoading();
                AtyUtils.i("取消订单返回结果", volleyError.toString());

            }
        }));
    }

    /**
     * Works the same way as confirmReceive but calls the cancel endpoint. It shows the server
     * message either way and reloads only when the code is 200.
     */
    private void cancelOrder(ServiceWorkOrderBean order) {
        Map<String, String> params = API.getParamsUser();
        params.put("order_id", order.id);
        showLoading("正在加载，请稍后...");
        ZmNetUtils.request(new ZmStringRequest("http://service.example/appws.asmx/Work_CancelInfo ", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                dismissLoading();
                AtyUtils.i("取消订单返回结果", s);
                if (s == null || (s != null && s.equals(""))) {
                    AtyUtils.showLong(mActivity, "网络可能有问题！", false);
                    return;
                }
                JSONObject obj = JSON.parseObject(s);
                if (obj.getString("code").equals("200")) {

                    AtyUtils.showLong(mActivity, obj.getString("message"), false);
                    refreshdata();
                } else {
                    AtyUtils.showLong(mActivity, obj.getString("message"), false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissLoading();
                AtyUtils.i("取消订单返回结果", volleyError.toString());

            }
        }));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each of 101, 102 and 103 reloads whatever resultCode is, so the list also refreshes
        // after the user backs out.
        if (requestCode == 101) {
            refreshdata();
        } else if (requestCode == 102) {
            refreshdata();
        } else if (requestCode == 103) {
            refreshdata();
        }
    }

    @Override
    public void getPayType(int pay_way, String orderid, String intergal, String intergal_amount, String is_intergal) {
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            showLoading("正在加载，请稍后...");
            Map<String, String> params = API.getParamsUser();
            params.put("order_id", orderid);
            params.put("pay_way", pay_way + "");
            ZmNetUtils.request(new ZmStringRequest("http://service.example/appws.asmx/Work_ListPay    ", params, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    dismissLoading();
                    AtyUtils.i("提交订单", s);
                    ConfirmOrder confirmOrder = JSON.parseObject(s, ConfirmOrder.class);
                    // A null body parses to null, which is caught here. Paying also needs code 200
                    // and at least one data entry.
                    if (confirmOrder == null) {
                        AtyUtils.showLong(mActivity, "网络可能有问题！", false);
                        return;
                    }
                    if (confirmOrder.code == 200 && confirmOrder.data != null && confirmOrder.data.size() > 0) {
                        ConfirmOrder.DataBean dataBean = confirmOrder.data.get(0);
                        double money;
                        // An empty amount is treated as 0 instead of failing to parse.
                        if (TextUtils.isEmpty(dataBean.amount)) {
                            money = 0;
                        } else {
                            money = Double.parseDouble(dataBean.amount);
                        }
                        switch (pay_way) {
                            case 1:
                                // This path gets the amount as a two-decimal string from
                                // get2Point.
                                mAliPay.payV2(AtyUtils.get2Point(money), "订单支付", "订单支付" + AtyUtils.get2Point(money) + "元", dataBean.trade_no, dataBean.notify_url, "");
                                break;
                            case 2:
                                // This path takes an integer in hundredths. Adding 0.5 before the
                                // cast rounds to the nearest one: 19.99 × 100 is 1998.9999… in
                                // double, and the 0.5 turns it into 1999 rather than 1998.
                                int total_fee = (int) (money * 100 + 0.5);
                                mWXPay.pay("订单支付" + AtyUtils.get2Point(money) + "元", total_fee + "", dataBean.trade_no, dataBean.notify_url, "");
                                break;
                            // Any other pay_way starts no payment. The loading dialog is already
                            // dismissed at this point.
                            default:
                                break;
                        }
                    } else {
                        AtyUtils.showShort(mActivity, confirmOrder.message, false);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    dismissLoading();
                    AtyUtils.i("提交订单", volleyError.toString());
                    AtyUtils.showShort(mActivity, "提交订单失败，请稍后再试！", false);
                }
            }));
        } else {
            ZmNetUtils.setNetworkConnect(mActivity);
        }

    }

    /**
     * A hook from the base class. After the base work it reloads the list from page 1, so order
     * states changed elsewhere appear here.
     */
    @Override
    public void refreshOrderData() {
        super.refreshOrderData();
        refreshdata();
    }

}
