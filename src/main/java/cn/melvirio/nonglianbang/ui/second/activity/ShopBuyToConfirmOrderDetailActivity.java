/*
 * Shows a buy-side order awaiting confirmation. It takes the order id from the Intent and, when a
 * network connection exists, fetches the order from ShopDemand_GetOrderInfo, binding the first
 * element of the returned data array as a BuyOrderDetailBean1. That bean carries the lists order,
 * quote and user, and only the first entry of each is displayed: the order details, the quoted
 * price and total, and the service provider with a star rating. The stored bean also backs the
 * call button, which dials the first quote's server_tel after confirmation, and refreshOrderData
 * repeats the whole fetch.
 */
package cn.melvirio.nonglianbang.ui.second.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.app.NongLianBangApp;
import cn.melvirio.nonglianbang.base.BaseActivty;
import cn.melvirio.nonglianbang.dialog.DefaultHintDialog;
import cn.melvirio.nonglianbang.listener.HintDialogListener;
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

import java.util.List;
import java.util.Map;

//买-待确认-详情
public class ShopBuyToConfirmOrderDetailActivity extends BaseActivty implements View.OnClickListener {

	private CircularImage image;//头像
	private TextView tv_service_name;//服务商名称
	private TextView tv_name;//需求名称
	private ImageView iv_call;//电话
	private TextView tv_order_type;//订单状态名称
	private ImageView iv_order_type;//订单状态
	private TextView tv_category;//商品种类
	private TextView tv_num;//需求数量
	private TextView tv_price;//需求价格
	private TextView tv_remark;//备注
	private TextView tv_quate;//报价
	private TextView tv_all_price;//总价
	
	/**
	 * Star images start hidden in initView; setViewdata shows as many as the provider's rating.
	 */
	private ImageView iv_shop_star1;
	private ImageView iv_shop_star2;
	private ImageView iv_shop_star3;
	private ImageView iv_shop_star4;
	private ImageView iv_shop_star5;
	
