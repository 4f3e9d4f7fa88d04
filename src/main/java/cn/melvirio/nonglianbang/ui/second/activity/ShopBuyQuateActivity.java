/*
 * Shows the details of one buy order fetched from the server and leads on to the quote screen.
 * initData reads the order id from the launching Intent and calls getOrderDetail. getOrderDetail
 * posts that id and passes the first element of the response's data array to setViewdata, which
 * fills the labelled fields and star rating and keeps the bean in detailBean. Tapping the quote
 * text opens ShopBuyQuateActivity1 with the order's count and id under request code 101. Any
 * result for that request code makes this screen report RESULT_OK and close, and refreshOrderData
 * repeats the fetch.
 */
package cn.melvirio.nonglianbang.ui.second.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.app.NongLianBangApp;
import cn.melvirio.nonglianbang.base.BaseActivty;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.titlebar.BaseTitlebar;
import cn.melvirio.nonglianbang.titlebar.DefaultTitlebar;
import cn.melvirio.nonglianbang.ui.second.bean.BuyOrderDetailBean1;
import cn.melvirio.nonglianbang.utils.AtyUtils;
import cn.melvirio.nonglianbang.utils.SpannableStringUtils;
import cn.melvirio.nonglianbang.widget.CircularImage;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

public class ShopBuyQuateActivity extends BaseActivty implements View.OnClickListener {
	private CircularImage image;
	private TextView tv_service_name,tv_name, tv_num, tv_price, tv_category,
			tv_remark, tv_quate;
	private ImageView iv_shop_star1,iv_shop_star2, iv_shop_star3, iv_shop_star4,
			iv_shop_star5;
	/**
	 * Null until setViewdata stores a parsed response; onClick checks it before reading the order
	 * count.
	 */
	private BuyOrderDetailBean1 detailBean;
	/**
	 * Taken from the launching Intent's "orderId" extra; sent as order_id in the detail request
	 * and forwarded to the quote screen.
	 */
	private String orderId;

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this)
				.setBackImage(R.drawable.back_white).setTitle("详情").create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_shopbuy_receive_order_detail);
	}

	@Override
	public void initView() {
		image = (CircularImage) findViewById(R.id.image);
		tv_service_name=(TextView) findViewById(R.id.tv_service_name);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_num = (TextView) findViewById(R.id.tv_num);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_category = (TextView) findViewById(R.id.tv_category);
		tv_remark = (TextView) findViewById(R.id.tv_remark);
		tv_quate = (TextView) findViewById(R.id.tv_quate);
		iv_shop_star1 = (ImageView) findViewById(R.id.iv_shop_star1);
		iv_shop_star2 = (ImageView) findViewById(R.id.iv_shop_star2);
		iv_shop_star3 = (ImageView) findViewById(R.id.iv_shop_star3);
		iv_shop_star4 = (ImageView) findViewById(R.id.iv_shop_star4);
		iv_shop_star5 = (ImageView) findViewById(R.id.iv_shop_star5);
		
		// Every star starts hidden so that setViewdata only has to reveal the first N of them; a
		// rating outside 1 to 5 leaves all five hidden.
		iv_shop_star1.setVisibility(View.GONE);
		iv_shop_star2.setVisibility(View.GONE);
		iv_shop_star3.setVisibility(View.GONE);
		iv_shop_star4.setVisibility(View.GONE);
		iv_shop_star5.setVisibility(View.GONE);
		tv_quate.setOnClickListener(this);
	}

	@Override
	public void initData() {
		orderId = getIntent().getStringExtra("orderId");

		// orderId must be assigned before this call, because the request parameters read it.
		getOrderDetail();
	}

	/**
	 * 获取我要买订单详情
	 */
	private void getOrderDetail() {
		// The request is only built when a connection is reported; otherwise setNetworkConnect is
		// called and the views keep their current contents.
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			Map<String, String> params = API.getParamsUser();
			params.put("order_id", orderId);
			// Both the success and error listeners dismiss this loading indicator, so it closes
			// whichever way the request ends.
			showLoading("正在获取订单详情，请稍后...");
			ZmNetUtils.request(new ZmStringRequest("http://api.example/appws.asmx/ShopDemand_GetOrderInfo ",
					params, new Response.Listener<String>() {

						@Override
						public void onResponse(String json) {
							dismissLoading();
							AtyUtils.i("获取我要买订单详情", json);
							// A null or empty body is treated as a network problem and nothing is
							// parsed.
							if (json == null || json.equals("")) {
								AtyUtils.showLong(mActivity, "网络可能有问题！",
										false);
								return;
							}
							JSONObject obj = JSON.parseObject(json);
							// The server's "code" is compared as the string "200"; any other value
							// shows the server's own "message" text instead.
							if (obj.getString("code").equals("200")) {
								JSONArray array = obj.getJSONArray("data");
								// Only the first element of the data array is parsed into the
								// bean; any further elements are ignored.
								BuyOrderDetailBean1 bean = JSON.parseObject(
										array.get(0).toString(),
										BuyOrderDetailBean1.class);
								if (bean != null) {
									setViewdata(bean);
								}
							} else {
								AtyUtils.showLong(mActivity,
										obj.getString("message"), false);

							}

						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							dismissLoading();
							AtyUtils.i("获取我要买列表", error.toString());
						}
					}));
		} else {
			ZmNetUtils.setNetworkConnect(mActivity);
		}
	}

	/**
	 * Every field is filled from the first order entry and the seller block from the first user
	 * entry. Each text is built as a fixed label followed by the value drawn in colorBlack through
	 * SpannableStringUtils' builder.
	 */
	protected void setViewdata(BuyOrderDetailBean1 bean) {

		if (bean != null) {
			detailBean = bean;
			String status = detailBean.order.get(0).status;

			tv_category.setText(SpannableStringUtils.getBuilder("商品种类：")
					.append(bean.order.get(0).goods_category)
					.setForegroundColor(mActivity.getResources().getColor(R.color.colorBlack))
					.create());
			tv_name.setText(SpannableStringUtils.getBuilder("商品名称：")
					.append(bean.order.get(0).goods_name)
					.setForegroundColor(mActivity.getResources().getColor(R.color.colorBlack))
					.create());
			// When unit names are present, commas are removed and only the first remaining
			// character is appended to the count, so "a,b" becomes "ab", then "a", and a count of
			// "3" shows "3a".
			if (!TextUtils.isEmpty(bean.order.get(0).unit_category_names)) {
				String unit = bean.order.get(0).unit_category_names.replaceAll(
						",", "");
				tv_num.setText(SpannableStringUtils
						.getBuilder("商品数量：")
						.append(bean.order.get(0).count
								+ unit.substring(0, 1))
								.setForegroundColor(mActivity.getResources().getColor(R.color.colorBlack))
						.create());
			} else {
				tv_num.setText(SpannableStringUtils.getBuilder("商品数量：")
						.append(bean.order.get(0).count)
						.setForegroundColor(mActivity.getResources().getColor(R.color.colorBlack))
						.create());

			}
			tv_remark.setText(SpannableStringUtils.getBuilder("留言备注：")
					.append(bean.order.get(0).message)
					.setForegroundColor(mActivity.getResources().getColor(R.color.colorBlack))
					.create());
			// The price label is always given an empty value here.
			tv_price.setText(SpannableStringUtils.getBuilder("商品价格：")
					.append("")
					.setForegroundColor(mActivity.getResources().getColor(R.color.colorBlack))
					.create());

			// The avatar, nickname and stars are only set when at least one user entry is present.
			if (detailBean.user != null && detailBean.user.size() > 0) {
				
				BuyOrderDetailBean1.UserBean userBean = detailBean.user.get(0);
				NongLianBangApp.imageLoader.loadImage(
				detailBean.user.get(0).avatar_path, image);
				tv_service_name.setText(detailBean.user.get(0).nick_name);
				int star;
				// An empty star value counts as 0. A non-empty value must be a decimal integer
				// string, because Integer.parseInt throws otherwise.
				if (TextUtils.isEmpty( userBean.star)) {
					star = 0;
				}else{
					star = Integer.parseInt(userBean.star);
				}
				// A rating of N reveals stars 1 through N, so 3 shows the first three; 0 and
				// values above 5 fall to default and show none.
				switch (star) {
				// 判断星级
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

				default:
					break;
				}
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_quate:
			// The quote screen is opened only when count is non-empty, because it multiplies the
			// unit price by this count. Nothing happens until detailBean has been loaded by an
			// earlier successful response.
			if (detailBean != null && !TextUtils.isEmpty(detailBean.order.get(0).count))
				startActivityForResult(
						new Intent(mActivity, ShopBuyQuateActivity1.class)
								.putExtra("count",
										detailBean.order.get(0).count)
								.putExtra("orderId", orderId), 101);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// 101 is the request code used in onClick. The result code and data are not checked, so
		// any return from the quote screen closes this one with RESULT_OK.
		case 101:
			setResult(RESULT_OK, new Intent());
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * The base class's handling runs first, then the order detail is requested again.
	 */
	@Override
	public void refreshOrderData() {
		super.refreshOrderData();
		getOrderDetail();
	}

}
