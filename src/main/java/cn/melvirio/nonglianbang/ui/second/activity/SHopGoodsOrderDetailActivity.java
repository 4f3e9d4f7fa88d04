/*
 * Shows one shop goods order and lets the seller act on it. initData takes "orderId" from the
 * intent, and getOrderDetail posts it to the order-info service. On code "200", the first element
 * of "data" is parsed as a ShopOrderDetailBean and handed to setViewdata. setViewdata fills the
 * status header, the payment block, the delivery mode, the remark, the shop name, the goods list
 * and the first address. Status "1" shows the unpaid block; statuses "2" to "5" show the paid
 * block. Status "2" alone sets tv_tab2 visible with the label "确认发货". onClick calls reveiveOrder
 * only while that label is set. reveiveOrder posts the order id stored in orderBean, flags the
 * order list fragment for refresh and returns RESULT_OK.
 */
package cn.melvirio.nonglianbang.ui.second.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.base.BaseActivty;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.titlebar.BaseTitlebar;
import cn.melvirio.nonglianbang.titlebar.DefaultTitlebar;
import cn.melvirio.nonglianbang.ui.second.adapter.GoodAdapter;
import cn.melvirio.nonglianbang.ui.second.bean.ShopOrderDetailBean;
import cn.melvirio.nonglianbang.ui.second.fragment.ShopGoodsOrderListFragment;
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

/*
 * 商品订单详情
 */
