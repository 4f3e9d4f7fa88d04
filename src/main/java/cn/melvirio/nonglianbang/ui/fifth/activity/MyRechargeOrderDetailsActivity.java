/*
 * Shows one recharge order's details and runs the actions its status allows: cancel, pay, request
 * a refund, confirm receipt or write a review. initData clears the page with setData(null),
 * requests the order by the order_id extra, and hands the first returned record to setData, which
 * fills the fields and picks which rows and buttons appear from the Status string. Each action
 * that changes the order on the server posts a MyRechargeOrderEvent on the bus and calls initData
 * again, so the page is rebuilt from fresh data. Payment takes two calls: payOrder stores the
 * order id in a field and opens the base class's pay-type dialog, and getPayType later uses that
 * id to send the payment request.
 */
package cn.melvirio.nonglianbang.ui.fifth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.adapter.RechargeOrderGoodsListAdapter;
import cn.melvirio.nonglianbang.base.BasePayActivity;
import cn.melvirio.nonglianbang.bean.Bean;
import cn.melvirio.nonglianbang.bean.ConfirmOrder;
import cn.melvirio.nonglianbang.bean.MyRechargeOrderDetails;
import cn.melvirio.nonglianbang.bean.RechargeOrderGoodsList;
import cn.melvirio.nonglianbang.dialog.DefaultHintDialog;
import cn.melvirio.nonglianbang.event.BusProvider;
import cn.melvirio.nonglianbang.event.Subscribe;
import cn.melvirio.nonglianbang.event.obj.MyRechargeOrderEvent;
import cn.melvirio.nonglianbang.listener.HintDialogListener;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.titlebar.BaseTitlebar;
import cn.melvirio.nonglianbang.titlebar.DefaultTitlebar;
import cn.melvirio.nonglianbang.ui.user.RegisterActivity;
import cn.melvirio.nonglianbang.utils.AtyUtils;
import cn.melvirio.nonglianbang.utils.SpUtils;
import cn.melvirio.nonglianbang.utils.SpannableStringUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Map;

/**
 * 充值订单详情
 */
public class MyRechargeOrderDetailsActivity extends BasePayActivity {

    /**
     * order_id is the value sent as "id" in the detail request; both fields are filled from the
     * launching intent's extras.
     */
    private String order_id, status;// 要查看的订单标识
    private TextView tv_add_address;
    private LinearLayout ll_order_contact;
    private TextView tv_order_contact_name, tv_order_contact_phone, tv_order_contact_address;
    private ListView lv_goods;
    private TextView tv_order_remark, tv_order_integral, tv_order_price;
    private TextView tv_order_number, tv_add_time;
    private LinearLayout ll_pay_time, ll_pay_type, ll_send_time, ll_confirm_time, ll_use_integral;
    private TextView tv_pay_time, tv_pay_type, tv_send_time, tv_confirm_time;
    private TextView tv_order_status, tv_order_cancel, tv_order_button;

    /**
     * Holds the order on screen, or null while nothing is loaded. The click listeners read this
     * field when clicked, so they act on the latest loaded status and do nothing while a reload
     * has set it to null.
     */
    private MyRechargeOrderDetails.DataBean dataBean;

