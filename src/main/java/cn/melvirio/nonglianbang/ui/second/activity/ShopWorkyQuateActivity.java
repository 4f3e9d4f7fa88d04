/*
 * Lets the user submit a unit price for an order. initData reads the "orderId" and "count" extras
 * and shows the count. The price field's watcher recomputes the total shown in tv_total_price on
 * every edit and clears a lone "0". Tapping tv_demand_add checks the field, then posts order_id
 * and the typed price. A reply with code 200 opens AddSuccessActivity, returns RESULT_OK and
 * closes this screen.
 */
package cn.melvirio.nonglianbang.ui.second.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.base.BaseActivty;
import cn.melvirio.nonglianbang.bean.Bean;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.titlebar.BaseTitlebar;
import cn.melvirio.nonglianbang.titlebar.DefaultTitlebar;
import cn.melvirio.nonglianbang.ui.first.activity.AddSuccessActivity;
import cn.melvirio.nonglianbang.utils.AtyUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

/**
 * 立即报价
 */
public class ShopWorkyQuateActivity extends BaseActivty implements View.OnClickListener {
    private TextView tv_total_price;
    private TextView tv_demand_add;
    private TextView tv_area_count;
    private EditText et_price;
    /**
     * Taken from the "orderId" extra and sent as order_id with the quote.
     */
    private String orderId;
    /**
     * The count string from the "count" extra: it is the multiplier in the total calculation and
     * is shown in tv_area_count when non-empty.
     */
    private String num;

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this)
                .setBackImage(R.drawable.back_white)
                .setTitle("报价").create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_shop_work_quate);
    }

    @Override
    public void initView() {
        tv_total_price = (TextView) findViewById(R.id.tv_total_price);
        tv_demand_add = (TextView) findViewById(R.id.tv_demand_add);
        tv_area_count = (TextView) findViewById(R.id.tv_area_count);
        et_price = (EditText) findViewById(R.id.et_price);
        tv_demand_add.setOnClickListener(this);

        et_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (!TextUtils.isEmpty(charSequence.toString()) && !TextUtils.isEmpty(num)) {
                    // Total is the count from the intent times the unit price typed, e.g. count 2.5
                    // and price 12.5 show "31.25元". Both are parsed as decimals: a missing count,
                    // or a value that is not a number, shows a total of "0元".
                    try {
                        double allprice = Double.parseDouble(num) * Double.parseDouble(charSequence.toString());
                        System.out.println("allprice===111" + allprice);
                        // AtyUtils.get2Point formats the product before the unit and a trailing
                        // space are appended.
                        tv_total_price.setText(AtyUtils.get2Point(allprice) + "元 ");
                    } catch (NumberFormatException e) {
                        tv_total_price.setText("0元 ");
                    }
                } else {
                    // An empty price or a missing count resets the total, so clearing the field
                    // never leaves an old total showing.
                    tv_total_price.setText("0元 ");

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String price = editable.toString();
                // a leading zero on its own is not a valid price
                if (editable.toString().length() == 1 && price.equals("0")) {
                    // Clearing the text fires the watcher again with empty text, which resets the
                    // total to "0元 ".
                    editable.clear();
                }
            }
        });
    }

    @Override
    public void initData() {
        orderId = getIntent().getStringExtra("orderId");
        num = getIntent().getStringExtra("count");
        AtyUtils.i("orderId", orderId + ".." + API.getUserId());
        if (!TextUtils.isEmpty(num)) {
            tv_area_count.setText(num);


        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_demand_add:
                // An empty price stops the submission with a toast, and no request is sent.
                if (AtyUtils.isTextEmpty(et_price)) {
                    AtyUtils.showShort(mActivity, "请输入单价", false);
                } else {
                    if (ZmNetUtils.isNetworkConnect(mActivity)) {
                        showLoading("正在发布我要买，请稍后...");
                        Map<String, String> params = API.getParamsUser();
                        params.put("order_id", orderId);
                        // The raw price text is sent as typed; neither the count nor the computed
                        // total is part of the request.
                        params.put("price", AtyUtils.getText(et_price));
                        ZmNetUtils.request(new ZmStringRequest("http://api.example/appws.asmx/ShopWork_AddQuote ", params,
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        dismissLoading();
                                        AtyUtils.i("立即报价提交", response);
                                        // The reply's message is shown whatever the outcome; only
                                        // code 200 goes on to the success screen.
                                        Bean result = JSON.parseObject(response, Bean.class);
                                        AtyUtils.showShort(mActivity, result.message, false);
                                        if (result.code == 200) {
                                            // On success the caller receives RESULT_OK with an
                                            // empty Intent, and finish() closes this screen, so
                                            // pressing back from the success screen does not come
                                            // back to the quote form.
                                            startActivity(new Intent(mActivity, AddSuccessActivity.class));
                                            setResult(RESULT_OK, new Intent());
                                            finish();
                                        }
                                    }
                                }, new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // On failure the loading dialog is dismissed and the screen stays
                                // open with the price kept, so the user can submit again.
                                dismissLoading();
                                AtyUtils.i("发布我要买", error.toString());
                                AtyUtils.showShort(mActivity, "发布我要买失败，请稍后再试！", false);
                            }
                        }));


                    } else {
                        ZmNetUtils.setNetworkConnect(mActivity);
                    }
                }


                break;
        }

    }
}