public class SHopGoodsOrderDetailActivity extends BaseActivty implements View.OnClickListener{
	private TextView tv_order_type;
	private ImageView iv_order_type;
	private TextView tv_close_time;
	private TextView tv_goods_go_name;
	private TextView tv_phone;
	private TextView tv_goods_go_adress;
	private TextView tv_store_name;
	private TextView tv_remark;
	private TextView tv_order_number;
	private TextView tv_jifen;
	private TextView tv_actual_price;
	private TextView tv_order_number1;
	private TextView tv_add_time;
	/**
	 * Bound to R.id.tv_tab2; it acts as the action button whose label onClick checks.
	 */
	private TextView tv_receive;
	/**
	 * Block shown only for status "1": the amount due and the order number.
	 */
	private LinearLayout ll_layout1;
	private CheckBox cb_use_integral;
	private NoScrollListView listview;
	private TextView tv_send_mode;
	private TextView tv_pay_money;
	/**
	 * Block shown for statuses "2" to "5": the order number, the add time, the points discount and
	 * the paid amount.
	 */
	private LinearLayout ll_layout2;
	private String orderId;
	/**
	 * Set by setViewdata; reveiveOrder reads its first order entry, so the action needs a
	 * successful detail load first.
	 */
	private ShopOrderDetailBean orderBean;
	
	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this).setBackImage(R.drawable.back_white).setTitle("订单详情").create();
	}
	
	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_shopgoods_order_detail);
	}
	
	@Override
	public void initView() {
		// Hidden only in the status "1" branch; the other statuses leave it as the layout defines
		// it.
		cb_use_integral = (CheckBox) findViewById(R.id.cb_use_integral);
		listview = (NoScrollListView) findViewById(R.id.listview);
		tv_order_type = (TextView) findViewById(R.id.tv_order_type);
		iv_order_type = (ImageView) findViewById(R.id.iv_order_type);
		tv_close_time = (TextView) findViewById(R.id.tv_close_time);
		tv_goods_go_name = (TextView) findViewById(R.id.tv_goods_go_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_goods_go_adress = (TextView) findViewById(R.id.tv_goods_go_adress);
		tv_store_name = (TextView) findViewById(R.id.tv_store_name);
		tv_send_mode = (TextView) findViewById(R.id.tv_send_mode);
		tv_remark = (TextView) findViewById(R.id.tv_remark);
		tv_pay_money = (TextView) findViewById(R.id.tv_pay_money);
		tv_order_number = (TextView) findViewById(R.id.tv_order_number);
		tv_jifen = (TextView) findViewById(R.id.tv_jifen);
		tv_actual_price = (TextView) findViewById(R.id.tv_actual_price);
		tv_order_number1 = (TextView) findViewById(R.id.tv_order_number1);
		tv_add_time = (TextView) findViewById(R.id.tv_add_time);
		tv_receive = (TextView) findViewById(R.id.tv_tab2);
		ll_layout1 = (LinearLayout) findViewById(R.id.ll_layout1);
		ll_layout2 = (LinearLayout) findViewById(R.id.ll_layout2);
		// This activity is registered only on tv_tab2; onClick branches on the view id.
		tv_receive.setOnClickListener(this);
	}

	@Override
	public void initData() {
		orderId = getIntent().getStringExtra("orderId");
		// The detail request is sent on every initData call, so each call reloads the screen from
		// the server.
		getOrderDetail();
	}
	
	private void getOrderDetail() {
        // When no network is detected, no request is made and ZmNetUtils.setNetworkConnect is
        // called instead.
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            Map<String, String> params = API.getParamsUser();
            params.put("order_id", orderId);
            // The loading dialog opened here is dismissed in both the success and the error
            // callback.
            showLoading("正在加载中，请稍后...");
            ZmNetUtils.request(new ZmStringRequest("http://api.example/appws.asmx/Order_GetInfo ", params, new Response.Listener<String>() {
                @Override
                public void onResponse(String json) {
                    dismissLoading();
                    AtyUtils.i("获取商品订单详情", json);
                    if (json == null || json.equals("")) {
                        AtyUtils.showLong(mActivity, "网络可能有问题！", false);
                        return;
                    }
                    JSONObject obj = JSON.parseObject(json);
                    // Codes other than "200" are ignored without a message, and the screen stays
                    // as initialized.
                    if (obj.getString("code").equals("200")) {
                        JSONArray array = obj.getJSONArray("data");
                        // The "data" array is written back to text and parsed again as a typed
                        // list of ShopOrderDetailBean.
                        List<ShopOrderDetailBean> temp = JSON.parseArray(array.toJSONString(), ShopOrderDetailBean.class);
                        if (temp != null && temp.size() > 0) {
                        		// Only the first element is shown; an empty list leaves the views
                        		// untouched.
                        		setViewdata(temp.get(0));
                            }               
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissLoading();
                    AtyUtils.i("获取找人干活列表", error.toString());
                    // A request failure shows a short toast in addition to the log line.
                    AtyUtils.showShort(mActivity, "获取列表失败，请稍后再试！", false);
                }
            }));
        } else {
            ZmNetUtils.setNetworkConnect(mActivity);
        }
    }

	protected void setViewdata(ShopOrderDetailBean bean) {
		// A null bean is ignored, and orderBean keeps its earlier value.
		if(bean!=null){
			orderBean = bean;
			// Without order entries, the header, goods and shop fields are skipped, but the
			// address below is still filled.
			if(bean.order!=null&&bean.order.size()>0){
				String state = bean.order.get(0).status;
				// Status is matched as a string; a value outside "1" to "5" changes no header or
				// block, but the delivery, remark, shop and goods fields are still set.
				if (state.equals("1")) {
					tv_order_type.setText("等待买家付款");
					iv_order_type.setImageResource(R.drawable.icon_service_order_detail_topay);
					ll_layout1.setVisibility(View.VISIBLE);
					ll_layout2.setVisibility(View.GONE);
					cb_use_integral.setVisibility(View.GONE);
					// The label is built as "需付款：" followed by "¥ " and y_pay_amount, with
					// colorYellow passed to the builder; for example, "12.50" gives "需付款：¥ 12.50".
					tv_pay_money.setText(SpannableStringUtils.getBuilder("需付款：").append("¥ "+bean.order.get(0).y_pay_amount).setForegroundColor(mActivity.getResources().getColor(R.color.colorYellow)).create());
					tv_order_number.setText(bean.order.get(0).no);
				}else if (state.equals("2")) {
					tv_order_type.setText("等待卖家发货");
					iv_order_type.setImageResource(R.drawable.icon_service_order_detail_todeliver);
					// The only branch that shows tv_receive; the label set next is what onClick
					// checks before sending the request.
					tv_receive.setVisibility(View.VISIBLE);
				
					tv_receive.setText("确认发货");
					ll_layout1.setVisibility(View.GONE);
					ll_layout2.setVisibility(View.VISIBLE);
					tv_order_number1.setText(bean.order.get(0).no);
					tv_add_time.setText(bean.order.get(0).add_time);
					// The discount is shown negated, so "5" becomes "-￥5", and s_pay_amount "20"
					// becomes "￥20".
					tv_jifen.setText("-￥"+bean.order.get(0).intergral_discount_amount);
					tv_actual_price.setText("￥"+bean.order.get(0).s_pay_amount);
				
				}else if (state.equals("3")) {
					tv_order_type.setText("等待买家收货");
					iv_order_type.setImageResource(R.drawable.icon_service_order_detail_delvueried);
					ll_layout1.setVisibility(View.GONE);
					ll_layout2.setVisibility(View.VISIBLE);
					tv_order_number1.setText(bean.order.get(0).no);
					tv_add_time.setText(bean.order.get(0).add_time);
					tv_jifen.setText("-￥"+bean.order.get(0).intergral_discount_amount);
					tv_actual_price.setText("￥"+bean.order.get(0).s_pay_amount);
				
				}else if (state.equals("4")) {
					tv_order_type.setText("等待买家评价");
					iv_order_type.setImageResource(R.drawable.icon_service_order_detail_tocomment);
					ll_layout1.setVisibility(View.GONE);
					ll_layout2.setVisibility(View.VISIBLE);
					tv_order_number1.setText(bean.order.get(0).no);
					tv_add_time.setText(bean.order.get(0).add_time);
					tv_jifen.setText("-￥"+bean.order.get(0).intergral_discount_amount);
					tv_actual_price.setText("￥"+bean.order.get(0).s_pay_amount);

				}else if (state.equals("5")) {
					// No icon is set for a finished order, so iv_order_type keeps its current
					// image.
					tv_order_type.setText("已完成");
					
					ll_layout1.setVisibility(View.GONE);
					ll_layout2.setVisibility(View.VISIBLE);
					tv_order_number1.setText(bean.order.get(0).no);
					tv_add_time.setText(bean.order.get(0).add_time);
					tv_jifen.setText("-￥"+bean.order.get(0).intergral_discount_amount);
					tv_actual_price.setText("￥"+bean.order.get(0).s_pay_amount);
				}
			
				// "1" means self pickup; any other value is shown as delivery.
				if (bean.order.get(0).delivery_way.equals("1")) {
					tv_send_mode.setText("自提");
				}else{
					tv_send_mode.setText("送货");
				}
		
				// A null or empty buyer message is shown as "无".
				if (TextUtils.isEmpty(bean.order.get(0).message)) {
					tv_remark.setText("无");
				}else{
					tv_remark.setText(bean.order.get(0).message);
				}
		
				tv_store_name.setText(bean.order.get(0).shop_name);
				// Every call builds a new GoodAdapter over bean.goods.
				listview.setAdapter(new GoodAdapter(mActivity, bean.goods));
			}
			
			// The address is read apart from the order entries, and only its first element is
			// shown.
			List<ShopOrderDetailBean.AddressBean> addressList = bean.address;
			if(addressList!=null&&addressList.size()>0){
				tv_goods_go_name.setText("收货人："+addressList.get(0).name);
				tv_phone.setText(addressList.get(0).mobile);
				tv_goods_go_adress.setText("收货地址："+addressList.get(0).area);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_tab2:
			TextView tv = (TextView) v;
			// The label gates the action, so a click does nothing unless the status "2" branch set
			// this text.
			if (tv.getText().toString().equals("确认发货")) {
				reveiveOrder();
			}
			break;
		default:
			break;
		}
	
	}
	
	 private void reveiveOrder() {
	        Map<String, String> params = API.getParamsUser();
	        // The id comes from the first order entry of the loaded detail, not from the orderId
	        // intent extra.
	        params.put("order_id", orderBean.order.get(0).id);
	        showLoading("正在加载，请稍后...");
	        ZmNetUtils.request(new ZmStringRequest("http://api.example/appws.asmx/ShopOrder_Receive", params, new Response.Listener<String>() {
	            @Override
	            public void onResponse(String json) {
	                dismissLoading();
	                AtyUtils.i("确认发货订单返回结果", json);
	                if (json == null || json.equals("")) {
	                    AtyUtils.showLong(mActivity, "网络可能有问题！", false);
	                    return;
	                }
	                JSONObject obj = JSON.parseObject(json);
	                if (obj.getString("code").equals("200")) {
	                	AtyUtils.showLong(mActivity, obj.getString("message"), false);
	                	// The static flag tells ShopGoodsOrderListFragment to reload; it is set
	                	// before the activity finishes.
	                	ShopGoodsOrderListFragment.isrefreshShop = true;
	                	Intent data=new Intent();
	                	// RESULT_OK lets the caller know that the order state changed.
	                	setResult(RESULT_OK);
	                	finish();
	                }else {
	                	AtyUtils.showLong(mActivity, obj.getString("message"), false);
	                }
	            }
	        }, new Response.ErrorListener() {
	            @Override
	            public void onErrorResponse(VolleyError error) {
	                // A failure only dismisses the dialog and logs the error; no toast is shown,
	                // and the screen stays open.
	                dismissLoading();
	                AtyUtils.i("取消订单返回结果", error.toString());
	            }
	        }));
	    }
	


}
