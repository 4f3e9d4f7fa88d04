/*
 * Displays the detail of one work order fetched from the server by the "orderId" intent extra.
 * initView binds the views, hides the five star icons and hooks the call button. initData reads
 * the id and calls getOrderDetail, whose success callback hands the first parsed
 * WorkOrderDetailBean to setViewdata. setViewdata fills the category, time, contact, land, quote
 * and provider rows and keeps the bean in orderBean, which onClick later reads for the provider's
 * phone number. refreshOrderData repeats the same request so the rows show the server's current
 * state.
 */
package cn.melvirio.nonglianbang.ui.second.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.app.NongLianBangApp;
import cn.melvirio.nonglianbang.base.BaseActivty;
import cn.melvirio.nonglianbang.dialog.DefaultHintDialog;
import cn.melvirio.nonglianbang.listener.HintDialogListener;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.titlebar.BaseTitlebar;
import cn.melvirio.nonglianbang.titlebar.DefaultTitlebar;
import cn.melvirio.nonglianbang.ui.second.bean.WorkOrderDetailBean;
import cn.melvirio.nonglianbang.utils.AtyUtils;
import cn.melvirio.nonglianbang.utils.SpannableStringUtils;
import cn.melvirio.nonglianbang.widget.CircularImage;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;
import java.util.Map;

/**
 * 找人干待商家确认订单详情
 */
public class ShopWorkToConfirmOrderDetailActivity extends BaseActivty implements View.OnClickListener {


