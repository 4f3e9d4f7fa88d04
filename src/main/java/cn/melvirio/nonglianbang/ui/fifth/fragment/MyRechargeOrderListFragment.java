/*
 * Shows a paged, pull-to-refresh list of the user's orders filtered by a state code, and handles
 * the row actions the list adapter reports back: cancel, pay, confirm receipt, review and refund.
 * The state comes in through the constructor, is kept in the arguments, and is read back in
 * onCreate; each page load then sends it as the request's type parameter. Cancel and confirm ask
 * in a hint dialog first, then post to the server. Payment runs payOrder, then the pay-type
 * dialog, then getPayType, which calls the server and may start Alipay or WeChat Pay. Each
 * successful cancel, confirm or payment posts a MyRechargeOrderEvent on the bus, and the
 * subscribed handler reloads the list.
 */
package cn.melvirio.nonglianbang.ui.fifth.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.adapter.MyRechargeOrderListAdapter;
import cn.melvirio.nonglianbang.adapter.ZmAdapter;
import cn.melvirio.nonglianbang.base.RefreshListViewFragment;
import cn.melvirio.nonglianbang.bean.Bean;
import cn.melvirio.nonglianbang.bean.ConfirmOrder;
import cn.melvirio.nonglianbang.bean.MyRechargeOrderList;
import cn.melvirio.nonglianbang.dialog.DefaultHintDialog;
import cn.melvirio.nonglianbang.event.BusProvider;
import cn.melvirio.nonglianbang.event.Subscribe;
import cn.melvirio.nonglianbang.event.obj.MyRechargeOrderEvent;
import cn.melvirio.nonglianbang.listener.HintDialogListener;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.ui.fifth.activity.AddOrderEvaluationActivity;
import cn.melvirio.nonglianbang.ui.fifth.activity.AddRefundOrderActivity;
import cn.melvirio.nonglianbang.ui.user.RegisterActivity;
import cn.melvirio.nonglianbang.utils.AtyUtils;
import cn.melvirio.nonglianbang.utils.SpUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;
import java.util.Map;

/**
 * The lint check is silenced because of the non-default constructor; the state still survives
 * re-creation because it is also stored in the arguments bundle.
 */
