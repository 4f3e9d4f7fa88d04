/*
 * Confirms an order for points-mall goods: the launching Intent supplies an order type and a JSON
 * cart, each cart item becomes a row with prices and a count, and a delivery address is loaded or
 * picked. Quantity buttons either change counts locally or, for type 3, send the new count to the
 * server first and update only on success, then post the change on the bus. Each count change
 * reruns initOrderPrice, which keeps pay_price in step with the rows. Placing the order needs an
 * address and opens the base class's payment dialog, whose choice arrives in getPayType.
 * getPayType posts to one of three endpoints by type, then either finishes (pay_way 5) or passes
 * the server's trade number and amount to Alipay or WeChat Pay.
 */
package cn.melvirio.nonglianbang.ui.first.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.app.NongLianBangApp;
import cn.melvirio.nonglianbang.base.BasePayActivity;
import cn.melvirio.nonglianbang.bean.Bean;
import cn.melvirio.nonglianbang.bean.ConfirmOrder;
import cn.melvirio.nonglianbang.bean.IntegralGoodsCart;
import cn.melvirio.nonglianbang.bean.MyAddressList;
import cn.melvirio.nonglianbang.event.BusProvider;
import cn.melvirio.nonglianbang.event.Subscribe;
import cn.melvirio.nonglianbang.event.obj.GoodsCartEvent;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.titlebar.BaseTitlebar;
import cn.melvirio.nonglianbang.titlebar.DefaultTitlebar;
import cn.melvirio.nonglianbang.ui.MyFragmentActivity;
import cn.melvirio.nonglianbang.ui.fifth.activity.AddMyAddressActivity;
import cn.melvirio.nonglianbang.ui.user.RegisterActivity;
import cn.melvirio.nonglianbang.utils.AtyUtils;
import cn.melvirio.nonglianbang.utils.SpUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;
import java.util.Map;

public class ConfirmIntegralGoodsOrderActivity extends BasePayActivity implements View.OnClickListener {

    private int type;// 1直接兑换商品，2使用现金换购商品，3商品购物车，4直接兑换礼品
    /**
     * Parsed from the "cart" extra. Types 1, 2 and 4 read only element 0, while type 3 reads every
     * element. The quantity buttons change each item's Count in place, so this list is the live
     * order.
     */
    private List<IntegralGoodsCart.DataBean> cartList;

    private ScrollView mScrollView;
    private TextView tv_add_address;
    private LinearLayout ll_order_contact;
    private TextView tv_order_contact_name;
    private TextView tv_order_contact_phone;
    private TextView tv_order_contact_address;
    private LinearLayout ll_goods;
    private EditText et_order_remark;
    private LinearLayout ll_use_integral;
    private TextView tv_use_integral;
    private View line_use_integral;
    private TextView tv_order_goods_count;
    private TextView tv_order_goods_price;
    private TextView tv_price_all;
    private TextView tv_add_order;

