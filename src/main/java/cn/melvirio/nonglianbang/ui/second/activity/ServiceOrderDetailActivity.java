/*
 * Fetches one order's detail from the server by the order id passed in the launching intent, then
 * fills the labels with the first order entry of the first data element. getOrderDetail sends the
 * request and parses the reply. setViewdata writes the values into the TextViews found in
 * initView, so those views must be bound before a reply is handled.
 */
package cn.melvirio.nonglianbang.ui.second.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.base.BaseActivty;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.titlebar.BaseTitlebar;
import cn.melvirio.nonglianbang.titlebar.DefaultTitlebar;
import cn.melvirio.nonglianbang.ui.second.bean.BuyOrderDetailBean2;
import cn.melvirio.nonglianbang.utils.AtyUtils;
import cn.melvirio.nonglianbang.utils.SpannableStringUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

/**
 * Read-only detail screen: it shows category, name, quantity with unit, remark and a price label,
 * and offers no actions.
 */
public class ServiceOrderDetailActivity extends BaseActivty implements View.OnClickListener {
	
	private TextView tv_category;//商品种类
	private TextView tv_name;//商品名称
	private TextView tv_num;//商品数量
	private TextView tv_price;//商品价格
	private TextView tv_count;//商品材料数量
	private TextView tv_remark;//留言备注

	/**
	 * Taken from the "orderId" intent extra in initData and sent as the order_id request
	 * parameter.
	 */
	private String orderId;//订单ID
	
	/**
	 * Holds the bean most recently shown by setViewdata.
	 */
	private BuyOrderDetailBean2 detailBean;//服务商订单详情的检索类

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this).setBackImage(R.drawable.back_white).setTitle("详情").create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_service_order_detail);
	}

	@Override
	public void initView() {
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_num = (TextView) findViewById(R.id.tv_num);
		tv_count = (TextView) findViewById(R.id.tv_count);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_category = (TextView) findViewById(R.id.tv_category);
		tv_remark = (TextView) findViewById(R.id.tv_remark);
	}

	@Override
	public void initData() {
		orderId = getIntent().getStringExtra("orderId");
		
		getOrderDetail();
	}
	
	/**
	 * 获取订单详情（我要买的订单详情）
	 */
	private void getOrderDetail() {
		// With no connection, no request is sent; setNetworkConnect is called instead and the
		// labels keep their layout text.
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			Map<String, String> params = API.getParamsUser();
			params.put("order_id", orderId);
			// 定位
			params.put("lng", "");
			params.put("lat", "");
			
			// The loading dialog is shown before the request is queued, and both the success and
			// error listeners dismiss it, so it never stays open after a reply.
			showLoading("正在获取订单详情，请稍后...");
			ZmStringRequest zmStringRequest = new ZmStringRequest("http://api.example/appws.asmx/Demand_GetInfo", params, new Response.Listener<String>() {

						@Override
						public void onResponse(String json) {
							dismissLoading();
							
							AtyUtils.i("获取我要买订单详情", json);
							// A null or empty body is reported as a network problem, and the
							// method returns before JSON parsing is attempted.
							if (json == null || json.equals("")) {
								AtyUtils.showLong(mActivity, "网络可能有问题！",false);
								return;
							}
							
							JSONObject obj = JSON.parseObject(json);
							// The code is compared as the string "200"; any other value shows the
							// server's message field instead of the data.
							if (obj.getString("code").equals("200")) {
								
								JSONArray jsonArray = obj.getJSONArray("data");
								// Only element 0 of the data array is parsed, and it is serialised
								// back to a string before being bound to the bean class.
								BuyOrderDetailBean2 detailBean = JSON.parseObject(jsonArray.get(0).toString(), BuyOrderDetailBean2.class);

								if (detailBean != null) {
									setViewdata(detailBean);
								}
								
							} else {
								AtyUtils.showLong(mActivity, obj.getString("message"),false);

							}
						}
					
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					dismissLoading();

					AtyUtils.i("获取我要买列表", error.toString());
				}
			});
			ZmNetUtils.request(zmStringRequest);
		} else {
			ZmNetUtils.setNetworkConnect(mActivity);
		}
	}

	/**
	 * Each label is built as a fixed prefix followed by the value in black, and every value is
	 * read from order.get(0).
	 */
	protected void setViewdata(BuyOrderDetailBean2 detailBean) {

		if (detailBean != null) {
			this.detailBean = detailBean;
			//商品种类
			tv_category.setText(SpannableStringUtils.getBuilder("商品种类：")
					.append(detailBean.order.get(0).goods_category).setForegroundColor(mActivity.getResources().getColor(R.color.colorBlack))
					.create());
			//商品名称
			tv_name.setText(SpannableStringUtils.getBuilder("商品名称：")
					.append(detailBean.order.get(0).goods_name).setForegroundColor(mActivity.getResources().getColor(R.color.colorBlack))
					.create());
			//商品数量
			if (!TextUtils.isEmpty(detailBean.order.get(0).unit_category_names))
			{
				// Commas are stripped and only the first character is kept as the unit; for
				// example count "10" with unit names "a,b" gives "ab", then "a", so the label
				// shows "10a".
				String sUnit_category_names = detailBean.order.get(0).unit_category_names.replaceAll(",", "");
				tv_num.setText(SpannableStringUtils.getBuilder("商品数量：")
				.append(detailBean.order.get(0).count + sUnit_category_names.substring(0, 1)).setForegroundColor(mActivity.getResources().getColor(R.color.colorBlack))
				.create());
			}
			tv_remark.setText(SpannableStringUtils.getBuilder("留言备注：")
				.append(detailBean.order.get(0).message).setForegroundColor(mActivity.getResources().getColor(R.color.colorBlack))
				.create());
			// An empty string is appended, so only the price prefix appears.
			tv_price.setText(SpannableStringUtils.getBuilder("商品价格：")
					.append("").setForegroundColor(mActivity.getResources().getColor(R.color.colorBlack))
					.create());

		}

	}

	@Override
	public void onClick(View v) {
		// The switch has no cases, so every click falls to default and does nothing.
		switch (v.getId()) {
		
		default:
			break;
		}

	}

}
