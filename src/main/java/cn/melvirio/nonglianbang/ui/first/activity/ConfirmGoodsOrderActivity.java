/*
 * Order confirmation screen: it reads the goods list, shop name and order type from the launching
 * Intent, totals the price, shows the first address returned by the address service and asks the
 * server how many points can offset that total. The user can pick or add an address, choose a
 * delivery method, write a remark and opt to spend points. Tapping submit needs an address and
 * then opens the inherited pay-type dialog, whose choice arrives in getPayType. That method posts
 * a cart order or a single-goods order, then either finishes the screen (balance payment) or
 * passes the returned trade number to the Alipay or WeChat pay helper. The fields address_id,
 * price, intergal and intergal_amount are shared by the network callbacks, the points checkbox and
 * the submit request.
 */
package cn.melvirio.nonglianbang.ui.first.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.adapter.GoodsListAdapter;
import cn.melvirio.nonglianbang.base.BasePayActivity;
import cn.melvirio.nonglianbang.bean.ConfirmOrder;
import cn.melvirio.nonglianbang.bean.DemandPriceBean;
import cn.melvirio.nonglianbang.bean.GoodsList;
import cn.melvirio.nonglianbang.bean.MyAddressList;
import cn.melvirio.nonglianbang.event.Subscribe;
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
import cn.melvirio.nonglianbang.widget.NoScrollListView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;
import java.util.Map;

/**
 * 确认订单
 */
public class ConfirmGoodsOrderActivity extends BasePayActivity implements View.OnClickListener {

    /**
     * Read from the Intent with default 0; it decides both how initOrder collects ids and which
     * endpoint and extra parameters getPayType uses.
     */
    private int type;// 1-购物车提交订单，2-商品详情提交订单
    private ScrollView mScrollView;
    private TextView tv_add_address, tv_order_contact_name, tv_order_contact_phone, tv_order_contact_address;
    private LinearLayout ll_order_contact;
    private NoScrollListView lv_order_goods;
    private RadioButton rb_order_delivery1, rb_order_delivery2;
    private EditText et_order_remark;
    private TextView tv_order_shop_name, tv_order_goods_count, tv_order_goods_price;
    private CheckBox cb_use_integral;
    private TextView tv_price_all, tv_add_order;

    private String shop_name;
    /**
     * An empty string means no address is chosen: onClick refuses to submit while it is empty, and
     * editDefaultAddress ignores events while it is empty.
     */
    private String address_id = "";
    private String shop_id = "";
    /**
     * Built in initOrder by appending "id," for each goods item and then trimming the last comma,
     * so ids 5 and 9 give "5,9," and then "5,9".
     */
    private String cart_ids = "";// 购物车Id（逗号隔开）
    private String goods_id = "";// 商品Id
    private String goods_sum = "";// 商品数量
    /**
     * Sum of unit price times count over goodsList; two items at 12.5 plus one at 3 give 28.0.
     */
    private double price;// 商品总价
    private double intergal = 0;// 可使用积分
    /**
     * Stays 0 until the points response arrives, so ticking the checkbox before then still shows
     * the full price.
     */
    private double intergal_amount = 0;// 积分能抵消的能金额
    private List<GoodsList.DataBean> goodsList;