    /**
     * Reads the launch extras as well as building the title bar, so type and cartList are set from
     * here on.
     */
    @Override
    public BaseTitlebar initTitlebar() {
        // A missing "type" extra falls back to 1.
        type = getIntent().getIntExtra("type", 1);
        String cart = getIntent().getStringExtra("cart");
        if (!TextUtils.isEmpty(cart)) {
            cartList = JSON.parseArray(cart, IntegralGoodsCart.DataBean.class);
        }
        // An empty extra, a parse that yields nothing or an empty array all lead here. finish()
        // only schedules the close, so the builder below still runs and a title bar is still
        // returned.
        if (cartList == null || cartList.size() == 0) {
            finish();
        }
        return new DefaultTitlebar.Builder(this)//
                .setBackImage(R.drawable.back_white)//
                .setTitle("确认订单")//
                .create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_confirm_integral_goods_order);
    }

    @Override
    public void initView() {
        mScrollView = (ScrollView) findViewById(R.id.mScrollView);
        tv_add_address = (TextView) findViewById(R.id.tv_add_address);
        ll_order_contact = (LinearLayout) findViewById(R.id.ll_order_contact);
        tv_order_contact_name = (TextView) findViewById(R.id.tv_order_contact_name);
        tv_order_contact_phone = (TextView) findViewById(R.id.tv_order_contact_phone);
        tv_order_contact_address = (TextView) findViewById(R.id.tv_order_contact_address);
        ll_goods = (LinearLayout) findViewById(R.id.ll_goods);
        et_order_remark = (EditText) findViewById(R.id.et_order_remark);
        ll_use_integral = (LinearLayout) findViewById(R.id.ll_use_integral);
        tv_use_integral = (TextView) findViewById(R.id.tv_use_integral);
        line_use_integral = findViewById(R.id.line_use_integral);
        tv_order_goods_count = (TextView) findViewById(R.id.tv_order_goods_count);
        tv_order_goods_price = (TextView) findViewById(R.id.tv_order_goods_price);
        tv_price_all = (TextView) findViewById(R.id.tv_price_all);
        tv_add_order = (TextView) findViewById(R.id.tv_add_order);
        // Only these three views are routed to onClick; the quantity buttons get their own
        // OnClickCountListener in initOrder.
        tv_add_address.setOnClickListener(this);
        ll_order_contact.setOnClickListener(this);
        tv_add_order.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_order_contact:// 联系人信息
                // Request code 2 matches the branch in onActivityResult that expects a
                // Serializable "address" extra back.
                startActivityForResult(
                        new Intent(mActivity, MyFragmentActivity.class)//
                                .putExtra("type", 0)//
                                .putExtra("isReturn", true),//
                        2);
                break;
            case R.id.tv_add_address:// 添加收货地址
                // Request code 1: after an address is added, the whole list is fetched again
                // rather than reading a returned address.
                startActivityForResult(new Intent(mActivity, AddMyAddressActivity.class), 1);
                break;
            case R.id.tv_add_order:// 立即下单
                // address_id stays empty until setDefaultAddress receives a non-null address, so
                // ordering is blocked while no address is shown.
                if (TextUtils.isEmpty(address_id)) {
                    AtyUtils.showShort(mActivity, "请添加收货地址", false);
                    return;
                }
                // Passes the total last computed by initOrderPrice; the chosen payment way comes
                // back through getPayType.
                dialogPay.showPayTypeDialog(false, false, true, pay_price);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored, so the address already shown
        // stays.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 1:// 添加收货地址
                    getDefaultAddress();
                    break;
                case 2:// 选择收货地址
                    // If the extra is absent this is null, and setDefaultAddress then clears the
                    // shown address.
                    MyAddressList.DataBean address = (MyAddressList.DataBean) data.getSerializableExtra("address");
                    setDefaultAddress(address);
                    break;
            }
        }
    }

    @Override
    public boolean isFinishActivity() {
        return true;
    }

    /**
     * The address fetch is asynchronous, so the goods rows and totals are built at once and the
     * address fills in when the response arrives.
     */
    @Override
    public void initData() {
        getDefaultAddress();
        initOrder();
    }

    /**
     * Bus subscriber for address edits made elsewhere. It acts only when the edited address has
     * the same id as the one shown. edit_type 1 fetches the list again, 2 shows the event's own
     * data, and any other value is ignored.
     */
    @Subscribe
    public void editDefaultAddress(MyAddressList.DataBean address) {
        if (address == null) {
            return;
        }
        if (!TextUtils.isEmpty(address_id) && TextUtils.equals(address.id + "", address_id)) {
            switch (address.edit_type) {
                case 1:// 重新获取收货地址
                    getDefaultAddress();
                    break;
                case 2:// 设置默认收货地址
                    setDefaultAddress(address);
                    break;
            }
        }
    }

    /**
     * String form of the selected address id, with empty meaning none. Sent as "addressId" when
     * the order is submitted.
     */
    private String address_id = "";

    private void getDefaultAddress() {
        // Clears the display first, so a failed, empty or non-200 response, or no network at all,
        // leaves the add-address prompt instead of a stale address.
        setDefaultAddress(null);
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            ZmNetUtils.request(new ZmStringRequest("http://shop.example/appws.asmx/Address_GetList", API.getParamsUser(), new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    AtyUtils.i("收货地址", response);
                    MyAddressList addressList = JSON.parseObject(response, MyAddressList.class);
                    if (addressList.code == 200) {
                        if (addressList.data != null && addressList.data.size() > 0) {
                            // The first entry of the returned list becomes the order address.
                            setDefaultAddress(addressList.data.get(0));
                        }
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Failures are only logged; the address stays cleared from the reset above.
                    AtyUtils.i("收货地址", error.toString());
                }
            }));
        }
    }

    /**
     * Resets every address field to the empty state, then fills them when an address is given, so
     * passing null means "no address" and also empties address_id.
     */
    private void setDefaultAddress(MyAddressList.DataBean address) {
        address_id = "";
        tv_add_address.setVisibility(View.VISIBLE);
        ll_order_contact.setVisibility(View.GONE);
        tv_order_contact_name.setText("收货人：");
        tv_order_contact_phone.setText(null);
        tv_order_contact_address.setText("收货地址：");
        if (address != null) {
            address_id = address.id + "";
            tv_add_address.setVisibility(View.GONE);
            ll_order_contact.setVisibility(View.VISIBLE);
            tv_order_contact_name.setText("收货人：" + address.name);
            tv_order_contact_phone.setText(AtyUtils.formatMobile(address.mobile));
            tv_order_contact_address.setText("收货地址：" + address.area);
        }
    }

    /**
     * Inflates one row per cart item and appends it to ll_goods without clearing it first. The two
     * buttons in each row get separate listeners that share that row's bean and views.
     */
    private void initOrder() {
        if (cartList != null && cartList.size() > 0) {
            for (int i = 0; i < cartList.size(); i++) {
                View view = View.inflate(mActivity, R.layout.item_confirm_integral_goods_order, null);
                LinearLayout layout = (LinearLayout) view.findViewById(R.id.ll_goods_list);
                ImageView iv_goods_img = (ImageView) view.findViewById(R.id.iv_goods_img);
                TextView tv_goods_title = (TextView) view.findViewById(R.id.tv_goods_title);
                TextView tv_goods_old_price = (TextView) view.findViewById(R.id.tv_goods_old_price);
                // Draws the market price struck through.
                tv_goods_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                TextView tv_goods_price = (TextView) view.findViewById(R.id.tv_goods_price);
                LinearLayout ll_goods_count = (LinearLayout) view.findViewById(R.id.ll_goods_count);
                TextView tv_goods_count = (TextView) view.findViewById(R.id.tv_goods_count);
                ImageView iv_goods_jian = (ImageView) view.findViewById(R.id.iv_goods_jian);
                ImageView iv_goods_jia = (ImageView) view.findViewById(R.id.iv_goods_jia);
                IntegralGoodsCart.DataBean dataBean = cartList.get(i);
                iv_goods_jian.setOnClickListener(new OnClickCountListener(dataBean, tv_goods_count, iv_goods_jian, iv_goods_jia));
                iv_goods_jia.setOnClickListener(new OnClickCountListener(dataBean, tv_goods_count, iv_goods_jian, iv_goods_jia));
                NongLianBangApp.imageLoader.loadImage(dataBean.ImgUrl, iv_goods_img);
                tv_goods_title.setText(dataBean.Name);
                // Type 4 leaves the market price blank and shows only the cash price. The other
                // types show the cash price followed by the item's Score in points.
                tv_goods_old_price.setText(type == 4 ? null : "市场价：¥" + AtyUtils.get2Point(dataBean.OldPrice));
                tv_goods_price.setText(type == 4 ? "现价：¥" + AtyUtils.get2Point(dataBean.NowPrice) : "现价：¥" + AtyUtils.get2Point(dataBean.NowPrice) + "+" + dataBean.Score + "积分");
                // Type 4 hides the quantity controls, so its Count stays as it was passed in.
                ll_goods_count.setVisibility(type == 4 ? View.GONE : View.VISIBLE);
                tv_goods_count.setText(dataBean.Count + "");
                ll_goods.addView(view);
            }
        }
        initOrderPrice();
        // Resets the scroll to the top half a second later, after the rows added above.
        mScrollView.postDelayed(new Runnable() {

            @Override
            public void run() {
                mScrollView.scrollTo(0, 0);
            }
        }, 500);
    }

    /**
     * Handles both the minus and plus buttons of one row, telling them apart by view id. As an
     * inner class it reads the activity's order type field.
     */
    public class OnClickCountListener implements View.OnClickListener {

        private IntegralGoodsCart.DataBean dataBean;
        private TextView tv_goods_count;
        private ImageView iv_goods_jian;
        private ImageView iv_goods_jia;

        public OnClickCountListener(IntegralGoodsCart.DataBean dataBean, TextView tv_goods_count, ImageView iv_goods_jian, ImageView iv_goods_jia) {
            this.dataBean = dataBean;
            this.tv_goods_count = tv_goods_count;
            this.iv_goods_jian = iv_goods_jian;
            this.iv_goods_jia = iv_goods_jia;
        }

        @Override
        public void onClick(View v) {
            if (dataBean == null || tv_goods_count == null || iv_goods_jian == null || iv_goods_jia == null) {
                return;
            }
            switch (v.getId()) {
                case R.id.iv_goods_jian:
                    // Decreasing is allowed only above 1, so a count never drops below 1 through
                    // this button.
                    if (dataBean.Count > 1) {
                        // Cart orders (type 3) change the count on the server first. The other
                        // types change it locally and recompute the totals at once.
                        if (type == 3) {
                            editGoodsCount(dataBean, 2, 1, tv_goods_count, iv_goods_jian, iv_goods_jia);
                        } else {
                            dataBean.Count = dataBean.Count - 1;
                            tv_goods_count.setText(dataBean.Count + "");
                            initOrderPrice();
                        }
                    }
                    break;
                case R.id.iv_goods_jia:
                    // Increasing stops at Stock; for example with Stock 3 and Count 3 the tap is
                    // ignored.
                    if (dataBean.Count < dataBean.Stock) {
                        if (type == 3) {
                            editGoodsCount(dataBean, 1, 1, tv_goods_count, iv_goods_jian, iv_goods_jia);
                        } else {
                            dataBean.Count = dataBean.Count + 1;
                            tv_goods_count.setText(dataBean.Count + "");
                            initOrderPrice();
                        }
                    }
                    break;
            }
        }
    }

    /** 编辑商品数量 **/
    private void editGoodsCount(final IntegralGoodsCart.DataBean dataBean, final int type, final int sum, final TextView tv, final ImageView iv_jian, final ImageView iv_jia) {
        // Here the parameter type shadows the order-type field and means the operation: 1 adds
        // sum, 2 subtracts it. For example, Count 2 with type 2 and sum 1 sends "count" = 1. Any
        // other value would send 0.
        int Count = 0;
        if (type == 1) {
            Count = dataBean.Count + sum;
        } else if (type == 2) {
            Count = dataBean.Count - sum;
        }
        Map<String, String> params = API.getParamsUser();
        params.put("id", dataBean.Id);
        params.put("specId", dataBean.SpecsId);
        params.put("count", Count + "");
        // Both buttons of the row are disabled until the request finishes, so a second tap can't
        // send an overlapping update. Both listeners enable them again.
        iv_jian.setEnabled(false);
        iv_jia.setEnabled(false);
        ZmNetUtils.request(new ZmStringRequest("http://shop.example/ScoreService.asmx/UpdateCartInfo", params, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                AtyUtils.i("编辑商品数量", response);
                Bean bean = JSON.parseObject(response, Bean.class);
                if (bean.code == 200) {
                    // Rebuilds the count from the bean's Count at response time. While the buttons
                    // are disabled that equals the value that was sent.
                    int count = dataBean.Count;
                    switch (type) {
                        case 1:
                            count += sum;
                            break;
                        case 2:
                            count -= sum;
                            break;
                    }
                    dataBean.Count = count;
                    tv.setText(dataBean.Count + "");
                    initOrderPrice();
                    // Posts the new count for this cart item so other subscribers can match it.
                    BusProvider.getInstance().post(new GoodsCartEvent(1, dataBean.Id, dataBean.Count));
                }
                iv_jian.setEnabled(true);
                iv_jia.setEnabled(true);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                AtyUtils.i("编辑商品数量", error.toString());
                iv_jian.setEnabled(true);
                iv_jia.setEnabled(true);
            }
        }));
    }

    /**
     * Cash total shown on screen and handed to the payment dialog. It stays 0 for a type other
     * than 1 to 4.
     */
    private double pay_price;

    /**
     * Recomputes the totals from the current counts after every count change.
     */
    private void initOrderPrice() {
        // Type 1 charges NowPrice per unit and shows the points as a deduction. For example,
        // NowPrice 5, Score 20 and Count 3 give pay_price 15 and "-60".
        if (type == 1) {
            IntegralGoodsCart.DataBean dataBean = cartList.get(0);
            ll_use_integral.setVisibility(View.VISIBLE);
            line_use_integral.setVisibility(View.VISIBLE);
            tv_use_integral.setText("-" + dataBean.Score * dataBean.Count);
            pay_price = dataBean.NowPrice * dataBean.Count;
            tv_order_goods_price.setText("¥ " + AtyUtils.get2Point(pay_price));
            tv_price_all.setText("¥ " + AtyUtils.get2Point(pay_price));
        } else if (type == 2) {
            IntegralGoodsCart.DataBean dataBean = cartList.get(0);
            ll_use_integral.setVisibility(View.GONE);
            line_use_integral.setVisibility(View.GONE);
            tv_use_integral.setText("-" + 0);
            pay_price = dataBean.OldPrice * dataBean.Count;
            tv_order_goods_price.setText("¥ " + AtyUtils.get2Point(pay_price));
            tv_price_all.setText("¥ " + AtyUtils.get2Point(pay_price));
        } else if (type == 3) {
            ll_use_integral.setVisibility(View.GONE);
            line_use_integral.setVisibility(View.GONE);
            tv_use_integral.setText("-" + 0);
            pay_price = 0;
            for (int i = 0; i < cartList.size(); i++) {
                IntegralGoodsCart.DataBean dataBean = cartList.get(i);
                pay_price += dataBean.OldPrice * dataBean.Count;
            }
            tv_order_goods_price.setText("¥ " + AtyUtils.get2Point(pay_price));
            tv_price_all.setText("¥ " + AtyUtils.get2Point(pay_price));
        } else if (type == 4) {
            ll_use_integral.setVisibility(View.GONE);
            line_use_integral.setVisibility(View.GONE);
            tv_use_integral.setText("-" + 0);
            IntegralGoodsCart.DataBean dataBean = cartList.get(0);
            pay_price = dataBean.NowPrice * dataBean.Count;
            tv_order_goods_price.setText("¥ " + AtyUtils.get2Point(pay_price));
            tv_price_all.setText("¥ " + AtyUtils.get2Point(pay_price));
        }
    }

    /**
     * Called with the payment way and password chosen in the dialog. Users who are not logged in
     * go to login. A WeChat login with no stored phone is sent to RegisterActivity with its
     * open_id instead of placing the order.
     */
    @Override
    public void getPayType(final int pay_way, String pay_pwd) {
        if (isLogin()) {
            if ((Boolean) SpUtils.getData(this, "is_login_wx", false) && TextUtils.isEmpty((String) SpUtils.getData(mActivity, "user_phone", ""))) {
                startActivity(new Intent(mActivity, RegisterActivity.class)//
                        .putExtra("open_id", (String) SpUtils.getData(mActivity, "open_id", ""))//
                        .putExtra("wxLogin", true));
            } else {
                // Without a network, no request is sent and the loading view is never shown.
                if (ZmNetUtils.isNetworkConnect(mActivity)) {
                    showLoading("正在提交订单，请稍后...");
                    String url;
                    Map<String, String> params = API.getParamsUser();
                    // Cart orders send the item Ids joined by commas, and the trailing comma is
                    // cut; for example Ids 12 and 15 give "12,15,", then "12,15".
                    if (type == 3) {
                        url = "http://shop.example/ScoreService.asmx/AddOrderByCart";
                        String ids = "";
                        for (int i = 0; i < cartList.size(); i++) {
                            ids += cartList.get(i).Id + ",";
                        }
                        if (!TextUtils.isEmpty(ids) && ids.endsWith(",")) {
                            ids = ids.substring(0, ids.length() - 1);
                        }
                        params.put("ids", ids);
                    } else if (type == 4) {
                        url = "http://shop.example/ScoreService.asmx/BuyGift";
                        // A gift sends only the first item's GoodsId, with no count or specs.
                        params.put("id", cartList.get(0).GoodsId);
                    } else {
                        url = "http://shop.example/ScoreService.asmx/BuyGoods";
                        IntegralGoodsCart.DataBean dataBean = cartList.get(0);
                        params.put("id", dataBean.GoodsId);
                        params.put("buySpecsId", dataBean.SpecsId);
                        params.put("count", dataBean.Count + "");
                        // The order type is sent shifted down by one: type 1 sends "0" and type 2
                        // sends "1".
                        params.put("type", type - 1 + "");
                    }
                    params.put("addressId", address_id);
                    params.put("remark", AtyUtils.getText(et_order_remark));
                    // pay_way 5 is sent as payType 0; other ways are sent unchanged.
                    params.put("payType", pay_way == 5 ? 0 + "" : pay_way + "");
                    params.put("payPwd", pay_pwd);
                    ZmNetUtils.request(new ZmStringRequest(url, params, new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            dismissLoading();
                            AtyUtils.i("提交订单", response);
                            ConfirmOrder confirmOrder = JSON.parseObject(response, ConfirmOrder.class);
                            if (confirmOrder.code == 200) {
                                // Any successful order posts a GoodsCartEvent with 0 before
                                // payment is handled.
                                BusProvider.getInstance().post(new GoodsCartEvent(0));
                                // With pay_way 5 the order is complete here, so the screen returns
                                // RESULT_OK to its caller and closes.
                                if (pay_way == 5) {
                                    AtyUtils.showShort(mActivity, "支付成功", false);
                                    setResult(RESULT_OK, new Intent());
                                    finish();
                                } else {
                                    if (confirmOrder.data != null && confirmOrder.data.size() > 0) {
                                        ConfirmOrder.DataBean dataBean = confirmOrder.data.get(0);
                                        double money;
                                        // An empty amount from the server is treated as 0.
                                        if (TextUtils.isEmpty(dataBean.amount)) {
                                            money = 0;
                                        } else {
                                            money = Double.parseDouble(dataBean.amount);
                                        }
                                        switch (pay_way) {
                                            case 1:
                                                mAliPay.payV2(AtyUtils.get2Point(money), "订单支付", "订单支付" + AtyUtils.get2Point(money) + "元", dataBean.trade_no, dataBean.notify_url, "");
                                                break;
                                            case 2:
                                                // Converts yuan to an integer amount in hundredths,
                                                // rounding to nearest. 19.9 * 100 is
                                                // 1989.9999999999998 in double, so the added 0.5
                                                // makes the cast give 1990 rather than 1989. Pay
                                                // ways other than 1 and 2 start no payment here.
                                                int total_fee = (int) (money * 100 + 0.5);
                                                mWXPay.pay("订单支付" + AtyUtils.get2Point(money) + "元", total_fee + "", dataBean.trade_no, dataBean.notify_url, "");
                                                break;
                                        }
                                    }
                                }
                            } else {
                                // A non-200 reply shows the server's message, and the screen stays
                                // open so the user can try again.
                                AtyUtils.showShort(mActivity, confirmOrder.message, false);
                            }
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Closes the loading view on failure too, then shows a generic failure
                            // notice.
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
    public void aliPayV2Success() {
        // Only delegates to the base class, with no extra handling for this screen.
        super.aliPayV2Success();
    }

    @Override
    public void payWxSuccess() {
        // Only delegates to the base class, with no extra handling for this screen.
        super.payWxSuccess();
    }
}
