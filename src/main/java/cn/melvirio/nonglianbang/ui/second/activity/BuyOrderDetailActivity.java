/*
 * Shows one buy-demand order, looked up by the "orderId" string extra of the launching Intent, and
 * runs the actions that fit its status. getOrderDetail posts that id and hands the first data
 * entry to setViewdata, which fills the status header, goods, address, payment and quote sections,
 * labels the two action tabs by status, and then calls getUsedIntegarl to load the integral offset
 * for the first quote. onClick picks an action from a tab's current label, so the text written in
 * setViewdata decides whether a tap cancels, pays, confirms receipt or opens the evaluation
 * screen. getPayType submits the stored quote, address, delivery and integral values and hands the
 * returned trade number to Alipay or WeChat Pay. Cancel, confirm, pay way 3 and a returning
 * evaluation all close the screen with RESULT_OK.
 */
package cn.melvirio.nonglianbang.ui.second.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.app.NongLianBangApp;
import cn.melvirio.nonglianbang.base.BaseActivty;
import cn.melvirio.nonglianbang.base.BasePayActivity;
import cn.melvirio.nonglianbang.bean.ConfirmOrder;
import cn.melvirio.nonglianbang.bean.DemandPriceBean;
import cn.melvirio.nonglianbang.dialog.DefaultHintDialog;
import cn.melvirio.nonglianbang.listener.HintDialogListener;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.titlebar.BaseTitlebar;
import cn.melvirio.nonglianbang.titlebar.DefaultTitlebar;
import cn.melvirio.nonglianbang.ui.RefreshListViewActivity;
import cn.melvirio.nonglianbang.ui.second.bean.BuyOrderDetailBean2;
import cn.melvirio.nonglianbang.utils.AtyUtils;
import cn.melvirio.nonglianbang.utils.SpannableStringUtils;
import cn.melvirio.nonglianbang.widget.MyImageView1_1;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;
import java.util.Map;

public class BuyOrderDetailActivity extends BasePayActivity implements View.OnClickListener {

    private TextView tv_order_type;
    private ImageView iv_order_type;

    private TextView tv_goods_go_name;
    private TextView tv_goods_go_adress;
    private TextView tv_phone;
    private MyImageView1_1 image;
    private ImageView iv_call;

    private TextView tv_name;
    private TextView tv_num;
    private TextView tv_price;
    private TextView tv_category;
    private TextView tv_remark;
    private RadioGroup rg_send;
    private RadioButton rb_self;
    private RadioButton rb_send;

    /**
     * Text is replaced with the provider's evaluation count from the first quote; tapping it opens
     * that provider's evaluation list.
     */
    private TextView tv_evaluate;// 历史评价
    /**
     * Shows the amount due, re-rendered whenever the integral checkbox toggles, so it must stay in
     * step with price and intergal_amount.
     */
    private TextView tv_pay_money;// 需付款
    /**
     * The five star views start hidden in initView; setViewdata reveals them from the quote's
     * server_star.
     */
    private ImageView iv_shop_star1;
    private ImageView iv_shop_star2;
    private ImageView iv_shop_star3;
    private ImageView iv_shop_star4;
    private ImageView iv_shop_star5;

    private TextView tv_quate;// 服务详情里的
    private TextView tv_all_price;
    private TextView tv_service_name;

    private TextView tv_order_number1;// 订单号
    private TextView tv_actual_price;// 实际价格
    private TextView tv_jifen;// 积分
    private TextView tv_add_time;// 下单时间

    private TextView tv_delivery_mode;// 配送方式
    private TextView tv_pay_mode;// 支付方式

    private TextView tv_tab1;
    private TextView tv_tab2;

    private TextView tv_close_time;// 关闭时间

