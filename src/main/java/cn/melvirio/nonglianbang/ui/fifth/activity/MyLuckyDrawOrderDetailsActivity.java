/*
 * Shows one lucky-draw order, fetched by the "order_id" extra, and offers the action its status
 * allows. initTitlebar reads the extras, and initData first clears the screen through
 * setData(null) and then requests the detail. On success, setData fills the views from the first
 * item returned. The Status string picks the status text, whether the draw-time and address blocks
 * show, and the action button. That button leads either to an address dialog and addAddress
 * (status "2") or to a confirm dialog and confirmOrder (status "4"). On code 200, each of these
 * posts a MyLuckyDrawOrderEvent on the bus with type 1 or 2 and the order id.
 */
package cn.melvirio.nonglianbang.ui.fifth.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.app.NongLianBangApp;
import cn.melvirio.nonglianbang.base.BaseActivty;
import cn.melvirio.nonglianbang.bean.Bean;
import cn.melvirio.nonglianbang.bean.MyLuckyDrawOrderDetails;
import cn.melvirio.nonglianbang.dialog.DefaultHintDialog;
import cn.melvirio.nonglianbang.dialog.InputAddressDialog;
import cn.melvirio.nonglianbang.event.BusProvider;
import cn.melvirio.nonglianbang.event.obj.MyLuckyDrawOrderEvent;
import cn.melvirio.nonglianbang.listener.HintDialogListener;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.titlebar.BaseTitlebar;
import cn.melvirio.nonglianbang.titlebar.DefaultTitlebar;
import cn.melvirio.nonglianbang.utils.AtyUtils;
import cn.melvirio.nonglianbang.utils.SpannableStringUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

public class MyLuckyDrawOrderDetailsActivity extends BaseActivty {

    /**
     * The order now shown. It is null until the detail loads, and the button handler reads it
     * again at click time.
     */
    private MyLuckyDrawOrderDetails.DataBean dataBean;
    /**
     * Sent as "id" in the detail request, and identifies the order for the whole screen.
     */
    private String order_id;
    private String status;

    private ImageView iv_goods_img;
    private TextView tv_goods_stock, tv_goods_title, tv_goods_num, tv_goods_max, tv_goods_price, tv_goods_buy, tv_order_integral;
    private LinearLayout ll_address;
    private TextView tv_address_name, tv_address_phone, tv_address_info, tv_order_number, tv_add_time;
    private LinearLayout ll_open_time;
    private TextView tv_open_time, tv_order_status, tv_order_count;
    private TextView tv_order_button;
    private LinearLayout ll_goods_list;

