/*
 * Shows one goods order, fetched by the id passed in the "orderId" intent extra, and lets the
 * buyer act on it. initData asks Order_GetInfo for the order; setViewdata fills the views for the
 * order's status, stores orderBean and price, then asks Order_Intergarl how many points can offset
 * that price, which fills intergal and intergal_amount. The two bottom tabs route by their shown
 * text to cancel, pay, confirm receipt or evaluate, and each of these reads orderBean, so they
 * depend on the detail having loaded. A successful cancel or receipt, or a return from evaluation,
 * sets UserGoodsOrderListFragment.isrefresh and finishes; paying posts Order_Pay and hands the
 * result to the Alipay or WeChat helper from BasePayActivity.
 */
package cn.melvirio.nonglianbang.ui.second.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.base.BasePayActivity;
import cn.melvirio.nonglianbang.bean.ConfirmOrder;
import cn.melvirio.nonglianbang.bean.DemandPriceBean;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.titlebar.BaseTitlebar;
import cn.melvirio.nonglianbang.titlebar.DefaultTitlebar;
import cn.melvirio.nonglianbang.ui.second.adapter.GoodAdapter;
import cn.melvirio.nonglianbang.ui.second.bean.ShopOrderDetailBean;
import cn.melvirio.nonglianbang.ui.second.fragment.UserGoodsOrderListFragment;
import cn.melvirio.nonglianbang.ui.user.RegisterActivity;
import cn.melvirio.nonglianbang.utils.AtyUtils;
import cn.melvirio.nonglianbang.utils.SpUtils;
import cn.melvirio.nonglianbang.utils.SpannableStringUtils;
import cn.melvirio.nonglianbang.widget.NoScrollListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;
import java.util.Map;

/**
 * 商品订单详情
 *
 */
public class UserGoodsOrderDetailActivity extends BasePayActivity implements View.OnClickListener {

    private NoScrollListView listview;
    private TextView tv_order_type;
    private ImageView iv_order_type;
    private TextView tv_close_time;
    private TextView tv_goods_go_name;
    private TextView tv_phone;
    private TextView tv_goods_go_adress;
    private TextView tv_store_name;
    private TextView tv_send_mode;
    private TextView tv_remark;
    private TextView tv_pay_money;
    private TextView tv_order_number;
    private TextView tv_jifen;
    private TextView tv_actual_price;
    private TextView tv_order_number1;
    private TextView tv_add_time;
    private TextView tv_tab1;
    private TextView tv_tab2;

    /**
     * Status 1 shows ll_layout1 and hides ll_layout2, and statuses 2 to 5 do the reverse, so only
     * one payment-info block is visible at a time.
     */
    private LinearLayout ll_layout1, ll_layout2;
    /**
     * Lets the buyer choose to spend points; setViewdata shows it only while the order has no
     * points discount, and its checked state becomes is_intergal in getPayType.
     */
    private CheckBox cb_use_integral;

