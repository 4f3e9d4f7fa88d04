/*
 * Loads a shop order's detail by the order id from the intent and lays out one page differently
 * depending on the order status. setViewdata stores the parsed bean in detailBean and uses its
 * status and comment flags to choose the status text, icon, finish-time row and the action button
 * text. onClick reads detailBean and the button text to either call the quoted phone number, ship
 * the order through sendGoods, or open the evaluation screen. A successful shipment or a return
 * from the evaluation screen sets RESULT_OK and closes the page. refreshOrderData re-runs the
 * fetch.
 */
package cn.melvirio.nonglianbang.ui.second.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

/**
 * 商城商品买家订单详情(用于不同状态下显示不同的布局（但是是同一页面）)
 */
public class ShopBuyOrderDetailActivity extends BaseActivty implements View.OnClickListener {

	private ImageView iv_order_type;		//订单类型待支付/代发货/待收货/待评价状态标识 
	private TextView tv_order_type;	//订单类型待支付/代发货/待收货/待评价状态
	
	/**
	 * The five rating stars are hidden in initView and the first n are shown in setViewdata, where
	 * n is the user's star value.
	 */
	private ImageView iv_shop_star1;		//服务商评价星级
	private ImageView iv_shop_star2;		//服务商评价星级
	private ImageView iv_shop_star3;		//服务商评价星级
	private ImageView iv_shop_star4;		//服务商评价星级
	private ImageView iv_shop_star5;		//服务商评价星级
	
	private CircularImage image;	//约定服务商头像
	private TextView tv_service_name;	//约定服务商名字
	private ImageView iv_call;	//打电话
	
	private TextView tv_goods_go_name;		//收件人
	private TextView tv_phone;	//电话
	private TextView tv_goods_go_adress;	//收件人地址
	private TextView tv_name;	//商品名称
	private TextView tv_category;	//商品种类
	private TextView tv_num;	//商品数量
	private TextView tv_price;	//商品价格
	private TextView tv_remark;	//留言备注
	
	private TextView tv_actual_price;	//实付款价格
	private TextView tv_quate;	//单价
	private TextView tv_all_price;	//小计
	private TextView tv_delivery_mode;	//配送方式
	private TextView tv_add_time;	//提交订单时间
	private TextView tv_finish_time;	//评价完成时间

	/**
	 * This row is shown only when status is "6" and the seller-side comment flag is "1"; for an
	 * uncommented status "6" order it is hidden.
	 */
	private LinearLayout ll_finish_time;	//评价完成时间的整个父布局（由于评价完成时，才显示，因此需要整体进行隐藏/显示）

	private TextView tv_order_number1;	//订单编号
	/**
	 * Its text, set in setViewdata, is what onClick uses to decide whether to ship or to evaluate.
	 */
	private TextView tv_tab2;			//操作按钮（立即发货/立即评价）
	
	private String orderId;//订单ID
	
