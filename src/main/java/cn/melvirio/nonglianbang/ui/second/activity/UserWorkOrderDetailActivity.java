/*
 * Shows one hire-a-worker order and lets the buyer act on it. initData takes orderId from the
 * launching Intent and calls getOrderDetail, whose response goes to setViewdata. setViewdata fills
 * the views, stores the first order, address and quote in fields, and then calls getUsedIntegarl,
 * which needs the quote_id it just stored to fetch the points the buyer can spend. The tab buttons
 * act on the label that setViewdata picked from the order status, which leads to cancel, pay,
 * confirm or review requests. getPayType sends the stored ids and the points choice, then hands
 * the returned trade number to Alipay or WeChat Pay, or closes the screen for cash.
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
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.app.NongLianBangApp;
import cn.melvirio.nonglianbang.base.BaseActivty;
import cn.melvirio.nonglianbang.base.BasePayActivity;
import cn.melvirio.nonglianbang.bean.ConfirmOrder;
import cn.melvirio.nonglianbang.bean.DemandPriceBean;
import cn.melvirio.nonglianbang.dialog.DefaultHintDialog;
import cn.melvirio.nonglianbang.dialog.SelectPayDialog;
import cn.melvirio.nonglianbang.listener.HintDialogListener;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.titlebar.BaseTitlebar;
import cn.melvirio.nonglianbang.titlebar.DefaultTitlebar;
import cn.melvirio.nonglianbang.ui.RefreshListViewActivity;
import cn.melvirio.nonglianbang.ui.second.bean.WorkOrderDetailBean;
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

/**
 * 找人干活订单详情
 *
 */
public class UserWorkOrderDetailActivity extends BasePayActivity implements View.OnClickListener {

    /**
     * Square image view that shows the service provider's avatar from the first quote.
     */
    private MyImageView1_1 image;
    /**
     * Label views filled by setViewdata; most of them show a fixed prefix followed by a value in a
     * colored span.
     */
    private TextView tv_name, tv_remark, tv_evaluate, tv_service_name,
            tv_yl, tv_lx, tv_xm, tv_jd, tv_time, tv_quate, tv_count, tv_all_price,
            tv_contact_name, tv_contact_phone, tv_mj, tv_address, tv_order_type, tv_close_time,
            tv_pay_money, tv_order_number1, tv_jifen, tv_actual_price, tv_add_time, tv_tab1, tv_tab2
            , tv_pay_mode, tv_finish_time;
    /**
     * iv_shop_star1 to iv_shop_star5 start hidden in initView and are shown according to the first
     * quote's server_star rating.
     */
    private ImageView iv_order_type, iv_call, iv_shop_star1, iv_shop_star2, iv_shop_star3, iv_shop_star4, iv_shop_star5,
            iv_check;
    /**
     * First element of the detail response, kept so the click handlers can later read the order
     * id, the provider phone and the user id; null until a load succeeds.
     */
    private WorkOrderDetailBean orderBean;
    /**
     * Pay-type picker whose positions 1, 2 and 3 are passed straight to commintOrder as pay_way.
     */
    private SelectPayDialog dialog;
    private LinearLayout ll_finish_time;
    private LinearLayout ll_layout1, ll_layout2;
    /**
     * Whether the buyer spends points; the pay requests send it as is_intergal, and toggling it
     * changes the amount shown as due.
     */
    private CheckBox cb_use_integral;
    /**
     * Id of the first quote, set in setViewdata; getUsedIntegarl and both pay requests send it, so
     * it must be set before they run.
     */
    private String quote_id;
    /**
     * Order id from the launching Intent's "orderId" extra; used to load the detail and to pay.
     */
    private String orderId;
    /**
     * Points the buyer can spend and the money they cover, parsed by getUsedIntegarl; both stay 0
     * if that request fails or returns no data, and the pay requests then send zeros.
     */
    private double intergal, intergal_amount;
    /**
     * Quote amount as a number, the base from which the checkbox listener computes the amount due.
     */
    private double price;
    /**
     * Id of the first address in the detail, sent with the pay requests; null if no address came
     * back.
     */
    private String address_id;

