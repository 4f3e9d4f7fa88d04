/*
 * Confirmation screen for paying a service provider's quote on a purchase order. It shows the
 * order and quote passed in the Intent as "detailBean" and "quateBwan", loads the user's default
 * delivery address and the points usable on this quote, then submits payment. initData fills the
 * views, records orderId, quote_id and price, and then requests the usable points; initView wires
 * the listeners and starts the address request. The address id, the delivery choice, the points
 * checkbox and the two point values are shared state that getPayType later sends with the order.
 * Tapping pay needs a non-empty addressId before the inherited pay-type dialog is shown.
 */
package cn.melvirio.nonglianbang.ui.second.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.app.NongLianBangApp;
import cn.melvirio.nonglianbang.base.BaseActivty;
import cn.melvirio.nonglianbang.base.BasePayActivity;
import cn.melvirio.nonglianbang.bean.ConfirmOrder;
import cn.melvirio.nonglianbang.bean.DemandPriceBean;
import cn.melvirio.nonglianbang.bean.MyAddressList;
import cn.melvirio.nonglianbang.dialog.DefaultHintDialog;
import cn.melvirio.nonglianbang.dialog.SelectPayDialog;
import cn.melvirio.nonglianbang.listener.HintDialogListener;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.titlebar.BaseTitlebar;
import cn.melvirio.nonglianbang.titlebar.DefaultTitlebar;
import cn.melvirio.nonglianbang.ui.MyFragmentActivity;
import cn.melvirio.nonglianbang.ui.second.bean.BuyOrderDetailBean2;
import cn.melvirio.nonglianbang.utils.AtyUtils;
import cn.melvirio.nonglianbang.utils.SpannableStringUtils;
import cn.melvirio.nonglianbang.widget.MyImageView1_1;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