@SuppressLint("ValidFragment")
public class MyRechargeOrderListFragment extends RefreshListViewFragment<MyRechargeOrderList.DataBean>
        implements MyRechargeOrderListAdapter.OnMyRechargeOrderListListener {

    /**
     * Only this constructor runs when the fragment is re-created, so the state must come from the
     * saved arguments in onCreate.
     */
    public MyRechargeOrderListFragment() {
    }

    /**
     * Keeps the state in the field and in the arguments bundle under the key "state".
     */
    public MyRechargeOrderListFragment(int state) {
        this.state = state;
        Bundle args = new Bundle();
        args.putInt("state", state);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading from the arguments rather than keeping the constructor's field value means the
        // state is restored after re-creation, when only the empty constructor has run.
        state = getArguments().getInt("state");
    }

    /**
     * Order status code, sent to the server as the type parameter of the list request.
     */
    private int state;

    @Override
    public ZmAdapter<MyRechargeOrderList.DataBean> setAdapter() {
        // The adapter works on the same dataList as the base class, and registers this fragment so
        // taps on row buttons arrive as cancelOrder, payOrder, confirmOrder, commentOrder and
        // refundOrder.
        MyRechargeOrderListAdapter mAdapter = new MyRechargeOrderListAdapter(mActivity, dataList);
        mAdapter.setOnMyRechargeOrderListListener(this);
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
        return "http://api.farmshop.example/ScoreService.asmx/GetConvertOrderList";
    }

    @Override
    public Map<String, String> setParams() {
        // Starts from the user's parameters for the current pageindex and adds the state as type;
        // a fragment built with state 2 sends type=2.
        Map<String, String> params = API.getParamsUserList(pageindex);
        params.put("type", state + "");
        return params;
    }

    @Override
    public List<MyRechargeOrderList.DataBean> filterResponse(String result) {
        // Returns the page's items only when code is 200 and data holds at least one item; an
        // error code, a null list or an empty list all give null.
        MyRechargeOrderList orderListBean = JSON.parseObject(result, MyRechargeOrderList.class);
        if (orderListBean.code == 200 && orderListBean.data != null && orderListBean.data.size() > 0) {
            return orderListBean.data;
        }
        return null;
    }

    /**
     * Tapping the row itself does nothing; every order action comes through the adapter callbacks.
     */
    @Override
    public void onItemClick(PullToRefreshListView parent, AdapterView<?> view, View v, int position, long id) {

    }

    /**
     * Styles the list before the base setup runs: white background, light grey gaps 8 dp high
     * between rows, and no dividers beside a header or footer.
     */
    @Override
    protected void initListener() {
        // ListView分割线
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
    public void updateMyRechargeOrderEvent(MyRechargeOrderEvent event) {
        onRefresh(getPullToRefreshListView());
    }

    @Override
    public void cancelOrder(String id) {
        // Nothing is sent until the user confirms; the cancel button closes the dialog with no
        // request.
        new DefaultHintDialog(mActivity).showHintDialog("确认取消订单？", new HintDialogListener() {
            @Override
            public void clickConfirmButton() {
                showLoading("正在取消订单，请稍后...");
                final Map<String, String> map = API.getParamsUser();
                map.put("id", id);
                // Both callbacks dismiss the loading indicator first. The server's message is
                // shown whatever the code, and only code 200 posts the update event, with type 2
                // and this order's id.
                ZmNetUtils.request(new ZmStringRequest("http://api.farmshop.example/ScoreService.asmx/CancelOrder", map, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {
                        dismissLoading();
                        AtyUtils.i("取消订单", result);
                        Bean bean = JSON.parseObject(result, Bean.class);
                        AtyUtils.showShort(mActivity, bean.message, false);
                        if (bean.code == 200) {
                            BusProvider.getInstance().post(new MyRechargeOrderEvent(2, id));
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissLoading();
                        AtyUtils.i("取消订单", error.toString());
                        AtyUtils.showShort(mActivity, "取消订单失败，请稍后再试！", false);
                    }
                }));
            }

            @Override
            public void clickCancelButton() {
            }
        });
    }

    /**
     * Id of the order being paid. payOrder sets it, and getPayType and the two pay-success
     * callbacks read it, because the pay-type dialog receives only the price.
     */
    private String id;

    @Override
    public void payOrder(String id, String order_no, double price) {
        this.id = id;
        // Only the price reaches the pay-type dialog; the order id waits in the field for
        // getPayType.
        dialogPay.showPayTypeDialog(false, false, true, price);
    }

    @Override
    public void getPayType(final int pay_way, String pay_pwd) {
        // Three checks run before any request. A logged-out user goes to login. A WeChat login
        // with no stored phone number goes to RegisterActivity with its open_id. With no network,
        // ZmNetUtils handles the prompt.
        if (isLogin()) {
            boolean is_login_wx = (boolean) SpUtils.getData(mActivity, "is_login_wx", false);// 是否是微信授权登录
            String user_phone = (String) SpUtils.getData(mActivity, "user_phone", "");// 用户手机号
            if (is_login_wx && TextUtils.isEmpty(user_phone)) {// 微信授权登录没有手机号(未绑定手机号码)
                startActivity(new Intent(mActivity, RegisterActivity.class)
                        .putExtra("open_id", (String) SpUtils.getData(mActivity, "open_id", ""))
                        .putExtra("wxLogin", true));
            } else {
                if (ZmNetUtils.isNetworkConnect(mActivity)) {
                    showLoading("正在支付订单，请稍后...");
                    String url = "http://api.farmshop.example/ScoreService.asmx/PayMoneyBuy";
                    Map<String, String> map = API.getParamsUser();
                    map.put("id", id);
                    // Way 5 is sent as payType "0"; every other way is sent as its own number, so
                    // 1 becomes "1" and 2 becomes "2".
                    map.put("payType", pay_way == 5 ? "0" : pay_way + "");
                    map.put("payPwd", pay_pwd);
                    ZmNetUtils.request(new ZmStringRequest(url, map, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String result) {
                            dismissLoading();
                            AtyUtils.i("支付订单", result);
                            ConfirmOrder confirmOrderBean = JSON.parseObject(result, ConfirmOrder.class);
                            if (confirmOrderBean.code == 200) {
                                // Way 5 needs no third-party SDK: a 200 reply alone shows success
                                // and posts the update event.
                                if (pay_way == 5) {
                                    AtyUtils.showShort(mActivity, "支付成功", false);
                                    BusProvider.getInstance().post(new MyRechargeOrderEvent(2, id));
                                } else if (confirmOrderBean.data != null && confirmOrderBean.data.size() > 0) {
                                    ConfirmOrder.DataBean dataBean = confirmOrderBean.data.get(0);
                                    // An empty amount is treated as 0 before it is formatted or
                                    // converted.
                                    double money = TextUtils.isEmpty(dataBean.amount) ? 0 : Double.parseDouble(dataBean.amount);
                                    // With a 200 reply and a pay way other than 1, 2 or 5, nothing
                                    // more happens; loading has already been dismissed.
                                    switch (pay_way) {
                                        case 1:// 支付宝支付
                                            // Alipay gets the amount formatted by get2Point, the
                                            // subject and body text, and the server's trade_no and
                                            // notify_url.
                                            mAliPay.payV2(AtyUtils.get2Point(money), "订单支付", "订单支付" + AtyUtils.get2Point(money) + "元",
                                                    dataBean.trade_no, dataBean.notify_url, "");
                                            break;
                                        case 2:// 微信支付
                                            // WeChat takes the fee in cents as a whole number. The
                                            // +0.5 rounds the value: 19.99 * 100 is
                                            // 1998.9999999999998, which becomes 1999 here but
                                            // would be cut to 1998 without it.
                                            int total_fee = (int) (money * 100 + 0.5);
                                            mWXPay.pay("订单支付" + AtyUtils.get2Point(money) + "元", total_fee + "",
                                                    dataBean.trade_no, dataBean.notify_url, "");
                                            break;
                                    }
                                }
                            } else {
                                // On a non-200 reply the server's message is shown and no payment
                                // SDK starts.
                                AtyUtils.showShort(mActivity, confirmOrderBean.message, false);
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            dismissLoading();
                            AtyUtils.i("支付订单", error.toString());
                            AtyUtils.showShort(mActivity, "支付订单失败，请稍后再试！", false);
                        }
                    }));
                } else {
                    ZmNetUtils.setNetworkConnect(mActivity);
                }
            }
        } else {
            toLoginActivity();
        }
    }

    @Override
    public void payWxSuccess() {
        // After the base handling, posts the update event for the order id that payOrder saved, so
        // the list reloads.
        super.payWxSuccess();
        BusProvider.getInstance().post(new MyRechargeOrderEvent(2, id));// 发布充值订单更新事件
    }

    @Override
    public void aliPayV2Success() {
        // Same as the WeChat case: the saved order id is posted once Alipay reports success.
        super.aliPayV2Success();
        BusProvider.getInstance().post(new MyRechargeOrderEvent(2, id));// 发布充值订单更新事件
    }

    @Override
    public void confirmOrder(final String id) {
        // Follows the cancel flow, but sends type "1" to the order update service and posts event
        // type 3 rather than 2 on success.
        new DefaultHintDialog(mActivity).showHintDialog("确认现在收货？", new HintDialogListener() {
            @Override
            public void clickConfirmButton() {
                showLoading("正在确认收货，请稍后...");
                final Map<String, String> map = API.getParamsUser();
                map.put("id", id);
                map.put("type", "1");
                ZmNetUtils.request(new ZmStringRequest("http://api.farmshop.example/ScoreService.asmx/UpdateOrderInfo", map, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {
                        dismissLoading();
                        AtyUtils.i("确认收货", result);
                        Bean bean = JSON.parseObject(result, Bean.class);
                        AtyUtils.showShort(mActivity, bean.message, false);
                        if (bean.code == 200) {
                            BusProvider.getInstance().post(new MyRechargeOrderEvent(3, id));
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

            @Override
            public void clickCancelButton() {
            }
        });
    }

    @Override
    public void commentOrder(String order_id, String goods_id, String detail_id) {
        // Passes the three ids unchanged to the review screen; this list does not refresh here.
        startActivity(new Intent(mActivity, AddOrderEvaluationActivity.class)
                .putExtra("order_id", order_id)
                .putExtra("goods_id", goods_id)
                .putExtra("detail_id", detail_id));
    }

    @Override
    public void refundOrder(String order_id, double price, boolean isFinish) {
        // Hands the order id, price and isFinish flag to the refund screen; this list does not
        // refresh here.
        startActivity(new Intent(mActivity, AddRefundOrderActivity.class)
                .putExtra("order_id", order_id)
                .putExtra("price", price)
                .putExtra("isFinish", isFinish));
    }
}
