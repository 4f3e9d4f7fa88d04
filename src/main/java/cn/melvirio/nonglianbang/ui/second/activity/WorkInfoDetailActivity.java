/*
 * Shows the details of one work order, whose id comes from the "orderId" intent extra. initData
 * stores the id and calls getOrderDetail, which posts it to the web service through Volley and
 * parses the first element of the "data" array into a WorkOrderDetailBean. setViewdata then fills
 * the labelled text rows and the list of service-provider quotes. onClick handles the collapse
 * toggle and also the per-row controls of the quote adapter, which carry the row position as their
 * tag. Choosing a quote opens the commit screen with request 101, and when that returns this
 * screen finishes with RESULT_OK.
 */
package cn.melvirio.nonglianbang.ui.second.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.base.BaseActivty;
import cn.melvirio.nonglianbang.dialog.DefaultHintDialog;
import cn.melvirio.nonglianbang.listener.HintDialogListener;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.titlebar.BaseTitlebar;
import cn.melvirio.nonglianbang.titlebar.DefaultTitlebar;
import cn.melvirio.nonglianbang.ui.RefreshListViewActivity;
import cn.melvirio.nonglianbang.ui.second.adapter.ServicPeopleAdapter1;
import cn.melvirio.nonglianbang.ui.second.bean.WorkOrderDetailBean;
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

public class WorkInfoDetailActivity extends BaseActivty implements View.OnClickListener {

	private ImageView iv_choose;
	private TextView tv_name;
	private TextView tv_yl;
	private TextView tv_lx;
	private TextView tv_xm;
	private TextView tv_jd;
	private TextView tv_time;
	private TextView tv_count;
	private TextView tv_contact_name;
	private TextView tv_contact_phone;
	private TextView tv_mj;
	private TextView tv_address;
	private TextView tv_remark;
	private NoScrollListView listview;
	private ScrollView scrollview;
	private LinearLayout ll_no_shop;
	private LinearLayout ll_layout;
	private LinearLayout ll_layout_tup;
	private LinearLayout ll_choose;