public class CommitBuyOrderActivity extends BasePayActivity implements
		View.OnClickListener {

	private TextView tv_name;
	private TextView tv_num;
	private TextView tv_price;
	private TextView tv_category;
	private TextView tv_remark;
	private MyImageView1_1 image;
	private ImageView iv_call, iv_check;
	private TextView tv_service_name;
	private TextView tv_evaluate;
	private TextView tv_quate;
	private TextView tv_all_price;
	private TextView tv_goods_go_adress;

	private TextView tv_goods_go_name;
	private TextView tv_phone;

	private TextView tv_add_address;
	private LinearLayout ll_select_address;

	private TextView tv_pay_ptice;
	private TextView tv_pay;
	
	private SelectPayDialog dialog;

	private BuyOrderDetailBean2 detailBean;
	/**
	 * The quote chosen for this order; it supplies quote_id, the payable amount and the provider
	 * details shown at the top.
	 */
	private BuyOrderDetailBean2.QuoteBean quateBwan;

	private String orderId;

	private String quote_id;

	/**
	 * Quote amount parsed from quateBwan.amount in initData; it is the total before any points
	 * deduction.
	 */
	private double price;
	
	/**
	 * Points and their money value from the Demand_Intergarl reply. Both stay 0 until that reply
	 * arrives, or when the reply's field is empty. getPayType sends both whether or not the
	 * checkbox is ticked, and is_intergal tells the server whether to apply them.
	 */
	private double intergal;
	
	private CheckBox cb_use_integral;
	
    private RadioGroup rg_send;
    private RadioButton rb_self;
    private RadioButton rb_send;

	private double intergal_amount;
	
	private ImageView iv_shop_star1,iv_shop_star2,iv_shop_star3,iv_shop_star4,iv_shop_star5;

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this).setBackImage(R.drawable.back_white).setTitle("确认")
				.create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_buy_order_commit);
	}

	@Override
	public void initView() {
		cb_use_integral=(CheckBox) findViewById(R.id.cb_use_integral);

		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_num = (TextView) findViewById(R.id.tv_num);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_category = (TextView) findViewById(R.id.tv_category);
		tv_remark = (TextView) findViewById(R.id.tv_remark);

		image = (MyImageView1_1) findViewById(R.id.image);
		iv_call = (ImageView) findViewById(R.id.iv_call);
		iv_check = (ImageView) findViewById(R.id.iv_check);
		tv_service_name = (TextView) findViewById(R.id.tv_service_name);

		tv_evaluate = (TextView) findViewById(R.id.tv_evaluate);
		tv_quate = (TextView) findViewById(R.id.tv_quate);

		tv_all_price = (TextView) findViewById(R.id.tv_all_price);

		tv_goods_go_adress = (TextView) findViewById(R.id.tv_goods_go_adress);

		tv_goods_go_name = (TextView) findViewById(R.id.tv_goods_go_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);

		tv_add_address = (TextView) findViewById(R.id.tv_add_address);

		tv_pay_ptice = (TextView) findViewById(R.id.tv_pay_ptice);
		tv_pay = (TextView) findViewById(R.id.tv_pay);
		
		iv_shop_star1=(ImageView) findViewById(R.id.iv_shop_star1);
		iv_shop_star2=(ImageView) findViewById(R.id.iv_shop_star2);
		iv_shop_star3=(ImageView) findViewById(R.id.iv_shop_star3);
		iv_shop_star4=(ImageView) findViewById(R.id.iv_shop_star4);
		iv_shop_star5=(ImageView) findViewById(R.id.iv_shop_star5);
		// All stars start hidden so that initData only has to reveal the first n for a rating of
		// n; a rating outside 1 to 5 leaves them all hidden.
		iv_shop_star1.setVisibility(View.GONE);
		iv_shop_star2.setVisibility(View.GONE);
		iv_shop_star3.setVisibility(View.GONE);
		iv_shop_star4.setVisibility(View.GONE);
		iv_shop_star5.setVisibility(View.GONE);
		
		rg_send=(RadioGroup) findViewById(R.id.rg_send);
		rb_self=(RadioButton) findViewById(R.id.rb_self);
		rb_send=(RadioButton) findViewById(R.id.rb_send);
        
		// Self pickup is the default, so delivery_way is sent as "1" unless the user picks
		// rb_send.
		rb_self.setChecked(true);
		
		cb_use_integral.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Recomputes the shown total from the current fields. For example, price 120.0 and
				// intergal_amount 5.0 pass 115.0 to get2Point. If the points reply has not arrived
				// yet, intergal_amount is still 0 and the full price is shown.
				if(isChecked){
					tv_pay_ptice.setText(SpannableStringUtils
							.getBuilder("合计：")
							.append("¥ " + AtyUtils.get2Point(price-intergal_amount))
							.setForegroundColor(
									mActivity.getResources().getColor(
											R.color.colorYellow)).create());
				}else {
					tv_pay_ptice.setText(SpannableStringUtils
							.getBuilder("合计：")
							.append("¥ " + AtyUtils.get2Point(price))
							.setForegroundColor(
									mActivity.getResources().getColor(
											R.color.colorYellow)).create());
				}
			}
		});
		
		ll_select_address = (LinearLayout) findViewById(R.id.ll_select_address);
		ll_select_address.setOnClickListener(this);
		tv_pay.setOnClickListener(this);
		iv_call.setOnClickListener(this);
		getAddress();
	}
	
	/**
	 * Asks the server how many points can be used on quote_id, so it must run after initData has
	 * set quote_id. A successful reply with at least one entry sets intergal and intergal_amount
	 * from the first entry and relabels the checkbox. Any other reply leaves both values at 0.
	 */
	private void getUsedIntegarl() {
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			Map<String, String> params = API.getParamsUser();
			params.put("quote_id", quote_id);
			showLoading("正在加载中...");
			ZmNetUtils.request(new ZmStringRequest("http://api.example/appws.asmx/Demand_Intergarl", params,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							AtyUtils.i("可用积分", response);
							DemandPriceBean demandPriceBean=JSON.parseObject(response, DemandPriceBean.class);
							if(demandPriceBean.code==200){
								if(demandPriceBean.data!=null&&demandPriceBean.data.size()>0){
									DemandPriceBean.DataBean dataBean=demandPriceBean.data.get(0);
									// An empty field counts as 0 rather than being passed to
									// parseDouble. The checkbox label below still uses the raw
									// strings from the reply.
									intergal=TextUtils.isEmpty(dataBean.intergal)?0:Double.parseDouble(dataBean.intergal);
									intergal_amount=TextUtils.isEmpty(dataBean.intergal_amount)?0:Double.parseDouble(dataBean.intergal_amount);
									cb_use_integral.setText("可用"+dataBean.intergal+"积分抵¥ "+dataBean.intergal_amount);
								}
								
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							AtyUtils.i("可用积分", error.toString());
						}
					}));
		} else {
			ZmNetUtils.setNetworkConnect(mActivity);
		}
	}
	
	private MyAddressList.DataBean addressBean;
	/**
	 * Stays empty until a default address is found or the user picks one; onClick refuses to open
	 * payment while it is empty.
	 */
	private String addressId="";

	/**
	 * Loads the user's address list and fills the receiver name, phone and address from the entry
	 * flagged is_default == 1.
	 */
	private void getAddress() {
		Map<String, String> params = API.getParamsUser();
		showLoading("正在加载中...");
		ZmNetUtils.request(new ZmStringRequest("http://api.example/appws.asmx/Address_GetList", params,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String json) {
						dismissLoading();
						AtyUtils.i("获取可用积分", json);
						// A null or empty body is treated as a network problem and stops before
						// parsing.
						if (json == null || json.equals("")) {
							AtyUtils.showLong(mActivity,  "网络可能有问题！", false);
							return;
						}
						// The untyped object is only read for "message" when the typed parse
						// reports failure or an empty list.
						JSONObject obj = JSON
								.parseObject(json);
						MyAddressList addressList = JSON.parseObject(json,
								MyAddressList.class);
						if (addressList.code == 200 && addressList.data != null
								&& addressList.data.size() > 0) {
							// the last entry marked as default wins
							for (int i = 0; i < addressList.data.size(); i++) {
								if (addressList.data.get(i).is_default == 1) {
									addressBean = addressList.data.get(i);
								}
							}
							// The list loaded but no entry has is_default == 1, so nothing is
							// filled in and addressId stays empty.
							if (addressBean == null) {
								AtyUtils.showLong(mActivity, "请添加地址！", false);

							} else {
								addressId=addressBean.id+"";
								tv_goods_go_name.setText("收货人："
										+ addressBean.name);
								tv_phone.setText(addressBean.mobile);
								tv_goods_go_adress.setText("收货地址："
										+ addressBean.sheng
										+ addressBean.shi
										+ addressBean.xian
										+ addressBean.details
										);
								tv_add_address.setVisibility(View.GONE);
								tv_add_address.setVisibility(View.GONE);
							}
						} else {
							// Covers a non-200 code and an empty list alike: the add-address
							// prompt is shown along with the server's message.
							tv_add_address.setVisibility(View.VISIBLE);
							AtyUtils.showLong(mActivity, obj.getString("message"), false);

						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						dismissLoading();
						AtyUtils.i("获取可用积分", error.toString());
					}
				}));
	}
	
	

	@Override
	public void initData() {
		// Both extras are optional. When detailBean is present, its order list must have at least
		// one entry, because every field reads order.get(0).
		detailBean = (BuyOrderDetailBean2) getIntent().getSerializableExtra(
				"detailBean");
		quateBwan = (BuyOrderDetailBean2.QuoteBean) getIntent().getSerializableExtra(
				"quateBwan");
		if (detailBean != null) {
			tv_category.setText(SpannableStringUtils.getBuilder("商品种类：")
					.append(detailBean.order.get(0).goods_category)
					.setForegroundColor(mActivity.getResources().getColor(R.color.colorBlack))
					.create());
			tv_name.setText(SpannableStringUtils.getBuilder("商品名称：")
					.append(detailBean.order.get(0).goods_name)
					.setForegroundColor(mActivity.getResources().getColor(R.color.colorBlack))
					.create());
			if(!TextUtils.isEmpty(detailBean.order.get(0).unit_category_names)){
				// Only the first character of the unit names is shown after commas are removed.
				// For example, "kg,bag" becomes "kgbag", and a count of 10 is shown as "10k".
				String unit=detailBean.order.get(0).unit_category_names.replaceAll(",", "");
				tv_num.setText(SpannableStringUtils.getBuilder("商品数量：")
						.append(detailBean.order.get(0).count + unit.substring(0, 1))
						.setForegroundColor(
								mActivity.getResources().getColor(R.color.colorBlack)).create());
				
			}
			tv_remark.setText(SpannableStringUtils.getBuilder("留言备注：")
					.append(detailBean.order.get(0).message)
					.setForegroundColor(mActivity.getResources().getColor(R.color.colorBlack))
					.create());
			tv_price.setText(SpannableStringUtils
					.getBuilder("商品价格：")
					.append("")
					.setForegroundColor(
							mActivity.getResources().getColor(R.color.colorBlack)).create());
			// The first order's id is later sent as order_id in getPayType.
			orderId=detailBean.order.get(0).id;
		}
		if (quateBwan != null) {
			quote_id=quateBwan.id;
			NongLianBangApp.imageLoader.loadImage(quateBwan.server_avatar, image);
			tv_service_name.setText(quateBwan.server_name);
			tv_all_price.setText(quateBwan.amount + "元");
			tv_quate.setText(quateBwan.price+"/"+quateBwan.unit_category_names.replaceAll(",", "").substring(0, 1));
			tv_evaluate.setText(Html.fromHtml("历史评价"+"<font color='#fea200'>"+quateBwan.server_evalute_sum+"</font>个"));
			tv_pay_ptice
					.setText(SpannableStringUtils
							.getBuilder("合计：")
							.append("¥ " + quateBwan.amount)
							.setForegroundColor(
									mActivity.getResources().getColor(
											R.color.colorYellow)).create());
			// price must be set here for the points checkbox listener to show the right total.
			price=Double.parseDouble(quateBwan.amount);
			// An empty rating is treated as 0, which reaches the default branch and shows no
			// stars.
			int star=TextUtils.isEmpty(quateBwan.server_star)?0:Integer.parseInt(quateBwan.server_star);
			// falls through so that a rating of n shows stars 1 to n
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

			default:
				break;
			}
		}
		// Called last so that quote_id from the quote above is already in the request.
		getUsedIntegarl();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_call:// 打电话
			if (detailBean != null && detailBean.quote != null
					&& detailBean.quote.size() > 0) {
				// Shows a confirm dialog with the provider's phone; only the confirm button places
				// the call.
				new DefaultHintDialog(mActivity).showHintDialog("取消",
						"拨打", "服务商电话", quateBwan.server_tel,
						new HintDialogListener() {

							@Override
							public void clickConfirmButton() {
								AtyUtils.callPhone((BaseActivty) mActivity,
										quateBwan.server_tel);
							}

							@Override
							public void clickCancelButton() {

							}
						});
			}
			break;
		case R.id.ll_select_address:// 选择地址
			// Opens the address picker with isReturn set; its result comes back to
			// onActivityResult under request code 101.
			startActivityForResult(
					new Intent(mActivity, MyFragmentActivity.class).putExtra(
							"type", 0).putExtra(
							"isReturn", true), 101);
			break;
		case R.id.tv_pay:// 支付
			// Payment is blocked until an address id exists, either from the default address or
			// from the picker.
			if(TextUtils.isEmpty(addressId)){
				AtyUtils.showLong(mActivity, "请添加收货地址", false);
				return;
			}
			dialogPay.showPayTypeDialog(true);
		    break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 101:
			if (resultCode == RESULT_OK && data != null) {
				// The local variable shadows the addressBean field, so only addressId and the
				// address views change here.
				MyAddressList.DataBean addressBean = (MyAddressList.DataBean) data
						.getSerializableExtra("address");
				addressId=addressBean.id+"";
				tv_goods_go_name.setText("收货人：" + addressBean.name);
				tv_phone.setText(addressBean.mobile);
				tv_goods_go_adress.setText("收货地址：" + addressBean.sheng + addressBean.shi
						+ addressBean.xian + addressBean.details);
				tv_add_address.setVisibility(View.GONE);
			}
			break;

		default:
			break;
		}
	}


	@Override
	public void getPayType(final int pay_way, String pay_pwd) {
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			showLoading("正在加载，请稍后...");
			Map<String, String> params = API.getParamsUser();
			params.put("order_id", orderId);
			params.put("address_id", addressId);
			params.put("quote_id", quote_id);
			params.put("pay_way", pay_way+"");
			// "1" means self pickup (rb_self) and "2" means rb_send.
			params.put("delivery_way", rb_self.isChecked() ? "1" : "2");
			// "1" means use points and "2" means don't, taken from the checkbox when pay is
			// pressed.
			params.put("is_intergal", cb_use_integral.isChecked()?"1":"2");
			params.put("intergal", AtyUtils.get2Point(intergal));
			params.put("intergal_amount",AtyUtils.get2Point(intergal_amount));
			ZmNetUtils.request(new ZmStringRequest("http://api.example/appws.asmx/Demand_Pay", params,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							dismissLoading();
							AtyUtils.i("提交订单", response);
							ConfirmOrder confirmOrder = JSON.parseObject(response,
									ConfirmOrder.class);
							// For pay_way 3, a 200 code alone completes the flow: the screen
							// returns RESULT_OK and closes, with no payment SDK step. For ways 1
							// and 2, the reply must also carry data whose first entry gives the
							// amount, trade_no and notify_url.
							if(pay_way==3){
								if (confirmOrder.code == 200) {
									Intent intent = new Intent();
									setResult(RESULT_OK, intent);
									finish();
								}else {
									AtyUtils.showShort(mActivity, confirmOrder.message, false);
									
								}
							}else {
								if (confirmOrder.code == 200 && confirmOrder.data != null
										&& confirmOrder.data.size() > 0) {
									ConfirmOrder.DataBean data = confirmOrder.data
											.get(0);
									// The server's amount, not the locally shown total, is what
									// gets charged; an empty amount becomes 0.
									double fl = TextUtils
											.isEmpty(data.amount) ? 0 : Double
											.parseDouble(data.amount);
									switch (pay_way) {
									case 1:// 支付宝支付
										mAliPay.payV2(AtyUtils.get2Point(fl),
												"订单支付", "订单支付"+AtyUtils.get2Point(fl)+"元",
												data.trade_no, data.notify_url,"");
										break;
									case 2:// 微信支付
										// Converts yuan to whole fen, rounding to the nearest fen
										// rather than truncating. For example, 12.34 * 100 is
										// 1233.9999… in floating point; adding 0.5 gives
										// 1234.4999…, which casts to 1234 instead of 1233. A
										// pay_way other than 1 or 2 matches no case and starts
										// nothing.
										int money = (int) (fl * 100 + 0.5);
										mWXPay.pay("订单支付"+AtyUtils.get2Point(fl)+"元", money + "",
												data.trade_no, data.notify_url,"");
										break;
									}
								} else {
									AtyUtils.showShort(mActivity, confirmOrder.message, false);

								}
							
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							// Hides the loading indicator and shows a generic failure toast, so
							// the user can press pay again.
							dismissLoading();
							AtyUtils.i("提交订单", error.toString());
							AtyUtils.showShort(mActivity, "提交订单失败，请稍后再试！",
									false);
						}
					}));
		} else {
			ZmNetUtils.setNetworkConnect(mActivity);
		}
	}

}