	/**
	 * Null until the first successful reply; onClick and sendGoods read order id, phone and quote
	 * from it.
	 */
	private BuyOrderDetailBean1 detailBean;//需要去约定服务商订单详情的解析类
	
	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this).setBackImage(R.drawable.back_white).setTitle("详情").create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_shop_buy_orderdetail);
	}

	@Override
	public void initView() {
		image = (CircularImage) findViewById(R.id.image);
		tv_service_name = (TextView) findViewById(R.id.tv_service_name);
		iv_call = (ImageView) findViewById(R.id.iv_call);
		// Tapping the phone icon opens a confirm dialog in onClick rather than dialing at once.
		iv_call.setOnClickListener(this);
		
		tv_order_type = (TextView) findViewById(R.id.tv_order_type);
		iv_order_type = (ImageView) findViewById(R.id.iv_order_type);
		tv_goods_go_name = (TextView) findViewById(R.id.tv_goods_go_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_goods_go_adress = (TextView) findViewById(R.id.tv_goods_go_adress);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_num = (TextView) findViewById(R.id.tv_num);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_category = (TextView) findViewById(R.id.tv_category);
		tv_remark = (TextView) findViewById(R.id.tv_remark);
		
		tv_actual_price = (TextView) findViewById(R.id.tv_actual_price);
		tv_quate = (TextView) findViewById(R.id.tv_quate);
		tv_all_price = (TextView) findViewById(R.id.tv_all_price);
		
		tv_add_time = (TextView) findViewById(R.id.tv_add_time);
		tv_finish_time = (TextView) findViewById(R.id.tv_finish_time);
		ll_finish_time = (LinearLayout) findViewById(R.id.ll_finish_time);
			
		tv_order_number1 = (TextView) findViewById(R.id.tv_order_number1);
		
		tv_tab2 = (TextView) findViewById(R.id.tv_tab2);
		tv_delivery_mode = (TextView) findViewById(R.id.tv_delivery_mode);
		
		//被评论过服务后，才会显示的评价星级
		iv_shop_star1 = (ImageView) findViewById(R.id.iv_shop_star1);
		iv_shop_star2 = (ImageView) findViewById(R.id.iv_shop_star2);
		iv_shop_star3 = (ImageView) findViewById(R.id.iv_shop_star3);
		iv_shop_star4 = (ImageView) findViewById(R.id.iv_shop_star4);
		iv_shop_star5 = (ImageView) findViewById(R.id.iv_shop_star5);

		// All stars start hidden so that setViewdata only has to turn on as many as the rating
		// needs.
		iv_shop_star1.setVisibility(View.GONE);
		iv_shop_star2.setVisibility(View.GONE);
		iv_shop_star3.setVisibility(View.GONE);
		iv_shop_star4.setVisibility(View.GONE);
		iv_shop_star5.setVisibility(View.GONE);

		tv_tab2.setOnClickListener(this);

	}

	@Override
	public void initData() {
		orderId = getIntent().getStringExtra("orderId");
		
		getOrderDetail();
	}
	
	/**
	 * 获取订单详情(约定服务商的订单详情列表的解析一)
	 */
	private void getOrderDetail() {
		// With no connection, no request is made and setNetworkConnect is called instead.
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			Map<String, String> params = API.getParamsUser();
			params.put("order_id", orderId);
			showLoading("正在获取订单详情，请稍后...");
			
			ZmStringRequest zmStringRequest = new ZmStringRequest("http://api.example/appws.asmx/ShopDemand_GetOrderInfo ", params, new Response.Listener<String>() {
						@Override
						public void onResponse(String json) {
							dismissLoading();
							
							AtyUtils.i("获取我要买订单详情", json);
							if (json == null || json.equals("")) {
								AtyUtils.showLong(mActivity, "网络可能有问题！",false);
								return;
							}
							
							JSONObject obj = JSON.parseObject(json);
							// The code is compared as the string "200"; any other value shows the
							// server's message field, and the page keeps its previous content.
							if (obj.getString("code").equals("200")) {
								
								JSONArray jsonArray = obj.getJSONArray("data");
								// Only the first element of the data array is parsed into the
								// bean.
								BuyOrderDetailBean1 detailBean = JSON.parseObject(jsonArray.get(0).toString(), BuyOrderDetailBean1.class);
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
	 * 约定服务商的订单详情列表的解析一的对比（以及数据的展示 ）
	 * @param detailBean
	 */
	protected void setViewdata(BuyOrderDetailBean1 detailBean) {
		if (detailBean != null) {
			this.detailBean = detailBean;
			String sStatus = detailBean.order.get(0).status;//订单类型
			String is_comment_buy = detailBean.order.get(0).is_comment_buy;//是否被买方评价
			String is_comment_sale = detailBean.order.get(0).is_comment_sale;//是否被卖方评价
			if (sStatus.equals("3")) {
				
				tv_order_type.setText("待支付");
				iv_order_type.setImageResource(R.drawable.icon_service_order_detail_topay);
				
			} else if (sStatus.equals("4")) {
				
				tv_order_type.setText("待发货");
				iv_order_type.setImageResource(R.drawable.icon_service_order_detail_todeliver);
				// The action button is made visible only for status "4" and for an uncommented
				// status "6"; other statuses leave its visibility as the layout set it.
				tv_tab2.setVisibility(View.VISIBLE);
				tv_tab2.setText("立即发货");
				
			} else if (sStatus.equals("5")) {
				
				tv_order_type.setText("待收货");
				iv_order_type.setImageResource(R.drawable.icon_shop_order_detail_delvueried);
			
			} else if (sStatus.equals("6")) {
				
				// A seller comment flag of "1" means the order counts as completed, so the comment
				// time is shown in the finish-time row.
				if (is_comment_sale.equals("1")) {
				
					tv_order_type.setText("已完成");
					tv_finish_time.setText(detailBean.order.get(0).comment_time_sale);
					ll_finish_time.setVisibility(View.VISIBLE);
					
				} else {
					
					tv_order_type.setText("待评价");
					iv_order_type.setImageResource(R.drawable.icon_service_order_detail_tocomment);
					tv_tab2.setVisibility(View.VISIBLE);
					tv_tab2.setText("立即评价");
					ll_finish_time.setVisibility(View.GONE);
				}
				
			} else if (sStatus.equals("7")) {
				
				// For status "7" the finish time text is set, but the visibility of the row is not
				// changed here.
				tv_order_type.setText("已完成");
				tv_finish_time.setText(detailBean.order.get(0).comment_time_sale);
				
			} 
			//实付款
			tv_actual_price.setText("￥" + detailBean.order.get(0).s_pay_amount);
			//商品种类
			tv_category.setText(SpannableStringUtils.getBuilder("商品种类：")
					.append(detailBean.order.get(0).goods_category).setForegroundColor(mActivity.getResources().getColor(R.color.colorBlack))
					.create());
			//商品名称
			tv_name.setText(SpannableStringUtils.getBuilder("商品名称：")
					.append(detailBean.order.get(0).goods_name).setForegroundColor(mActivity.getResources().getColor(R.color.colorBlack))
					.create());
			//商品数量
			if (!TextUtils.isEmpty(detailBean.order.get(0).unit_category_names)) {
				// When unit names exist, the count is followed by the first character of the
				// comma-stripped names, e.g. count "5" with "a,b" shows "5a"; otherwise the count
				// is shown alone under a different prefix.
				String sUnit_category_names = detailBean.order.get(0).unit_category_names.replaceAll(",", "");
				tv_num.setText(SpannableStringUtils.getBuilder("参考价格：")
				.append(detailBean.order.get(0).count + sUnit_category_names.substring(0, 1)).setForegroundColor(mActivity.getResources().getColor(R.color.colorBlack))
				.create());
			} else {
				tv_num.setText(SpannableStringUtils.getBuilder("购买数量：")
						.append(detailBean.order.get(0).count).setForegroundColor(mActivity.getResources().getColor(R.color.colorBlack))
						.create());
			}
			//留言备注
			tv_remark.setText(SpannableStringUtils.getBuilder("留言备注：")
				.append(detailBean.order.get(0).message).setForegroundColor(mActivity.getResources().getColor(R.color.colorBlack))
				.create());
			//商品价格
			if (detailBean.quote != null && detailBean.quote.size() > 0) {
				tv_price.setText(SpannableStringUtils.getBuilder("商品价格：")
						.append(detailBean.quote.get(0).price).setForegroundColor(mActivity.getResources().getColor(R.color.colorBlack))
						.create());
			}
			//订单编号
			tv_order_number1.setText(detailBean.order.get(0).no);
			//提交订单时间
			tv_add_time.setText(detailBean.order.get(0).add_time);
			
			List<BuyOrderDetailBean1.AddressBean> address = detailBean.address;
			// Only the first address entry is shown, and the fields are left untouched when the
			// list is missing or empty.
			if (address != null && address.size() > 0) {
				tv_goods_go_name.setText("收货人：" + address.get(0).name);
				tv_phone.setText(address.get(0).tel);
				tv_goods_go_adress.setText("收货地址：" + address.get(0).area);
			}
			//配送方式 1.自提，其他为送货
			if (detailBean.order.get(0).delivery_way.equals("1")) {
				tv_delivery_mode.setText("自提");
			} else {
				tv_delivery_mode.setText("送货");
			}
			
			//商品小计
			List<BuyOrderDetailBean1.QuoteBean> quote = detailBean.quote;
			if (quote != null && quote.size() > 0) {
				// The first quote gives the subtotal; the unit price is shown as price per unit,
				// e.g. price "3.5" with unit names "a,b" gives "3.5/a".
				tv_all_price.setText(quote.get(0).amount + "元");
				tv_quate.setText(quote.get(0).price + "/" + quote.get(0).unit_category_names.replaceAll(",", "").substring(0, 1));
			}
			
			if (detailBean.user != null && detailBean.user.size() > 0) {
				BuyOrderDetailBean1.UserBean user = detailBean.user.get(0);
				NongLianBangApp.imageLoader.loadImage(detailBean.user.get(0).avatar_path, image);
				tv_service_name.setText(detailBean.user.get(0).nick_name);
				int istart = 0;
				// An empty or null star value counts as 0, which leaves every star hidden.
				if (TextUtils.isEmpty(user.star)) {
					istart = 0;
				} else {
					istart = Integer.parseInt(user.star);	//服务商的评论	星级（这里最高好评是5星）
				}
				// Case n makes stars 1 to n visible, so "3" shows the first three; 0 and any value
				// outside 1 to 5 fall to default and show none.
				switch (istart){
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
		case R.id.iv_call://拨打服务商的电话
			// The dialog opens only when a quote exists, because the number comes from the first
			// quote's server_tel; confirming dials that number and cancelling does nothing.
			if (detailBean != null && detailBean.quote != null && detailBean.quote.size() > 0)
			new DefaultHintDialog(mActivity).showHintDialog("取消", "拨打", "服务商电话", detailBean.quote.get(0).server_tel, new HintDialogListener() {
				@Override
				public void clickConfirmButton() {
					AtyUtils.callPhone(((BaseActivty)mActivity), detailBean.quote.get(0).server_tel);
				}
				@Override
				public void clickCancelButton() {
				}
			});
			break;
		case R.id.tv_tab2:
			TextView tv = (TextView) v;
			// Shipping needs the exact button text, while evaluation only needs the text to
			// contain the evaluate phrase.
			if (tv.getText().toString().equals("立即发货")) {
				sendGoods();
			} else if (tv.getText().toString().contains("立即评价")) {
					// Request code 101 is matched in onActivityResult, which closes this page when
					// the evaluation screen returns.
					startActivityForResult(new Intent(mActivity, AddEvaluationActivity.class).putExtra("type", 1)
							.putExtra("order_id", detailBean.order.get(0).id).putExtra("isUserInfo", true),101);

			}
			break;
		}
	}
	
	/**
	 * 立即发货接口
	 */
	private void sendGoods() {
		// The order id comes from the bean stored by the last setViewdata call, so this runs only
		// after a detail reply has been shown.
		Map<String, String> params = API.getParamsUser();
		params.put("order_id", detailBean.order.get(0).id);
		
		showLoading("正在加载，请稍后...");
		ZmStringRequest zmStringRequest = new ZmStringRequest("http://api.example/appws.asmx/ShopDemand_ExpressOrder ", params, new Response.Listener<String>() {
			@Override
			public void onResponse(String json) {
				dismissLoading();
				
				AtyUtils.i("收货订单返回结果", json);
				if (json == null || json.equals("")) {
					AtyUtils.showLong(mActivity, "网络可能有问题！",false);
					return;
				}
				
				JSONObject obj = JSON.parseObject(json);
				// On success the server message is shown, RESULT_OK is set for the caller and the
				// page closes; on failure the page stays open with the message shown.
				if (obj.getString("code").equals("200")) {
					AtyUtils.showLong(mActivity, obj.getString("message"),false);
					Intent intent=new Intent();
					setResult(Activity.RESULT_OK);
					finish();
				} else {
					AtyUtils.showLong(mActivity, obj.getString("message"),false);

				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissLoading();
				AtyUtils.i("取消订单返回结果", error.toString());
			}
		});
		ZmNetUtils.request(zmStringRequest);
	}
	
	@Override
	public void refreshOrderData() {
		super.refreshOrderData();
		// Sends the detail request again, so the page shows the server's current status.
		getOrderDetail();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code is not checked, so any return from the evaluation screen sets RESULT_OK
		// and closes this page.
		if(requestCode==101){
			Intent intent=new Intent();
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

}
