/*
 * Shows the confirmation screen for a work order and submits its payment. initData reads a
 * serialized order detail and a chosen quote from the launching Intent, fills the views bound in
 * initView, and then asks the server how many points can be redeemed for that quote. The ids and
 * amounts gathered there (orderId, quote_id, address_id, price, intergal, intergal_amount) are
 * shared state that both payment requests later send to Work_Pay. Tapping pay opens the inherited
 * pay-type dialog, whose choice returns through getPayType, which hands the server's trade number
 * to Alipay or WeChat Pay or simply finishes. initData writes into views, so it only works after
 * initView has bound them.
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
import cn.melvirio.nonglianbang.ui.second.bean.WorkOrderDetailBean;
import cn.melvirio.nonglianbang.utils.AtyUtils;
import cn.melvirio.nonglianbang.utils.SpannableStringUtils;
import cn.melvirio.nonglianbang.widget.MyImageView1_1;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;
import java.util.Map;

/**
 * getPayType overrides the base pay activity's callback, and dialogPay, mAliPay and mWXPay are
 * inherited fields used by onClick and getPayType.
 */
public class CommitWorkOrderActivity extends BasePayActivity
        implements View.OnClickListener {
	private TextView tv_name, tv_remark, tv_yl, tv_lx, tv_xm, tv_jd, tv_time,
			tv_count, tv_contact_name, tv_contact_phone, tv_mj, tv_address,
			tv_add_address, tv_goods_go_name, tv_goods_go_adress, tv_service_name,
			tv_evaluate, tv_quate;

	private TextView tv_all_price, tv_phone, tv_pay_ptice, tv_pay,tv_integral;
	private ImageView iv_shop_star1;
	private ImageView iv_shop_star2;
	private ImageView iv_shop_star3;
	private ImageView iv_shop_star4;
	private ImageView iv_shop_star5;
	/**
	 * Both beans come from Intent extras and stay null when the extra is absent, so every use of
	 * them in initData is guarded.
	 */
	private WorkOrderDetailBean detailBean;
	private WorkOrderDetailBean.QuoteBean quateBwan;
	private MyImageView1_1 image;
	private MyAddressList.DataBean addressBean = new MyAddressList.DataBean();
	/**
	 * Starts empty, so when the order detail carries no address an empty address_id is what both
	 * payment requests send.
	 */
	private String address_id = "";
	/**
	 * Stays null until initData finds a quote; getUsedIntegarl and both payment requests send it
	 * as quote_id.
	 */
	private String quote_id;
	private ImageView iv_call,iv_check;
	private String area,orderId;
	/**
	 * price is the parsed quote amount, while intergal and intergal_amount stay at 0.0 until the
	 * points request succeeds, so an unchecked box or a failed lookup submits zeros.
	 */
	private double price,intergal,intergal_amount;
	/**
	 * Maps the dialog's choices 1 to 3 onto commintOrder's pay_way.
	 */
	private SelectPayDialog dialog;
	private CheckBox cb_use_integral;

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this)
				.setBackImage(R.drawable.back_white).setTitle("确认").create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_work_order_commit);
	}

	@Override
	public void initView() {

		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_remark = (TextView) findViewById(R.id.tv_remark);
		tv_yl = (TextView) findViewById(R.id.tv_yl);
		tv_lx = (TextView) findViewById(R.id.tv_lx);
		tv_xm = (TextView) findViewById(R.id.tv_xm);
		tv_jd = (TextView) findViewById(R.id.tv_jd);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_count = (TextView) findViewById(R.id.tv_count);
		tv_contact_name = (TextView) findViewById(R.id.tv_contact_name);
		tv_contact_phone = (TextView) findViewById(R.id.tv_contact_phone);
		tv_mj = (TextView) findViewById(R.id.tv_mj);
		tv_address = (TextView) findViewById(R.id.tv_address);
		cb_use_integral=(CheckBox) findViewById(R.id.cb_use_integral);

		image = (MyImageView1_1) findViewById(R.id.image);
		iv_call = (ImageView) findViewById(R.id.iv_call);
		iv_check=(ImageView)findViewById(R.id.iv_check);
		tv_service_name = (TextView) findViewById(R.id.tv_service_name);
		tv_evaluate = (TextView) findViewById(R.id.tv_evaluate);
		tv_quate = (TextView) findViewById(R.id.tv_quate);
		tv_all_price = (TextView) findViewById(R.id.tv_all_price);
		tv_goods_go_adress = (TextView) findViewById(R.id.tv_goods_go_adress);
		tv_goods_go_name = (TextView) findViewById(R.id.tv_goods_go_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_pay_ptice = (TextView) findViewById(R.id.tv_pay_ptice);
		tv_pay = (TextView) findViewById(R.id.tv_pay);

		tv_pay.setOnClickListener(this);

		iv_call.setOnClickListener(this);

		iv_shop_star1 = (ImageView) findViewById(R.id.iv_shop_star1);
		iv_shop_star2 = (ImageView) findViewById(R.id.iv_shop_star2);
		iv_shop_star3 = (ImageView) findViewById(R.id.iv_shop_star3);
		iv_shop_star4 = (ImageView) findViewById(R.id.iv_shop_star4);
		iv_shop_star5 = (ImageView) findViewById(R.id.iv_shop_star5);
		// All stars start hidden so the fall-through switch in initData reveals only as many as
		// the rating; a rating of 0 or above 5 shows none.
		iv_shop_star1.setVisibility(View.GONE);
		iv_shop_star2.setVisibility(View.GONE);
		iv_shop_star3.setVisibility(View.GONE);
		iv_shop_star4.setVisibility(View.GONE);
		iv_shop_star5.setVisibility(View.GONE);

		dialog = new SelectPayDialog(mActivity);
		// Any value other than 1, 2 or 3 is ignored and nothing is submitted.
		dialog.setOnPublishCircleListener(new SelectPayDialog.OnPublishCircleListener() {
			@Override
			public void onPublishCircle(int which) {
				switch (which) {
					case 1:
						commintOrder(1);
						break;
					case 2:
						commintOrder(2);
						break;
					case 3:
						commintOrder(3);
						break;
				}
			}
		});

		// Recomputes the displayed total whenever the box toggles, e.g. price 100 and
		// intergal_amount 12.5 give 87.5 before get2Point formatting; unchecking shows price
		// alone.
		cb_use_integral.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked){
					tv_pay_ptice.setText(SpannableStringUtils.getBuilder("合计：").
							append("¥ "+ AtyUtils.get2Point(price-intergal_amount))
							.setForegroundColor(mActivity.getResources().getColor(R.color.colorYellow))
							.create());
				}else {
					tv_pay_ptice.setText(SpannableStringUtils.getBuilder("合计：").
							append("¥ "+ AtyUtils.get2Point(price))
							.setForegroundColor(mActivity.getResources().getColor(R.color.colorYellow))
							.create());
				}
			}
		});
	}

	/**
	 * Sends the same fields as getPayType to Work_Pay, but on success it only shows the server
	 * message and finishes with RESULT_OK, without starting any payment SDK.
	 */
	protected void commintOrder(int pay_way) {
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			Map<String, String> params = API.getParamsUser();
			params.put("order_id", orderId);
			params.put("quote_id", quote_id);
			params.put("address_id", address_id);
			params.put("pay_way", pay_way + "");
			// The server receives "1" when points are to be used and "2" otherwise, with the point
			// values sent either way.
			params.put("is_intergal", cb_use_integral.isChecked()?"1":"2");
			params.put("intergal",AtyUtils.get2Point(intergal));
			params.put("intergal_amount",AtyUtils.get2Point(intergal_amount));
			showLoading("正在提交中...");
			ZmStringRequest request = new ZmStringRequest(
					"http://api.example/appws.asmx/Work_Pay ", params,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String s) {
							dismissLoading();
							AtyUtils.i("获取订单支付结果", s);
							// An empty body is reported as a network problem and not parsed.
							if (s == null || s.equals("")) {
								AtyUtils.showLong(mActivity, "网络可能有问题！", false);
								return;
							}
							JSONObject object = JSON.parseObject(s);
							// Here the code field is compared as a string, unlike getPayType which
							// reads it as a number.
							if (object.getString("code").equals("200")) {
								AtyUtils.showLong(mActivity, object.getString("message"), false);
								setResult(RESULT_OK);
								finish();
							} else {
								AtyUtils.showLong(mActivity,object.getString("message"), false);
							}
						}
					},
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							dismissLoading();
							// A transport error only hides the loading indicator and logs; the
							// user sees no message and stays on the screen.
							AtyUtils.i("获取订单支付结果", volleyError.toString());
						}
					});
			ZmNetUtils.request(request);
		} else {
			// Without a connection no request is built; ZmNetUtils.setNetworkConnect is called
			// instead.
			ZmNetUtils.setNetworkConnect(mActivity);
		}
	}

	/**
	 * Asks Work_Intergarl how many points the current quote allows and what they are worth; only
	 * the first data item counts, and any reply without code 200 and data leaves both values at 0.
	 */
	private void getUsedIntegarl() {
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			Map<String, String> params = API.getParamsUser();
			params.put("quote_id", quote_id);
			showLoading("正在加载中...");
			ZmStringRequest request = new ZmStringRequest(
					"http://api.example/appws.asmx/Work_Intergarl ", params,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String s) {
							dismissLoading();
							AtyUtils.i("可用积分", s);
							DemandPriceBean demandPriceBean = JSON.parseObject(s, DemandPriceBean.class);
							if (demandPriceBean.code == 200 && demandPriceBean.data != null && demandPriceBean.data.size() > 0) {
								DemandPriceBean.DataBean item = demandPriceBean.data.get(0);
								// An empty field counts as 0, so the box can show a label while
								// deducting nothing.
								intergal= TextUtils.isEmpty(item.intergal) ? 0 : Double.parseDouble(item.intergal);
								intergal_amount= TextUtils.isEmpty(item.intergal_amount) ? 0 : Double.parseDouble(item.intergal_amount);
								// The label shows the server's raw strings, not the parsed
								// numbers.
								cb_use_integral.setText("可用"+item.intergal+"积分抵¥ "+item.intergal_amount);
							}
						}
					},
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							dismissLoading();
							AtyUtils.i("可用积分", volleyError.toString());
						}
					});
			ZmNetUtils.request(request);
		} else {
			ZmNetUtils.setNetworkConnect(mActivity);
		}
	}

	@Override
	public void initData() {
		// The launcher must put these under the keys "detailBean" and "quateBwan".
		detailBean = (WorkOrderDetailBean) getIntent().getSerializableExtra("detailBean");
		quateBwan = (WorkOrderDetailBean.QuoteBean) getIntent().getSerializableExtra("quateBwan");
		if (detailBean != null) {

			// Only the first entry of order is read, with no size check, so the detail must carry
			// at least one order.
			tv_name.setText(SpannableStringUtils.getBuilder("农活分类：").append(detailBean.order.get(0).category_zw).setForegroundColor(mActivity.getResources().getColor(R.color.colorBlack)).create());
			tv_yl.setText(SpannableStringUtils.getBuilder("分类详情：").append(detailBean.order.get(0).category_yl).setForegroundColor(mActivity.getResources().getColor(R.color.colorBlack)).create());
			tv_lx.setText(SpannableStringUtils.getBuilder("干什么活：").append(detailBean.order.get(0).category_lx).setForegroundColor(mActivity.getResources().getColor(R.color.colorBlack)).create());
			tv_xm.setText(SpannableStringUtils.getBuilder("具体要求：").append(detailBean.order.get(0).category_xm).setForegroundColor(mActivity.getResources().getColor(R.color.colorBlack)).create());
			tv_jd.setText(SpannableStringUtils.getBuilder("结算方式：").append(detailBean.order.get(0).category_jd).setForegroundColor(mActivity.getResources().getColor(R.color.colorBlack)).create());
			// The remark line always shows "无", whatever the order holds.
			tv_remark.setText(SpannableStringUtils.getBuilder("留言备注：").append("无").setForegroundColor(mActivity.getResources().getColor(R.color.colorBlack)).create());

			tv_time.setText(SpannableStringUtils.getBuilder("作业时间：").append(AtyUtils.getFormatData(detailBean.order.get(0).begin_time) + "-" + AtyUtils.getFormatData(detailBean.order.get(0).end_time)).setForegroundColor(mActivity.getResources().getColor(R.color.colorBlack)).create());
			// Kept for both payment requests as order_id.
			orderId=detailBean.order.get(0).id;

			List<WorkOrderDetailBean.Address> addresss = detailBean.address;
			// Contact and land fields fill only from the first address; with none they keep their
			// layout text and address_id stays empty.
			if(addresss!=null&&addresss.size()>0){
				tv_contact_name.setText(SpannableStringUtils.getBuilder("联系人：").append(addresss.get(0).name).setForegroundColor(mActivity.getResources().getColor(R.color.colorBlack)).create());
				tv_contact_phone.setText(SpannableStringUtils.getBuilder("联系电话：").append(addresss.get(0).tel).setForegroundColor(mActivity.getResources().getColor(R.color.colorBlack)).create());
				tv_mj.setText(SpannableStringUtils.getBuilder("土地面积：").append(addresss.get(0).area + "亩").setForegroundColor(mActivity.getResources().getColor(R.color.colorBlack)).create());
				tv_address.setText(SpannableStringUtils.getBuilder("土地地址：").append(addresss.get(0).address).setForegroundColor(mActivity.getResources().getColor(R.color.colorBlack)).create());
				address_id = addresss.get(0).id;
				area = addresss.get(0).area;
			}


		}

		if (quateBwan != null) {

			quote_id = quateBwan.id;
			NongLianBangApp.imageLoader.loadImage(quateBwan.server_avatar,image);
			tv_service_name.setText(quateBwan.server_name);
			tv_all_price.setText(quateBwan.amount + "元");
			if (!TextUtils.isEmpty(quateBwan.unit_category_names)) {
				// Commas are stripped and the first remaining character becomes the unit, e.g.
				// price "80" with names "a,b" gives "ab", then "a", shown as "80/a".
				tv_quate.setText(quateBwan.price + "/" + quateBwan.unit_category_names.replaceAll(",", "").substring(0, 1));
			}else {
				tv_quate.setText(quateBwan.price);
			}
			tv_evaluate.setText(Html.fromHtml("历史评价" + "<font color='#fea200'>" +quateBwan.server_evalute_sum+ "</font>" +"个"));
			// The initial total shows the amount string as received plus "元"; once the checkbox
			// toggles, the listener replaces it with the formatted number.
			tv_pay_ptice.setText(SpannableStringUtils.getBuilder("合计：").
					append("¥ "+quateBwan.amount+"元")
					.setForegroundColor(mActivity.getResources().getColor(R.color.colorYellow))
					.create());
			// Parsed here so the checkbox listener can subtract the point value from it.
			price= Double.parseDouble(quateBwan.amount);

			// An empty rating becomes 0, which matches no case and leaves every star hidden.
			int star = TextUtils.isEmpty(quateBwan.server_star) ? 0 : Integer.parseInt(quateBwan.server_star);
			// Falls through: shows as many stars as the rating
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

		// Called last so the request carries the quote_id set just above; with no quote it sends
		// null.
		getUsedIntegarl();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_call:
				// The call dialog is gated on the detail having quotes, but the number it dials
				// comes from quateBwan.
				if (detailBean!=null&&detailBean.quote!=null&&detailBean.quote.size()>0){
					DefaultHintDialog hintDialog = new DefaultHintDialog(mActivity);
					hintDialog.showHintDialog("取消", "拨打", "服务商电话", quateBwan.server_tel, new HintDialogListener() {
								@Override
								public void clickConfirmButton() {
									AtyUtils.callPhone((BaseActivty)mActivity,quateBwan.server_tel);
								}

								@Override
								public void clickCancelButton() {

								}
							}
					);
				}
				break;
			case R.id.tv_pay:
				// The chosen pay type and password come back through getPayType.
				dialogPay.showPayTypeDialog(true);
				break;
		}
	}

	/**
	 * Posts the order to Work_Pay and, on success, pays the amount the server returns rather than
	 * the locally shown total; pay_way 1 is Alipay, 2 is WeChat Pay and 3 finishes straight away.
	 */
	@Override
	public void getPayType(final int pay_way,String pass) {
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			showLoading("正在加载，请稍后...");
			Map<String, String> params = API.getParamsUser();
			params.put("order_id",orderId);
			params.put("address_id",address_id);
			params.put("quote_id", quote_id);
			params.put("pay_way", pay_way+"");
			params.put("is_intergal", cb_use_integral.isChecked()?"1":"2");
			params.put("intergal",AtyUtils.get2Point(intergal));
			params.put("intergal_amount",AtyUtils.get2Point(intergal_amount));
			ZmStringRequest request = new ZmStringRequest(
					"http://api.example/appws.asmx/Work_Pay ", params,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String s) {
							dismissLoading();
							AtyUtils.i("提交订单", s);


							ConfirmOrder confirm = JSON.parseObject(s, ConfirmOrder.class);
							// Success needs code 200 and at least one data item, whose trade_no
							// and notify_url are passed on to the payment SDK.
							if (confirm.code == 200 && confirm.data != null && confirm.data.size() > 0) {
								ConfirmOrder.DataBean item = confirm.data.get(0);
								double money=TextUtils.isEmpty(item.amount) ? 0 : Double.parseDouble(item.amount);
								switch (pay_way) {
									case 1:
										mAliPay.payV2(AtyUtils.get2Point(money), "订单支付", "订单支付" +AtyUtils.get2Point(money) + "元", item.trade_no, item.notify_url, "");
										break;
									case 2:
										// WeChat Pay takes whole fen, so the yuan amount is scaled
										// and rounded half up, e.g. 12.345 gives 1234.5 + 0.5 =
										// 1235.0, cast to 1235.
										int total_fee = (int)((100 * money) + 0.5);// 总金额，单位为分
										mWXPay.pay("订单支付" +AtyUtils.get2Point(money) + "元" , total_fee+""  , item.trade_no, item.notify_url, "");
										break;
									case 3:
										// No SDK is started for this pay type; the screen closes
										// with RESULT_OK.
										Intent data=new Intent();
										setResult(RESULT_OK);
										finish();

										break;
								}
							} else {
								// A refused order also closes with RESULT_OK, and the server
								// message is shown as a toast after finishing.
								Intent data=new Intent();
								setResult(RESULT_OK);
								finish();
								AtyUtils.showShort(mActivity, confirm.message, false);
							}

						}

					},
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							dismissLoading();
							AtyUtils.i("提交订单", volleyError.toString());
							// A transport error keeps the screen open so the user can retry.
							AtyUtils.showShort(mActivity, "提交订单失败，请稍后再试！", false);
						}
					});
			ZmNetUtils.request(request);
		} else {
			ZmNetUtils.setNetworkConnect(mActivity);
		}
	}
}
