/*
 * Shows one buy-request order, fetched by the orderId extra, together with the providers' quotes
 * on it. initData starts getOrderDetail, whose reply fills the header from the first order entry
 * and fills the quote list through ServicPeopleAdapter, with this activity as click listener for
 * row buttons. Rows identify themselves by an Integer position tag, used to pick a quote, call its
 * provider or open that provider's evaluations. Picking a quote opens CommitBuyOrderActivity for
 * request 101, and a RESULT_OK there is passed back as this screen's own result before it closes.
 */
package cn.melvirio.nonglianbang.ui.second.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.base.BaseActivty;
import cn.melvirio.nonglianbang.dialog.DefaultHintDialog;
import cn.melvirio.nonglianbang.listener.HintDialogListener;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.titlebar.BaseTitlebar;
import cn.melvirio.nonglianbang.titlebar.DefaultTitlebar;
import cn.melvirio.nonglianbang.ui.RefreshListViewActivity;
import cn.melvirio.nonglianbang.ui.second.adapter.ServicPeopleAdapter;
import cn.melvirio.nonglianbang.ui.second.bean.BuyOrderDetailBean2;
import cn.melvirio.nonglianbang.utils.AtyUtils;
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
 * 我要买的抢单列表
 */
public class BuyInfoDetailActivity extends BaseActivty implements View.OnClickListener {
    private TextView tv_name;
    private TextView tv_category;
    private TextView tv_num;
    private TextView tv_price;
    private TextView tv_remark;
    private TextView tv_count;
    private NoScrollListView listview;
    private LinearLayout ll_no_shop, ll_layout;
    private String orderId;
    /**
     * Kept from the last successful load so onClick can pass it on; it stays null until then,
     * which the call and evaluate branches check.
     */
    private BuyOrderDetailBean2 detailBean;
    /**
     * The same list as detailBean.quote, indexed by the tag position in the select branch.
     */
    private List<BuyOrderDetailBean2.QuoteBean> quotes;


    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this)
                .setBackImage(R.drawable.back_white).setTitle("详情")
                .create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_quate_buy_order_detail);
    }

    @Override
    public void initView() {
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_count = (TextView) findViewById(R.id.tv_count);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_category = (TextView) findViewById(R.id.tv_category);
        tv_remark = (TextView) findViewById(R.id.tv_remark);
        listview = (NoScrollListView) findViewById(R.id.listview);
        ll_no_shop = (LinearLayout) findViewById(R.id.ll_no_shop);
        ll_layout = (LinearLayout) findViewById(R.id.ll_layout);
    }

    @Override
    public void initData() {
        // Stored in a field so refreshOrderData can reload the same order.
        orderId = getIntent().getStringExtra("orderId");
        getOrderDetail();
    }

    private void getOrderDetail() {
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            Map<String, String> map = API.getParamsUser();
            map.put("order_id", orderId);
            map.put("lng", "");
            map.put("lat", "");
            showLoading("正在获取订单详情，请稍后...");
            ZmNetUtils.request(new ZmStringRequest(
                    "http://farmservice.example/appws.asmx/Demand_GetInfo", map,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String json) {
                            dismissLoading();
                            AtyUtils.i("获取我要买订单详情", json);
                            // A null or empty body is treated as a network problem and is not
                            // parsed.
                            if (json == null || json.equals("")) {
                                AtyUtils.showLong(mActivity, "网络可能有问题！", false);
                                return;
                            }
                            JSONObject jsonObj = JSON.parseObject(json);
                            // code is compared as the string "200"; on success only the first
                            // element of data is parsed into the bean.
                            if (jsonObj.getString("code").equals("200")) {
                                JSONArray jsonData = jsonObj.getJSONArray("data");
                                BuyOrderDetailBean2 bean = JSON.parseObject(
                                        jsonData.get(0).toString(),
                                        BuyOrderDetailBean2.class);
                                if (bean != null) {
                                    setViewdata(bean);
                                }
                            } else {
                                // Otherwise the server message is shown and the current views stay
                                // as they were.
                                AtyUtils.showLong(mActivity, jsonObj.getString("message"), false);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Failures only close the loading dialog and log; the user gets no message.
                    dismissLoading();
                    AtyUtils.i("获取我要买列表", error.toString());
                }
            }));
        } else {
            ZmNetUtils.setNetworkConnect(mActivity);
        }
    }

    /**
     * Every header line reads from order.get(0) and is a fixed label followed by the value colored
     * black.
     */
    protected void setViewdata(BuyOrderDetailBean2 bean) {
        if (bean != null) {
            detailBean = bean;
            tv_category.setText(SpannableStringUtils.getBuilder("商品种类：")
                    .append(bean.order.get(0).goods_category)
                    .setForegroundColor(mActivity.getResources().getColor(R.color.colorBlack))
                    .create());
            tv_name.setText(SpannableStringUtils.getBuilder("商品名称：")
                    .append(bean.order.get(0).goods_name)
                    .setForegroundColor(mActivity.getResources().getColor(R.color.colorBlack))
                    .create());
            tv_num.setText(SpannableStringUtils.getBuilder("购买数量：")
                    .append(bean.order.get(0).count)
                    .setForegroundColor(mActivity.getResources().getColor(R.color.colorBlack))
                    .create());
            tv_remark.setText(SpannableStringUtils.getBuilder("留言备注：")
                    .append(bean.order.get(0).message)
                    .setForegroundColor(mActivity.getResources().getColor(R.color.colorBlack))
                    .create());
            // The reference price line gets an empty value, so only its label shows.
            tv_price.setText(SpannableStringUtils.getBuilder("参考价格：")
                    .append("")
                    .setForegroundColor(mActivity.getResources().getColor(R.color.colorBlack))
                    .create());

            quotes = bean.quote;
            // With quotes, the count reads e.g. "(共3个)" for three entries and ll_layout is shown;
            // with none, ll_no_shop is shown.
            if (quotes != null && quotes.size() > 0) {

                tv_count.setText("(共" + quotes.size() + "个)");
                ServicPeopleAdapter adapter = new ServicPeopleAdapter(mActivity, quotes);
                adapter.setOnClickListener(this);
                listview.setAdapter(adapter);
                ll_layout.setVisibility(View.VISIBLE);
            } else {
                ll_no_shop.setVisibility(View.VISIBLE);
                listview.setBottom(8);
            }
        }
    }

    /**
     * Receives clicks from the adapter's row buttons; every branch reads the clicked view's tag as
     * an Integer position into the quote list.
     */
    @Override
    public void onClick(View view) {
        int postion;

        switch (view.getId()) {
            case R.id.tv_select:
                postion = (Integer) view.getTag();
                // Both the full detail and the chosen quote go to CommitBuyOrderActivity; request
                // code 101 is what onActivityResult matches.
                startActivityForResult(new Intent(mActivity, CommitBuyOrderActivity.class)
                        .putExtra("detailBean", detailBean)
                        .putExtra("quateBwan", quotes.get(postion)), 101);
                break;

            case R.id.iv_call: // 点击电话
                if (detailBean != null) {
                    if (detailBean.quote != null && detailBean.quote.size() > 0) {
                        // The dialog shows the chosen quote's server_tel; confirming dials that
                        // same number, and cancelling does nothing.
                        new DefaultHintDialog(mActivity).showHintDialog("取消", "拨打", "服务商电话", detailBean.quote.get((Integer) view.getTag()).server_tel, new HintDialogListener() {

                            @Override
                            public void clickConfirmButton() {
                                AtyUtils.callPhone((BaseActivty) mActivity, detailBean.quote.get((Integer) view.getTag()).server_tel);
                            }

                            @Override
                            public void clickCancelButton() {

                            }
                        });
                    }
                }
                break;
            case R.id.tv_evaluate://点击评价
                if (detailBean != null) {
                    if (detailBean.quote != null && detailBean.quote.size() > 0) {
                        // Opens the provider's evaluation list with type 6 and the quote's user_id
                        // under orderid, the same extras AddEvaluationActivity sends after a
                        // demand review.
                        startActivity(new Intent(
                                mActivity,
                                RefreshListViewActivity.class).putExtra("type", 6)
                                .putExtra("orderid", detailBean.quote
                                        .get((Integer) view.getTag()).user_id));
                    }
                }
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from request 101 is forwarded, and this screen then reports RESULT_OK to
        // its own caller and closes.
        if (requestCode == 101) {
            if (resultCode == RESULT_OK) {
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    public void refreshOrderData() {
        super.refreshOrderData();
        getOrderDetail();
    }
}
