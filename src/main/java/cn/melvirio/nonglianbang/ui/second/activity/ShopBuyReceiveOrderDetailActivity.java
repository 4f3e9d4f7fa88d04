/*
 * Shows the detail of one buy-side order the user can take on. It reads the order id from the
 * launching Intent and asks the ShopDemand_SelectOrder service for that order. It then fills the
 * views from the first element of the returned data array. The loaded bean is kept in detailBean,
 * and the quote link opens ShopBuyQuateActivity with that bean's id, so taps before the load
 * finishes do nothing.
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
import cn.melvirio.nonglianbang.ui.second.bean.ShopBuyOrderBean;
import cn.melvirio.nonglianbang.utils.AtyUtils;
import cn.melvirio.nonglianbang.utils.SpannableStringUtils;
import cn.melvirio.nonglianbang.widget.CircularImage;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

//买-接单-详情
public class ShopBuyReceiveOrderDetailActivity extends BaseActivty implements View.OnClickListener{

	private CircularImage avatar;//头像
	private TextView tv_user_name;//用户名称
	private TextView tv_category;//商品种类
	private TextView tv_name;//需求名称
	private TextView tv_num;//需求数量
	private TextView tv_price;//需求价格
	private TextView tv_remark;//备注
	private TextView tv_quate;//报价
	/**
	 * Star images; this screen hides all five in initView and nothing here shows them again.
	 */
	private ImageView iv_shop_star1;
	private ImageView iv_shop_star2;
	private ImageView iv_shop_star3;
	private ImageView iv_shop_star4;
	private ImageView iv_shop_star5;
	
	/**
	 * Order id taken from the Intent extra "orderId" and sent to the server as order_id.
	 */
	private String orderId;
	/**
	 * Set by setViewdata only after a successful load; onClick checks it for null, so the quote
	 * screen opens only once data is present.
	 */
	private ShopBuyOrderBean detailBean = null;
	
	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this).setBackImage(R.drawable.back_white).setTitle("详情").create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_shopbuy_receive_order_detail);
	}

	@Override
	public void initView() {
		avatar = (CircularImage) findViewById(R.id.avatar);
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_num = (TextView) findViewById(R.id.tv_num);
		tv_price = (TextView)findViewById(R.id.tv_price);
		tv_category = (TextView) findViewById(R.id.tv_category);
		tv_remark = (TextView) findViewById(R.id.tv_remark);
		tv_quate = (TextView)findViewById(R.id.tv_quate);
		iv_shop_star1 = (ImageView)findViewById(R.id.iv_shop_star1);
		iv_shop_star2 = (ImageView)findViewById(R.id.iv_shop_star2);
		iv_shop_star3 = (ImageView)findViewById(R.id.iv_shop_star3);
		iv_shop_star4 = (ImageView)findViewById(R.id.iv_shop_star4);
		iv_shop_star5 = (ImageView)findViewById(R.id.iv_shop_star5);
		iv_shop_star1.setVisibility(View.GONE);
		iv_shop_star2.setVisibility(View.GONE);
		iv_shop_star3.setVisibility(View.GONE);
		iv_shop_star4.setVisibility(View.GONE);
		iv_shop_star5.setVisibility(View.GONE);
		
		tv_quate.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// getStringExtra yields null when the caller did not put the "orderId" extra.
		orderId = getIntent().getStringExtra("orderId");
		getdetail();
	}

	private void getdetail() {
		// Starts from the shared user parameters returned by API.getParamsUser and adds the order
		// id to them.
		Map<String, String> p = API.getParamsUser();
		p.put("order_id", orderId);
			// The loading indicator is dismissed in both the success and the error callback.
			showLoading("正在加载，请稍后...");
			ZmNetUtils.request(new ZmStringRequest("http://api.example/appws.asmx/ShopDemand_SelectOrder ", p, new Response.Listener<String>() {
				@Override
				public void onResponse(String result) {
					dismissLoading();
					AtyUtils.i("立即接单返回结果", result);
					// An empty or null body is reported as a network problem and nothing is bound.
					if (result == null || result.equals("")) {
						AtyUtils.showLong(mActivity, "网络可能有问题！",false);
						return;
					}
					JSONObject jso = JSON.parseObject(result);
					// Only code "200" counts as success; any other code shows the server's message
					// through AtyUtils.showLong.
					if (jso.getString("code").equals("200")) {	
						JSONArray jsonArr = jso.getJSONArray("data");
						// Only the first element of data is used; it is turned back into a JSON
						// string and bound to ShopBuyOrderBean by fastjson.
						ShopBuyOrderBean data = JSON.parseObject(jsonArr.get(0).toString(), ShopBuyOrderBean.class);
						if (data != null) {
							setViewdata(data);
						}
					}else {
						AtyUtils.showLong(mActivity, jso.getString("message"),false);
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					dismissLoading();
					// Failures are only logged; the user sees no message.
					AtyUtils.i("取消订单返回结果", error.toString());
				}
			}));
	}

	/**
	 * Each line is built as a fixed label followed by the value in colorBlack, and the bean is
	 * stored so onClick can use its id.
	 */
	protected void setViewdata(ShopBuyOrderBean bean) {
		if (bean != null) {
			detailBean = bean;
			tv_category.setText(SpannableStringUtils.getBuilder("商品种类：").append(bean.goods_category).setForegroundColor(mActivity.getResources().getColor(R.color.colorBlack)).create());
			tv_name.setText(SpannableStringUtils.getBuilder("商品名称：").append(bean.goods_name).setForegroundColor(mActivity.getResources().getColor(R.color.colorBlack)).create());
			// When there are no unit names, the quantity line is left as the layout set it.
			if (!TextUtils.isEmpty(bean.unit_category_names)) {
				// Commas are removed and only the first character is kept as the unit, e.g. count
				// "10" with units "斤,公斤" becomes "斤公斤" and shows "10斤".
				String unit_category_names = bean.unit_category_names.replaceAll(",", "");
				tv_num.setText(SpannableStringUtils.getBuilder("商品数量：").append(bean.count+unit_category_names.substring(0, 1)).setForegroundColor(mActivity.getResources().getColor(R.color.colorBlack)).create());
			}
			tv_remark.setText(SpannableStringUtils.getBuilder("留言备注：").append(bean.message).setForegroundColor(mActivity.getResources().getColor(R.color.colorBlack)).create());
			tv_price.setText(SpannableStringUtils.getBuilder("商品价格：").append("").setForegroundColor(mActivity.getResources().getColor(R.color.colorBlack)).create());		
			NongLianBangApp.imageLoader.loadImage(bean.user_img, avatar);
			tv_user_name.setText(bean.user_name);
		}
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_quate:
			if (detailBean != null) {
				// Passes the loaded order's id, not the orderId extra, to the quote screen.
				startActivity(new Intent(mActivity, ShopBuyQuateActivity.class)
				.putExtra("orderId", detailBean.id));
			}
			break;

		default:
			break;
		}
	}

}