    @Override
    public BaseTitlebar initTitlebar() {
        type = getIntent().getIntExtra("type", 0);
        shop_name = getIntent().getStringExtra("shop_name");
        // goodsList arrives as a JSON array string and is turned into beans here; initOrder later
        // walks this list to total the price and collect ids.
        goodsList = JSON.parseArray(getIntent().getStringExtra("goodsList"), GoodsList.DataBean.class);
        return new DefaultTitlebar.Builder(this)
                .setBackImage(R.drawable.back_white)
                .setTitle("确认订单")
                .create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_confirm_goods_order);
    }

    @Override
    public void initView() {
        mScrollView = (ScrollView) findViewById(R.id.mScrollView);
        tv_add_address = (TextView) findViewById(R.id.tv_add_address);
        tv_add_address.setOnClickListener(this);
        ll_order_contact = (LinearLayout) findViewById(R.id.ll_order_contact);
        ll_order_contact.setOnClickListener(this);
        tv_order_contact_name = (TextView) findViewById(R.id.tv_order_contact_name);
        tv_order_contact_phone = (TextView) findViewById(R.id.tv_order_contact_phone);
        tv_order_contact_address = (TextView) findViewById(R.id.tv_order_contact_address);
        tv_order_shop_name = (TextView) findViewById(R.id.tv_order_shop_name);
        tv_order_shop_name.setText(shop_name);
        lv_order_goods = (NoScrollListView) findViewById(R.id.lv_order_goods);
        rb_order_delivery1 = (RadioButton) findViewById(R.id.rb_order_delivery1);
        // Delivery option one starts selected; getPayType sends "1" when it is checked and "2"
        // otherwise.
        rb_order_delivery1.setChecked(true);
        rb_order_delivery2 = (RadioButton) findViewById(R.id.rb_order_delivery2);
        et_order_remark = (EditText) findViewById(R.id.et_order_remark);
        tv_order_goods_count = (TextView) findViewById(R.id.tv_order_goods_count);
        tv_order_goods_price = (TextView) findViewById(R.id.tv_order_goods_price);
        cb_use_integral = (CheckBox) findViewById(R.id.cb_use_integral);
        // tv_price_all is looked up only further down, but this listener reads it only when the
        // box is toggled, which happens after initView returns.
        cb_use_integral.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Checked shows the total minus the points value, e.g. 28.00 with 3.00 of
                    // points shows "¥ 25.00"; unchecking restores the full total.
                    tv_price_all.setText("¥ " + AtyUtils.get2Point(price - intergal_amount));
                } else {
                    tv_price_all.setText("¥ " + AtyUtils.get2Point(price));
                }
            }
        });
        tv_price_all = (TextView) findViewById(R.id.tv_price_all);
        tv_add_order = (TextView) findViewById(R.id.tv_add_order);
        tv_add_order.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_address:
                // Request code 1: the new address is not read from the result; onActivityResult
                // reloads the list and shows its first entry instead.
                startActivityForResult(new Intent(mActivity, AddMyAddressActivity.class), 1);
                break;
            case R.id.ll_order_contact:
                // Request code 2 opens the address list in picking mode; the chosen bean comes
                // back as the serializable "address" extra.
                startActivityForResult(new Intent(mActivity, MyFragmentActivity.class).putExtra("type", 0).putExtra("isReturn", true), 2);
                break;
            case R.id.tv_add_order:
                if (TextUtils.isEmpty(address_id)) {
                    AtyUtils.showShort(mActivity, "请添加收货地址", false);
                    return;
                }
                dialogPay.showPayTypeDialog(true);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results, unknown request codes and a null result Intent are all ignored, even
        // for code 1, which needs no data.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case 1:
                    getDefaultAddress();
                    break;
                case 2:
                    MyAddressList.DataBean address = (MyAddressList.DataBean) data.getSerializableExtra("address");
                    setDefaultAddress(address);
                    break;
            }
        }
    }

    @Override
    public void initData() {
        // Both calls start asynchronous requests, so the address and the points label fill in
        // later, in whatever order the replies arrive.
        getDefaultAddress();
        initOrder();
    }

    @Subscribe
    public void editDefaultAddress(MyAddressList.DataBean address) {
        // Reacts only when the posted bean has the same id as the address on screen: edit_type 1
        // reloads the list, 2 shows the edited bean directly, and other values do nothing.
        if (address != null && !TextUtils.isEmpty(address_id) && TextUtils.equals(address.id + "", address_id)) {
            switch (address.edit_type) {
                case 1:// 重新获取默认地址
                    getDefaultAddress();
                    break;
                case 2:// 更新当前地址
                    setDefaultAddress(address);
                    break;
            }
        }
    }

    private void getDefaultAddress() {
        // Clearing first means that while the request runs, and if it fails or returns no entries,
        // the screen shows the add-address prompt and submission stays blocked.
        setDefaultAddress(null);
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            // 默认收货地址
            ZmNetUtils.request(new ZmStringRequest("http://shop.example/appws.asmx/Address_GetList", API.getParamsUser(), new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    AtyUtils.i("收货地址", response);
                    MyAddressList addressList = JSON.parseObject(response, MyAddressList.class);
                    if (addressList.code == 200 && addressList.data != null && addressList.data.size() > 0) {
                        // Only the first entry of the returned list is shown.
                        setDefaultAddress(addressList.data.get(0));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    AtyUtils.i("收货地址", error.toString());
                }
            }));
        }
    }

    /**
     * Every field is reset to the empty state before the bean is applied, so passing null is how
     * callers clear the address.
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

    private void initOrder() {
        // Reset so the total is rebuilt from goodsList rather than added onto an earlier value.
        price = 0;
        if (goodsList != null && goodsList.size() > 0) {
            for (int i = 0; i < goodsList.size(); i++) {
                GoodsList.DataBean goods = goodsList.get(i);
                price += goods.price * goods.count;
                // Overwritten on each pass, so the shop id of the last item is the one sent with
                // the order.
                shop_id = goods.shop_id + "";
                switch (type) {
                    case 1:// 购物车提交订单
                        cart_ids += goods.id + ",";
                        break;
                    case 2:// 商品详情提交订单
                        // Overwritten on each pass; if the list held several items, only the last
                        // one's id and count would be sent.
                        goods_id = goods.id + "";
                        goods_sum = goods.count + "";
                        break;
                }
            }
            lv_order_goods.setAdapter(new GoodsListAdapter(mActivity, goodsList, false));
        }
        tv_order_goods_price.setText("¥ " + AtyUtils.get2Point(price));
        tv_price_all.setText("¥ " + AtyUtils.get2Point(price));
        // 可用积分
        getCanUseIntergarl(price);
        switch (type) {
            case 1:// 购物车提交订单
                // Drops the trailing comma left by the loop above.
                if (!TextUtils.isEmpty(cart_ids) && cart_ids.endsWith(",")) {
                    cart_ids = cart_ids.substring(0, cart_ids.length() - 1);
                }
                break;
        }
        // Posted with a 500 ms delay so the scroll reset comes after the newly set list has had
        // time to lay out, leaving the screen at its top.
        mScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mScrollView.scrollTo(0, 0);
            }
        }, 500);
    }


    /**
     * 根据金额获取可用积分
     */
    private void getCanUseIntergarl(final double amount) {
        // The label shows zero until a good reply arrives; on failure or a non-200 code it stays
        // so, and intergal and intergal_amount keep their earlier values, 0 at first.
        cb_use_integral.setText("可用0积分抵¥ 0.00");
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            Map<String, String> params = API.getParamsUser();
            // The amount is sent as a two-decimal string, e.g. 28.0 becomes "28.00".
            params.put("amount", AtyUtils.get2Point(amount));
            ZmNetUtils.request(new ZmStringRequest("http://shop.example/appws.asmx/Order_Intergarl", params, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    AtyUtils.i("可用积分", response);
                    DemandPriceBean priceBean = JSON.parseObject(response, DemandPriceBean.class);
                    if (priceBean.code == 200 && priceBean.data != null && priceBean.data.size() > 0) {
                        DemandPriceBean.DataBean dataBean = priceBean.data.get(0);
                        // Empty strings count as 0; the label below prints the server's raw
                        // strings, not these parsed numbers.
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
            }));
        }
    }

    /**
     * 是否结束整个Activity，可在子类中重写
     */
    @Override
    public boolean isFinishActivity() {
        return true;
    }

    @Override
    public void getPayType(final int pay_way, String pay_pwd) {
        if (isLogin()) {
            if ((boolean) SpUtils.getData(this, "is_login_wx", false) && TextUtils.isEmpty((String) SpUtils.getData(mActivity, "user_phone", ""))) {
                // 微信登录，手机号为空，去注册绑定手机号
                startActivity(new Intent(mActivity, RegisterActivity.class).putExtra("open_id", (String) SpUtils.getData(mActivity, "open_id", "")).putExtra("wxLogin", true));
            } else {
                if (ZmNetUtils.isNetworkConnect(mActivity)) {
                    // The loading dialog is closed in both the success and the error callback.
                    showLoading("正在提交订单，请稍后...");
                    String url = null;
                    Map<String, String> params = API.getParamsUser();
                    params.put("shop_id", shop_id);
                    params.put("delivery_way", rb_order_delivery1.isChecked() ? "1" : "2");
                    params.put("message", AtyUtils.getText(et_order_remark));
                    params.put("address_id", address_id);
                    // Points are sent only when the box is ticked; otherwise both values go out as
                    // "0.00".
                    if (cb_use_integral.isChecked()) {// 选中积分抵金额
                        params.put("intergal", AtyUtils.get2Point(intergal));
                        params.put("intergal_amount", AtyUtils.get2Point(intergal_amount));
                    } else {// 未选中积分抵金额
                        params.put("intergal", "0.00");
                        params.put("intergal_amount", "0.00");
                    }
                    params.put("pay_way", pay_way + ""); // 1-支付宝支付，2-微信支付，3-余额支付
                    switch (type) {
                        case 1:// 购物车提交订单
                            url = "http://shop.example/appws.asmx/Cart_AddOrder";
                            params.put("cart_ids", cart_ids);
                            // is_intergal is sent only for cart orders; single-goods orders carry
                            // the points only through intergal and intergal_amount.
                            params.put("is_intergal", cb_use_integral.isChecked() ? "1" : "2");// 是否使用积分，1-是，2-否
                            break;
                        case 2:// 商品详情提交订单
                            url = "http://shop.example/appws.asmx/Goods_AddOrder";
                            params.put("goods_id", goods_id);
                            params.put("goods_sum", goods_sum);
                            break;
                    }
                    ZmNetUtils.request(new ZmStringRequest(url, params, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            dismissLoading();
                            AtyUtils.i("提交订单", response);
                            ConfirmOrder confirmOrder = JSON.parseObject(response, ConfirmOrder.class);
                            // Balance payment needs no payment SDK: a 200 reply ends the screen
                            // with RESULT_OK, and any other code shows the server's message.
                            if (pay_way == 3) {
                                if (confirmOrder.code == 200) {
                                    setResult(Activity.RESULT_OK, new Intent());
                                    finish();
                                } else {
                                    AtyUtils.showShort(mActivity, confirmOrder.message, false);
                                }
                            } else {
                                if (confirmOrder.code == 200 && confirmOrder.data != null && confirmOrder.data.size() > 0) {
                                    ConfirmOrder.DataBean dataBean = confirmOrder.data.get(0);
                                    // The amount to pay is taken from the server reply, not from
                                    // the local price, and an empty value becomes 0.
                                    double money = TextUtils.isEmpty(dataBean.amount) ? 0 : Double.parseDouble(dataBean.amount);
                                    switch (pay_way) {
                                        case 1:// 1-支付宝支付
                                            mAliPay.payV2(AtyUtils.get2Point(money), "订单支付", "订单支付" + AtyUtils.get2Point(money) + "元", dataBean.trade_no, dataBean.notify_url, "");
                                            break;
                                        case 2:// 2-微信支付
                                            // WeChat takes the fee as a whole number of cents, so
                                            // the amount is scaled by 100 and rounded; 0.29 * 100
                                            // is 28.999999999999996 as a double, which a plain
                                            // cast would turn into 28, while adding 0.5 gives 29.
                                            int total_fee = (int) (100 * money + 0.5);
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
                    }));
                } else {
                    // Offline, no order is posted and the network helper's setNetworkConnect is
                    // called instead.
                    ZmNetUtils.setNetworkConnect(mActivity);
                }
            }
        } else {
            // A user who is not logged in is sent to log in, and no order is posted.
            toLoginActivity();
        }
    }
}
