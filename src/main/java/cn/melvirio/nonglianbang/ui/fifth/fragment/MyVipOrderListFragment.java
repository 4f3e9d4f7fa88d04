/*
 * Lists the user's gift orders of one status in a pull-to-refresh list and handles the per-order
 * actions: cancel, refund, pay and confirm receipt. Paging, loading and the payment helpers come
 * from the base class; this class supplies the URL, the request parameters and the parsing of each
 * page. Order buttons in the adapter call back into the action methods. Most actions show a
 * confirm dialog, then post a request, and on code 200 post a MyRechargeOrderEvent on the bus.
 * updateMyRechargeOrderEvent reacts to that event by reloading the list. Paying takes two steps:
 * payOrder stores the order id, then getPayType sends the request once the user picks a method.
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
import cn.melvirio.nonglianbang.adapter.MyVipOrderListAdapter;
import cn.melvirio.nonglianbang.adapter.ZmAdapter;
import cn.melvirio.nonglianbang.base.RefreshListViewFragment;
import cn.melvirio.nonglianbang.bean.Bean;
import cn.melvirio.nonglianbang.bean.ConfirmOrder;
import cn.melvirio.nonglianbang.bean.MyVipOrderList;
import cn.melvirio.nonglianbang.dialog.DefaultHintDialog;
import cn.melvirio.nonglianbang.event.BusProvider;
import cn.melvirio.nonglianbang.event.Subscribe;
import cn.melvirio.nonglianbang.event.obj.MyRechargeOrderEvent;
import cn.melvirio.nonglianbang.listener.HintDialogListener;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.ui.user.RegisterActivity;
import cn.melvirio.nonglianbang.utils.AtyUtils;
import cn.melvirio.nonglianbang.utils.SpUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class MyVipOrderListFragment extends RefreshListViewFragment<MyVipOrderList.DataBean> implements MyVipOrderListAdapter.OnMyVipOrderListListener {

    /**
     * Order status sent as the "status" parameter on every page request. It is read back from the
     * arguments in onCreate.
     */
    private int state;
    /**
     * Order being paid. payOrder sets it, and getPayType, payWxSuccess and aliPayV2Success read it
     * later. cancelOrder, refundOrder and confirmOrder take their own id parameter, which hides
     * this field.
     */
    private String id;

    public MyVipOrderListFragment() {
        super();
    }

    /**
     * Non-default constructor kept for creating tabs per status; the ValidFragment lint is
     * suppressed because of it. The state is kept in the arguments, so a recreated fragment keeps it.
     */
    public MyVipOrderListFragment(int state) {
        super();
        this.state = state;
        Bundle args = new Bundle();
        args.putInt("state", state);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        state = getArguments().getInt("state");
    }

    @Override
    public ZmAdapter<MyVipOrderList.DataBean> setAdapter() {
        // The adapter shares the inherited dataList with the base class. Registering this fragment
        // as its listener is what routes the adapter's cancel, refund, pay and confirm buttons to
        // the methods below.
        MyVipOrderListAdapter mAdapter = new MyVipOrderListAdapter(mActivity, dataList);
        mAdapter.setOnMyVipOrderListListener(this);
        return mAdapter;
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
        return "https://gift-shop.example/ScoreService.asmx/GetGiftOrderList";
    }

    @Override
    public Map<String, String> setParams() {
        // The page number comes from the inherited pageindex, so the base class's paging decides
        // which page this request fetches.
        Map<String, String> params = API.getParamsUserList(pageindex);
        // Each fragment instance lists only the orders whose status matches the state given to its
        // constructor, kept in its arguments for when Android makes it anew.
        params.put("status", state + "");
        return params;
    }

    @Override
    public List<MyVipOrderList.DataBean> filterResponse(String json) {
        MyVipOrderList orderList = JSON.parseObject(json, MyVipOrderList.class);
        List<MyVipOrderList.DataBean> data = null;
        // Returns null, not an empty list, for a non-200 code, a missing list or an empty list, so
        // an error reply and an empty page reach the base class the same way.
        if (orderList.code == 200 && orderList.data != null && orderList.data.size() > 0) {
            data = orderList.data;
        }
        return data;
    }

    @Override
    public void onItemClick(PullToRefreshListView parent, AdapterView<?> adapter, View view, int position, long id) {

    }

    @Override
    protected void initListener() {
        int color = getActivity().getResources().getColor(R.color.colorBgLighterGray);
        // The 8dp gap is converted to pixels so the gray divider has the same physical height on
        // screens of any density.
        int dividerHeight = AtyUtils.dip2px(getActivity(), 8);
        getListView().setBackgroundColor(Color.WHITE);// 设置ListView的背景颜色
        getListView().setDivider(new ColorDrawable(color));
        getListView().setDividerHeight(dividerHeight);// 设置ListView的分割线的高度
        getListView().setHeaderDividersEnabled(false);// 设置开始是否绘制drawable。
        getListView().setFooterDividersEnabled(false);// 设置末尾是否绘制drawable
        super.initListener();
    }

    @Subscribe
    public void updateMyRechargeOrderEvent(MyRechargeOrderEvent event) {
        onRefresh(getPullToRefreshListView());
    }

    @Override
    public void cancelOrder(final String id) {
        // The request is sent only after the user confirms; the dialog's cancel button does
        // nothing.
        new DefaultHintDialog(mActivity).showHintDialog("确认取消订单？", new HintDialogListener() {

            @Override
            public void clickConfirmButton() {
                showLoading("正在取消订单，请稍后...");
                Map<String, String> params = API.getParamsUser();
                params.put("id", id);
                ZmNetUtils.request(new ZmStringRequest("https://gift-shop.example/ScoreService.asmx/RevokeGiftBuy", params, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // The loading dialog is closed before the reply is parsed, so a failure
                        // during parsing cannot leave it on screen.
                        dismissLoading();
                        AtyUtils.i("取消订单", s);
                        Bean bean = JSON.parseObject(s, Bean.class);
                        // The server's message is shown whether or not the cancel succeeded; the
                        // event is posted only on code 200.
                        AtyUtils.showShort(mActivity, bean.message, false);
                        if (bean.code == 200) {
                            BusProvider.getInstance().post(new MyRechargeOrderEvent(2, id));
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        dismissLoading();
                        AtyUtils.i("取消订单", volleyError.toString());
                        AtyUtils.showShort(mActivity, "取消订单失败，请稍后再试！", false);
                    }
                }));
            }

            @Override
            public void clickCancelButton() {

            }
        });
    }

    @Override
    public void refundOrder(final String id) {
        // Same flow as cancelOrder, but against the refund endpoint, and success posts event code
        // 5.
        new DefaultHintDialog(mActivity).showHintDialog("确认申请退款？", new HintDialogListener() {

            @Override
            public void clickConfirmButton() {
                showLoading("正在申请退款，请稍后...");
                Map<String, String> params = API.getParamsUser();
                params.put("id", id);
                ZmNetUtils.request(new ZmStringRequest("https://gift-shop.example/ScoreService.asmx/GiftRefund", params, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        dismissLoading();
                        AtyUtils.i("申请退款", s);
                        Bean bean = JSON.parseObject(s, Bean.class);
                        AtyUtils.showShort(mActivity, bean.message, false);
                        if (bean.code == 200) {
                            BusProvider.getInstance().post(new MyRechargeOrderEvent(5, id));
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        dismissLoading();
                        AtyUtils.i("申请退款", volleyError.toString());
                        AtyUtils.showShort(mActivity, "申请退款失败，请稍后再试！", false);
                    }
                }));
            }

            @Override
            public void clickCancelButton() {

            }
        });
    }

    @Override
    public void payOrder(String id, String orderNo, double amount) {
        this.id = id;
        // Only opens the pay-type dialog. The payment itself happens later in getPayType, which
        // reads the id stored above, so payOrder must run first for each order.
        dialogPay.showPayTypeDialog(false, false, true, amount);
    }

    // 调用不同的支付接口。1：支付宝支付；2：微信支付；5：余额支付
    @Override
    public void getPayType(final int payType, String payPwd) {
        // Three outcomes: a user who is not logged in goes to login, a WeChat-login user without a
        // stored phone goes to RegisterActivity instead of paying, and a user with no network gets
        // the network prompt.
        if (isLogin()) {
            if ((boolean) SpUtils.getData(mActivity, "is_login_wx", false)
                    && TextUtils.isEmpty((String) SpUtils.getData(mActivity, "user_phone", ""))) {
                startActivity(new Intent(mActivity, RegisterActivity.class)
                        .putExtra("open_id", (String) SpUtils.getData(mActivity, "open_id", ""))
                        .putExtra("wxLogin", true));
            } else if (ZmNetUtils.isNetworkConnect(mActivity)) {
                showLoading("正在支付订单，请稍后...");
                String url = "https://gift-shop.example/ScoreService.asmx/PayGiftMoney";
                Map<String, String> params = API.getParamsUser();
                params.put("id", id);
                // The server takes "0" for balance payment, so payType 5 is sent as "0", while 1
                // and 2 are sent unchanged.
                params.put("payType", payType == 5 ? "0" : payType + "");
                params.put("payPwd", payPwd);
                ZmNetUtils.request(new ZmStringRequest(url, params, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        dismissLoading();
                        AtyUtils.i("支付订单", s);
                        ConfirmOrder result = JSON.parseObject(s, ConfirmOrder.class);
                        if (result.code == 200) {
                            // A balance payment is finished on the server, so success is posted
                            // here. Alipay and WeChat only return a trade to hand to their SDKs,
                            // and their success is posted from payWxSuccess or aliPayV2Success.
                            if (payType == 5) {// 余额支付
                                AtyUtils.showShort(mActivity, "支付成功", false);
                                BusProvider.getInstance().post(new MyRechargeOrderEvent(2, id));
                            } else {
                                // If code is 200 but data is null or empty, no payment is started
                                // and no message is shown.
                                if (result.data != null && result.data.size() > 0) {
                                    ConfirmOrder.DataBean dataBean = result.data.get(0);
                                    // An empty amount string becomes 0; a non-numeric one would
                                    // throw from parseDouble.
                                    double totalMoney = TextUtils.isEmpty(dataBean.amount) ? 0 : Double.parseDouble(dataBean.amount);
                                    switch (payType) {
                                        case 1:// 支付宝支付
                                            mAliPay.payV2(AtyUtils.get2Point(totalMoney), "订单支付",
                                                    "订单支付" + AtyUtils.get2Point(totalMoney) + "元", dataBean.trade_no, dataBean.notify_url, "");
                                            break;
                                        case 2:// 微信支付
                                            // Adding 0.5 rounds to the nearest cent instead of
                                            // truncating. For example, 19.99 * 100 is
                                            // 1998.9999999999998 in double; plus 0.5 gives
                                            // 1999.4999…, which casts to 1999 rather than 1998.
                                            int money = (int) (totalMoney * 100 + 0.5);// 注意：微信支付的金额单位为分
                                            mWXPay.pay("订单支付" + AtyUtils.get2Point(totalMoney) + "元", money + "",
                                                    dataBean.trade_no, dataBean.notify_url, "");
                                            break;
                                    }
                                }
                            }
                        } else {
                            AtyUtils.showShort(mActivity, result.message, false);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        dismissLoading();
                        AtyUtils.i("支付订单", volleyError.toString());
                        AtyUtils.showShort(mActivity, "支付订单失败，请稍后再试！", false);
                    }
                }));
            } else {
                // Without a network no request is made and no loading dialog is shown.
                ZmNetUtils.setNetworkConnect(mActivity);
            }
        } else {
            toLoginActivity();
        }
    }

    @Override
    public void payWxSuccess() {
        // The base handling runs first, then the event uses the id stored by payOrder. If another
        // payOrder call ran in between, that newer id is posted.
        super.payWxSuccess();
        BusProvider.getInstance().post(new MyRechargeOrderEvent(2, id));
    }

    @Override
    public void aliPayV2Success() {
        super.aliPayV2Success();
        BusProvider.getInstance().post(new MyRechargeOrderEvent(2, id));
    }

    @Override
    public void confirmOrder(final String id) {
        new DefaultHintDialog(mActivity).showHintDialog("确认现在收货？", new HintDialogListener() {

            @Override
            public void clickConfirmButton() {
                showLoading("正在确认收货，请稍后...");
                Map<String, String> params = API.getParamsUser();
                params.put("id", id);
                // Same confirm-then-request flow as cancelOrder, against the receipt endpoint, and
                // success posts event code 3.
                ZmNetUtils.request(new ZmStringRequest("https://gift-shop.example/ScoreService.asmx/TakeOverGift", params, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        dismissLoading();
                        AtyUtils.i("确认收货", s);
                        Bean bean = JSON.parseObject(s, Bean.class);
                        AtyUtils.showShort(mActivity, bean.message, false);
                        if (bean.code == 200) {
                            BusProvider.getInstance().post(new MyRechargeOrderEvent(3, id));
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        dismissLoading();
                        AtyUtils.i("确认收货", volleyError.toString());
                        AtyUtils.showShort(mActivity, "确认收货失败，请稍后再试！", false);
                    }
                }));
            }

            @Override
            public void clickCancelButton() {

            }
        });
    }
}