	/**
	 * Null until the first successful load; onClick reads the quote list from it.
	 */
	private BuyOrderDetailBean1 detailBean;
	private String orderId;
	
	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this).setBackImage(R.drawable.back_white).setTitle("详情").create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_shop_buy_toconfirm_orderdetail);
	}

	@Override
	public void initView() {
		image = (CircularImage)findViewById(R.id.image);
		tv_service_name = (TextView) findViewById(R.id.tv_service_name);
		iv_call = (ImageView) findViewById(R.id.iv_call);
		// The listener is set before any data exists; onClick checks detailBean and the quote
		// list, so early taps do nothing.
		iv_call.setOnClickListener(this);
		tv_order_type = (TextView) findViewById(R.id.tv_order_type);
		iv_order_type = (ImageView) findViewById(R.id.iv_order_type);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_num = (TextView) findViewById(R.id.tv_num);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_category = (TextView) findViewById(R.id.tv_category);
		tv_remark = (TextView) findViewById(R.id.tv_remark);
		tv_quate = (TextView) findViewById(R.id.tv_quate);
		tv_all_price = (TextView) findViewById(R.id.tv_all_price);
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
	}

	@Override
	public void initData() {
		orderId = getIntent().getStringExtra("orderId");
		getOrderDetail();
	}

	private void getOrderDetail() {
		// Without a connection no request is sent and no loading indicator is shown;
		// ZmNetUtils.setNetworkConnect is called instead.
		if (!ZmNetUtils.isNetworkConnect(mActivity)) {
			ZmNetUtils.setNetworkConnect(mActivity);
		} else {
			Map<String, String> p = API.getParamsUser();
			p.put("order_id", orderId);
			showLoading("正在获取订单详情，请稍后...");
			ZmNetUtils.request(new ZmStringRequest("http://api.example/appws.asmx/ShopDemand_GetOrderInfo ", p, 
					new Response.Listener<String>() {
						@Override
						public void onResponse(String result) {
							dismissLoading();
							AtyUtils.i("获取我要买订单详情", result);
							if (result == null || result.equals("")) {
								AtyUtils.showLong(mActivity, "网络可能有问题！",false);
								return;
							}
							JSONObject jso = JSON.parseObject(result);
							// Success requires code "200"; any other code shows the server's
							// message through AtyUtils.showLong.
							if (jso.getString("code").equals("200")) {
								JSONArray jsonArr = jso.getJSONArray("data");
								// Only the first data element is read and bound to
								// BuyOrderDetailBean1.
								BuyOrderDetailBean1 data = JSON.parseObject(jsonArr.get(0).toString(), BuyOrderDetailBean1.class);
								if (data != null) {
									setViewdata(data);
								}
							}else {
								AtyUtils.showLong(mActivity, jso.getString("message"),false);
							}
						}
					}, 
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							dismissLoading();
							// Errors are only logged; the user sees no message.
							AtyUtils.i("获取我要买列表", error.toString());
						}
					}));
		}	
	}

	/**
	 * Order fields come from order.get(0), so the order list needs at least one entry; quote and
	 * user are each optional, and when either is empty its views keep whatever text they already
	 * had.
	 */
	protected void setViewdata(BuyOrderDetailBean1 bean) {
		if (bean != null) {
			detailBean = bean;
			String order_type = detailBean.order.get(0).status;
			tv_category.setText(SpannableStringUtils.getBuilder("商品种类：").append(bean.order.get(0).goods_category).setForegroundColor(mActivity.getResources().getColor(R.color.colorBlack)).create());
			tv_name.setText(SpannableStringUtils.getBuilder("商品名称：").append(bean.order.get(0).goods_name).setForegroundColor(mActivity.getResources().getColor(R.color.colorBlack)).create());
			// With unit names, the quantity gets the first unit character appended; without them,
			// the bare count is shown.
			if (!TextUtils.isEmpty(bean.order.get(0).unit_category_names)) {
				String unit_category_names = bean.order.get(0).unit_category_names.replaceAll(",", "");
				tv_num.setText(SpannableStringUtils.getBuilder("商品数量：").append(bean.order.get(0).count+unit_category_names.substring(0, 1)).setForegroundColor(mActivity.getResources().getColor(R.color.colorBlack)).create());
			}else{
				tv_num.setText(SpannableStringUtils.getBuilder("商品数量：").append(bean.order.get(0).count).setForegroundColor(mActivity.getResources().getColor(R.color.colorBlack)).create());
			}
			tv_remark.setText(SpannableStringUtils.getBuilder("留言备注：").append(bean.order.get(0).message).setForegroundColor(mActivity.getResources().getColor(R.color.colorBlack)).create());
			// The price comes from the first quote, not from the order.
			if (bean.quote != null && bean.quote.size() > 0) {
				tv_price.setText(SpannableStringUtils.getBuilder("商品价格：").append(bean.quote.get(0).price).setForegroundColor(mActivity.getResources().getColor(R.color.colorBlack)).create());
			}
			List<BuyOrderDetailBean1.QuoteBean> quote = detailBean.quote;
			if (quote != null && quote.size() > 0) {
				// The total is the quote amount followed by 元; the quote label is price/unit, e.g.
				// price "3" with units "斤,公斤" shows "3/斤".
				tv_all_price.setText(quote.get(0).amount+"元");
				tv_quate.setText(quote.get(0).price+"/"+quote.get(0).unit_category_names.replaceAll(",", "").substring(0, 1));
			}
			// The provider's avatar, name and rating all come from the first user entry.
			if (detailBean.user!=null && detailBean.user.size() > 0) {
				BuyOrderDetailBean1.UserBean data = detailBean.user.get(0);
				NongLianBangApp.imageLoader.loadImage(detailBean.user.get(0).avatar_path, image);
				tv_service_name.setText(detailBean.user.get(0).nick_name);
				int star = 0;
				// An empty star field counts as zero stars, which matches no case below.
				if (TextUtils.isEmpty(data.star)) {
					star = 0;
				}else {
					star = Integer.parseInt(data.star);
				}
				// The cases fall through without break, so a rating of n reveals stars n down to
				// 1, e.g. 3 shows stars 3, 2 and 1; 0 or any value above 5 matches no case and
				// leaves every star hidden.
				switch (star) {
				case 5:
					iv_shop_star5.setVisibility(View.VISIBLE);
				case 4:
					iv_shop_star4.setVisibility(View.VISIBLE);
				case 3:
					iv_shop_star3.setVisibility(View.VISIBLE);
				case 2:
					iv_shop_star2.setVisibility(View.VISIBLE);
				case 1:
					iv_shop_star1.setVisibility(View.VISIBLE);
					break;
				}
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_call:
			// The dialog opens only once a quote is loaded, since the number shown and dialled is
			// the first quote's server_tel.
			if (detailBean != null && detailBean.quote != null && detailBean.quote.size() > 0) {
				DefaultHintDialog dialog = new DefaultHintDialog(mActivity);
				dialog.showHintDialog("取消", "拨打", "服务商电话", detailBean.quote.get(0).server_tel, new HintDialogListener() {
					
					@Override
					public void clickConfirmButton() {
						// Dials only after the user confirms; the cancel button does nothing.
						AtyUtils.callPhone((BaseActivty) mActivity, detailBean.quote.get(0).server_tel);
					}
					
					@Override
					public void clickCancelButton() {
					}
				});
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void refreshOrderData() {
		super.refreshOrderData();
		getOrderDetail();
	}
}