    @Override
    public BaseTitlebar initTitlebar() {
        // Title bar with a white back icon and the title meaning order detail.
        return new DefaultTitlebar.Builder(UserWorkOrderDetailActivity.this)
                .setBackImage(R.drawable.back_white)
                .setTitle("订单详情")
                .create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        // Supplies the layout whose ids initView looks up.
        setContent(R.layout.activity_userwork_order_detail);
    }

    @Override
    public void initView() {
        image = (MyImageView1_1) findViewById(R.id.image);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_remark = (TextView) findViewById(R.id.tv_remark);
        tv_evaluate = (TextView) findViewById(R.id.tv_evaluate);
        tv_evaluate.setOnClickListener(this);
        tv_service_name = (TextView) findViewById(R.id.tv_service_name);
        tv_yl = (TextView) findViewById(R.id.tv_yl);
        tv_lx = (TextView) findViewById(R.id.tv_lx);
        tv_xm = (TextView) findViewById(R.id.tv_xm);
        tv_jd = (TextView) findViewById(R.id.tv_jd);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_quate = (TextView) findViewById(R.id.tv_quate);
        tv_count = (TextView) findViewById(R.id.tv_count);
        tv_all_price = (TextView) findViewById(R.id.tv_all_price);
        tv_contact_name = (TextView) findViewById(R.id.tv_contact_name);
        tv_contact_phone = (TextView) findViewById(R.id.tv_contact_phone);
        tv_mj = (TextView) findViewById(R.id.tv_mj);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_order_type = (TextView) findViewById(R.id.tv_order_type);
        iv_order_type = (ImageView) findViewById(R.id.iv_order_type);
        iv_call = (ImageView) findViewById(R.id.iv_call);
        tv_close_time = (TextView) findViewById(R.id.tv_close_time);
        tv_remark = (TextView) findViewById(R.id.tv_remark);
        tv_pay_money = (TextView) findViewById(R.id.tv_pay_money);
        tv_order_number1 = (TextView) findViewById(R.id.tv_order_number1);
        tv_jifen = (TextView) findViewById(R.id.tv_jifen);
        tv_actual_price = (TextView) findViewById(R.id.tv_actual_price);
        tv_order_number1 = (TextView) findViewById(R.id.tv_order_number1);
        tv_add_time = (TextView) findViewById(R.id.tv_add_time);
        tv_tab1 = (TextView) findViewById(R.id.tv_tab1);
        tv_tab2 = (TextView) findViewById(R.id.tv_tab2);
        tv_pay_mode = (TextView) findViewById(R.id.tv_pay_mode);
        tv_finish_time = (TextView) findViewById(R.id.tv_finish_time);
        ll_layout1 = (LinearLayout) findViewById(R.id.ll_layout1);
        ll_layout2 = (LinearLayout) findViewById(R.id.ll_layout2);
        ll_finish_time = (LinearLayout) findViewById(R.id.ll_finish_time);
        cb_use_integral = (CheckBox) findViewById(R.id.cb_use_integral);
        iv_shop_star1 = (ImageView) findViewById(R.id.iv_shop_star1);
        iv_shop_star2 = (ImageView) findViewById(R.id.iv_shop_star2);
        iv_shop_star3 = (ImageView) findViewById(R.id.iv_shop_star3);
        iv_shop_star4 = (ImageView) findViewById(R.id.iv_shop_star4);
        iv_shop_star5 = (ImageView) findViewById(R.id.iv_shop_star5);
        // setViewdata only ever turns stars on, so all of them are cleared here first.
        iv_shop_star1.setVisibility(View.GONE);
        iv_shop_star2.setVisibility(View.GONE);
        iv_shop_star3.setVisibility(View.GONE);
        iv_shop_star4.setVisibility(View.GONE);
        iv_shop_star5.setVisibility(View.GONE);

        tv_evaluate.setOnClickListener(this);
        tv_tab1.setOnClickListener(this);
        tv_tab2.setOnClickListener(this);
        iv_call.setOnClickListener(this);
        // Recomputes the amount due on each toggle from the price and intergal_amount fields.
        // Example: price 100 and intergal_amount 5 show 95 when checked and 100 when cleared, each
        // formatted by AtyUtils.get2Point. Until the points request returns, intergal_amount is 0,
        // so both states show the full price.
        cb_use_integral.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    tv_pay_money.setText(SpannableStringUtils.
                            getBuilder("需付款：")
                            .append("¥ " + AtyUtils.get2Point(price - intergal_amount))
                            .setForegroundColor(mActivity.getResources().getColor(R.color.colorYellow))
                            .create());
                } else {
                    tv_pay_money.setText(SpannableStringUtils.
                            getBuilder("需付款：")
                            .append("¥ " + AtyUtils.get2Point(price))
                            .setForegroundColor(mActivity.getResources().getColor(R.color.colorYellow))
                            .create());
                }

            }
        });

        dialog = new SelectPayDialog(mActivity);
        // Maps the picker's positions 1, 2 and 3 to commintOrder with the same pay_way; any other
        // position does nothing.
        dialog.setOnPublishCircleListener(new SelectPayDialog.OnPublishCircleListener() {
            @Override
            public void onPublishCircle(int position) {
                switch (position) {
                    case 1:
                        commintOrder(1);
                        break;
                    case 2:
                        commintOrder(2);
                        break;
                    case 3:
                        commintOrder(3);
                        break;
                    default:
                        break;
                }
            }


        });
    }

    @Override
    public void initData() {
        // orderId is read before loading because getOrderDetail sends it; if the extra is missing
        // it stays null.
        orderId = getIntent().getStringExtra("orderId");
        getOrderDetail();


    }

    /**
     * 获取找人干活订单详情
     */
    private void getOrderDetail() {
        // With no connection the request is skipped and ZmNetUtils.setNetworkConnect is called
        // instead.
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            // Starts from the user's base parameters from API.getParamsUser, then adds the order
            // id and empty longitude and latitude.
            Map<String, String> params = API.getParamsUser();
            params.put("order_id", orderId);
            params.put("lng", "");
            params.put("lat", "");

            // The loading indicator is dismissed in both the success listener and the error
            // listener.
            showLoading("正在加载中，请稍后...");

            ZmStringRequest request = new ZmStringRequest(
                    "http://api.server.example/appws.asmx/Work_GetInfo ", params,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            dismissLoading();
                            AtyUtils.i("获取找人干活订单详情", response);
                            // An empty body shows a network warning and leaves the screen as it
                            // was.
                            if (null == response || response.equals("")) {
                                AtyUtils.showLong(mActivity, "网络可能有问题！", false);
                                return;
                            }

                            JSONObject obj = JSON.parseObject(response);
                            // Only code "200" is acted on; any other code is ignored without a
                            // message.
                            if (obj.getString("code").equals("200")) {
                                JSONArray dataObj = obj.getJSONArray("data");
                                // data is an array whose elements map to WorkOrderDetailBean; only
                                // the first is shown, and an empty array leaves the views
                                // untouched.
                                List<WorkOrderDetailBean> temp = JSON.parseArray(dataObj.toJSONString(), WorkOrderDetailBean.class);
                                if (temp != null && temp.size() > 0) {
                                    setViewdata(temp.get(0));
                                }
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed request shows a short retry message and leaves the views unfilled.
                    dismissLoading();
                    AtyUtils.i("获取找人干活列表", error.toString());
                    AtyUtils.showShort(mActivity, "获取列表失败，请稍后再试！",
                            false);
                }
            });
            ZmNetUtils.request(request);
        } else {
            ZmNetUtils.setNetworkConnect(mActivity);
        }
    }

    /**
     * 设置值
     */
    protected void setViewdata(WorkOrderDetailBean dataBean) {
        // Fills the screen from one detail entry in three independent parts: the first order
        // (status, tabs, amounts, pay mode, category texts), the first address and the first
        // quote. Each part is skipped when its list is null or empty. It stores orderBean,
        // address_id, price and quote_id for later requests and ends by asking for usable points.
        if (dataBean != null) {
            this.orderBean = dataBean;
            if (dataBean.order != null && dataBean.order.size() > 0) {
                // The status sets the header text, the icon, which of ll_layout1 and ll_layout2
                // shows, and the tab labels that onClick later acts on. A status not listed below
                // leaves these views as they were.
                String status = dataBean.order.get(0).status;
                // "3" is awaiting payment: both tabs show, as cancel order and pay now, and the
                // amount due comes from the first quote.
                if (status.equals("3")) {
                    tv_order_type.setText("待支付");
                    iv_order_type.setImageResource(R.drawable.icon_service_order_detail_topay);
                    ll_layout1.setVisibility(View.VISIBLE);
                    ll_layout2.setVisibility(View.GONE);
                    tv_pay_money.setText(SpannableStringUtils.
                            getBuilder("需付款：")
                            .append("￥" + dataBean.quote.get(0).amount)
                            .setForegroundColor(mActivity.getResources().getColor(R.color.colorYellow))
                            .create());
                    tv_tab1.setVisibility(View.VISIBLE);
                    tv_tab2.setVisibility(View.VISIBLE);
                    tv_tab1.setText("取消订单");
                    tv_tab2.setText("立即支付");
                    tv_jifen.setText("-￥" + dataBean.order.get(0).intergral_discount_amount);
                    tv_actual_price.setText("￥" + dataBean.order.get(0).s_pay_amount);
                } else if (status.equals("4")) {
                    tv_order_type.setText("待作业");
                    iv_order_type.setImageResource(R.drawable.icon_service_order_detail_towork);
                    ll_layout1.setVisibility(View.GONE);
                    ll_layout2.setVisibility(View.VISIBLE);
                    tv_jifen.setText("-￥" + dataBean.order.get(0).intergral_discount_amount);
                    tv_actual_price.setText("￥" + dataBean.order.get(0).s_pay_amount);
                } else if (status.equals("5")) {
                    tv_order_type.setText("待完成");
                    ll_layout1.setVisibility(View.GONE);
                    iv_order_type.setImageResource(R.drawable.icon_service_order_detail_towork);
                    ll_layout2.setVisibility(View.VISIBLE);
                    tv_tab2.setVisibility(View.VISIBLE);
                    tv_tab2.setText("确认完成");
                    tv_jifen.setText("-￥" + dataBean.order.get(0).intergral_discount_amount);
                    tv_actual_price.setText("￥" + dataBean.order.get(0).s_pay_amount);
                } else if (status.equals("6")) {
                    if (orderBean.order.get(0).buy_comment.equals("1")) {
                        tv_order_type.setText("已完成");
                        ll_finish_time.setVisibility(View.VISIBLE);
                        tv_finish_time.setText(orderBean.order.get(0).buy_finish_time);
                    } else {
                        tv_order_type.setText("待评价");
                        iv_order_type.setImageResource(R.drawable.icon_service_order_detail_tocomment);
                        ll_layout1.setVisibility(View.GONE);
                        ll_layout2.setVisibility(View.VISIBLE);

                        ll_finish_time.setVisibility(View.GONE);
                        tv_tab2.setVisibility(View.VISIBLE);
                        tv_tab2.setText("立即评价");
                        tv_jifen.setText("-￥" + dataBean.order.get(0).intergral_discount_amount);
                        tv_actual_price.setText("￥" + dataBean.order.get(0).s_pay_amount);
                    }
                } else if (status.equals("7")) {
                    tv_order_type.setText("已完成");
                    ll_layout1.setVisibility(View.GONE);
                    ll_layout2.setVisibility(View.VISIBLE);
                    ll_finish_time.setVisibility(View.VISIBLE);
                    tv_finish_time.setText(orderBean.order.get(0).buy_finish_time);
                    tv_jifen.setText("-￥" + dataBean.order.get(0).intergral_discount_amount);
                    tv_actual_price.setText("￥" + dataBean.order.get(0).y_pay_amount);
                }

                // pay_way "1" is shown as Alipay, "2" as WeChat, and any other value as cash.
                if (dataBean.order.get(0).pay_way.equals("1")) {
                    tv_pay_mode.setText("支付宝");
                } else if (dataBean.order.get(0).pay_way.equals("2")) {
                    tv_pay_mode.setText("微信");
                } else {
                    tv_pay_mode.setText("现金");
                }

                tv_name.setText(SpannableStringUtils.
                        getBuilder("农活分类：")
                        .append(orderBean.order.get(0).category_zw)
                        .setForegroundColor(mActivity.getResources().getColor(R.color.colorBlack))
                        .create());
                tv_yl.setText(SpannableStringUtils.
                        getBuilder("分类详情：")
                        .append(orderBean.order.get(0).category_yl)
                        .setForegroundColor(mActivity.getResources().getColor(R.color.colorBlack))
                        .create());
                tv_lx.setText(SpannableStringUtils.
                        getBuilder("干什么活：")
                        .append(orderBean.order.get(0).category_lx)
                        .setForegroundColor(mActivity.getResources().getColor(R.color.colorBlack))
                        .create());
                tv_xm.setText(SpannableStringUtils.
                        getBuilder("具体要求：")
                        .append(orderBean.order.get(0).category_xm)
                        .setForegroundColor(mActivity.getResources().getColor(R.color.colorBlack))
                        .create());
                tv_jd.setText(SpannableStringUtils.
                        getBuilder("结算方式：")
                        .append(orderBean.order.get(0).category_jd)
                        .setForegroundColor(mActivity.getResources().getColor(R.color.colorBlack))
                        .create());
                // The remark line always shows the fixed text for none, not a value from the
                // order.
                tv_remark.setText(SpannableStringUtils.
                        getBuilder("留言备注：")
                        .append("无")
                        .setForegroundColor(mActivity.getResources().getColor(R.color.colorBlack))
                        .create());
                // The work period is the begin and end times, each formatted by
                // AtyUtils.getFormatData and joined with a hyphen.
                tv_time.setText(SpannableStringUtils.
                        getBuilder("作业时间：")
                        .append(AtyUtils.getFormatData(orderBean.order.get(0).begin_time)+"-"+AtyUtils.getFormatData(orderBean.order.get(0).end_time))
                        .setForegroundColor(mActivity.getResources().getColor(R.color.colorBlack))
                        .create());

                tv_order_number1.setText(dataBean.order.get(0).no);
                tv_add_time.setText(dataBean.order.get(0).add_time);
            }
            // Only the first address is used; its id becomes address_id for the pay requests.
            List<WorkOrderDetailBean.Address> addreList = dataBean.address;
            if (addreList != null && addreList.size() > 0) {
                address_id = addreList.get(0).id;
                tv_contact_name.setText(SpannableStringUtils.
                        getBuilder("联系人：")
                        .append(addreList.get(0).name)
                        .setForegroundColor(mActivity.getResources().getColor(R.color.colorBlack))
                        .create());
                tv_contact_phone.setText(SpannableStringUtils.
                        getBuilder("联系电话：")
                        .append(addreList.get(0).tel)
                        .setForegroundColor(mActivity.getResources().getColor(R.color.colorBlack))
                        .create());
                tv_mj.setText(SpannableStringUtils.
                        getBuilder("土地面积：")
                        .append(addreList.get(0).area + "亩")
                        .setForegroundColor(mActivity.getResources().getColor(R.color.colorBlack))
                        .create());
                tv_address.setText(SpannableStringUtils.
                        getBuilder("土地地址：")
                        .append(addreList.get(0).address)
                        .setForegroundColor(mActivity.getResources().getColor(R.color.colorBlack))
                        .create());
            }

            // Only the first quote is used; it supplies the avatar, provider name, price and
            // rating, and the quote_id that getUsedIntegarl needs.
            List<WorkOrderDetailBean.QuoteBean> list = dataBean.quote;
            if (list != null && list.size() > 0) {
                NongLianBangApp.imageLoader.loadImage(list.get(0).server_avatar, image);
                tv_service_name.setText(list.get(0).server_name);
                tv_all_price.setText(list.get(0).amount + "元");
                // The unit is the first character of unit_category_names after its commas are
                // removed. Example: price 80 and names "X,Y" give "80/X". Without names, the price
                // is shown with the yuan suffix.
                if (!TextUtils.isEmpty(list.get(0).unit_category_names)) {
                    tv_quate.setText(list.get(0).price + "/" + list.get(0).unit_category_names.replaceAll(",", "").substring(0, 1));
                } else {
                    tv_quate.setText(list.get(0).price + "元");
                }
                // The review count is built as HTML so that it renders in the orange font color.
                tv_evaluate.setText(Html.fromHtml("历史评价<font color='#fea200'>" + list.get(0).server_evalute_sum + "</font>个"));
                // Replaces the amount due set in the status "3" branch, so whenever a quote exists
                // the final text uses this yuan-suffix form.
                tv_pay_money.setText(SpannableStringUtils.
                        getBuilder("需付款：")
                        .append(list.get(0).amount + "元")
                        .setForegroundColor(mActivity.getResources().getColor(R.color.colorYellow))
                        .create());
                // Double.parseDouble throws on a null or non-numeric amount, which would end this
                // method before quote_id is set and the points request is sent.
                price = Double.parseDouble(list.get(0).amount);
                quote_id = list.get(0).id;

                // An empty rating counts as 0; non-numeric text makes Integer.parseInt throw.
                int star2 = TextUtils.isEmpty(list.get(0).server_star) ? 0 : Integer.parseInt(list.get(0).server_star);
                // The cases fall through so that a rating of n shows stars n down to 1. Example: 3
                // shows stars 3, 2 and 1. Ratings above 5 or below 1 show none.
                switch (star2) {
                    case 5:
                        iv_shop_star5.setVisibility(View.VISIBLE);
                    case 4:
                        iv_shop_star4.setVisibility(View.VISIBLE);
                    case 3:
                        iv_shop_star3.setVisibility(View.VISIBLE);
                    case 2:
                        iv_shop_star2.setVisibility(View.VISIBLE);
                    case 1:
                        iv_shop_star1.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }

            // Runs after quote_id has been taken from the quote, since the request sends it; if no
            // quote came back, quote_id keeps its earlier value, null on the first load.
            getUsedIntegarl();
        }


    }

    /**
     * Asks how many points apply to the current quote and how much money they cover, stores both
     * in intergal and intergal_amount, and puts them in the checkbox label. A failed request is
     * only logged, so both fields keep their earlier values.
     */
    private void getUsedIntegarl() {
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            Map<String, String> params = API.getParamsUser();
            // The points are looked up per quote, not per order.
            params.put("quote_id", quote_id);
            ZmStringRequest request = new ZmStringRequest(
                    "http://api.server.example/appws.asmx/Work_Intergarl ", params,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            AtyUtils.i("可用积分", response);
                            dismissLoading();
                            DemandPriceBean DemandPriceBean = JSON.parseObject(response, DemandPriceBean.class);
                            if (DemandPriceBean.code == 200 && DemandPriceBean.data != null && DemandPriceBean.data.size() > 0) {
                                DemandPriceBean.DataBean dataBean = DemandPriceBean.data.get(0);
                                // Empty strings become 0 so that the checkbox math and the pay
                                // parameters always get a number; the label still shows the raw
                                // strings.
                                intergal = TextUtils.isEmpty(dataBean.intergal) ? 0 : Double.parseDouble(dataBean.intergal);
                                intergal_amount = TextUtils.isEmpty(dataBean.intergal_amount) ? 0 : Double.parseDouble(dataBean.intergal_amount);
                                cb_use_integral.setText("可用" + dataBean.intergal + "积分抵¥ " + dataBean.intergal_amount);
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    AtyUtils.i("可用积分", error.toString());
                }
            });
            ZmNetUtils.request(request);
        } else {
            ZmNetUtils.setNetworkConnect(mActivity);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_call:
                if (orderBean != null && orderBean.quote != null && orderBean.quote.size() > 0) {
                    // Confirming dials the first quote's server_tel through AtyUtils.callPhone,
                    // which takes mActivity cast to BaseActivty.
                    new DefaultHintDialog(mActivity)
                            .showHintDialog("取消", "拨打", "服务商电话", orderBean.quote.get(0).server_tel, new HintDialogListener() {

                                @Override
                                public void clickConfirmButton() {
                                    AtyUtils.callPhone((BaseActivty) mActivity, orderBean.quote.get(0).server_tel);
                                }

                                @Override
                                public void clickCancelButton() {

                                }
                            });
                }
                break;
            case R.id.tv_evaluate:
                if (orderBean != null && orderBean.quote != null && orderBean.quote.size() > 0) {
                    // Opens the list screen with type 7, passing the provider's user id under the
                    // "orderid" key.
                    startActivity(new Intent(mActivity, RefreshListViewActivity.class)
                            .putExtra("type", 7)
                            .putExtra("orderid", orderBean.quote.get(0).user_id));
                }
                break;
            case R.id.tv_tab1:
            case R.id.tv_tab2:
                // Both tabs share one handler and choose the action from their current label, so
                // these strings must match the labels set in setViewdata exactly; a label that
                // matches none of them does nothing.
                TextView textView = (TextView) v;

                // Cancel requires an exact match; the other actions only require the label to
                // contain the text.
                if (textView.getText().toString().equals("取消订单")) {
                    cancelOrder();
                } else if (textView.getText().toString().contains("立即支付")) {
                    // dialogPay is inherited from BasePayActivity; this class's getPayType
                    // override performs the payment request.
                    dialogPay.showPayTypeDialog(false);
                } else if (textView.getText().toString().contains("确认完成")) {
                    confirmReceive();
                } else if (textView.getText().toString().contains("立即评价")) {
                    // Request code 99 lets onActivityResult reload the detail when the review
                    // screen returns RESULT_OK.
                    startActivityForResult(new Intent(mActivity, AddEvaluationActivity.class)
                            .putExtra("type", 2)
                            .putExtra("order_id", orderBean.order.get(0).id)
                            .putExtra("user_id", orderBean.quote.get(0).user_id), 99);
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for request 99 triggers a reload; other results go to the superclass
        // alone.
        if (requestCode == 99 && resultCode == Activity.RESULT_OK) {
            getOrderDetail();
        }
    }

    /**
     * 取消订单
     */
    private void cancelOrder() {
        // Reads the first order's id from orderBean, so it relies on a detail having loaded.
        Map<String, String> params = API.getParamsUser();
        params.put("order_id", orderBean.order.get(0).id);

        showLoading("正在加载，请稍后...");

        ZmNetUtils.request(new ZmStringRequest("http://api.server.example/appws.asmx/Work_CancelInfo ", params, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                dismissLoading();
                AtyUtils.i("确认发货订单返回结果", response);
                if (null == response || response.equals("")) {
                    AtyUtils.showLong(mActivity, "网络可能有问题！",
                            false);
                    return;
                }

                JSONObject obj = JSON.parseObject(response);
                // On code "200" the server message is shown and the screen closes, reporting
                // RESULT_OK to the caller; otherwise only the message is shown and the screen
                // stays open.
                if (obj.getString("code").equals("200")) {
                    AtyUtils.showLong(mActivity, obj.getString("message"), false);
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
        }));
    }

    /**
     * 确认完成
     */
    private void confirmReceive() {
        // Same flow as cancelOrder, sent to the user-confirm endpoint; success closes the screen
        // with RESULT_OK and an empty Intent.
        Map<String, String> params = API.getParamsUser();
        params.put("order_id", orderBean.order.get(0).id);

        showLoading("正在加载，请稍后...");

        ZmNetUtils.request(new ZmStringRequest("http://api.server.example/appws.asmx/Work_UserConfirmInfo  ", params, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                dismissLoading();
                AtyUtils.i("确认完成返回结果", response);
                if (null == response || response.equals("")) {
                    AtyUtils.showLong(mActivity, "网络可能有问题！",
                            false);
                    return;
                }
                JSONObject obj = JSON.parseObject(response);
                if (obj.getString("code").equals("200")) {
                    AtyUtils.showLong(mActivity, obj.getString("message"), false);
                    Intent intent = new Intent();
                    setResult(Activity.RESULT_OK, intent);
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


    /**
     * 提交订单
     */
    protected void commintOrder(int pay_way) {
        // Submits payment for the chosen pay_way with the stored order, quote and address ids.
        // is_intergal is "1" when the box is checked and "2" otherwise, and the points values are
        // sent either way. On code "200" it shows the message and closes without setting a result.
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            Map<String, String> params = API.getParamsUser();
            params.put("order_id", orderId);
            params.put("quote_id", quote_id);
            params.put("address_id", address_id);
            params.put("pay_way", pay_way + "");
            params.put("is_intergal", cb_use_integral.isChecked() ? "1" : "2");
            params.put("intergal", AtyUtils.get2Point(intergal));
            params.put("intergal_amount", AtyUtils.get2Point(intergal_amount));

            showLoading("正在提交中...");

            ZmStringRequest request = new ZmStringRequest(
                    "http://api.server.example/appws.asmx/Work_Pay ", params,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            dismissLoading();
                            AtyUtils.i("获取订单支付结果", response);
                            if (null == response || response.equals("")) {
                                AtyUtils.showLong(mActivity, "网络可能有问题！", false);
                                return;
                            }

                            JSONObject obj = JSON.parseObject(response);
                            if (obj.getString("code").equals("200")) {
                                AtyUtils.showLong(mActivity, obj.getString("message"), false);
                                finish();
                            } else {

                                AtyUtils.showLong(mActivity, obj.getString("message"), false);

                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissLoading();
                    AtyUtils.i("获取订单支付结果", error.toString());
                }
            });
            ZmNetUtils.request(request);
        } else {
            ZmNetUtils.setNetworkConnect(mActivity);
        }
    }


    @Override
    public void getPayType(int pay_way, String payPwd) {
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            Map<String, String> params = API.getParamsUser();
            showLoading("正在加载，请稍后...");
            params.put("order_id", orderId);
            params.put("quote_id", quote_id);
            params.put("address_id", address_id);
            params.put("pay_way", pay_way + "");
            params.put("is_intergal", cb_use_integral.isChecked() ? "1" : "2");
            params.put("intergal", AtyUtils.get2Point(intergal));
            params.put("intergal_amount", AtyUtils.get2Point(intergal_amount));

            ZmStringRequest request = new ZmStringRequest(
                    "http://api.server.example/appws.asmx/Work_Pay ", params,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            dismissLoading();
                            AtyUtils.i("提交订单", response);
                            ConfirmOrder ConfirmOrder = JSON.parseObject(response, ConfirmOrder.class);
                            if (ConfirmOrder.code == 200 && ConfirmOrder.data != null && ConfirmOrder.data.size() > 0) {
                                ConfirmOrder.DataBean dataBean = ConfirmOrder.data.get(0);
                                // Cash (3) needs no third-party payment step, so the screen closes
                                // at once with RESULT_OK.
                                if (pay_way == 3) {
                                    if (ConfirmOrder.code == 200) {
                                        Intent intent = new Intent();
                                        setResult(Activity.RESULT_OK, intent);
                                        finish();
                                    } else {
                                        AtyUtils.showShort(mActivity, ConfirmOrder.message, false);
                                    }
                                } else {
                                    // An empty amount becomes 0 before it is passed to the payment
                                    // SDK.
                                    double money = TextUtils.isEmpty(dataBean.amount) ? 0 : Double.parseDouble(dataBean.amount);
                                    switch (pay_way) {
                                        case 1:// 支付宝支付
                                            // Alipay receives the formatted yuan amount together
                                            // with the server's trade number and notify URL.
                                            mAliPay.payV2(AtyUtils.get2Point(money), "订单支付", "订单支付" + AtyUtils.get2Point(money) + "元", dataBean.trade_no, dataBean.notify_url, "");
                                            break;
                                        case 2:// 微信支付

                                            // WeChat Pay takes whole fen. Adding 0.5 before the
                                            // cast rounds to the nearest fen, so a binary value
                                            // just under the true amount does not lose one.
                                            // Example: 19.99 gives about 1998.9999, plus 0.5 is
                                            // 1999.4999, which casts to 1999.
                                            int pennys = (int) (money * 100 + 0.5); // 元换算为分
                                            mWXPay.pay("订单支付" + AtyUtils.get2Point(money) + "元", pennys + "", dataBean.trade_no, dataBean.notify_url, "");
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
            ZmNetUtils.request(request);
        } else {
            ZmNetUtils.setNetworkConnect(mActivity);
        }
    }

    @Override
    public void refreshOrderData() {
        super.refreshOrderData();
        getOrderDetail();
    }
}