    /**
     * Order id from the launching Intent; used to fetch the detail and, unchanged, as order_id in
     * getPayType.
     */
    private String orderId;
    /**
     * Last rendered detail; null until the first successful fetch, which is why onClick checks it
     * before reading quote data.
     */
    private BuyOrderDetailBean2 detailBean;
    /**
     * Only the first quote is ever read; its id, amount and provider fields drive the pay section.
     */
    private List<BuyOrderDetailBean2.QuoteBean> quotes;
    /**
     * Id of the first quote, sent to both the integral lookup and the pay request; stays null if
     * the detail carries no quotes.
     */
    private String quote_id;
    /**
     * Id of the first address entry, sent as address_id when paying; stays null if the detail has
     * no address.
     */
    private String addressId;
    /**
     * Raw delivery_way code from the order, echoed back to the pay request; empty until a detail
     * has been rendered.
     */
    private String deliveryMode = "";
    /**
     * Amount of the first quote parsed to a double; the base from which the integral discount is
     * subtracted on the checkbox.
     */
    private double price;
    private TextView tv_finish_time;
    private LinearLayout ll_finish_time;
    /**
     * Integral count and its money value from the integral lookup; both stay 0 until it succeeds
     * and an empty field also yields 0.
     */
    private double intergal;
    private double intergal_amount;
    private LinearLayout ll_layout1;
    private LinearLayout ll_layout2;
    /**
     * Checking it only changes the shown amount and the is_intergal flag sent when paying; the
     * server gets the integral values either way.
     */
    private CheckBox cb_use_integral;

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this).setBackImage(R.drawable.back_white).setTitle("详情").create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_buyorder_detail);
    }

    @Override
    public void initView() {
        tv_order_type = (TextView) findViewById(R.id.tv_order_type);

        iv_order_type = (ImageView) findViewById(R.id.iv_order_type);

        tv_goods_go_name = (TextView) findViewById(R.id.tv_goods_go_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_goods_go_adress = (TextView) findViewById(R.id.tv_goods_go_adress);
        image = (MyImageView1_1) findViewById(R.id.image);
        iv_call = (ImageView) findViewById(R.id.iv_call);
        iv_call.setOnClickListener(this);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_category = (TextView) findViewById(R.id.tv_category);
        tv_remark = (TextView) findViewById(R.id.tv_remark);

        tv_evaluate = (TextView) findViewById(R.id.tv_evaluate);
        tv_evaluate.setOnClickListener(this);
        tv_pay_money = (TextView) findViewById(R.id.tv_pay_money);

        tv_quate = (TextView) findViewById(R.id.tv_quate);
        tv_all_price = (TextView) findViewById(R.id.tv_all_price);
        tv_service_name = (TextView) findViewById(R.id.tv_service_name);

        tv_order_number1 = (TextView) findViewById(R.id.tv_order_number1);
        tv_actual_price = (TextView) findViewById(R.id.tv_actual_price);
        tv_jifen = (TextView) findViewById(R.id.tv_jifen);
        tv_add_time = (TextView) findViewById(R.id.tv_add_time);

        tv_tab1 = (TextView) findViewById(R.id.tv_tab1);
        tv_tab2 = (TextView) findViewById(R.id.tv_tab2);

        tv_delivery_mode = (TextView) findViewById(R.id.tv_delivery_mode);
        tv_pay_mode = (TextView) findViewById(R.id.tv_pay_mode);

        tv_finish_time = (TextView) findViewById(R.id.tv_finish_time);

        ll_layout1 = (LinearLayout) findViewById(R.id.ll_layout1);
        ll_layout2 = (LinearLayout) findViewById(R.id.ll_layout2);
        ll_finish_time = (LinearLayout) findViewById(R.id.ll_finish_time);

        iv_shop_star1 = (ImageView) findViewById(R.id.iv_shop_star1);
        iv_shop_star2 = (ImageView) findViewById(R.id.iv_shop_star2);
        iv_shop_star3 = (ImageView) findViewById(R.id.iv_shop_star3);
        iv_shop_star4 = (ImageView) findViewById(R.id.iv_shop_star4);
        iv_shop_star5 = (ImageView) findViewById(R.id.iv_shop_star5);

        iv_shop_star1.setVisibility(View.GONE);
        iv_shop_star2.setVisibility(View.GONE);
        iv_shop_star3.setVisibility(View.GONE);
        iv_shop_star4.setVisibility(View.GONE);
        iv_shop_star5.setVisibility(View.GONE);
        rg_send = (RadioGroup) findViewById(R.id.rg_send);
        rb_self = (RadioButton) findViewById(R.id.rb_self);
        rb_send = (RadioButton) findViewById(R.id.rb_send);
        // Self pickup starts checked; nothing in this class reads the radio group afterwards, the
        // delivery mode comes from the order.
        rb_self.setChecked(true);

        cb_use_integral = (CheckBox) findViewById(R.id.cb_use_integral);
        // Toggling recomputes the due amount from fields set by setViewdata and getUsedIntegarl.
        // Example: price 100.0 and intergal_amount 5.0 give get2Point(95.0) when checked and
        // get2Point(100.0) when unchecked.
        cb_use_integral.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    tv_pay_money.setText(SpannableStringUtils.getBuilder("需付款：").append("¥ " + AtyUtils.get2Point(price - intergal_amount)).setForegroundColor(mActivity.getResources().getColor(R.color.colorYellow)).create());
                } else {
                    tv_pay_money.setText(SpannableStringUtils.getBuilder("需付款：").append("¥ " + AtyUtils.get2Point(price)).setForegroundColor(mActivity.getResources().getColor(R.color.colorYellow)).create());
                }
            }
        });
        tv_tab1.setOnClickListener(this);
        tv_tab2.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // A missing extra leaves orderId null, and the request is still sent with that value.
        orderId = getIntent().getStringExtra("orderId");
        getOrderDetail();
    }

    /**
     * Fetches the order detail; with no network it calls ZmNetUtils.setNetworkConnect instead and
     * sends nothing. Also called again from refreshOrderData.
     */
    private void getOrderDetail() {
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            Map<String, String> params = API.getParamsUser();
            params.put("order_id", orderId);
            // Location is sent as empty strings; the server expects the keys to be present.
            params.put("lng", "");
            params.put("lat", "");
            showLoading("正在获取订单详情，请稍后...");
            ZmStringRequest zsr = new ZmStringRequest("https://farm-api.example/appws.asmx/Demand_GetInfo", params, new Response.Listener<String>() {

                @Override
                public void onResponse(String json) {
                    dismissLoading();
                    AtyUtils.i("获取我要买订单详情", json);
                    // An empty body gets a generic network toast and leaves the current view
                    // untouched.
                    if (json == null || json.equals("")) {
                        AtyUtils.showLong(mActivity, "网络可能有问题！", false);
                        return;
                    }
                    JSONObject obj = JSON.parseObject(json);
                    // The code is compared as a string here, while the integral and pay responses
                    // read it as an int.
                    if (obj.getString("code").equals("200")) {
                        JSONArray array = obj.getJSONArray("data");
                        // Only the first element of data is used; its order and quote lists are
                        // read as lists by setViewdata.
                        BuyOrderDetailBean2 bean = JSON.parseObject(array.get(0).toString(), BuyOrderDetailBean2.class);
                        if (bean != null) {
                            setViewdata(bean);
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
            });
            ZmNetUtils.request(zsr);
        } else {
            ZmNetUtils.setNetworkConnect(mActivity);
        }
    }

    /**
     * Renders a fetched detail and records the values later requests need, then starts the
     * integral lookup. The first order entry must exist; its status picks the header, which of the
     * two sections is visible, and the tab labels that onClick later reads.
     */
    protected void setViewdata(BuyOrderDetailBean2 bean) {


        if (bean == null) return;

        detailBean = bean;
        // Status codes as branched below: 3 awaiting payment, 4 awaiting shipment, 5 awaiting
        // receipt, 6 split by is_comment_buy, 7 completed. Any other value leaves header and tabs
        // as the layout defines them.
        String state = detailBean.order.get(0).status;
        String is_comment_buy = detailBean.order.get(0).is_comment_buy;

        if (state.equals("3"))//待支付
        {
            tv_order_type.setText("待支付");
            iv_order_type.setImageResource(R.drawable.icon_service_order_detail_topay);
            // ll_layout1 is shown only while unpaid; every later state shows ll_layout2 instead
            // and fills the integral discount and paid amount.
            ll_layout1.setVisibility(View.VISIBLE);
            ll_layout2.setVisibility(View.GONE);

            tv_tab1.setVisibility(View.VISIBLE);
            tv_tab2.setVisibility(View.VISIBLE);
            // These exact labels are what onClick matches: tv_tab1 is matched by equals on the
            // cancel text, tv_tab2 by contains on the pay text.
            tv_tab1.setText("取消订单");
            tv_tab2.setText("立即支付");

            // When quotes are present the quote block further down writes the same text again from
            // the same first quote.
            tv_pay_money.setText(SpannableStringUtils.getBuilder("需付款：").append("¥ " + bean.quote.get(0).amount).setForegroundColor(mActivity.getResources().getColor(R.color.colorYellow)).create());
            tv_order_number1.setText(bean.order.get(0).no);

            tv_add_time.setText(bean.order.get(0).add_time);


        } else if (state.equals("4"))//待发货
        {
            tv_order_type.setText("待发货");
            iv_order_type.setImageResource(R.drawable.icon_service_order_detail_todeliver);
            ll_layout1.setVisibility(View.GONE);
            ll_layout2.setVisibility(View.VISIBLE);

            // Nothing is actionable while awaiting shipment, so both tabs are hidden.
            tv_tab1.setVisibility(View.GONE);
            tv_tab2.setVisibility(View.GONE);

            tv_jifen.setText("-￥" + bean.order.get(0).intergral_discount_amount);
            tv_actual_price.setText("￥" + bean.order.get(0).s_pay_amount);

            tv_order_number1.setText(bean.order.get(0).no);
            tv_add_time.setText(bean.order.get(0).add_time);
        } else if (state.equals("5"))//待收货
        {
            tv_order_type.setText("待收货");
            iv_order_type.setImageResource(R.drawable.icon_shop_order_detail_delvueried);
            ll_layout1.setVisibility(View.GONE);
            ll_layout2.setVisibility(View.VISIBLE);

            // Only tv_tab2 is touched; tv_tab1 keeps whatever visibility the layout gives it.
            tv_tab2.setVisibility(View.VISIBLE);
            tv_tab2.setText("确认收货");

            tv_jifen.setText("-￥" + bean.order.get(0).intergral_discount_amount);
            tv_actual_price.setText("￥" + bean.order.get(0).s_pay_amount);

            tv_order_number1.setText(bean.order.get(0).no);
            tv_add_time.setText(bean.order.get(0).add_time);
        } else if (state.equals("6")) {
            // Status 6 with is_comment_buy "1" is rendered the same as status 7, using
            // comment_time_buy as the finish time.
            if (is_comment_buy.equals("1"))//订单已完成
            {
                tv_order_type.setText("已完成");
                ll_layout1.setVisibility(View.GONE);
                ll_layout2.setVisibility(View.VISIBLE);
                ll_finish_time.setVisibility(View.VISIBLE);
                tv_finish_time.setText(bean.order.get(0).comment_time_buy);

                tv_jifen.setText("-￥" + bean.order.get(0).intergral_discount_amount);
                tv_actual_price.setText("￥" + bean.order.get(0).s_pay_amount);
                tv_order_number1.setText(bean.order.get(0).no);
                tv_add_time.setText(bean.order.get(0).add_time);
            } else//待评价
            {
                tv_order_type.setText("待评价");
                iv_order_type.setImageResource(R.drawable.icon_service_order_detail_tocomment);
                ll_layout1.setVisibility(View.GONE);
                ll_layout2.setVisibility(View.VISIBLE);

                tv_tab2.setVisibility(View.VISIBLE);
                tv_tab2.setText("立即评价");
                // The finish-time row is hidden only in this branch; states 3, 4 and 5 leave it as
                // laid out.
                ll_finish_time.setVisibility(View.GONE);

                tv_jifen.setText("-￥" + bean.order.get(0).intergral_discount_amount);
                tv_actual_price.setText("￥" + bean.order.get(0).s_pay_amount);
                tv_order_number1.setText(bean.order.get(0).no);
                tv_add_time.setText(bean.order.get(0).add_time);

            }
        } else if (state.equals("7"))//已完成
        {
            tv_order_type.setText("已完成");

            ll_layout1.setVisibility(View.GONE);
            ll_layout2.setVisibility(View.VISIBLE);
            ll_finish_time.setVisibility(View.VISIBLE);

            tv_finish_time.setText(bean.order.get(0).comment_time_buy);

            tv_jifen.setText("-￥" + bean.order.get(0).intergral_discount_amount);
            tv_actual_price.setText("￥" + bean.order.get(0).s_pay_amount);
            tv_order_number1.setText(bean.order.get(0).no);
            tv_add_time.setText(bean.order.get(0).add_time);
        }

        // Kept for getPayType, which sends it back as delivery_way.
        deliveryMode = detailBean.order.get(0).delivery_way;
        tv_category.setText(SpannableStringUtils.getBuilder("商品种类：").append(bean.order.get(0).goods_category).setForegroundColor(mActivity.getResources().getColor(R.color.colorBlack)).create());
        tv_name.setText(SpannableStringUtils.getBuilder("商品名称：").append(bean.order.get(0).goods_name).setForegroundColor(mActivity.getResources().getColor(R.color.colorBlack)).create());
        // With empty unit names the quantity line is left unset. Otherwise commas are stripped and
        // the first character kept as the unit: "箱,件" gives "箱件", and count "10" shows "10箱".
        if (!TextUtils.isEmpty(bean.order.get(0).unit_category_names)) {
            String unit = bean.order.get(0).unit_category_names.replaceAll(",", "");
            tv_num.setText(SpannableStringUtils.getBuilder("商品数量：").append(bean.order.get(0).count + unit.substring(0, 1)).setForegroundColor(mActivity.getResources().getColor(R.color.colorBlack)).create());
        }
        tv_remark.setText(SpannableStringUtils.getBuilder("留言备注：").append(bean.order.get(0).message).setForegroundColor(mActivity.getResources().getColor(R.color.colorBlack)).create());
        tv_price.setText(SpannableStringUtils.getBuilder("商品价格：").append("").setForegroundColor(mActivity.getResources().getColor(R.color.colorBlack)).create());

        // Only the first address is shown, and its id becomes addressId for payment.
        List<BuyOrderDetailBean2.AddressBean> addressList = detailBean.address;
        if (addressList != null && addressList.size() > 0) {
            addressId = addressList.get(0).id;
            tv_goods_go_name.setText("收货人：" + addressList.get(0).name);
            tv_phone.setText(addressList.get(0).tel);
            tv_goods_go_adress.setText("收货地址：" + addressList.get(0).area);
        }

        // delivery_way "1" reads as self pickup; any other value, including an empty one, reads as
        // delivery.
        if (bean.order.get(0).delivery_way.equals("1")) {
            tv_delivery_mode.setText("自提");
        } else {
            tv_delivery_mode.setText("送货");
        }

        // pay_way "1" is Alipay and "2" WeChat; any other value falls through to cash.
        if (bean.order.get(0).pay_way.equals("1")) {
            tv_pay_mode.setText("支付宝");
        } else if (bean.order.get(0).pay_way.equals("2")) {
            tv_pay_mode.setText("微信");
        } else {
            tv_pay_mode.setText("现金支付");
        }

        quotes = detailBean.quote;
        if (quotes != null && quotes.size() > 0) {
            // The first quote's id becomes quote_id, which getUsedIntegarl sends right after this
            // block.
            quote_id = quotes.get(0).id;
            tv_service_name.setText(quotes.get(0).server_name);
            // The quote amount is shown as received here but parsed to a double for price below.
            tv_all_price.setText(quotes.get(0).amount + "元");
            // Like the order's unit names, an empty unit_category_names shows no unit.
            String quoteUnit = TextUtils.isEmpty(quotes.get(0).unit_category_names) ? "" : quotes.get(0).unit_category_names.replaceAll(",", "");
            tv_quate.setText(quotes.get(0).price + "/" + (quoteUnit.length() > 0 ? quoteUnit.substring(0, 1) : ""));
            // The evaluation count is wrapped in an HTML font tag so only the number is coloured.
            tv_evaluate.setText(Html.fromHtml("历史评价<font color='#fea200'>" + quotes.get(0).server_evalute_sum + "</font>个"));
            tv_pay_money.setText(SpannableStringUtils.getBuilder("需付款：").append("¥ " + quotes.get(0).amount).setForegroundColor(mActivity.getResources().getColor(R.color.colorYellow)).create());

            // The provider's avatar loads into the square image view through the app-wide loader.
            NongLianBangApp.imageLoader.loadImage(quotes.get(0).server_avatar, image);

            // A non-numeric amount throws NumberFormatException here, after all the texts above
            // have already been set.
            price = Double.parseDouble(quotes.get(0).amount);
            int star;
            // An empty server_star counts as 0 and shows no stars; a non-numeric one throws from
            // parseInt.
            if (TextUtils.isEmpty(quotes.get(0).server_star)) {
                star = 0;
            } else {
                star = Integer.parseInt(quotes.get(0).server_star);
            }
            // higher ratings fall through to show every lower star as well
            switch (star) {
                // A rating of 1 shows only the first star; values of 0, below 0 or above 5 reach
                // default and show none. A rating of 3 enters at case 3 and also reveals stars 2
                // and 1.
                case 1:
                    iv_shop_star1.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    iv_shop_star5.setVisibility(View.VISIBLE);
                case 4:
                    iv_shop_star4.setVisibility(View.VISIBLE);
                case 3:
                    iv_shop_star3.setVisibility(View.VISIBLE);
                case 2:
                    iv_shop_star2.setVisibility(View.VISIBLE);
                    iv_shop_star1.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
        // Runs after every render, including when quotes are empty, in which case quote_id is
        // still null or holds the value from an earlier render.
        getUsedIntegarl();//可用积分
    }

    /**
     * Asks how many integral points can offset the first quote and their money value, storing both
     * for the checkbox and for getPayType. With no network it only calls setNetworkConnect.
     */
    private void getUsedIntegarl() {
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            Map<String, String> params = API.getParamsUser();
            params.put("quote_id", quote_id);

            ZmStringRequest zsr = new ZmStringRequest("https://farm-api.example/appws.asmx/Demand_Intergarl", params, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    AtyUtils.i("可用积分", response);
                    DemandPriceBean demandPriceBean = JSON.parseObject(response, DemandPriceBean.class);
                    // Only a code of 200 with a non-empty data list updates the fields; otherwise
                    // they keep their previous values, 0 at first.
                    if (demandPriceBean.code == 200 && demandPriceBean.data != null && demandPriceBean.data.size() > 0) {
                        DemandPriceBean.DataBean dataBean = demandPriceBean.data.get(0);
                        // Empty strings become 0 so later subtraction and get2Point formatting
                        // work on a number.
                        intergal = TextUtils.isEmpty(dataBean.intergal) ? 0 : Double.parseDouble(dataBean.intergal);
                        intergal_amount = TextUtils.isEmpty(dataBean.intergal_amount) ? 0 : Double.parseDouble(dataBean.intergal_amount);
                        // The label shows the raw strings from the response, not the parsed
                        // doubles.
                        cb_use_integral.setText("可用" + dataBean.intergal + "积分抵¥ " + dataBean.intergal_amount);
                    }
                }


            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed lookup is only logged; intergal and intergal_amount keep their
                    // previous values.
                    AtyUtils.i("可用积分", error.toString());
                }
            });
            ZmNetUtils.request(zsr);
        } else {
            ZmNetUtils.setNetworkConnect(mActivity);
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch guards on detailBean and its first quote, since taps can come before the
        // detail has loaded.
        switch (v.getId()) {
            case R.id.iv_call:
                if (detailBean != null && detailBean.quote != null && detailBean.quote.size() > 0) {
                    // The dialog shows the provider's phone; only the confirm button dials it, and
                    // cancel does nothing.
                    new DefaultHintDialog(mActivity).showHintDialog("取消", "拨打", "服务商电话", detailBean.quote.get(0).server_tel, new HintDialogListener() {
                        @Override
                        public void clickConfirmButton() {
                            AtyUtils.callPhone((BaseActivty) mActivity, detailBean.quote.get(0).server_tel);
                        }

                        @Override
                        public void clickCancelButton() {

                        }
                    });
                }
                break;
            case R.id.tv_evaluate:
                if (detailBean != null && detailBean.quote != null && detailBean.quote.size() > 0) {
                    // Opens the shared list screen in mode 6, passing the provider's user_id under
                    // the key "orderid".
                    startActivity(new Intent(mActivity, RefreshListViewActivity.class).putExtra("type", 6).putExtra("orderid", detailBean.quote.get(0).user_id));
                }
                break;
            case R.id.tv_tab1:
            // Both tabs share one handler; the action is picked from the label setViewdata wrote,
            // so changing a label there changes what the tap does.
            case R.id.tv_tab2:
                TextView tv = (TextView) v;
                if (tv.getText().toString().equals("取消订单")) {
                    cancelOrder();//取消订单
                } else if (tv.getText().toString().contains("立即支付")) {
                    // Opens the base class's pay-type dialog; the payment request itself is sent
                    // from getPayType.
                    dialogPay.showPayTypeDialog(true);
                } else if (tv.getText().toString().contains("确认收货")) {
                    confirmReceive();
                } else if (tv.getText().toString().contains("立即评价")) {
                    // Request code 10 is matched in onActivityResult, which closes this screen
                    // when the evaluation screen returns.
                    startActivityForResult(new Intent(mActivity, AddEvaluationActivity.class).putExtra("type", 1).putExtra("order_id", detailBean.order.get(0).id).putExtra("user_id", detailBean.quote.get(0).user_id), 10);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Confirms receipt of the loaded order. Unlike the fetch it does not check the network first,
     * and it needs detailBean loaded, which holds whenever the confirm label is showing.
     */
    private void confirmReceive() {
        Map<String, String> params = API.getParamsUser();
        params.put("order_id", detailBean.order.get(0).id);
        showLoading("正在加载，请稍后...");
        ZmStringRequest zsr = new ZmStringRequest("https://farm-api.example/appws.asmx/Demand_ReceiveInfo", params, new Response.Listener<String>() {

            @Override
            public void onResponse(String json) {
                dismissLoading();
                AtyUtils.i("确认发货订单返回结果", json);
                if (json == null || json.equals("")) {
                    AtyUtils.showLong(mActivity, "网络可能有问题！", false);
                    return;
                }
                JSONObject obj = JSON.parseObject(json);
                // On success the server message is shown and the screen closes with RESULT_OK; any
                // other code shows the message and keeps the screen open.
                if (obj.getString("code").equals("200")) {
                    AtyUtils.showLong(mActivity, obj.getString("message"), false);
                    Intent intent = new Intent();
                    setResult(Activity.RESULT_OK);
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
        });
        ZmNetUtils.request(zsr);
    }

    /**
     * Cancels the loaded order, read from detailBean; reached only through the cancel label, which
     * appears only in the awaiting-payment state.
     */
    private void cancelOrder() {
        Map<String, String> params = API.getParamsUser();
        params.put("order_id", detailBean.order.get(0).id);
        showLoading("正在加载，请稍后...");
        ZmStringRequest zsr = new ZmStringRequest("https://farm-api.example/appws.asmx/Demand_CancelInfo", params, new Response.Listener<String>() {

            @Override
            public void onResponse(String json) {
                dismissLoading();
                AtyUtils.i("确认发货订单返回结果", json);
                if (json == null || json.equals("")) {
                    AtyUtils.showLong(mActivity, "网络可能有问题！", false);
                    return;
                }
                JSONObject obj = JSON.parseObject(json);
                // Success toasts the server message and finishes with RESULT_OK so the launching
                // screen gets a result; failure keeps the screen open.
                if (obj.getString("code").equals("200")) {
                    AtyUtils.showLong(mActivity, obj.getString("message"), false);
                    Intent intent = new Intent();
                    setResult(Activity.RESULT_OK);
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
        });
        ZmNetUtils.request(zsr);
    }

    /**
     * Overrides the BasePayActivity hook to submit payment for the chosen way. It relies on
     * orderId, addressId, quote_id, deliveryMode and the integral fields already set by
     * setViewdata and getUsedIntegarl.
     */
    @Override
    public void getPayType(final int pay_way, String pay_pwd) {
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            showLoading("正在加载，请稍后...");
            Map<String, String> params = API.getParamsUser();
            params.put("order_id", orderId);
            params.put("address_id", addressId);
            params.put("quote_id", quote_id);
            params.put("pay_way", pay_way + "");// 1是支付宝，2是微信
            params.put("delivery_way", deliveryMode);// 1是自提，其余为送货
            // The integral values are sent whether or not the box is checked; this flag alone
            // tells the server whether to apply them.
            params.put("is_intergal", cb_use_integral.isChecked() ? "1" : "2");// 1是使用，2为不使用
            params.put("intergal", AtyUtils.get2Point(intergal));
            params.put("intergal_amount", AtyUtils.get2Point(intergal_amount));
            AtyUtils.i("参数", params.toString());
            ZmStringRequest zsr = new ZmStringRequest("https://farm-api.example/appws.asmx/Demand_Pay", params, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    dismissLoading();
                    AtyUtils.i("提交订单", response);
                    ConfirmOrder confirmOrder = JSON.parseObject(response, ConfirmOrder.class);
                    // Anything but code 200 with at least one data entry dismisses the loading
                    // dialog without a message.
                    if (confirmOrder.code == 200 && confirmOrder.data != null && confirmOrder.data.size() > 0) {
                        ConfirmOrder.DataBean dataBean = confirmOrder.data.get(0);

                        // Pay way 3 needs no third-party SDK, so a successful submit simply closes
                        // the screen with RESULT_OK.
                        if (pay_way == 3) {
                            if (confirmOrder.code == 200) {
                                setResult(Activity.RESULT_OK, new Intent());
                                finish();
                            } else {
                                AtyUtils.showShort(mActivity, confirmOrder.message, false);
                            }
                        } else {
                            // The server returns the final amount to charge, so a used integral
                            // discount is already applied in it; an empty amount becomes 0.
                            double money = TextUtils.isEmpty(dataBean.amount) ? 0 : Double.parseDouble(dataBean.amount);
                            switch (pay_way) {
                                case 1:
                                    // Alipay takes the amount as a formatted yuan string together
                                    // with the trade number and notify URL from the response.
                                    mAliPay.payV2(AtyUtils.get2Point(money), "订单支付", "订单支付" + AtyUtils.get2Point(money) + "元", dataBean.trade_no, dataBean.notify_url, "");
                                    break;
                                case 2:
                                    // WeChat Pay needs whole cents; adding 0.5 rounds instead of
                                    // truncating. Example: 0.29 × 100 is 28.999… in double, plus
                                    // 0.5 is 29.499…, cast to 29; without the 0.5 it would be 28.
                                    int total_fee = (int) (money * 100 + 0.5);
                                    mWXPay.pay("订单支付" + AtyUtils.get2Point(money) + "元", total_fee + "", dataBean.trade_no, dataBean.notify_url, "");
                                    break;
                            }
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
            });
            ZmNetUtils.request(zsr);
        } else {
            ZmNetUtils.setNetworkConnect(mActivity);
        }
    }

    @Override
    public void refreshOrderData() {
        super.refreshOrderData();
        getOrderDetail();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 10, the evaluation screen, is handled; regardless of its resultCode this
        // screen closes with RESULT_OK.
        if (requestCode == 10) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