    @Override
    public BaseTitlebar initTitlebar() {
        // The extras are read here, so initData has a usable order_id only if this method has
        // already run.
        order_id = getIntent().getStringExtra("order_id");
        status = getIntent().getStringExtra("status");
        return new DefaultTitlebar.Builder(this).setBackImage(R.drawable.back_white).setTitle("详情").create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_my_recharge_order_details);
    }

    @Override
    public void initView() {
        // Every view must be bound here before setData runs, because setData dereferences them
        // without null checks.
        tv_add_address = (TextView) findViewById(R.id.tv_add_address);
        ll_order_contact = (LinearLayout) findViewById(R.id.ll_order_contact);
        tv_order_contact_name = (TextView) findViewById(R.id.tv_order_contact_name);
        tv_order_contact_phone = (TextView) findViewById(R.id.tv_order_contact_phone);
        tv_order_contact_address = (TextView) findViewById(R.id.tv_order_contact_address);
        lv_goods = (ListView) findViewById(R.id.lv_goods);
        tv_order_remark = (TextView) findViewById(R.id.tv_order_remark);
        ll_use_integral = (LinearLayout) findViewById(R.id.ll_use_integral);
        tv_order_integral = (TextView) findViewById(R.id.tv_order_integral);
        tv_order_price = (TextView) findViewById(R.id.tv_order_price);
        tv_order_number = (TextView) findViewById(R.id.tv_order_number);
        tv_add_time = (TextView) findViewById(R.id.tv_add_time);
        ll_pay_time = (LinearLayout) findViewById(R.id.ll_pay_time);
        tv_pay_time = (TextView) findViewById(R.id.tv_pay_time);
        ll_pay_type = (LinearLayout) findViewById(R.id.ll_pay_type);
        tv_pay_type = (TextView) findViewById(R.id.tv_pay_type);
        ll_send_time = (LinearLayout) findViewById(R.id.ll_send_time);
        tv_send_time = (TextView) findViewById(R.id.tv_send_time);
        ll_confirm_time = (LinearLayout) findViewById(R.id.ll_confirm_time);
        tv_confirm_time = (TextView) findViewById(R.id.tv_confirm_time);
        tv_order_status = (TextView) findViewById(R.id.tv_order_status);
        tv_order_cancel = (TextView) findViewById(R.id.tv_order_cancel);
        tv_order_button = (TextView) findViewById(R.id.tv_order_button);
    }

    @Override
    public void initData() {
        // Clearing first removes the previous order's texts and buttons and sets dataBean to null.
        // After an action, the reload shows no leftover buttons, and if the request fails the page
        // stays empty instead of showing old data.
        setData(null);
        // With no connection, no request is sent and setNetworkConnect is called, so the page
        // stays in its cleared state.
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            showLoading("正在获取订单详情，请稍后...");
            Map<String, String> params = API.getParamsUser();
            // The order id is added to the user parameters returned by API.getParamsUser.
            params.put("id", order_id);
            ZmNetUtils.request(new ZmStringRequest("https://shop.example/ScoreService.asmx/GetOrderDetail", params, new Response.Listener<String>() {
                @Override
                public void onResponse(String result) {
                    dismissLoading();
                    AtyUtils.i("订单详情", result);
                    MyRechargeOrderDetails orderDetails = JSON.parseObject(result, MyRechargeOrderDetails.class);
                    // A reply counts as success only with code 200 and at least one record, and
                    // only the first record is shown. Any other reply shows the server's message
                    // and leaves the page cleared.
                    if (orderDetails.code == 200 && orderDetails.data != null && orderDetails.data.size() > 0) {
                        setData(orderDetails.data.get(0));
                    } else {
                        AtyUtils.showShort(mActivity, orderDetails.message, false);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Volley errors close the loading indicator and show a fixed failure text; the
                    // cleared page stays as it is.
                    dismissLoading();
                    AtyUtils.i("订单详情", error.toString());
                    AtyUtils.showShort(mActivity, "获取订单详情失败，请稍后再试！", false);
                }
            }));
        } else {
            ZmNetUtils.setNetworkConnect(mActivity);
        }
    }

    /**
     * Every field is reset to its empty state before filling, because this runs again on each
     * reload. With a null bean it only clears, which is how initData blanks the page before the
     * request.
     */
    private void setData(MyRechargeOrderDetails.DataBean bean) {
        dataBean = bean;
        tv_order_contact_name.setText("收货人：");
        tv_order_contact_phone.setText(null);
        tv_order_contact_address.setText("收货地址：");
        tv_order_remark.setText(null);
        tv_order_integral.setText(null);
        tv_order_price.setText(null);
        tv_order_number.setText(null);
        tv_add_time.setText(null);

        // All four time rows start hidden; the status switch below opens the ones that apply.
        ll_pay_time.setVisibility(View.GONE);
        tv_pay_time.setText(null);
        ll_pay_type.setVisibility(View.GONE);
        tv_pay_type.setText(null);
        ll_send_time.setVisibility(View.GONE);
        tv_send_time.setText(null);
        ll_confirm_time.setVisibility(View.GONE);
        tv_confirm_time.setText(null);

        tv_order_status.setText(null);
        tv_order_cancel.setVisibility(View.GONE);

        tv_order_button.setText(null);
        tv_order_button.setVisibility(View.GONE);

        if (dataBean != null) {
            // 设置收货人、收货地址
            tv_order_contact_name.setText("收货人：" + dataBean.ContactsUser);
            tv_order_contact_phone.setText(AtyUtils.formatMobile(dataBean.ContactsPhone));
            tv_order_contact_address.setText("收货地址：" + dataBean.ContactsAddress);
            // 设置商品列表，没有商品列表时用订单自身的商品信息补一条
            if (dataBean.GoodsList == null || dataBean.GoodsList.size() == 0) {
                // The one-item list built from the order's own goods fields, with BuyCount as its
                // count, is stored back on dataBean, so the adapter and any later read of
                // GoodsList see the same list.
                dataBean.GoodsList = new ArrayList<RechargeOrderGoodsList>();
                RechargeOrderGoodsList goods = new RechargeOrderGoodsList();
                goods.GoodsId = dataBean.GoodsId;
                goods.GoodsName = dataBean.GoodsName;
                goods.GoodsImg = dataBean.GoodsImg;
                goods.OldPrice = dataBean.GoodsOldPrice;
                goods.NowPrice = dataBean.GoodsNowPrice;
                goods.Score = dataBean.GoodsScore;
                goods.Count = dataBean.BuyCount;
                dataBean.GoodsList.add(goods);
            }
            lv_goods.setAdapter(new RechargeOrderGoodsListAdapter(mActivity, dataBean.GoodsList));
            // 设置其它信息
            tv_order_remark.setText(dataBean.BuyRemark);
            tv_order_integral.setText(dataBean.getOrderIntegral());
            // Status 1 or -1 labels the price as an amount still to pay, and every other status
            // labels it as the amount actually paid. The price text is coloured with colorShopTag.
            tv_order_price.setText(SpannableStringUtils.getBuilder(TextUtils.equals(dataBean.Status, "1") || TextUtils.equals(dataBean.Status, "-1") ? "需付款：" : "实际付款：").append(dataBean.getOrderPrice()).setForegroundColor(ContextCompat.getColor(mActivity, R.color.colorShopTag)).create());
            tv_order_number.setText(dataBean.OrderNum);
            tv_add_time.setText(dataBean.AddTime);

            // Status must be empty or an integer string: empty maps to 0, and a non-numeric value
            // makes parseInt throw NumberFormatException. No case has a break until case 2, so a
            // later stage also shows the earlier rows. Status 4 or 5 shows the receipt, shipping
            // and payment rows, 3 shows shipping and payment, and 2 shows payment only. Statuses
            // 0, 1 and all negative values match no case and show no time rows.
            switch (TextUtils.isEmpty(dataBean.Status) ? 0 : Integer.parseInt(dataBean.Status)) {
                case 5:
                case 4:
                    ll_confirm_time.setVisibility(View.VISIBLE);
                    tv_confirm_time.setText(dataBean.ReceivedTime);
                case 3:
                    ll_send_time.setVisibility(View.VISIBLE);
                    tv_send_time.setText(dataBean.SendTime);
                case 2:
                    ll_pay_time.setVisibility(View.VISIBLE);
                    tv_pay_time.setText(dataBean.PayTime);
                    ll_pay_type.setVisibility(View.VISIBLE);
                    tv_pay_type.setText(dataBean.getPayType());
                    break;
            }
            // Only statuses 1 and 3 show both buttons, status 2 shows only the refund button and
            // status 4 shows only the action button; all other statuses leave both buttons hidden.
            if (TextUtils.equals(dataBean.Status, "-3")) {// 已退款
                tv_order_status.setText("已退款");
            } else if (TextUtils.equals(dataBean.Status, "-2")) {// 退款中
                tv_order_status.setText("退款中");
            } else if (TextUtils.equals(dataBean.Status, "-1")) {// 已取消
                tv_order_status.setText("已取消");
            } else if (TextUtils.equals(dataBean.Status, "1")) {// 待付款
                tv_order_status.setText("待付款");
                tv_order_cancel.setText("取消订单");
                tv_order_cancel.setVisibility(View.VISIBLE);
                tv_order_button.setText("立即支付");
                tv_order_button.setVisibility(View.VISIBLE);
            } else if (TextUtils.equals(dataBean.Status, "2")) {// 待发货
                tv_order_status.setText("待发货");
                tv_order_cancel.setText("申请退款");
                tv_order_cancel.setVisibility(View.VISIBLE);
            } else if (TextUtils.equals(dataBean.Status, "3")) {// 待收货
                tv_order_status.setText("待收货");
                tv_order_cancel.setText("申请退款");
                tv_order_cancel.setVisibility(View.VISIBLE);
                tv_order_button.setText("确认收货");
                tv_order_button.setVisibility(View.VISIBLE);
            } else if (TextUtils.equals(dataBean.Status, "4")) {// 待评价
                tv_order_status.setText("待评价");
                tv_order_button.setText("评价订单");
                tv_order_button.setVisibility(View.VISIBLE);
            } else if (TextUtils.equals(dataBean.Status, "5")) {// 已完成
                tv_order_status.setText("已完成");
            }
            // 按钮点击事件
            tv_order_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dataBean != null) {
                        if (TextUtils.equals(dataBean.Status, "1")) {// 取消订单
                            cancelOrder(dataBean.Id);
                        } else {// 申请退款
                            // For any status other than 1, this button sends a refund request, and
                            // it is shown only for statuses 2 and 3. isFinish is true only for
                            // status 3, so a refund while the order still awaits shipping passes
                            // false.
                            refundOrder(dataBean.Id, dataBean.getPayPrice(), TextUtils.equals(dataBean.Status, "3"));
                        }
                    }
                }
            });
            tv_order_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dataBean != null) {
                        // Status 1 leads to payment, 3 to confirming receipt, and 4 to a review
                        // with an empty detail_id; the button stays hidden for the other statuses.
                        if (TextUtils.equals(dataBean.Status, "1")) {// 立即支付
                            payOrder(dataBean.Id, dataBean.OrderNum, dataBean.getPayPrice());
                        } else if (TextUtils.equals(dataBean.Status, "3")) {// 确认收货
                            confirmOrder(dataBean.Id);
                        } else if (TextUtils.equals(dataBean.Status, "4")) {// 评价订单
                            commentOrder(dataBean.Id, dataBean.getGoodsIds(), "");
                        }
                    }
                }
            });
        }
    }

    // 取消订单
    public void cancelOrder(final String id) {
        // Nothing is sent until the user confirms in the hint dialog, and the dialog's cancel
        // button does nothing.
        new DefaultHintDialog(mActivity).showHintDialog("确认取消订单？", new HintDialogListener() {
            @Override
            public void clickConfirmButton() {
                showLoading("正在取消订单，请稍后...");
                Map<String, String> params = API.getParamsUser();
                params.put("id", id);
                ZmNetUtils.request(new ZmStringRequest("https://shop.example/ScoreService.asmx/CancelOrder", params, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {
                        dismissLoading();
                        AtyUtils.i("取消订单", result);
                        Bean bean = JSON.parseObject(result, Bean.class);
                        // The server's message is shown whether or not the code is 200.
                        AtyUtils.showShort(mActivity, bean.message, false);
                        if (bean.code == 200) {
                            // On success, a type 2 event carrying the order id is posted, and the
                            // details are fetched again so the status and buttons update.
                            BusProvider.getInstance().post(new MyRechargeOrderEvent(2, id));
                            // 重新请求数据
                            initData();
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

    // 支付订单
    private String id;

    /**
     * Only stores id and opens the pay-type dialog with the payable price. The request itself is
     * sent from getPayType once the user picks a type, and both getPayType and the payment success
     * callbacks read this stored id.
     */
    public void payOrder(String id, String no, double price) {
        this.id = id;
        dialogPay.showPayTypeDialog(false, false, true, price);
    }

    /**
     * Called with the chosen pay type and the password entered in the pay dialog; it uses the id
     * that payOrder stored.
     */
    @Override
    public void getPayType(int type, String payPwd) {
        // A user who is not logged in goes to login. A user logged in through WeChat with no
        // stored user_phone is sent to RegisterActivity with the stored open_id instead of paying.
        // Only other users reach the payment request.
        if (isLogin()) {
            if ((boolean) SpUtils.getData(mActivity, "is_login_wx", false) && TextUtils.isEmpty((String) SpUtils.getData(mActivity, "user_phone", ""))) {
                startActivity(new Intent(mActivity, RegisterActivity.class).putExtra("open_id", (String) SpUtils.getData(mActivity, "open_id", "")).putExtra("wxLogin", true));
            } else {
                if (ZmNetUtils.isNetworkConnect(mActivity)) {
                    showLoading("正在支付订单，请稍后...");
                    String url = "https://shop.example/ScoreService.asmx/PayMoneyBuy";
                    Map<String, String> params = API.getParamsUser();
                    params.put("id", id);
                    // Type 5 is sent to the server as payType "0", and every other type is sent as
                    // its own number.
                    params.put("payType", type == 5 ? "0" : type + "");
                    params.put("payPwd", payPwd);
                    ZmNetUtils.request(new ZmStringRequest(url, params, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String result) {
                            dismissLoading();
                            AtyUtils.i("支付订单", result);
                            ConfirmOrder confirmResult = JSON.parseObject(result, ConfirmOrder.class);
                            if (confirmResult.code == 200) {
                                // For type 5, code 200 already means paid, so the page reloads at
                                // once. For types 1 and 2, the reply only prepares a payment
                                // through mAliPay or mWXPay, and the reload waits for
                                // aliPayV2Success or payWxSuccess.
                                if (type == 5) {
                                    AtyUtils.showShort(mActivity, "支付成功", false);
                                    BusProvider.getInstance().post(new MyRechargeOrderEvent(2, id));
                                    // 重新请求数据
                                    initData();
                                } else {
                                    if (confirmResult.data != null && confirmResult.data.size() > 0) {
                                        ConfirmOrder.DataBean dataBean = confirmResult.data.get(0);
                                        // amount arrives as a decimal string. An empty value
                                        // becomes 0, and a non-numeric one makes parseDouble
                                        // throw.
                                        double money = TextUtils.isEmpty(dataBean.amount) ? 0 : Double.parseDouble(dataBean.amount);
                                        // A successful reply for any type other than 1, 2 or 5
                                        // starts no payment and shows nothing.
                                        switch (type) {
                                            case 1:
                                                // The amount is passed through AtyUtils.get2Point,
                                                // together with the trade_no and notify_url from the
                                                // server's reply.
                                                mAliPay.payV2(AtyUtils.get2Point(money), "订单支付", "订单支付" + AtyUtils.get2Point(money) + "元", dataBean.trade_no, dataBean.notify_url, "");
                                                break;
                                            case 2:
                                                // Converts the amount to whole hundredths and rounds
                                                // to the nearest one. In double, 0.29 * 100 is
                                                // 28.999999999999996; adding 0.5 gives 29.4999… and
                                                // the int cast yields 29, where a plain cast would
                                                // give 28.
                                                int total_fee = (int) (money * 100 + 0.5);
                                                mWXPay.pay("订单支付" + AtyUtils.get2Point(money) + "元", total_fee + "", dataBean.trade_no, dataBean.notify_url, "");
                                                break;
                                        }
                                    }
                                }
                            } else {
                                AtyUtils.showShort(mActivity, confirmResult.message, false);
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

    // 微信支付成功
    @Override
    public void payWxSuccess() {
        // After the base class handling, posts the same type 2 event as the other payment paths,
        // using the id stored by payOrder, and reloads the details.
        super.payWxSuccess();
        BusProvider.getInstance().post(new MyRechargeOrderEvent(2, id));
        // 重新请求数据
        initData();
    }

    // 支付宝支付成功
    @Override
    public void aliPayV2Success() {
        // Does the same as the WeChat success path, for the mAliPay callback.
        super.aliPayV2Success();
        BusProvider.getInstance().post(new MyRechargeOrderEvent(2, id));
        // 重新请求数据
        initData();
    }

    // 确认收货
    public void confirmOrder(final String id) {
        // As with cancelling, the request is sent only after the user confirms in the dialog.
        new DefaultHintDialog(mActivity).showHintDialog("确认现在收货？", new HintDialogListener() {
            @Override
            public void clickConfirmButton() {
                showLoading("正在确认收货，请稍后...");
                Map<String, String> params = API.getParamsUser();
                params.put("id", id);
                params.put("type", "1");
                ZmNetUtils.request(new ZmStringRequest("https://shop.example/ScoreService.asmx/UpdateOrderInfo", params, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {
                        dismissLoading();
                        AtyUtils.i("确认收货", result);
                        Bean bean = JSON.parseObject(result, Bean.class);
                        AtyUtils.showShort(mActivity, bean.message, false);
                        if (bean.code == 200) {
                            // Confirming receipt posts a type 3 event, while cancel and payment
                            // post type 2.
                            BusProvider.getInstance().post(new MyRechargeOrderEvent(3, id));
                            // 重新请求数据
                            initData();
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

    // 评价订单
    public void commentOrder(String order_id, String goods_id, String detail_id) {
        // detail_id is passed on unchanged. When called from setData, it is always an empty
        // string, and goods_id comes from dataBean.getGoodsIds().
        startActivity(new Intent(mActivity, AddOrderEvaluationActivity.class).putExtra("order_id", order_id).putExtra("goods_id", goods_id).putExtra("detail_id", detail_id));
    }

    // 申请退款
    public void refundOrder(String id, double price, boolean isFinish) {
        // The price goes as a double extra under "price", and isFinish tells the refund screen
        // whether the order was at status 3.
        startActivity(new Intent(mActivity, AddRefundOrderActivity.class).putExtra("order_id", id).putExtra("price", price).putExtra("isFinish", isFinish));
    }

    /**
     * A type 4 event reloads this page and a type 5 event closes it. Every other type is ignored
     * here, including types 2 and 3, which this activity posts itself.
     */
    @Subscribe
    public void updateMyRechargeOrderEvent(MyRechargeOrderEvent event) {
        if (event.type == 4) {
            initData();
        }
        if (event.type == 5) {
            finish();
        }
    }
}