    private String address_id;
    private TextView tv_time;
    private TextView tv_contact_phone;
    private TextView tv_address;
    private TextView tv_quate;
    private TextView tv_contact_name;
    private ImageView iv_call;
    private TextView tv_all_price;
    private TextView tv_mj;
    private TextView tv_order_type;
    private ImageView iv_order_type;
    private ImageView iv_shop_star1;
    private ImageView iv_shop_star2;
    private ImageView iv_shop_star3;
    private ImageView iv_shop_star4;
    private ImageView iv_shop_star5;
    /**
     * Provider avatar, loaded by setViewdata from the first user entry's avatar_path.
     */
    private CircularImage image;
    /**
     * Taken from the "orderId" extra and sent as order_id on every detail request, including
     * refreshes.
     */
    private String orderId;
    /**
     * Last bean passed to setViewdata; it stays null until a load succeeds, which is why onClick
     * checks it before reading the quote.
     */
    private WorkOrderDetailBean orderBean;
    private LinearLayout ll_finish_time;
    private TextView tv_service_name;
    private TextView tv_remark;
    private TextView tv_xm;
    private TextView tv_jd;
    private TextView tv_lx;
    private TextView tv_yl;
    private TextView tv_name;

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this)
                .setBackImage(R.drawable.back_white)
                .setTitle("详情").create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_shopwork_toconfirm_order_detail);
    }

    @Override
    public void initView() {

        image = (CircularImage) findViewById(R.id.image);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_remark = (TextView) findViewById(R.id.tv_remark);

        tv_service_name = (TextView) findViewById(R.id.tv_service_name);
        tv_yl = (TextView) findViewById(R.id.tv_yl);
        tv_lx = (TextView) findViewById(R.id.tv_lx);
        tv_xm = (TextView) findViewById(R.id.tv_xm);
        tv_jd = (TextView) findViewById(R.id.tv_jd);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_quate = (TextView) findViewById(R.id.tv_quate);
        tv_all_price = (TextView) findViewById(R.id.tv_all_price);
        tv_contact_name = (TextView) findViewById(R.id.tv_contact_name);
        tv_contact_phone = (TextView) findViewById(R.id.tv_contact_phone);
        tv_mj = (TextView) findViewById(R.id.tv_mj);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_order_type = (TextView) findViewById(R.id.tv_order_type);
        iv_order_type = (ImageView) findViewById(R.id.iv_order_type);
        iv_call = (ImageView) findViewById(R.id.iv_call);

        tv_remark = (TextView) findViewById(R.id.tv_remark);

        iv_shop_star1 = (ImageView) findViewById(R.id.iv_shop_star1);
        iv_shop_star2 = (ImageView) findViewById(R.id.iv_shop_star2);
        iv_shop_star3 = (ImageView) findViewById(R.id.iv_shop_star3);
        iv_shop_star4 = (ImageView) findViewById(R.id.iv_shop_star4);
        iv_shop_star5 = (ImageView) findViewById(R.id.iv_shop_star5);
        // All stars start hidden, so setViewdata only has to reveal the first N icons for a rating
        // of N, and a rating of 0 or an empty one leaves all five hidden.
        iv_shop_star1.setVisibility(View.GONE);
        iv_shop_star2.setVisibility(View.GONE);
        iv_shop_star3.setVisibility(View.GONE);
        iv_shop_star4.setVisibility(View.GONE);
        iv_shop_star5.setVisibility(View.GONE);
        // The phone icon is the only view that reacts to clicks; see onClick.
        iv_call.setOnClickListener(this);

    }

    @Override
    public void initData() {

        // The id is read once here; getOrderDetail and refreshOrderData both reuse it.
        orderId = getIntent().getStringExtra("orderId");

        getOrderDetail();

    }

    /**
     * 获取订单详情
     */
    private void getOrderDetail() {
        // Without a connection no request is sent and ZmNetUtils.setNetworkConnect is called
        // instead, leaving the views as they are.
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            // The request carries the fields from API.getParamsUser() plus order_id.
            Map<String, String> params = API.getParamsUser();
            params.put("order_id", orderId);
            showLoading("正在加载中，请稍后...");
            ZmNetUtils.request(new ZmStringRequest("http://api.example/appws.asmx/ShopWork_GetOrderInfo ", params, new Response.Listener<String>() {
                @Override
                public void onResponse(String json) {
                    // The loading dialog is dismissed first on both the success and the error
                    // path, so it never stays up after a reply.
                    dismissLoading();
                    AtyUtils.i("获取找人干活订单详情", json);
                    // An empty body is reported as a network problem and no view is touched.
                    if (json == null || json.equals("")) {
                        AtyUtils.showLong(mActivity, "网络可能有问题！", false);
                        return;
                    }

                    JSONObject obj = JSON.parseObject(json);
                    // The code is compared as a string, so only "200" counts as success; any other
                    // code shows the server's message instead.
                    if (obj.getString("code").equals("200")) {
                        JSONArray array = obj.getJSONArray("data");
                        // "data" is an array: it is serialized again and parsed into beans, and
                        // only the first element is shown. An empty array leaves the views
                        // unchanged.
                        List<WorkOrderDetailBean> temp = JSON.parseArray(array.toJSONString(), WorkOrderDetailBean.class);
                        if (temp != null && temp.size() > 0) {
                            setViewdata(temp.get(0));
                        }
                    } else {
                        AtyUtils.showShort(mActivity, obj.getString("message"), false);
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
     * Each section below has its own null and size check, so a bean with no address entries still
     * fills the order, quote and provider rows. Every section reads only index 0 of its list.
     */
    protected void setViewdata(WorkOrderDetailBean bean) {


        if (bean != null) {
            orderBean = bean;
            if (bean.order != null && bean.order.size() > 0) {
                String status = bean.order.get(0).status;


                // Each row is built with SpannableStringUtils from a fixed label, then the value,
                // then colorBlack.
                tv_name.setText(SpannableStringUtils.getBuilder("农活分类：")
                        .append(orderBean.order.get(0).category_zw)
                        .setForegroundColor(mActivity.getResources().getColor(R.color.colorBlack)).create());
                tv_yl.setText(SpannableStringUtils.getBuilder("分类详情：")
                        .append(orderBean.order.get(0).category_yl)
                        .setForegroundColor(mActivity.getResources().getColor(R.color.colorBlack)).create());
                tv_lx.setText(SpannableStringUtils.getBuilder("干什么活：")
                        .append(orderBean.order.get(0).category_lx)
                        .setForegroundColor(mActivity.getResources().getColor(R.color.colorBlack)).create());
                tv_xm.setText(SpannableStringUtils.getBuilder("具体要求：")
                        .append(orderBean.order.get(0).category_xm)
                        .setForegroundColor(mActivity.getResources().getColor(R.color.colorBlack)).create());
                tv_jd.setText(SpannableStringUtils.getBuilder("结算方式：")
                        .append(orderBean.order.get(0).category_jd)
                        .setForegroundColor(mActivity.getResources().getColor(R.color.colorBlack)).create());
                // The remark row always shows "无"; no bean field is read for it.
                tv_remark.setText(SpannableStringUtils.getBuilder("留言备注：")
                        .append("无")
                        .setForegroundColor(mActivity.getResources().getColor(R.color.colorBlack)).create());
                // Begin and end times are each passed through AtyUtils.getFormatData and joined
                // with "-".
                tv_time.setText(SpannableStringUtils.getBuilder("作业时间：")
                        .append(AtyUtils.getFormatData(orderBean.order.get(0).begin_time) + "-" + AtyUtils.getFormatData(orderBean.order.get(0).end_time))
                        .setForegroundColor(mActivity.getResources().getColor(R.color.colorBlack)).create());

            }

            List<WorkOrderDetailBean.Address> addresss = bean.address;
            if (addresss != null && addresss.size() > 0) {

                tv_contact_name.setText(SpannableStringUtils.getBuilder("联系人：")
                        .append(addresss.get(0).name)
                        .setForegroundColor(mActivity.getResources().getColor(R.color.colorBlack)).create());
                tv_contact_phone.setText(SpannableStringUtils.getBuilder("联系电话：")
                        .append(addresss.get(0).tel)
                        .setForegroundColor(mActivity.getResources().getColor(R.color.colorBlack)).create());
                // The area value gets the unit "亩" appended.
                tv_mj.setText(SpannableStringUtils.getBuilder("土地面积：")
                        .append(addresss.get(0).area + "亩")
                        .setForegroundColor(mActivity.getResources().getColor(R.color.colorBlack)).create());
                tv_address.setText(SpannableStringUtils.getBuilder("土地地址：")
                        .append(addresss.get(0).address)
                        .setForegroundColor(mActivity.getResources().getColor(R.color.colorBlack)).create());


            }
            List<WorkOrderDetailBean.QuoteBean> quotes = bean.quote;
            if (quotes != null && quotes.size() > 0) {
                // The total is the quote's amount with "元" appended.
                tv_all_price.setText(quotes.get(0).amount + "元");

                // With unit names present, commas are removed and the first character becomes the
                // unit. For example, price "12" with names "x,y" shows "12/x". Without unit names
                // the price is shown with "元".
                if (!TextUtils.isEmpty(quotes.get(0).unit_category_names)) {
                    tv_quate.setText(quotes.get(0).price + "/" + quotes.get(0).unit_category_names.replaceAll(",", "").substring(0, 1));
                } else {
                    tv_quate.setText(quotes.get(0).price + "元");
                }


            }

            if (orderBean.user != null && orderBean.user.size() > 0) {
                WorkOrderDetailBean.UserBean userBean = orderBean.user.get(0);
                NongLianBangApp.imageLoader.loadImage(orderBean.user.get(0).avatar_path, image);
                tv_service_name.setText(orderBean.user.get(0).nick_name);
                // An empty star value counts as 0; otherwise the string is parsed as an int.
                int star = TextUtils.isEmpty(userBean.star) ? 0 : Integer.parseInt(userBean.star);


                // Each case reveals stars 1 through N. Values outside 1–5 match no case and leave
                // the stars as they were.
                switch (star) {
                    case 1:
                        iv_shop_star1.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        iv_shop_star1.setVisibility(View.VISIBLE);
                        iv_shop_star2.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        iv_shop_star1.setVisibility(View.VISIBLE);
                        iv_shop_star2.setVisibility(View.VISIBLE);
                        iv_shop_star3.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        iv_shop_star1.setVisibility(View.VISIBLE);
                        iv_shop_star2.setVisibility(View.VISIBLE);
                        iv_shop_star3.setVisibility(View.VISIBLE);
                        iv_shop_star4.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        iv_shop_star1.setVisibility(View.VISIBLE);
                        iv_shop_star2.setVisibility(View.VISIBLE);
                        iv_shop_star3.setVisibility(View.VISIBLE);
                        iv_shop_star4.setVisibility(View.VISIBLE);
                        iv_shop_star5.setVisibility(View.VISIBLE);
                        break;
                }
            }


        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_call:
                // The dialog opens only once a quote is loaded. It shows quote[0].server_tel, and
                // the number is dialed only when the confirm button is pressed.
                if (orderBean != null && orderBean.quote != null && orderBean.quote.size() > 0) {
                    new DefaultHintDialog(mActivity).showHintDialog("取消", "拨打", "服务商电话",
                            orderBean.quote.get(0).server_tel,
                            new HintDialogListener() {
                                @Override
                                public void clickConfirmButton() {
                                    // orderBean is read again when confirm is pressed, so a
                                    // refresh between opening the dialog and confirming dials the
                                    // newer number.
                                    AtyUtils.callPhone((BaseActivty) mActivity, orderBean.quote.get(0).server_tel);
                                }

                                @Override
                                public void clickCancelButton() {
                                }
                            });
                }
                break;
        }
    }


    /**
     * Reloads the order through getOrderDetail after the base class's own handling.
     */
    @Override
    public void refreshOrderData() {
        super.refreshOrderData();
        getOrderDetail();
    }
}