    @Override
    public BaseTitlebar initTitlebar() {
        // initData puts order_id into its request, so it has to be read before that request is
        // built.
        order_id = getIntent().getStringExtra("order_id");
        status = getIntent().getStringExtra("status");
        return new DefaultTitlebar.Builder(this)
                .setBackImage(R.drawable.back_white)
                .setTitle("详情")
                .create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_my_lucky_draw_order_details);
    }

    @Override
    public void initView() {
        ll_goods_list = (LinearLayout) findViewById(R.id.ll_goods_list);
        iv_goods_img = (ImageView) findViewById(R.id.iv_goods_img);
        tv_goods_stock = (TextView) findViewById(R.id.tv_goods_stock);
        tv_goods_title = (TextView) findViewById(R.id.tv_goods_title);
        tv_goods_num = (TextView) findViewById(R.id.tv_goods_num);
        tv_goods_max = (TextView) findViewById(R.id.tv_goods_max);
        tv_goods_price = (TextView) findViewById(R.id.tv_goods_price);
        tv_goods_buy = (TextView) findViewById(R.id.tv_goods_buy);
        tv_order_integral = (TextView) findViewById(R.id.tv_order_integral);
        ll_address = (LinearLayout) findViewById(R.id.ll_address);
        tv_address_name = (TextView) findViewById(R.id.tv_address_name);
        tv_address_phone = (TextView) findViewById(R.id.tv_address_phone);
        tv_address_info = (TextView) findViewById(R.id.tv_address_info);
        tv_order_number = (TextView) findViewById(R.id.tv_order_number);
        tv_add_time = (TextView) findViewById(R.id.tv_add_time);
        ll_open_time = (LinearLayout) findViewById(R.id.ll_open_time);
        tv_open_time = (TextView) findViewById(R.id.tv_open_time);
        tv_order_status = (TextView) findViewById(R.id.tv_order_status);
        tv_order_count = (TextView) findViewById(R.id.tv_order_count);
        tv_order_button = (TextView) findViewById(R.id.tv_order_button);

        // The stock and buy labels never appear on this screen; setData does not touch them.
        tv_goods_stock.setVisibility(View.GONE);
        tv_goods_buy.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        // Clears every view before the request so only loaded values ever show. Until a response
        // arrives, dataBean stays null and the action button stays hidden.
        setData(null);
        // When offline, no request is sent, the screen stays in its cleared state, and
        // ZmNetUtils.setNetworkConnect is called instead.
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            showLoading("正在获取订单详情，请稍后...");
            // The user parameters from API.getParamsUser are sent along with the order id.
            Map<String, String> params = API.getParamsUser();
            params.put("id", order_id);
            ZmNetUtils.request(new ZmStringRequest("http://shop.example/ScoreService.asmx/GetScoreOrderDetail", params, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    dismissLoading();
                    AtyUtils.i("订单详情", response);
                    MyLuckyDrawOrderDetails OrderDetails = JSON.parseObject(response, MyLuckyDrawOrderDetails.class);
                    // Only the first entry of data is shown. A non-200 code, or a null or empty
                    // list, shows the server's message and leaves the cleared view in place.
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
            }));
        } else {
            ZmNetUtils.setNetworkConnect(mActivity);
        }
    }

    /**
     * Resets every field to empty and hides the optional blocks first, so nothing from an earlier
     * order or status stays on screen. It then fills the views only when data is non-null, so
     * passing null just clears the screen.
     */
    private void setData(MyLuckyDrawOrderDetails.DataBean data) {
        this.dataBean = data;
        iv_goods_img.setImageResource(R.drawable.default_img);
        tv_goods_title.setText(null);
        tv_goods_num.setText(null);
        tv_goods_max.setText(null);
        tv_goods_price.setText(null);
        tv_order_integral.setText(null);
        ll_address.setVisibility(View.GONE);
        tv_address_name.setText(null);
        tv_address_phone.setText(null);
        tv_address_info.setText(null);
        tv_order_number.setText(null);
        tv_add_time.setText(null);
        ll_open_time.setVisibility(View.GONE);
        tv_open_time.setText(null);
        tv_order_status.setText(null);
        tv_order_count.setText(null);
        tv_order_button.setText(null);
        tv_order_button.setVisibility(View.GONE);
        if (this.dataBean != null) {
            // The view's tag holds the last image URL requested. The loader is called only when
            // the new URL differs from it, so the same order does not load its image twice.
            if (!TextUtils.equals((String) iv_goods_img.getTag(), this.dataBean.GoodsImg)) {
                iv_goods_img.setTag(this.dataBean.GoodsImg);
                NongLianBangApp.imageLoader.loadImage(this.dataBean.GoodsImg, iv_goods_img);
            }
            tv_goods_title.setText(this.dataBean.GoodsName);
            tv_goods_num.setText("商品期数" + this.dataBean.PeriodNum);
            tv_goods_max.setText("总需" + this.dataBean.SumUserCount + "人次");
            tv_goods_price.setText("价值：¥ " + AtyUtils.get2Point(this.dataBean.GoodsPrice));
            tv_order_integral.setText("-" + this.dataBean.Score);
            // Status "1" means the draw is still running and shows the remaining count. Any other
            // value shows the draw time. "2" means the user won but has no address yet and offers
            // the fill-address button. "0" shows the winner's name. Every other value is a win
            // with a known address, which is shown; "4" also offers confirm receipt.
            if (TextUtils.equals(this.dataBean.Status, "1")) {
                tv_order_status.setText("进行中");
                // For SumUserCount 100 and SurplusCount 37, this builds "总100人，剩余37人" with only
                // "37" in the theme colour.
                tv_order_count.setText(SpannableStringUtils.getBuilder("总" + this.dataBean.SumUserCount + "人，剩余").append("" + this.dataBean.SurplusCount).setForegroundColor(ContextCompat.getColor(mActivity, R.color.colorTheme)).append("人").create());
            } else {
                ll_open_time.setVisibility(View.VISIBLE);
                tv_open_time.setText(this.dataBean.LotteryTime);
                if (TextUtils.equals(this.dataBean.Status, "2")) {
                    tv_order_status.setText("恭喜您中奖啦！");
                    tv_order_button.setText("填写收货地址");
                    tv_order_button.setVisibility(View.VISIBLE);
                } else if (TextUtils.equals(this.dataBean.Status, "0")) {
                    tv_order_status.setText("中奖者：" + this.dataBean.UserName);
                } else {
                    tv_order_status.setText("恭喜您中奖啦！");
                    ll_address.setVisibility(View.VISIBLE);
                    tv_address_name.setText(this.dataBean.TrueName);
                    tv_address_phone.setText(this.dataBean.Phone);
                    tv_address_info.setText(this.dataBean.Address);
                    if (TextUtils.equals(this.dataBean.Status, "4")) {
                        tv_order_button.setText("确认收货");
                        tv_order_button.setVisibility(View.VISIBLE);
                    }
                }
            }
            tv_order_number.setText(this.dataBean.OrderNum);
            tv_add_time.setText(this.dataBean.AddTime);
            // The listener is attached even when the button is hidden. It checks Status again at
            // click time and does nothing for values other than "2" and "4".
            tv_order_button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (dataBean != null) {
                        if (TextUtils.equals(MyLuckyDrawOrderDetailsActivity.this.dataBean.Status, "2")) {
                            new InputAddressDialog(mActivity).showInputAddressDialog(new InputAddressDialog.OnInputAddressListener() {

                                @Override
                                public void inputAddress(String name, String phone, String address) {
                                    // The numeric Id is turned into a string with + "" for the
                                    // request parameters.
                                    addAddress(dataBean.Id + "", name, phone, address);
                                }
                            });
                        } else if (TextUtils.equals(MyLuckyDrawOrderDetailsActivity.this.dataBean.Status, "4")) {
                            new DefaultHintDialog(mActivity).showHintDialog("确认现在收货？", new HintDialogListener() {

                                @Override
                                public void clickConfirmButton() {
                                    confirmOrder(dataBean.Id + "");
                                }

                                @Override
                                public void clickCancelButton() {
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    /**
     * Sends the winner's name, phone and address for the order with the user parameters. The
     * server's message is shown whether the call succeeds or not. On code 200 it posts event type
     * 1 with the order id; this method does not redraw this screen's own views.
     */
    public void addAddress(final String id, String name, String phone, String address) {
        showLoading("正在保存地址，请稍后...");
        Map<String, String> params = API.getParamsUser();
        params.put("id", id);
        params.put("trueName", name);
        params.put("phone", phone);
        params.put("address", address);
        ZmNetUtils.request(new ZmStringRequest("http://shop.example/ScoreService.asmx/AddAddressByScore", params, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                dismissLoading();
                AtyUtils.i("保存地址", response);
                Bean bean = JSON.parseObject(response, Bean.class);
                AtyUtils.showShort(mActivity, bean.message, false);
                // The event is posted only on code 200, so a rejected save changes nothing beyond
                // the shown message.
                if (bean.code == 200) {
                    BusProvider.getInstance().post(new MyLuckyDrawOrderEvent(1, id));
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoading();
                AtyUtils.i("保存地址", error.toString());
                AtyUtils.showShort(mActivity, "保存地址失败，请稍后再试！", false);
            }
        }));
    }

    /**
     * Follows the same pattern as addAddress for confirming receipt: it posts the order id with
     * type fixed at "3", shows the server's message, and on code 200 posts event type 2 with the
     * id. Network errors only dismiss the loading view and show a generic failure message.
     */
    public void confirmOrder(final String id) {
        showLoading("正在确认收货，请稍后...");
        Map<String, String> params = API.getParamsUser();
        params.put("id", id);
        params.put("type", "3");
        ZmNetUtils.request(new ZmStringRequest("http://shop.example/ScoreService.asmx/UpdateOrderInfo", params, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                dismissLoading();
                AtyUtils.i("确认收货", response);
                Bean bean = JSON.parseObject(response, Bean.class);
                AtyUtils.showShort(mActivity, bean.message, false);
                // As with the address save, listeners hear about the change only when the server
                // answers with code 200.
                if (bean.code == 200) {
                    BusProvider.getInstance().post(new MyLuckyDrawOrderEvent(2, id));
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

}
