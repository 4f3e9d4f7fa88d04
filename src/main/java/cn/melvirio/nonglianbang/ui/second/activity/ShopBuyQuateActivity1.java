/*
 * Lets the user quote a unit price for a buy order and submit it. initData reads the order id and
 * item count passed by ShopBuyQuateActivity. Tapping the unit field loads units from the server
 * into a two-level wheel dialog, and the chosen pair sets the unit ids and the displayed unit
 * text. A text watcher on the price field shows count times price as the total. Submitting first
 * requires a unit and a price, then posts the order id, unit ids and price. On code 200 it opens
 * AddSuccessActivity, sets RESULT_OK and finishes, which the calling screen also reacts to by
 * closing.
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
import cn.melvirio.nonglianbang.bean.Category;
import cn.melvirio.nonglianbang.bean.DemandUnit;
import cn.melvirio.nonglianbang.dialog.StringWheelDialog2;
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

public class ShopBuyQuateActivity1 extends BaseActivty implements
		View.OnClickListener {
	private TextView  tv_demand_unit, tv_total_price, tv_demand_add;
	private String orderId;
	/**
	 * Set only by the unit dialog's callback, together with unit_parent_id and the unit text. The
	 * submit guard checks that text, so both ids are assigned before any quote is sent.
	 */
	private String unit_sub_id;
	private EditText et_price;
	/**
	 * num holds the order count from the "count" extra and is parsed as an integer when the total
	 * is computed.
	 */
	private String unit_parent_id,num;

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this)
				.setBackImage(R.drawable.back_white).setTitle("报价").create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_shop_buy_quate);

	}

	@Override
	public void initView() {
		tv_demand_unit = (TextView) findViewById(R.id.tv_demand_unit);
		tv_total_price = (TextView) findViewById(R.id.tv_total_price);
		tv_demand_add = (TextView) findViewById(R.id.tv_demand_add);
		et_price = (EditText) findViewById(R.id.et_price);

		tv_demand_unit.setOnClickListener(this);
		tv_demand_add.setOnClickListener(this);
		et_price.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!TextUtils.isEmpty(s.toString())) {
					// The total is the count times the unit price. For example, a count of "3" and
					// a typed "2.5" show 7.50元. A count that is not an integer string, or an input
					// that does not parse as a double, shows 0元.
					try {
						double allprice=Integer.parseInt(num)*Double.parseDouble(s.toString());
						System.out.println("allprice===111"+allprice);
						tv_total_price.setText(AtyUtils.get2Point(allprice)+"元 ");
					} catch (NumberFormatException e) {
						tv_total_price.setText("0元 ");
					}
				} else {
					tv_total_price.setText("0元 ");
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			// Only when the whole text is the single character "0" is it cleared, so a price
			// cannot be a lone zero; longer text such as "10" is kept. Clearing fires
			// onTextChanged again with empty text, which resets the total to 0元.
			@Override
			public void afterTextChanged(Editable s) {
				String price=s.toString();
				if (s.toString().length()==1) {
						if (price.equals("0")) {
							s.clear();
						}
				}
				
				
			}
		});
	}

	@Override
	public void initData() {
		// Both extras are put by ShopBuyQuateActivity's onClick.
		orderId = getIntent().getStringExtra("orderId");
		num=getIntent().getStringExtra("count");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_demand_unit:
			getDemandUnit();
			break;

		case R.id.tv_demand_add:
			// The unit is checked before the price, so only the first missing field is reported.
			if (AtyUtils.isTextEmpty(tv_demand_unit)) {
				AtyUtils.showShort(mActivity, "请选择商品单位", false);
			} else if (AtyUtils.isTextEmpty(et_price)) {
				AtyUtils.showShort(mActivity, "请输入单价", false);
			} else {
				if (ZmNetUtils.isNetworkConnect(mActivity)) {
					showLoading("正在发布我要买，请稍后...");
					Map<String, String> params = API.getParamsUser();
					params.put("order_id", orderId);
					params.put("unit_parent_id", unit_parent_id);
					params.put("unit_sub_id", unit_sub_id);
					// The typed unit price is sent as entered, not the computed total.
					params.put("price", AtyUtils.getText(et_price));

					ZmNetUtils.request(new ZmStringRequest(
							"http://api.example/appws.asmx/ShopDemand_AddQuote ", params,
							new Response.Listener<String>() {

								@Override
								public void onResponse(String response) {
									dismissLoading();
									AtyUtils.i("立即报价提交", response);
									Bean bean = JSON.parseObject(response,
											Bean.class);
									AtyUtils.showShort(mActivity,
											bean.message, false);
									// Here the response code is read as a number, and the server
									// message has already been shown whatever the code.
									if (bean.code == 200) {
										startActivity(new Intent(mActivity,
												AddSuccessActivity.class));
										// RESULT_OK tells the caller, which closes itself on any
										// result for its request.
										setResult(RESULT_OK, new Intent());
										finish();
									}
								}
							}, new Response.ErrorListener() {

								@Override
								public void onErrorResponse(VolleyError error) {
									dismissLoading();
									AtyUtils.i("发布我要买", error.toString());
									AtyUtils.showShort(mActivity,
											"发布我要买失败，请稍后再试！", false);
								}
							}));
				} else {
					ZmNetUtils.setNetworkConnect(mActivity);
				}
			}
			break;

		default:
			break;
		}
	}
	/**
	 * Units are fetched again on every tap and no loading indicator is shown. The dialog opens
	 * only for code 200 with a non-empty data list; other responses and network errors are only
	 * logged.
	 */
	private void getDemandUnit() {
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			Map<String, String> params = API.getParamsUser();
			ZmNetUtils.request(new ZmStringRequest("http://api.example/appws.asmx/Demand_Unit", params,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							AtyUtils.i("我要买单位", response);
							DemandUnit demandUnit = JSON.parseObject(response,
									DemandUnit.class);
							if (demandUnit.code == 200) {
								if (demandUnit.data != null && demandUnit.data.size() > 0) {
									new StringWheelDialog2(ShopBuyQuateActivity1.this.mActivity).showStringWheelDialog(
											"商品单位", demandUnit.data,
											new StringWheelDialog2.OnStringWheelListener() {

												@Override
												public void getStringWheelBean(
														Category unit,
														Category sub_unit) {
													// The choice is applied only when both levels are
													// non-null. The ids are stored as strings, and the
													// shown unit is the parent name followed directly by
													// the sub name.
													if (unit != null
															&& sub_unit != null) {
														unit_parent_id = ""
																+ unit.id;
														unit_sub_id = ""
																+ sub_unit.id;
														tv_demand_unit
																.setText(unit.name
																		+ sub_unit.name);

													}
												}
											});
								}
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							AtyUtils.i("我要买单位", error.toString());
						}
					}));
		} else {
			ZmNetUtils.setNetworkConnect(mActivity);
		}
	}

}
