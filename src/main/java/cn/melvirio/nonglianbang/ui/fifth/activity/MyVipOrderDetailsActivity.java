/*
 * Shows one VIP gift order's details and lets the user act on it according to its status. The
 * order id arrives in the launching intent. initData fetches the order, and setData clears every
 * view and then fills it, choosing which time rows, status text and buttons to show from the
 * order's Status string. The two bottom buttons lead to cancel, refund, pay or confirm-receipt.
 * After a server success, each of these posts a MyRechargeOrderEvent with the order id and calls
 * initData again, so the screen shows the new status. Payment goes through the pay-type dialog
 * inherited from BasePayActivity, which calls back getPayType, and the WeChat and Alipay success
 * callbacks refresh the same way.
 */
package cn.melvirio.nonglianbang.ui.fifth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.app.NongLianBangApp;
import cn.melvirio.nonglianbang.base.BasePayActivity;
import cn.melvirio.nonglianbang.bean.Bean;
import cn.melvirio.nonglianbang.bean.ConfirmOrder;
import cn.melvirio.nonglianbang.bean.MyVipOrderDetails;
import cn.melvirio.nonglianbang.dialog.DefaultHintDialog;
import cn.melvirio.nonglianbang.event.BusProvider;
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

import java.util.Map;

/**
 * @description 我的VIP-订单详情
 */
public class MyVipOrderDetailsActivity extends BasePayActivity {

    /**
     * Read from the intent in initTitlebar and sent as the id parameter when initData fetches the
     * details.
     */
    private String order_id;// 订单id
    private String status;// 订单状态
    /**
     * The order currently on screen; it is null before the first load and whenever setData is
     * given null. The click listeners read it at click time, so they act on the most recently
     * loaded status.
     */
    private MyVipOrderDetails.DataBean dataBean;// 详情数据

    private LinearLayout ll_pay_type;
    private LinearLayout ll_pay_time;
    private LinearLayout ll_send_time;
    private LinearLayout ll_confirm_time;
    private TextView tv_order_status;
    private TextView tv_order_contact_name;
    private TextView tv_order_contact_phone;
    private TextView tv_order_contact_address;
    private ImageView iv_goods_img;
    private TextView tv_goods_name;
    private TextView tv_goods_price;
    private TextView tv_order_remark;
    private LinearLayout ll_use_integral;
    private TextView tv_order_integral;
    private TextView tv_order_price;
    private TextView tv_order_number;
    private TextView tv_add_time;
    private TextView tv_pay_time;
    private TextView tv_pay_type;
    private TextView tv_send_time;
    private TextView tv_confirm_time;
    private TextView tv_order_cancel;
    private TextView tv_order_button;

    private LinearLayout ll_order_contact;
    private TextView tv_add_address;