	/**
	 * False while ll_layout_tup is shown. The first click on ll_choose hides it and sets this to
	 * true.
	 */
	private boolean isSelect;
	/**
	 * Null until the first successful response reaches setViewdata. Some onClick cases check it
	 * before use.
	 */
	private WorkOrderDetailBean detailBean;
	/**
	 * Same list as detailBean.quote. The row-position tags from the adapter index into it.
	 */
	private List<WorkOrderDetailBean.QuoteBean> quotes;
	/**
	 * Null if the starting intent has no "orderId" extra. It is sent as "order_id" on every fetch.
	 */
	private String orderId;

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this).setBackImage(R.drawable.back_white).setTitle("详情").create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_quate_work_order_detail);
	}

	@Override
	public void initView() {
		scrollview = (ScrollView) findViewById(R.id.scrollview);
		scrollview.smoothScrollTo(0, 0);
		
		iv_choose = (ImageView) findViewById(R.id.iv_choose);
		tv_name = (TextView) findViewById(R.id.tv_name);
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
		tv_remark = (TextView) findViewById(R.id.tv_remark);
		listview = (NoScrollListView) findViewById(R.id.listview);
		ll_no_shop = (LinearLayout) findViewById(R.id.ll_no_shop);
		ll_layout = (LinearLayout) findViewById(R.id.ll_layout);
		ll_layout_tup = (LinearLayout) findViewById(R.id.ll_layout_tup);
		ll_choose = (LinearLayout) findViewById(R.id.ll_choose);
		
		// Only ll_choose is registered here. The other ids handled in onClick reach it through
		// adapter.setOnClickListener.
		ll_choose.setOnClickListener(this);
	}

	@Override
	public void initData() {
		orderId = getIntent().getStringExtra("orderId");
		
		getOrderDetail();

	}

	/**
	 * Without a network connection no request is made and ZmNetUtils.setNetworkConnect is called
	 * instead. Otherwise the loading dialog is shown before the request and dismissed in both the
	 * success and error listeners.
	 */
	private void getOrderDetail() {
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			// Starts from the common user parameters from API.getParamsUser, then adds the order
			// id and empty lng and lat values.
			Map<String, String> params = API.getParamsUser();
			params.put("order_id", orderId);
			params.put("lng", "");
			params.put("lat", "");
			showLoading("正在获取订单详情，请稍后...");
			ZmNetUtils.request(new ZmStringRequest("https://farm-service.example/appws.asmx/Work_GetInfo ",
					params, new Response.Listener<String>() {
						@Override
						public void onResponse(String json) {
							dismissLoading();
							AtyUtils.i("获取找人干活订单详情", json);
							// A null or empty body gets a toast and is never parsed.
							if (json == null || json.equals("")) {
								AtyUtils.showLong(mActivity, "网络可能有问题！", false);
								return;
							}
							JSONObject obj = JSON.parseObject(json);
							if (obj.getString("code").equals("200")) {
								JSONArray array = obj.getJSONArray("data");
								// Only the first element of the data array is used, and it is
								// re-serialised to a string so that fastjson can bind it to the
								// bean class.
								WorkOrderDetailBean bean = JSON.parseObject(array.get(0).toString(),
										WorkOrderDetailBean.class);
								if (bean != null) {
									setViewdata(bean);
								}
							}else{
								AtyUtils.showLong(mActivity, obj.getString("message"), false);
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
	 * Every order row reads order.get(0). Each row is a label followed by the value in black,
	 * built with SpannableStringUtils. The remark row always shows a fixed value rather than data
	 * from the bean.
	 */
	protected void setViewdata(WorkOrderDetailBean bean) {
		if (bean != null) {
			detailBean = bean;
			tv_name.setText( SpannableStringUtils.getBuilder("农活分类：").append(detailBean.order.get(0).category_zw).setForegroundColor(mActivity.getResources().getColor(R.color.colorBlack)).create());
			tv_yl.setText(SpannableStringUtils.getBuilder("分类详情：").append(detailBean.order.get(0).category_yl).setForegroundColor(mActivity.getResources().getColor(R.color.colorBlack)).create());
			tv_lx.setText(SpannableStringUtils.getBuilder("干什么活：").append(detailBean.order.get(0).category_lx).setForegroundColor(mActivity.getResources().getColor(R.color.colorBlack)).create());
			tv_xm.setText(SpannableStringUtils.getBuilder("具体要求：").append(detailBean.order.get(0).category_xm).setForegroundColor(mActivity.getResources().getColor(R.color.colorBlack)).create());
			tv_jd.setText(SpannableStringUtils.getBuilder("结算方式：").append(detailBean.order.get(0).category_jd).setForegroundColor(mActivity.getResources().getColor(R.color.colorBlack)).create());
			tv_remark.setText(SpannableStringUtils.getBuilder("留言备注：").append("无").setForegroundColor(mActivity.getResources().getColor(R.color.colorBlack)).create());
			// The start and end times are each formatted by AtyUtils.getFormatData and joined with
			// a hyphen.
			tv_time.setText(SpannableStringUtils.getBuilder("作业时间：").append(AtyUtils.getFormatData(detailBean.order.get(0).begin_time) + "-" + AtyUtils.getFormatData(detailBean.order.get(0).end_time)).setForegroundColor(mActivity.getResources().getColor(R.color.colorBlack)).create());
			
			List<WorkOrderDetailBean.Address> addresss = bean.address;
			// The contact and land rows are filled only when at least one address exists, and only
			// the first address is used.
			if (addresss!=null&&addresss.size()>0) {
				tv_contact_name.setText(SpannableStringUtils.getBuilder("联系人：").append(addresss.get(0).name).setForegroundColor(mActivity.getResources().getColor(R.color.colorBlack)).create());
				tv_contact_phone.setText(SpannableStringUtils.getBuilder("联系电话：").append(addresss.get(0).tel).setForegroundColor(mActivity.getResources().getColor(R.color.colorBlack)).create());
				tv_mj.setText( SpannableStringUtils.getBuilder("土地面积：").append(addresss.get(0).area + "亩").setForegroundColor(mActivity.getResources().getColor(R.color.colorBlack)).create());
				tv_address.setText(SpannableStringUtils.getBuilder("土地地址：").append(addresss.get(0).address).setForegroundColor(mActivity.getResources().getColor(R.color.colorBlack)).create());
			}
			quotes = bean.quote;
			if (quotes != null && quotes.size() > 0 && addresss != null && addresss.size() > 0) {
				// For example, three quotes give "(共3个)".
				tv_count.setText("(共" + quotes.size() + "个)");
				// This reads addresss.get(0), so quotes are shown only for orders that also have
				// an address.
				ServicPeopleAdapter1 adapter = new ServicPeopleAdapter1(mActivity, quotes, addresss.get(0).area);
				// Passing this activity as the listener sends row clicks to onClick with the row
				// position as the tag.
				adapter.setOnClickListener(this);
				listview.setAdapter(adapter);
				ll_layout.setVisibility(View.VISIBLE);
			} else {
				// Without quotes, or without an address, the empty placeholder is shown instead of
				// the list.
				ll_no_shop.setVisibility(View.VISIBLE);
				listview.setBottom(8);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_choose:
			// Toggles ll_layout_tup between shown and hidden and swaps the arrow icon to match.
			if (isSelect) {
				iv_choose.setImageResource(R.drawable.choose_city_up);
				isSelect = false;
				ll_layout_tup.setVisibility(View.VISIBLE);
			} else {
				iv_choose.setImageResource(R.drawable.choose_city_down);
				isSelect = true;
				ll_layout_tup.setVisibility(View.GONE);
			}
			break;
		case R.id.tv_select:
			// The tag is cast to Integer and used as the index into quotes.
			int postion = (Integer)v.getTag();
			// Request code 101 is matched in onActivityResult. The extra keys are used here
			// exactly as spelled.
			startActivityForResult(new Intent(mActivity, CommitWorkOrderActivity.class).putExtra("detailBean", detailBean).putExtra("quateBwan", quotes.get(postion)), 101);
			break;
		case R.id.tv_evaluate:
			if(detailBean!=null&&detailBean.quote!=null&&detailBean.quote.size()>0){
				// Opens the list screen with type 7, passing the chosen quote's user_id under the
				// key "orderid".
				startActivity(new Intent(mActivity,RefreshListViewActivity.class).putExtra("type", 7).putExtra("orderid",detailBean.quote.get((Integer) v.getTag()).user_id));	
			}
			break;
		case R.id.iv_call:
			if(detailBean!=null&&detailBean.quote!=null&&detailBean.quote.size()>0){
				DefaultHintDialog dialog = new DefaultHintDialog(mActivity);
				// The dialog shows the chosen quote's server_tel, and confirming it places a call
				// to that number.
				dialog.showHintDialog("取消", "拨打", "服务商电话", detailBean.quote.get((Integer) v.getTag()).server_tel, new HintDialogListener() {

					@Override
					public void clickConfirmButton() {
						// Reads the tag again when confirming, so it calls the same row that
						// opened the dialog.
						AtyUtils.callPhone((BaseActivty) mActivity, detailBean.quote.get((Integer) v.getTag()).server_tel);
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result for request 101, including a cancelled one, makes this screen report
		// RESULT_OK to its caller and close.
		if (requestCode==101) {
			Intent intent = new Intent();
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public void refreshOrderData() {
		super.refreshOrderData();
		getOrderDetail();
	}
	
}
