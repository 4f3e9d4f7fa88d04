/*
 * Loads one work order by the id in the "orderId" intent extra, shows it, and lets the viewer move
 * the order forward. initData calls getOrderDetail, which passes the first bean from the server's
 * data array to setViewdata. setViewdata fills the views from the order status, address, quote and
 * user lists, and stores the bean in orderBean and the phone number in mobile; onClick and the two
 * action requests read both. The single action view tv_tab2 gets one of three labels depending on
 * status, and onClick branches by matching that label text, so the strings set in setViewdata and
 * the strings tested in onClick must stay identical. Starting work, confirming completion and
 * returning from the evaluation screen each set RESULT_OK and close this screen.
 */
package cn.melvirio.nonglianbang.ui.second.activity;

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
import cn.melvirio.nonglianbang.dialog.SelectPayDialog;
import cn.melvirio.nonglianbang.listener.HintDialogListener;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.titlebar.BaseTitlebar;
import cn.melvirio.nonglianbang.titlebar.DefaultTitlebar;
import cn.melvirio.nonglianbang.ui.first.activity.BMapViewActivity;
import cn.melvirio.nonglianbang.ui.second.bean.WorkOrderDetailBean;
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
 * 找人干活订单详情
 */
public class ShopWorkOrderDetailActivity extends BaseActivty implements
		View.OnClickListener {

	private String address_id;
	private TextView tv_contact_name, tv_contact_phone,
			tv_name, tv_xm, 
			tv_lx, tv_mj,tv_order_type, 
			tv_yl, tv_order_number1,
			tv_actual_price, tv_pay_money, tv_time, tv_all_price, tv_quate,
			tv_add_time, tv_finish_time;
	
	private TextView tv_jd;
	private TextView tv_remark, tv_service_name, tv_address, tv_tab2;
	private ImageView iv_order_type, iv_call;
	private ImageView iv_shop_star1, iv_shop_star2, iv_shop_star3,
			iv_shop_star4, iv_shop_star5;
	private SelectPayDialog dialog;
	private double intergal, intergal_amount, price;
	private String quote_id;
	private CircularImage image;
	/**
	 * Read from the intent in initData and sent as order_id by getOrderDetail, so a refresh
	 * reloads the same order.
	 */
	private String orderId;
	private LinearLayout ll_layout2, ll_finish_time;

	/**
	 * Bean from the last successful load; null until then. The tv_address branch of onClick checks
	 * for null, but startWork, confirmReceive and the evaluation branch read order.get(0)
	 * directly.
	 */
	private WorkOrderDetailBean orderBean;

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this)
				.setBackImage(R.drawable.back_white).setTitle("\u8be6\u60c5").create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_shopwork_order_detail);
	}

	@Override
	public void initView() {
		
		image =  (CircularImage) findViewById(R.id.image);
		tv_name = (TextView) findViewById(R.id.tv_name);			//农活分类
		tv_remark = (TextView) findViewById(R.id.tv_remark);
		tv_service_name = (TextView) findViewById(R.id.tv_service_name);
		tv_yl = (TextView) findViewById(R.id.tv_yl);				//分类
		tv_lx = (TextView) findViewById(R.id.tv_lx);				//干什么
		tv_xm = (TextView) findViewById(R.id.tv_xm);				//具体
		
		
		
		
		tv_jd = (TextView) findViewById(R.id.tv_jd);				//结算方式
		
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_quate = (TextView) findViewById(R.id.tv_quate);
		tv_all_price = (TextView) findViewById(R.id.tv_all_price);
		tv_contact_name = (TextView) findViewById(R.id.tv_contact_name);
		tv_contact_phone = (TextView) findViewById(R.id.tv_contact_phone);
		tv_mj = (TextView) findViewById(R.id.tv_mj);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_order_type = (TextView) findViewById(R.id.tv_order_type);
		iv_order_type = (ImageView) findViewById(R.id.iv_order_type);
		iv_call = (ImageView) findViewById(R.id.iv_call);
		tv_remark = (TextView) findViewById(R.id.tv_remark);
		tv_pay_money = (TextView) findViewById(R.id.tv_pay_money);
		tv_order_number1 = (TextView) findViewById(R.id.tv_order_number1); 	// 订单编号　
		tv_actual_price = (TextView) findViewById(R.id.tv_actual_price);
		tv_order_number1 = (TextView) findViewById(R.id.tv_order_number1);
		tv_add_time = (TextView) findViewById(R.id.tv_add_time);
		tv_tab2 = (TextView) findViewById(R.id.tv_tab2);
		tv_finish_time = (TextView) findViewById(R.id.tv_finish_time);
		ll_layout2 = (LinearLayout) findViewById(R.id.ll_layout2);
		ll_finish_time = (LinearLayout) findViewById(R.id.ll_finish_time);
		iv_shop_star1 = (ImageView) findViewById(R.id.iv_shop_star1);
		iv_shop_star2 = (ImageView) findViewById(R.id.iv_shop_star2);
		iv_shop_star3 = (ImageView) findViewById(R.id.iv_shop_star3);
		iv_shop_star4 = (ImageView) findViewById(R.id.iv_shop_star4);
		iv_shop_star5 = (ImageView) findViewById(R.id.iv_shop_star5);
		// Every star starts hidden, so setViewdata only has to reveal the first N of them; with no
		// user data or a rating of 0, all five stay hidden.
		iv_shop_star1.setVisibility(View.GONE);
		iv_shop_star2.setVisibility(View.GONE);
		iv_shop_star3.setVisibility(View.GONE);
		iv_shop_star4.setVisibility(View.GONE);
		iv_shop_star5.setVisibility(View.GONE);

		// These three views are the only click targets, and onClick switches on exactly their ids.
		tv_address.setOnClickListener(this);
		tv_tab2.setOnClickListener(this);
		iv_call.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// The id must be read before getOrderDetail runs, because the request sends it as
		// order_id.
		orderId = getIntent().getStringExtra("orderId");
		getOrderDetail();
	}

	private void getOrderDetail() {
		// With no connection, setNetworkConnect is called and the method returns before any
		// loading indicator is shown, so there is nothing to dismiss.
		if (!ZmNetUtils.isNetworkConnect(mActivity)) {
			ZmNetUtils.setNetworkConnect(mActivity);
			return;
		}
		// User parameters from API.getParamsUser, with the order id added; the same map shape is
		// used by startWork and confirmReceive.
		Map<String, String> params = API.getParamsUser();
		params.put("order_id", orderId);
		
		
		showLoading("\u6b63\u5728\u52a0\u8f7d\u4e2d\uff0c\u8bf7\u7a0d\u540e...");
		ZmNetUtils.request(new ZmStringRequest(
				"http://farm-api.example/appws.asmx/ShopWork_GetOrderInfo ", params,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String json) {
						dismissLoading();
						AtyUtils.i("\u83b7\u53d6\u627e\u4eba\u5e72\u6d3b\u8ba2\u5355\u8be6\u60c5", json);
						// A null or empty body gets a long toast and leaves the views as they
						// were.
						if (json == null || json.equals("")) {
							AtyUtils.showLong(mActivity, "\u7f51\u7edc\u53ef\u80fd\u6709\u95ee\u9898\uff01", false);
							return;
						}
						JSONObject obj = JSON.parseObject(json);
						// Any code other than "200" shows the server's message and changes no
						// views.
						if (obj.getString("code").equals("200")) {
							JSONArray array = obj.getJSONArray("data");
							List<WorkOrderDetailBean> temp = JSON.parseArray(
									array.toJSONString(), WorkOrderDetailBean.class);
							// Only the first element of data is used; an empty array leaves the
							// screen unchanged and orderBean still null.
							if (temp != null && temp.size() > 0) {
								setViewdata(temp.get(0));
							}
						} else {
							AtyUtils.showShort(mActivity,
									obj.getString("message"), false);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On a transport failure the indicator is dismissed, the error is logged
						// and a short toast is shown; the screen keeps its previous content.
						dismissLoading();
						AtyUtils.i("\u83b7\u53d6\u627e\u4eba\u5e72\u6d3b\u5217\u8868", error.toString());
						AtyUtils.showShort(mActivity, "\u83b7\u53d6\u5217\u8868\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01",
								false);
					}
				}));

		
	}

	/**
	 * 设置订单详情
	 */
	protected void setViewdata(WorkOrderDetailBean bean) {
		// A null bean is ignored, so orderBean keeps any earlier value.
		if (bean != null) {
			orderBean = bean;
			// Status, prices, categories, times and the first avatar and name all come from the
			// first element of the order list.
			if(bean.order != null && bean.order.size() > 0) {
				String state = bean.order.get(0).status;
				String sale_comment = bean.order.get(0).sale_comment;
				// Status mapping: "3" sets only the label and icon; "4" and "5" show tv_tab2 with
				// the labels that onClick turns into startWork and confirmReceive; "6" branches on
				// sale_comment; "7" shows the finish row. Any other status leaves the label, icon
				// and tv_tab2 as they were.
				if (state.equals("3")) {
					tv_order_type.setText("\u5f85\u652f\u4ed8");
					// 图标
					iv_order_type
							.setImageResource(R.drawable.icon_service_order_detail_topay);
	
				} else if (state.equals("4")) {
					tv_order_type.setText("\u5f85\u4f5c\u4e1a");
					// 图标
					iv_order_type
							.setImageResource(R.drawable.icon_service_order_detail_towork);
					tv_tab2.setVisibility(View.VISIBLE);
					iv_order_type
							.setImageResource(R.drawable.icon_service_order_detail_towork);
					tv_tab2.setText("\u5f00\u59cb\u4f5c\u4e1a");
	
				} else if (state.equals("5")) {
					tv_order_type.setText("\u5f85\u5b8c\u6210");
					tv_tab2.setVisibility(View.VISIBLE);
					iv_order_type
							.setImageResource(R.drawable.icon_service_order_detail_towork);
					tv_tab2.setText("\u786e\u8ba4\u5b8c\u6210");
	
				} else if (state.equals("6")) {
					// When sale_comment is "1", the finish row shows sale_comment_time. Otherwise
					// the finish row is hidden and tv_tab2 gets the label that onClick turns into
					// the evaluation screen.
					if (sale_comment.equals("1")) {
	
						tv_order_type.setText("\u5df2\u5b8c\u6210");
						ll_finish_time.setVisibility(View.VISIBLE);
						tv_finish_time.setText(orderBean.order.get(0).sale_comment_time);
	
					} else {
	
						tv_order_type.setText("\u5f85\u8bc4\u4ef7");
						// 图标
						iv_order_type
								.setImageResource(R.drawable.icon_service_order_detail_tocomment);
						ll_finish_time.setVisibility(View.GONE);
						tv_tab2.setVisibility(View.VISIBLE);
						tv_finish_time.setText(orderBean.order.get(0).finish_time);
						tv_tab2.setText("\u7acb\u5373\u8bc4\u4ef7");
					}
				}else if (state.equals("7")) {
					tv_order_type.setText("\u5df2\u5b8c\u6210");
					ll_finish_time.setVisibility(View.VISIBLE);
					tv_finish_time.setText(orderBean.order.get(0).sale_comment_time);
				}

				// The paid amount is shown exactly as the server sent it, after a fixed prefix
				// character.
				tv_actual_price.setText("\uffe5" + bean.order.get(0).s_pay_amount);
	
				// Each labelled row below follows one pattern: a fixed prefix from getBuilder, the
				// order field appended, then setForegroundColor with colorBlack before create.
				tv_name.setText(SpannableStringUtils
						.getBuilder("\u519c\u6d3b\u5206\u7c7b\uff1a")
						.append(orderBean.order.get(0).category_zw)
						.setForegroundColor(
								mActivity.getResources().getColor(
										R.color.colorBlack)).create());
				
				tv_yl.setText(SpannableStringUtils
						.getBuilder("\u5206\u7c7b\u8be6\u60c5\uff1a")
						.append(orderBean.order.get(0).category_yl)
						.setForegroundColor(
								mActivity.getResources().getColor(
										R.color.colorBlack)).create());
				       
				tv_lx.setText(SpannableStringUtils
						.getBuilder("\u5e72\u4ec0\u4e48\u6d3b\uff1a")
						.append(orderBean.order.get(0).category_lx)
						.setForegroundColor(
								mActivity.getResources().getColor(
										R.color.colorBlack)).create());
				
				tv_xm.setText(SpannableStringUtils
						.getBuilder("\u5177\u4f53\u8981\u6c42\uff1a")
						.append(orderBean.order.get(0).category_xm)
						.setForegroundColor(
								mActivity.getResources().getColor(
										R.color.colorBlack)).create());
				
				tv_jd.setText(SpannableStringUtils
						.getBuilder("\u7ed3\u7b97\u65b9\u5f0f\uff1a")
						.append(orderBean.order.get(0).category_jd)
						.setForegroundColor(
								mActivity.getResources().getColor(
										R.color.colorBlack)).create());
				
						// This row ignores the order data and always shows the same fixed text
						// after its prefix.
						tv_remark.setText(SpannableStringUtils
								.getBuilder("\u7559\u8a00\u5907\u6ce8\uff1a")
								.append("\u65e0")
								.setForegroundColor(
										mActivity.getResources().getColor(
												R.color.colorBlack)).create());
			
	
	
				
				// Both times go through AtyUtils.getFormatData and are joined with "-", giving
				// "begin-end" after the prefix.
				tv_time.setText(SpannableStringUtils
						.getBuilder("\u4f5c\u4e1a\u65f6\u95f4\uff1a")
						.append(AtyUtils.getFormatData(orderBean.order.get(0).begin_time)
								+ "-"
								+ AtyUtils.getFormatData(orderBean.order.get(0).end_time))
						.setForegroundColor(
								mActivity.getResources().getColor(
										R.color.colorBlack)).create());
				
				tv_order_number1.setText(orderBean.order.get(0).no);
				tv_add_time.setText(orderBean.order.get(0).add_time);
			
			
	  	
				
				// These avatar and name values are provisional: the user block below overwrites
				// both whenever the user list is non-empty.
				NongLianBangApp.imageLoader.loadImage(orderBean.order.get(0).user_img, image);
				tv_service_name.setText(orderBean.order.get(0).user_name);
				
				}
	
			
				// Only the first address is shown. The area gets a fixed unit suffix, and onClick
				// reads the same element again to open the map.
				List<WorkOrderDetailBean.Address> addresss = bean.address;
			if (addresss != null && addresss.size() > 0) {
				tv_contact_name.setText(SpannableStringUtils
						.getBuilder("\u8054\u7cfb\u4eba\uff1a")
						.append(addresss.get(0).name)
						.setForegroundColor(
								mActivity.getResources().getColor(
										R.color.colorBlack)).create());
				tv_contact_phone.setText(SpannableStringUtils
						.getBuilder("\u8054\u7cfb\u7535\u8bdd\uff1a")
						.append(addresss.get(0).tel)
						.setForegroundColor(
								mActivity.getResources().getColor(
										R.color.colorBlack)).create());
				tv_mj.setText(SpannableStringUtils
						.getBuilder("\u571f\u5730\u9762\u79ef\uff1a")
						.append(addresss.get(0).area + "\u4ea9")
						.setForegroundColor(
								mActivity.getResources().getColor(
										R.color.colorBlack)).create());

				tv_address.setText(SpannableStringUtils
						.getBuilder("\u571f\u5730\u5730\u5740\uff1a")
						.append(addresss.get(0).address)
						.setForegroundColor(
								mActivity.getResources().getColor(
										R.color.colorBlack)).create());
				
				
				
				
				
			}
			
			

			// Only the first quote is used; the total is its amount followed by a fixed suffix.
			List<WorkOrderDetailBean.QuoteBean> quotes = bean.quote;
			if (quotes != null && quotes.size() > 0) {
				tv_all_price.setText(quotes.get(0).amount + "\u5143");		
				if (!TextUtils.isEmpty(quotes.get(0).unit_category_names)) {
					// The unit is the first character of the unit names after commas are removed.
					// For example, price "80" with names "x,y" becomes "xy", so the view shows
					// "80/x". With no unit names, the price gets the same suffix as the total.
					tv_quate.setText(quotes.get(0).price
							+ "/"
							+ quotes.get(0).unit_category_names.replaceAll(",",
									"").substring(0, 1));
				} else {
					tv_quate.setText(quotes.get(0).price + "\u5143");
				}
			}
	
			// Runs after the order block, so the user's avatar_path and nick_name replace the
			// order's user_img and user_name.
			if (orderBean.user != null && orderBean.user.size() > 0) {
				WorkOrderDetailBean.UserBean userBean = orderBean.user.get(0);
				// Stored for the call button; if this block does not run, mobile stays unset and
				// tapping iv_call does nothing.
				mobile = userBean.mobile;
				NongLianBangApp.imageLoader.loadImage(orderBean.user.get(0).avatar_path, image);
				tv_service_name.setText(orderBean.user.get(0).nick_name);

				// An empty star string counts as 0; otherwise it is parsed as an int.
				int star = 0;
				if (TextUtils.isEmpty(userBean.star)) {
					star = 0;
				} else {
					star = Integer.parseInt(userBean.star);
				}
				// The cases fall through on purpose: star 3 enters at case 3 and reveals stars 3,
				// 2 and 1 before the break. Values outside 1..5 match no case, so no star is
				// shown.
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

	/**
	 * Phone number from the first user in the last loaded bean, read by the iv_call branch of
	 * onClick.
	 */
	private String mobile;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.iv_call:
			// Nothing happens when no number is known. Otherwise a hint dialog shows the number,
			// and only its confirm button places the call.
			if (!TextUtils.isEmpty(mobile)) {
				new DefaultHintDialog(mActivity).showHintDialog("\u53d6\u6d88", "\u62e8\u6253",
						"\u670d\u52a1\u5546\u7535\u8bdd", mobile, new HintDialogListener() {

							@Override
							public void clickConfirmButton() {
								AtyUtils.callPhone((BaseActivty) mActivity,
										mobile);
							}

							@Override
							public void clickCancelButton() {

							}
						});
			}
			break;
		case R.id.tv_address:
			// Opens the map only when a bean with at least one address has loaded. It passes the
			// address text plus coordinates parsed from strings.
			if (orderBean != null && orderBean.address != null && orderBean.address.size() > 0) {
				WorkOrderDetailBean.Address shop = orderBean.address.get(0);
				startActivity(new Intent(mActivity, BMapViewActivity.class)
						.putExtra("address", shop.address)
						.putExtra(
								"latitude",
								TextUtils.isEmpty(shop.lat) ? 0 : Double
										.parseDouble(shop.lat))
						.putExtra(
								"longitude",
								TextUtils.isEmpty(shop.lng) ? 0 : Double
										.parseDouble(shop.lng)));
			}
			break;
		case R.id.tv_tab2:
			// The action is chosen by the visible label text, not by the order status. Each label
			// matches one branch because setViewdata sets exactly one of the three strings.
			TextView tv = (TextView) v;
			// 确认完成
			if (tv.getText().toString().contains("\u786e\u8ba4\u5b8c\u6210")) {
				confirmReceive();
			}
			// 开始作业
			if (tv.getText().toString().contains("\u5f00\u59cb\u4f5c\u4e1a")) {
				startWork();
			}
			// 评价
			if (tv.getText().toString().contains("\u7acb\u5373\u8bc4\u4ef7")) {
				// Opens the evaluation screen for this order with request code 101;
				// onActivityResult treats any return with that code as finished.
				startActivityForResult(
						new Intent(mActivity, AddEvaluationActivity.class)
								.putExtra("type", 2).putExtra("isUserInfo", true)
								.putExtra("order_id", orderBean.order.get(0).id),
						101);
				
			}
			break;
		}
	}

	/**
	 * 作业
	 */
	private void startWork() {
		// Needs orderBean with at least one order, since it sends order.get(0).id. That entry
		// holds once setViewdata has shown tv_tab2 with this action's label.
		Map<String, String> params = API.getParamsUser();
		params.put("order_id", orderBean.order.get(0).id);
		showLoading("\u6b63\u5728\u52a0\u8f7d\uff0c\u8bf7\u7a0d\u540e...");
		ZmNetUtils.request(new ZmStringRequest(
				"http://farm-api.example/appws.asmx/ShopWork_SaleBeginWork ", params,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String json) {
						dismissLoading();
						AtyUtils.i("\u5f00\u59cb\u4f5c\u4e1a\u8fd4\u56de\u7ed3\u679c", json);
						if (json == null || json.equals("")) {
							AtyUtils.showLong(mActivity, "\u7f51\u7edc\u53ef\u80fd\u6709\u95ee\u9898\uff01", false);
							return;
						}
						JSONObject obj = JSON.parseObject(json);
						// On success the server message is shown and RESULT_OK is set before
						// finish, so the launching screen receives RESULT_OK in onActivityResult.
						if (obj.getString("code").equals("200")) {
							AtyUtils
									.showLong(mActivity,
											obj.getString("message"), false);
							Intent intent = new Intent();
							setResult(RESULT_OK);
							finish();
						} else {
							AtyUtils.showLong(mActivity,
									obj.getString("message"), false);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Failures only dismiss the indicator and write a log entry. No toast is
						// shown, and the screen stays open with its state unchanged.
						dismissLoading();
						AtyUtils.i("\u53d6\u6d88\u8ba2\u5355\u8fd4\u56de\u7ed3\u679c", error.toString());
					}
				}));
	}

	/**
	 * 确认完成
	 */
	private void confirmReceive() {
		// Same flow as startWork with the same success and failure handling; only the endpoint
		// differs.
		Map<String, String> params = API.getParamsUser();
		params.put("order_id", orderBean.order.get(0).id);
		showLoading("\u6b63\u5728\u52a0\u8f7d\uff0c\u8bf7\u7a0d\u540e...");
		ZmNetUtils.request(new ZmStringRequest(
				"http://farm-api.example/appws.asmx/ShopWork_SaleFinish ", params,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String json) {
						dismissLoading();
						AtyUtils.i("\u53d6\u6d88\u8ba2\u5355\u8fd4\u56de\u7ed3\u679c", json);
						if (json == null || json.equals("")) {
							AtyUtils.showLong(mActivity, "\u7f51\u7edc\u53ef\u80fd\u6709\u95ee\u9898\uff01", false);
							return;
						}
						JSONObject obj = JSON.parseObject(json);
						if (obj.getString("code").equals("200")) {
							AtyUtils
									.showLong(mActivity,
											obj.getString("message"), false);
							Intent intent = new Intent();
							setResult(RESULT_OK);
							finish();
						} else {
							AtyUtils.showLong(mActivity,
									obj.getString("message"), false);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissLoading();
						AtyUtils.i("\u53d6\u6d88\u8ba2\u5355\u8fd4\u56de\u7ed3\u679c", error.toString());
					}
				}));
	}

	@Override
	public void refreshOrderData() {
		super.refreshOrderData();
		getOrderDetail();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For request 101 the resultCode is not checked: any return from the evaluation screen
		// sets RESULT_OK and closes this screen.
		switch (requestCode) {
		case 101:
			setResult(RESULT_OK);
			finish();
			break;
		}
	}
}