    @Override
    public BaseTitlebar initTitlebar() {
        // The extras are read here, so order_id is already set by the time initData sends it.
        order_id = getIntent().getStringExtra("order_id");
        status = getIntent().getStringExtra("status");
        return new DefaultTitlebar.Builder(this).setBackImage(R.drawable.back_white).setTitle("详情").create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_my_vip_order_details);
    }

    @Override
    public void initView() {
        tv_add_address = (TextView) findViewById(R.id.tv_add_address);
        ll_order_contact = (LinearLayout) findViewById(R.id.ll_order_contact);
        tv_order_contact_name = (TextView) findViewById(R.id.tv_order_contact_name);
        tv_order_contact_phone = (TextView) findViewById(R.id.tv_order_contact_phone);
        tv_order_contact_address = (TextView) findViewById(R.id.tv_order_contact_address);
        iv_goods_img = (ImageView) findViewById(R.id.iv_goods_img);
        tv_goods_name = (TextView) findViewById(R.id.tv_goods_name);
        tv_goods_price = (TextView) findViewById(R.id.tv_goods_price);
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
        // Blanking the views first means a failed, rejected or offline load leaves an empty screen
        // rather than data from an earlier load.
        setData(null);
        // Without a connection no request is sent; setNetworkConnect handles the offline case and
        // the views stay blank.
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            showLoading("正在获取订单详情，请稍后...");
            Map<String, String> params = API.getParamsUser();
            params.put("id", order_id);// 订单ID
            ZmStringRequest request = new ZmStringRequest("https://server.example/ScoreService.asmx/GetGiftOrderDetail", params, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    dismissLoading();
                    AtyUtils.i("订单详情", response);
                    MyVipOrderDetails OrderDetails = JSON.parseObject(response, MyVipOrderDetails.class);
                    // Only the first element of data is shown. A non-200 code, a null data list or
                    // an empty list shows the server's message instead, and the views stay in
                    // their reset state.
                    if (OrderDetails.code == 200 && OrderDetails.data != null && OrderDetails.data.size() > 0) {
                        setData(OrderDetails.data.get(0));

                    } else {
                        AtyUtils.showShort(mActivity, OrderDetails.message, false);
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissLoading();
                    AtyUtils.i("订单详情", error.toString());
                    AtyUtils.showShort(mActivity, "获取订单详情失败，请稍后再试！", false);
                }
            });
            ZmNetUtils.request(request);
        } else {
            ZmNetUtils.setNetworkConnect(mActivity);
        }
    }

    /**
     * Passing null resets every field to its empty state and hides all optional rows and both
     * buttons. A non-null item then fills in only what its status needs, so no value from a
     * previous order can remain on screen.
     */
    private void setData(MyVipOrderDetails.DataBean item) {
        this.dataBean = item;
        tv_order_contact_name.setText("收货人：");
        tv_order_contact_phone.setText(null);
        tv_order_contact_address.setText("收货地址：");
        iv_goods_img.setImageResource(R.drawable.default_img);
        iv_goods_img.setTag(null);
        tv_goods_name.setText(null);
        tv_goods_price.setText(null);
        tv_order_remark.setText(null);
        tv_order_integral.setText(null);
        tv_order_price.setText(null);
        tv_order_number.setText(null);
        tv_add_time.setText(null);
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
            tv_order_contact_name.setText("收货人：" + dataBean.Contacts);
            tv_order_contact_phone.setText(AtyUtils.formatMobile(dataBean.Phone));
            tv_order_contact_address.setText("收货地址：" + dataBean.Address);
            // The reset above clears the tag with the picture, so each load, a refresh after an
            // action included, shows the goods picture again.
            if (!TextUtils.equals((String) iv_goods_img.getTag(), dataBean.GoodsImg)) {
                iv_goods_img.setTag(dataBean.GoodsImg);
                NongLianBangApp.imageLoader.loadImage(dataBean.GoodsImg, iv_goods_img);
            }
            tv_goods_name.setText(dataBean.GoodsName);
            // Money drives both the goods price here and the order total below.
            tv_goods_price.setText("¥" + AtyUtils.get2Point(dataBean.Money));
            tv_order_remark.setText(dataBean.Remark);
            // Status 1 and -1 label the amount as still to pay; every other status labels it as
            // actually paid. Only the appended amount takes the tag colour, not the label.
            tv_order_price.setText(SpannableStringUtils.getBuilder(TextUtils.equals(dataBean.Status, "1") || TextUtils.equals(dataBean.Status, "-1") ? "需付款：" : "实际付款：")
                    .append("¥ " + AtyUtils.get2Point(dataBean.Money)).setForegroundColor(ContextCompat.getColor(mActivity, R.color.colorShopTag)).create());
            tv_order_number.setText(dataBean.OrderNum);
            tv_add_time.setText(dataBean.AddTime);
            // An empty or null Status is treated as 0, which reaches default and shows no time
            // rows. Negative statuses such as -1 or -3 also reach default.
            int status = TextUtils.isEmpty(dataBean.Status) ? 0 : Integer.parseInt(dataBean.Status);
            // Each later stage adds its own row on top of the earlier ones. Status 4 or 5 shows
            // the confirm, send and pay rows; 3 shows the send and pay rows; 2 shows only pay time
            // and pay type.
            switch (status) {
                case 4:
                case 5:// 已完成
                    ll_confirm_time.setVisibility(View.VISIBLE);
                    tv_confirm_time.setText(dataBean.EndTime);
                    // 这里不用break
                case 3:// 待收货
                    ll_send_time.setVisibility(View.VISIBLE);
                    tv_send_time.setText(dataBean.SendTime);
                    // 这里不用break
                case 2:// 待发货
                    ll_pay_time.setVisibility(View.VISIBLE);
                    tv_pay_time.setText(dataBean.PayTime);
                    ll_pay_type.setVisibility(View.VISIBLE);
                    tv_pay_type.setText(dataBean.getPayType());
                    break;
                default:
                    break;
            }
            // Status text and buttons are chosen by string comparison, not by the parsed number.
            // Status 1 offers cancel and pay, 2 offers a refund through the cancel view, and 3
            // offers confirm receipt. Any other status keeps both buttons hidden, as the reset
            // left them.
            if (TextUtils.equals(dataBean.Status, "-3")) {
                tv_order_status.setText("已退款");
            } else if (TextUtils.equals(dataBean.Status, "-2")) {
                tv_order_status.setText("退款中");
            } else if (TextUtils.equals(dataBean.Status, "-1")) {
                tv_order_status.setText("已取消");
            } else if (TextUtils.equals(dataBean.Status, "1")) {
                tv_order_status.setText("待付款");
                tv_order_cancel.setText("取消订单");
                tv_order_cancel.setVisibility(View.VISIBLE);
                tv_order_button.setText("立即支付");
                tv_order_button.setVisibility(View.VISIBLE);
            } else if (TextUtils.equals(dataBean.Status, "2")) {
                tv_order_status.setText("待发货");
                tv_order_cancel.setText("申请退款");
                tv_order_cancel.setVisibility(View.VISIBLE);
            } else if (TextUtils.equals(dataBean.Status, "3")) {
                tv_order_status.setText("待收货");
                tv_order_button.setText("确认收货");
                tv_order_button.setVisibility(View.VISIBLE);
            } else if (TextUtils.equals(dataBean.Status, "5")) {
                tv_order_status.setText("已完成");
            }
            // Listeners are set again on every load. The cancel view cancels for status 1 and
            // requests a refund otherwise, which matches status 2 being the only other status
            // where it is visible.
            tv_order_cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (dataBean != null) {
                        if (TextUtils.equals(dataBean.Status, "1")) {
                            cancelOrder(dataBean.Id);
                        } else {
                            refundOrder(dataBean.Id);
                        }
                    }
                }
            });
            // Status 1 pays and status 3 confirms receipt; for any other status the click does
            // nothing, and the button is hidden then anyway.
            tv_order_button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (dataBean != null) {
                        if (TextUtils.equals(dataBean.Status, "1")) {
                            payOrder(dataBean.Id, dataBean.OrderNum, dataBean.Money);
                        } else if (TextUtils.equals(dataBean.Status, "3")) {
                            confirmOrder(dataBean.Id);
                        }
                    }
                }
            });
        }
    }

    // 取消订单
    public void cancelOrder(final String id) {
        // The request is sent only after the user confirms in the dialog; the cancel choice does
        // nothing.
        DefaultHintDialog dialog = new DefaultHintDialog(mActivity);
        dialog.showHintDialog("确认取消订单？", new HintDialogListener() {

            @Override
            public void clickConfirmButton() {
                showLoading("正在取消订单，请稍后...");
                Map<String, String> params = API.getParamsUser();
                params.put("id", id);
                ZmStringRequest request = new ZmStringRequest("https://server.example/ScoreService.asmx/RevokeGiftBuy", params, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        dismissLoading();
                        AtyUtils.i("取消订单", response);
                        Bean bean = JSON.parseObject(response, Bean.class);
                        AtyUtils.showShort(mActivity, bean.message, false);
                        if (bean.code == 200) {
                            // A success posts event code 2 with the order id before reloading. A
                            // non-200 code only shows the server's message and leaves the screen
                            // as it is.
                            BusProvider.getInstance().post(new MyRechargeOrderEvent(2, id));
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
                });
                ZmNetUtils.request(request);
            }

            @Override
            public void clickCancelButton() {

            }
        });
    }

    // 申请退款
    public void refundOrder(final String id) {
        DefaultHintDialog dialog = new DefaultHintDialog(mActivity);
        dialog.showHintDialog("确认申请退款？", new HintDialogListener() {

            @Override
            public void clickConfirmButton() {
                showLoading("正在申请退款，请稍后...");
                Map<String, String> params = API.getParamsUser();
                params.put("id", id);
                ZmStringRequest request = new ZmStringRequest("https://server.example/ScoreService.asmx/GiftRefund", params, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        dismissLoading();
                        AtyUtils.i("申请退款", response);
                        Bean bean = JSON.parseObject(response, Bean.class);
                        AtyUtils.showShort(mActivity, bean.message, false);
                        if (bean.code == 200) {
                            // A refund success posts code 5, while cancel and payment post 2.
                            BusProvider.getInstance().post(new MyRechargeOrderEvent(5, id));
                            initData();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissLoading();
                        AtyUtils.i("申请退款", error.toString());
                        AtyUtils.showShort(mActivity, "申请退款失败，请稍后再试！", false);
                    }
                });
                ZmNetUtils.request(request);
            }

            @Override
            public void clickCancelButton() {

            }
        });
    }

    /**
     * Holds the order id between payOrder and the pay-type callback, because getPayType receives
     * only the chosen type and password. The payment success callbacks also put it in their
     * events.
     */
    private String id;

    // 支付订单
    public void payOrder(final String id, final String no, final double price) {
        this.id = id;
        // The chosen pay type comes back later through getPayType, so nothing else happens here;
        // the price is passed on to the dialog.
        dialogPay.showPayTypeDialog(false, false, true, price);
    }

    @Override
    public void getPayType(final int pay_type, final String pay_pwd) {
        if (isLogin()) {
            // A user logged in through WeChat with no stored phone is sent to registration with
            // the stored open_id instead of paying.
            boolean is_login_wx = (Boolean) SpUtils.getData(mActivity, "is_login_wx", false);
            String user_phone = (String) SpUtils.getData(mActivity, "user_phone", "");
            if (is_login_wx && TextUtils.isEmpty(user_phone)) {
                // 微信登录，但是没有绑定手机
                Intent intent = new Intent(mActivity, RegisterActivity.class);
                intent.putExtra("open_id", (String) SpUtils.getData(mActivity, "open_id", ""));
                intent.putExtra("wxLogin", true);
                startActivity(intent);
            } else {
                if (ZmNetUtils.isNetworkConnect(mActivity)) {
                    showLoading("正在支付订单，请稍后...");
                    String server = "https://server.example/ScoreService.asmx/";
                    String url = server + "PayGiftMoney";
                    Map<String, String> params = API.getParamsUser();
                    params.put("id", id);
                    // Type 5 is sent to the server as 0; types 1 and 2 are sent as their own
                    // number.
                    params.put("payType", pay_type == 5 ? "0" : pay_type + "");
                    params.put("payPwd", pay_pwd);
                    ZmStringRequest request = new ZmStringRequest(url, params, new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            dismissLoading();
                            AtyUtils.i("支付订单", response);
                            ConfirmOrder confirmResult = JSON.parseObject(response, ConfirmOrder.class);
                            if (confirmResult.code == 200) {
                                // For type 5 the 200 reply itself completes the payment, so the
                                // screen refreshes at once. Types 1 and 2 instead pass the
                                // returned trade number and notify URL to the Alipay or WeChat
                                // SDK, and the refresh waits for its success callback.
                                if (pay_type == 5) {
                                    AtyUtils.showShort(mActivity, "支付成功", false);
                                    BusProvider.getInstance().post(new MyRechargeOrderEvent(2, id));
                                    initData();
                                } else if (confirmResult.data != null && confirmResult.data.size() > 0) {
                                    ConfirmOrder.DataBean dataBean = confirmResult.data.get(0);
                                    // An empty amount becomes 0 rather than failing to parse.
                                    double amount = TextUtils.isEmpty(dataBean.amount) ? 0 : Double.parseDouble(dataBean.amount);
                                    switch (pay_type) {
                                        case 1:// 支付宝
                                            // Alipay gets the amount in yuan as get2Point text,
                                            // while WeChat below gets a whole number of cents.
                                            mAliPay.payV2(AtyUtils.get2Point(amount), "订单支付", "订单支付" + AtyUtils.get2Point(amount) + "元", dataBean.trade_no,
                                                    dataBean.notify_url, "");
                                            break;
                                        case 2:// 微信
                                            // Adding 0.5 before truncating rounds to the nearest
                                            // cent. For example, 0.29 * 100 is 28.999999999999996
                                            // as a double and would truncate to 28, but adding 0.5
                                            // gives 29.4999... and truncates to 29. Likewise
                                            // 12.345 gives 1234.5 + 0.5 = 1235.
                                            int fen = (int) (amount * 100 + 0.5);// 四舍五入
                                            mWXPay.pay("订单支付" + AtyUtils.get2Point(amount) + "元", fen + "", dataBean.trade_no, dataBean.notify_url, "");
                                            break;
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
                    });
                    ZmNetUtils.request(request);
                } else {
                    ZmNetUtils.setNetworkConnect(mActivity);
                }
            }
        } else {
            toLoginActivity();
        }
    }

    //微信支付重新拉取数据
    @Override
    public void payWxSuccess() {
        // The base handling runs first. Then code 2 is posted with the id saved by payOrder, and
        // the details are reloaded from the server.
        super.payWxSuccess();
        BusProvider.getInstance().post(new MyRechargeOrderEvent(2, id));
        initData();
    }

    //支付宝支付成功，重新拉取数据
    @Override
    public void aliPayV2Success() {
        super.aliPayV2Success();
        // Same follow-up as the WeChat path: post code 2 with the saved id, then reload.
        BusProvider.getInstance().post(new MyRechargeOrderEvent(2, id));
        initData();
    }

    // 确认收货
    public void confirmOrder(final String id) {
        DefaultHintDialog dialog = new DefaultHintDialog(mActivity);
        dialog.showHintDialog("确认现在收货？", new HintDialogListener() {

            @Override
            public void clickConfirmButton() {
                showLoading("正在确认收货，请稍后...");
                Map<String, String> params = API.getParamsUser();
                params.put("id", id);
                ZmStringRequest request = new ZmStringRequest("https://server.example/ScoreService.asmx/TakeOverGift", params, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        dismissLoading();
                        AtyUtils.i("确认收货", response);
                        Bean bean = JSON.parseObject(response, Bean.class);
                        AtyUtils.showShort(mActivity, bean.message, false);
                        if (bean.code == 200) {
                            // A receipt confirmation posts code 3, then reloads so the new status
                            // and its time rows are read back from the server.
                            BusProvider.getInstance().post(new MyRechargeOrderEvent(3, id));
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
                });
                ZmNetUtils.request(request);
            }

            @Override
            public void clickCancelButton() {

            }
        });
    }
}