    /**
     * Only used for the detail request; later actions send the id read from orderBean instead.
     */
    private String orderId;

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this)
                .setBackImage(R.drawable.back_white)
                .setTitle("订单详情")
                .create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_shopgoods_order_detail);
    }

    @Override
    public void initView() {
        listview = (NoScrollListView) findViewById(R.id.listview);
        tv_order_type = (TextView) findViewById(R.id.tv_order_type);
        iv_order_type = (ImageView) findViewById(R.id.iv_order_type);
        //订单状态
        tv_close_time = (TextView) findViewById(R.id.tv_close_time);
        //订单详情
        tv_goods_go_name = (TextView) findViewById(R.id.tv_goods_go_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_goods_go_adress = (TextView) findViewById(R.id.tv_goods_go_adress);
        tv_store_name = (TextView) findViewById(R.id.tv_store_name);
        tv_send_mode = (TextView) findViewById(R.id.tv_send_mode);
        tv_remark = (TextView) findViewById(R.id.tv_remark);
        //支付信息
        tv_pay_money = (TextView) findViewById(R.id.tv_pay_money);
        tv_order_number = (TextView) findViewById(R.id.tv_order_number);
        tv_jifen = (TextView) findViewById(R.id.tv_jifen);
        tv_actual_price = (TextView) findViewById(R.id.tv_actual_price);
        tv_order_number1 = (TextView) findViewById(R.id.tv_order_number1);
        tv_add_time = (TextView) findViewById(R.id.tv_add_time);
        tv_tab1 = (TextView) findViewById(R.id.tv_tab1);
        tv_tab2 = (TextView) findViewById(R.id.tv_tab2);
        ll_layout1 = (LinearLayout) findViewById(R.id.ll_layout1);
        ll_layout2 = (LinearLayout) findViewById(R.id.ll_layout2);

        cb_use_integral = (CheckBox) findViewById(R.id.cb_use_integral);
        // Rewrites only the shown amount from price and intergal_amount, both filled
        // asynchronously; before the points reply arrives intergal_amount is 0, so checking shows
        // the full price. Example: price 100 and intergal_amount 5 show the get2Point text of 95.
        // What is actually charged is decided by the server from is_intergal.
        cb_use_integral.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    tv_pay_money.setText(SpannableStringUtils.getBuilder("需付款：")
                            .append("¥ " + AtyUtils.get2Point(price - intergal_amount))
                            .setForegroundColor(mActivity.getResources().getColor(R.color.colorYellow))
                            .create());
                } else {
                    tv_pay_money.setText(SpannableStringUtils.getBuilder("需付款：")
                            .append("¥ " + AtyUtils.get2Point(price))
                            .setForegroundColor(mActivity.getResources().getColor(R.color.colorYellow))
                            .create());
                }
            }
        });

        // Both tabs share one handler, which tells them apart by their current label rather than
        // by id.
        tv_tab1.setOnClickListener(this);
        tv_tab2.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // getStringExtra returns null when the extra is absent, and that null is then put as
        // order_id.
        orderId = getIntent().getStringExtra("orderId");
        getOrderDetail();
    }

    private void getOrderDetail() {
        // Without a connection only setNetworkConnect is called and nothing loads, so orderBean
        // stays null.
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            Map<String, String> params = API.getParamsUser();
            params.put("order_id", orderId);
            // Both the success and the error listener dismiss this dialog, so it never outlives
            // the request.
            showLoading("正在加载中，请稍后...");
            ZmNetUtils.request(
                    new ZmStringRequest("http://shop.example/appws.asmx/Order_GetInfo ",
                            params, new Response.Listener<String>() {

                        @Override
                        public void onResponse(String json) {
                            dismissLoading();
                            AtyUtils.i("获取商品订单列表", json);
                            // An empty body is treated as a network problem and the rest of the
                            // parsing is skipped.
                            if (json == null || json.equals("")) {
                                AtyUtils.showLong(mActivity, "网络可能有问题！", false);
                                return;
                            }
                            JSONObject obj = JSON.parseObject(json);
                            // code is compared as a string; any value other than "200" is ignored
                            // silently, with no message.
                            if (obj.getString("code").equals("200")) {
                                JSONArray array = obj.getJSONArray("data");
                                // The array is re-serialized so fastjson can bind it to a typed
                                // list; only the first element is displayed.
                                List<ShopOrderDetailBean> temp = JSON.parseArray(array.toJSONString(), ShopOrderDetailBean.class);
                                if (temp != null && temp.size() > 0) {
                                    setViewdata(temp.get(0));
                                }
                            }
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            dismissLoading();
                            AtyUtils.i("获取找人干活列表", error.toString());
                            AtyUtils.showShort(mActivity, "获取列表失败，请稍后再试！", false);
                        }
                    }));
        } else {
            ZmNetUtils.setNetworkConnect(mActivity);
        }

    }

    /**
     * Null until setViewdata runs; the click handlers and getPayType dereference it directly.
     */
    private ShopOrderDetailBean orderBean;

    /**
     * 1 => 等待买家付款
     * 2 => 等待卖家发货
     * 3 => 卖家已发货
     * 4 => 交易成功
     * 5 => 已完成
     */
    protected void setViewdata(ShopOrderDetailBean bean) {
        if (bean != null) {
            this.orderBean = bean;
            // Only the first entry of bean.order is used. Its status picks header text, icon,
            // visible layout and tab labels; a status outside 1 to 5 leaves all of these
            // untouched.
            if (bean.order != null && bean.order.size() > 0) {
                String state = bean.order.get(0).status;
                if (state.equals("1")) {
                    ////等待买家付款
                    tv_order_type.setText("等待买家付款");
                    iv_order_type.setImageResource(R.drawable.icon_service_order_detail_topay);
                    ll_layout1.setVisibility(View.VISIBLE);
                    ll_layout2.setVisibility(View.GONE);
                    tv_order_number.setText(bean.order.get(0).no);

                    tv_tab1.setVisibility(View.VISIBLE);
                    tv_tab2.setVisibility(View.VISIBLE);
                    tv_tab1.setText("取消订单");
                    tv_tab2.setText("立即支付");

                    // The test is a string match, so only the exact text "0.00" counts as no
                    // points used. Then the checkbox is offered and y_pay_amount is shown;
                    // otherwise the checkbox is hidden and s_pay_amount, the amount after the
                    // discount, is shown.
                    if (bean.order.get(0).intergral_discount_amount.equals("0.00")) {
                        cb_use_integral.setVisibility(View.VISIBLE);
                        tv_pay_money.setText(SpannableStringUtils.getBuilder("需付款：")
                                .append("¥ " + bean.order.get(0).y_pay_amount)
                                .setForegroundColor(mActivity.getResources().getColor(R.color.colorYellow))
                                .create());
                    } else {
                        cb_use_integral.setVisibility(View.GONE);
                        tv_pay_money.setText(SpannableStringUtils.getBuilder("需付款：")
                                .append("¥ " + bean.order.get(0).s_pay_amount)
                                .setForegroundColor(mActivity.getResources().getColor(R.color.colorYellow))
                                .create());
                    }

                } else if (state.equals("2")) {
                    ///等待卖家发货
                    tv_order_type.setText("等待卖家发货");
                    // Status 2 does not touch tv_tab1 or tv_tab2, so they stay as the layout
                    // declares them; status 5 is the same.
                    iv_order_type.setImageResource(R.drawable.icon_service_order_detail_todeliver);
                    ll_layout1.setVisibility(View.GONE);
                    ll_layout2.setVisibility(View.VISIBLE);

                    tv_order_number1.setText(bean.order.get(0).no);
                    tv_add_time.setText(bean.order.get(0).add_time);
                    // Discount and actual price come straight from the server strings, only
                    // prefixed with the currency sign.
                    tv_jifen.setText("-￥" + bean.order.get(0).intergral_discount_amount);
                    tv_actual_price.setText("￥" + bean.order.get(0).s_pay_amount);
                } else if (state.equals("3")) {
                    //卖家已发货
                    tv_order_type.setText("卖家已发货");
                    iv_order_type.setImageResource(R.drawable.icon_service_order_detail_delvueried);

                    // Only the second tab is shown and relabelled here; tv_tab1 keeps its layout
                    // state.
                    tv_tab2.setVisibility(View.VISIBLE);
                    tv_tab2.setText("确认收货");

                    ll_layout1.setVisibility(View.GONE);
                    ll_layout2.setVisibility(View.VISIBLE);
                    tv_order_number1.setText(bean.order.get(0).no);
                    tv_add_time.setText(bean.order.get(0).add_time);
                    tv_jifen.setText("-￥" + bean.order.get(0).intergral_discount_amount);
                    tv_actual_price.setText("￥" + bean.order.get(0).s_pay_amount);
                } else if (state.equals("4")) {
                    //交易成功
                    tv_order_type.setText("交易成功");
                    iv_order_type.setImageResource(R.drawable.icon_service_order_detail_tocomment);

                    ll_layout1.setVisibility(View.GONE);
                    ll_layout2.setVisibility(View.VISIBLE);
                    tv_tab2.setVisibility(View.VISIBLE);
                    tv_tab2.setText("立即评价");

                    tv_order_number1.setText(bean.order.get(0).no);
                    tv_add_time.setText(bean.order.get(0).add_time);
                    tv_jifen.setText("-￥" + bean.order.get(0).intergral_discount_amount);
                    tv_actual_price.setText("￥" + bean.order.get(0).s_pay_amount);
                } else if (state.equals("5")) {
                    //已完成
                    tv_order_type.setText("已完成");

                    ll_layout1.setVisibility(View.GONE);
                    ll_layout2.setVisibility(View.VISIBLE);

                    tv_order_number1.setText(bean.order.get(0).no);
                    tv_add_time.setText(bean.order.get(0).add_time);
                    tv_jifen.setText("-￥" + bean.order.get(0).intergral_discount_amount);
                    tv_actual_price.setText("￥" + bean.order.get(0).s_pay_amount);
                }

                // Only "1" means self pickup; any other value, including an unknown one, is shown
                // as delivery.
                if (bean.order.get(0).delivery_way.equals("1")) {
                    tv_send_mode.setText("自提");
                } else {
                    tv_send_mode.setText("送货");
                }

                // An empty or null message shows "无" so the row never renders blank.
                if (TextUtils.isEmpty(bean.order.get(0).message)) {
                    tv_remark.setText("无");
                } else {
                    tv_remark.setText(bean.order.get(0).message);
                }
                tv_store_name.setText(bean.order.get(0).shop_name);
                listview.setAdapter(new GoodAdapter(mActivity, bean.goods));

                // Double.parseDouble throws if y_pay_amount is not numeric. price is the
                // pre-discount amount that the checkbox listener subtracts from.
                price = Double.parseDouble(bean.order.get(0).y_pay_amount);
                // Runs for every status, including orders already paid, since nothing guards it by
                // state.
                getCanUseIntergarl(price);
            }

            // The address is filled even when bean.order is empty, because this block sits outside
            // that check.
            List<ShopOrderDetailBean.AddressBean> addressList = bean.address;
            if (addressList != null && addressList.size() > 0) {
                tv_goods_go_name.setText("收货人：" + addressList.get(0).name);
                tv_phone.setText(addressList.get(0).mobile);
                tv_goods_go_adress.setText("收货地址：" + addressList.get(0).area);
            }
        }

    }

    /**
     * Point count from Order_Intergarl, sent with the payment request; stays 0 if that request
     * fails or returns no data.
     */
    private double intergal = 0;
    /**
     * Money value the points offset; used for the checkbox amount and sent as intergal_amount when
     * paying.
     */
    private double intergal_amount = 0;
    /**
     * Set from y_pay_amount in setViewdata; 0 until the detail has loaded.
     */
    private double price = 0;

    private void getCanUseIntergarl(double amount) {
        // Resets the label to a zero offer first, so a failed or offline request leaves no stale
        // figure.
        cb_use_integral.setText("可用0积分抵¥ 0.00");
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            Map<String, String> params = API.getParamsUser();
            // The amount is sent as get2Point text rather than the raw double.
            params.put("amount", AtyUtils.get2Point(amount));
            ZmNetUtils.request(new ZmStringRequest("http://shop.example/appws.asmx/Order_Intergarl", params, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    AtyUtils.i("可用积分", response);
                    // Unlike the other handlers this one has no empty-body check before parsing.
                    DemandPriceBean demandPriceBean = JSON.parseObject(response, DemandPriceBean.class);
                    if (demandPriceBean.code == 200 && demandPriceBean.data != null && demandPriceBean.data.size() > 0) {
                        DemandPriceBean.DataBean dataBean = demandPriceBean.data.get(0);
                        // Blank strings become 0; the label below shows the server's raw strings
                        // while the fields hold the parsed numbers.
                        intergal = TextUtils.isEmpty(dataBean.intergal) ? 0 : Double.parseDouble(dataBean.intergal);
                        intergal_amount = TextUtils.isEmpty(dataBean.intergal_amount) ? 0 : Double.parseDouble(dataBean.intergal_amount);

                        cb_use_integral.setText("可用" + dataBean.intergal + "积分抵¥ " + dataBean.intergal_amount);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Errors are only logged; the label stays at the zero offer and the fields
                    // keep whatever they held.
                    AtyUtils.i("可用积分", error.toString());
                }
            }));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_tab1:
            case R.id.tv_tab2:
                TextView textv = (TextView) v;
                // "取消订单" must match exactly, while the other labels only need to be contained in
                // the text.
                if (textv.getText().toString().equals("取消订单")) {
                    cancelOrder();
                } else if (textv.getText().toString().contains("立即支付")) {
                    // Opens the base class's pay-type dialog; getPayType below is the override
                    // that sends the payment request.
                    dialogPay.showPayTypeDialog(false);
                } else if (textv.getText().toString().contains("确认收货")) {
                    confirmReceive();
                } else if (textv.getText().toString().contains("立即评价")) {
                    // Request code 101 is the one onActivityResult reacts to.
                    startActivityForResult(new Intent(mActivity, GoodsEvaluateActivity.class)
                            .putExtra("goods", orderBean.goods)
                            .putExtra("orderId", orderBean.order.get(0).id), 101);
                }
                break;

        }
    }

    /**
     * 确认收货
     */
    private void confirmReceive() {
        // Unlike getOrderDetail there is no connectivity check; an offline request goes to the
        // error listener, which only dismisses and logs.
        Map<String, String> params = API.getParamsUser();
        params.put("order_id", orderBean.order.get(0).id);
        showLoading("正在加载，请稍后...");
        ZmNetUtils.request(
                new ZmStringRequest("http://shop.example/appws.asmx/Order_Receive  ", params, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String json) {
                        dismissLoading();
                        AtyUtils.i("确认收货订单返回结果", json);
                        if (json == null || json.equals("")) {
                            AtyUtils.showLong(mActivity, "网络可能有问题！", false);
                            return;
                        }
                        JSONObject obj = JSON.parseObject(json);
                        if (obj.getString("code").equals("200")) {

                            AtyUtils.showLong(mActivity, obj.getString("message"), false);
                            // Marks the order list for reload, then closes without setResult,
                            // unlike cancelOrder.
                            UserGoodsOrderListFragment.isrefresh = true;
                            finish();
                        } else {
                            AtyUtils.showLong(mActivity, obj.getString("message"), false);
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissLoading();
                        // No message is shown on failure here; the user only sees the loading
                        // dialog close.
                        AtyUtils.i("取消订单返回结果", error.toString());

                    }
                }));
    }

    /**
     * 取消订单
     */
    private void cancelOrder() {
        Map<String, String> params = API.getParamsUser();
        // Needs orderBean loaded; the tab showing "取消订单" only exists after setViewdata handled
        // status 1.
        params.put("order_id", orderBean.order.get(0).id);
        showLoading("正在加载，请稍后...");
        ZmNetUtils.request(
                new ZmStringRequest("http://shop.example/appws.asmx/Order_Cancel   ", params, new Response.Listener<String>() {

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
                            UserGoodsOrderListFragment.isrefresh = true;

                            // RESULT_OK reaches a caller that started this screen for a result, in
                            // addition to the static refresh flag.
                            setResult(RESULT_OK);
                            finish();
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

    @Override
    public void getPayType(final int pay_way, String pay_pwd) {
        // A user who is not logged in is sent to login, and no request is made.
        if (isLogin()) {
            // A WeChat-login user with no stored phone is sent to RegisterActivity with the saved
            // open_id instead of paying.
            if ((Boolean) SpUtils.getData(mActivity, "is_login_wx", false) &&
                    TextUtils.isEmpty((String) SpUtils.getData(mActivity, "user_phone", ""))) {
                startActivity(new Intent(mActivity, RegisterActivity.class)
                        .putExtra("open_id", (String) SpUtils.getData(mActivity, "open_id", ""))
                        .putExtra("wxLogin", true));
            } else {
                if (ZmNetUtils.isNetworkConnect(mActivity)) {
                    showLoading("正在加载，请稍后...");
                    //需要付款的金额
                    Map<String, String> params = API.getParamsUser();
                    params.put("order_id", orderBean.order.get(0).id);
                    params.put("intergal", AtyUtils.get2Point(intergal));
                    // intergal and intergal_amount are always sent, even when is_intergal says
                    // points are not used.
                    params.put("intergal_amount", AtyUtils.get2Point(intergal_amount));
                    params.put("pay_way", pay_way + "");

                    // An order that already carries a points discount always sends "1"; otherwise
                    // the checkbox decides between "1" and "2".
                    if (!orderBean.order.get(0).intergral_discount_amount.equals("0.00")) {//已使用积分
                        params.put("is_intergal", "1");
                    } else {
                        params.put("is_intergal", cb_use_integral.isChecked() ? "1" : "2");
                    }

                    ZmNetUtils.request(new ZmStringRequest("http://shop.example/appws.asmx/Order_Pay", params, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            dismissLoading();
                            AtyUtils.i("提交订单", response);
                            ConfirmOrder confirmOrder = JSON.parseObject(response, ConfirmOrder.class);
                            // A non-200 code or empty data ends silently after the dialog closes,
                            // with no message to the user.
                            if (confirmOrder.code == 200 && confirmOrder.data != null && confirmOrder.data.size() > 0) {
                                ConfirmOrder.DataBean dataBean = confirmOrder.data.get(0);
                                // A blank amount becomes 0 and is still passed to the payment
                                // helper.
                                double money = TextUtils.isEmpty(dataBean.amount)
                                        ? 0 : Double.parseDouble(dataBean.amount);
                                // Any pay_way other than 1 or 2 does nothing after a successful
                                // reply.
                                switch (pay_way) {
                                    case 1://1：支付宝
                                        // The list refresh flag is set before the payment starts,
                                        // so the list reloads whether or not the payment
                                        // completes.
                                        UserGoodsOrderListFragment.isrefresh = true;
                                        mAliPay.payV2(AtyUtils.get2Point(money), "订单支付",
                                                "订单支付" + AtyUtils.get2Point(money) + "元",
                                                dataBean.trade_no, dataBean.notify_url, "");
                                        break;
                                    case 2://2：微信
                                        UserGoodsOrderListFragment.isrefresh = true;
                                        // WeChat takes the fee in integer cents; the +0.5 rounds
                                        // rather than truncates. Example: 19.99 * 100 is
                                        // 1998.9999…, plus 0.5 is 1999.4999…, cast to 1999;
                                        // without it the cast would give 1998.
                                        int total_fee = (int) (money * 100 + 0.5);
                                        mWXPay.pay("订单支付" + AtyUtils.get2Point(money) + "元",
                                                total_fee + "", dataBean.trade_no, dataBean.notify_url, "");
                                        break;
                                }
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
        } else {
            toLoginActivity();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The result code is not checked, so returning from evaluation by any means refreshes
            // the list and closes this screen.
            case 101:
                UserGoodsOrderListFragment.isrefresh = true;
                finish();
                break;
        }
    }
}
