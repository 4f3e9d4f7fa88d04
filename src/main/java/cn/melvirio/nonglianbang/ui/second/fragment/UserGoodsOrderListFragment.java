/*
 * Shows a paged, pull-to-refresh list of the user's goods orders, filtered by a status code, and
 * lets each row's buttons cancel, pay, confirm receipt of, or review an order. getdata posts
 * status and paging parameters and appends the parsed beans to the list that the adapter shows.
 * refreshdata clears that list and restarts at page one, while loadmore moves to the next page.
 * Successful cancel, receipt and payment calls, and an OK result from the review screen, all call
 * refreshdata. refreshdata needs the adapter that initData creates, and initData needs the list
 * view that initView finds.
 */
package cn.melvirio.nonglianbang.ui.second.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.base.BasePayFragment1;
import cn.melvirio.nonglianbang.bean.ConfirmOrder;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.ui.second.activity.GoodsEvaluateActivity;
import cn.melvirio.nonglianbang.ui.second.adapter.UserGoodsAdapter;
import cn.melvirio.nonglianbang.ui.second.bean.ShopGoodsOrcerBean;
import cn.melvirio.nonglianbang.ui.user.RegisterActivity;
import cn.melvirio.nonglianbang.utils.AtyUtils;
import cn.melvirio.nonglianbang.utils.SpUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class UserGoodsOrderListFragment extends BasePayFragment1 implements View.OnClickListener{

	private PullToRefreshListView listView;
	/**
	 * Status filter: 0 asks for all orders by sending an empty status, and any other value is sent
	 * as its number.
	 */
	private int state;//0 全部
	private UserGoodsAdapter adapter;
	private ShopGoodsOrcerBean order;
	/**
	 * Static, so one value is shared by every instance. When true, initData skips its first load
	 * and onResume loads instead; when false, only initData loads.
	 */
	public static boolean isrefresh = false;
	/**
	 * One-based page number; each request asks for pagesize (5) rows.
	 */
	int pageindex = 1;
	int pagesize = 5;
	public UserGoodsOrderListFragment() {

	}
	/**
	 * Shared with the adapter and grows page by page; only refreshdata empties it.
	 */
	private List<ShopGoodsOrcerBean> list=new ArrayList<ShopGoodsOrcerBean>();
	/**
	 * Stores the status in the arguments so onCreate can read it back, including when the system
	 * recreates the fragment through the empty constructor.
	 */
	public UserGoodsOrderListFragment(int state) {
		this.state = state;
		Bundle args = new Bundle();
		args.putInt("state", state);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		state = getArguments().getInt("state");
	}

	@Override
	public View initFragment(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_shop_order, null);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isrefresh) {
			refreshdata();
		}
	}
	@Override
	public void initView(View view) {
		listView = (PullToRefreshListView) view.findViewById(R.id.listview);
		// BOTH turns on pull-down, which calls refreshdata, and pull-up, which calls loadmore.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				refreshdata();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				loadmore();
			}
		});

	}
	private void refreshdata() {
		// The empty list goes to the adapter before the request, so old rows disappear at once
		// instead of staying until the reply arrives.
		list.clear();
		adapter.setdata(list);
		pageindex = 1;
		getdata();
	}

	private void loadmore() {
		// The page is raised before the request; both failure paths in getdata lower it again.
		pageindex++;
		getdata();
	}
	private void getdata() {
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			Map<String, String> params = API.getParamsUser();
			if (state==0) {
				params.put("status", "");
			}else {
				params.put("status", state+"");
			}
			params.put("page_index", pageindex + "");
			params.put("page_size", pagesize + "");
			showLoading("正在获取订单列表，请稍后...");
			ZmNetUtils.request(new ZmStringRequest("http://shop-api.example/appws.asmx/Order_GetList    ", params, new Response.Listener<String>() {

				@Override
				public void onResponse(String json) {
					dismissLoading();
					AtyUtils.i("获取商品订单列表", json);
					// Stops the refresh spinner on every reply, before any check can return early.
					listView.onRefreshComplete();
					if (json==null||json.equals("")) {
						AtyUtils.showLong(mActivity, "网络可能有问题！", false);
						return;
					}
					JSONObject obj=JSON.parseObject(json);
					// Only code 200 appends rows. Any other code is read as the end of the data:
					// "暂无数据" if nothing is listed yet, otherwise "已加载全部". For example, a non-200
					// reply for page 3 after 10 rows shows the second message.
					if (obj.getString("code").equals("200")) {
						JSONArray array=obj.getJSONArray("data");
						List<ShopGoodsOrcerBean> temp=JSON.parseArray(array.toJSONString(), ShopGoodsOrcerBean.class);
						list.addAll(temp);
						adapter.setdata(list);
					}else {
						if (list.size()==0) {
							AtyUtils.showLong(mActivity, "暂无数据",false);
						}else {
							AtyUtils.showLong(mActivity,"已加载全部",false);
						}
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					dismissLoading();
					listView.onRefreshComplete();
					// Rolls back a failed load-more so the next pull-up asks for the same page
					// again. For example, a failed page 3 sets pageindex back to 2, and the next
					// loadmore requests 3. Page 1 is never lowered.
					if (pageindex > 1) {
						pageindex--;
					}
					 AtyUtils.i("获取找人干活列表", error.toString());
					 AtyUtils.showShort(mActivity, "获取列表失败，请稍后再试！", false);
				}
			}));
			
		} else {
			// Without a network no request is sent, but the spinner is stopped and the page is
			// rolled back just as on an error.
			listView.onRefreshComplete();
			if (pageindex > 1) {
				pageindex--;
			}
			ZmNetUtils.setNetworkConnect(mActivity);
		}
	
		
	}
	protected void initOrderList() {

	}

	

	@Override
	public void initData() {
		
		adapter = new UserGoodsAdapter(mActivity, list);
		adapter.setOnClickListener(this);
		listView.setAdapter(adapter);
		// The first load happens here, once the adapter exists, unless isrefresh hands it to
		// onResume.
		if (!isrefresh) {
			refreshdata();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_tab1:
		case R.id.tv_tab2:
			// Each action button carries its order bean as the view tag. The action is picked by
			// the button's label: cancel needs an exact match, the others only need the text to
			// contain the phrase.
			order = (ShopGoodsOrcerBean) v.getTag();
			TextView tv=(TextView) v;
			if (tv.getText().toString().equals("取消订单")) {
				cancelOrder(order);
			}else if(tv.getText().toString().contains("立即支付")){
				commitOrder(order);
			}else if(tv.getText().toString().contains("确认收货")){
				confirmReceive(order);
			}else if(tv.getText().toString().contains("去评价")){
				// Request code 101 makes onActivityResult reload the list when the review screen
				// returns RESULT_OK.
				startActivityForResult(new Intent(mActivity, GoodsEvaluateActivity.class).putExtra("goods", order.goods)
						.putExtra("orderId", order.order.id), 101);
			}
			break;
		default:
			break;
		}
		
	}

	private void commitOrder(ShopGoodsOrcerBean order) {
		// The last argument is "2" when intergral_discount is exactly "0.00" and "1" otherwise;
		// the other values are passed through from the order.
		dialogPay.showPayTypeDialog(false,order.order.id,order.order.intergral_discount,order.order.intergral_discount_amount,order.order.intergral_discount.equals("0.00")?"2":"1");
	}

	/**
	 * 确认收货
	 * @param order
	 */
	private void confirmReceive(ShopGoodsOrcerBean order) {
		Map<String, String> params = API.getParamsUser();
		params.put("order_id", order.order.id);
		showLoading("正在加载，请稍后...");
		ZmNetUtils.request(new ZmStringRequest("http://shop-api.example/appws.asmx/Order_Receive  ", params, new Response.Listener<String>() {

            @Override
            public void onResponse(String json) {
                dismissLoading();
                AtyUtils.i("收货订单返回结果", json);
                if (json == null || json.equals("")) {
                    AtyUtils.showLong(mActivity, "网络可能有问题！", false);
                    return;
                }
                JSONObject obj = JSON.parseObject(json);
                // On success the server's message is shown and the list is reloaded from page 1 so
                // the changed status appears.
                if (obj.getString("code").equals("200")) {
                    AtyUtils.showLong(mActivity, obj.getString("message"), false);
                    refreshdata();
                } else {
                   AtyUtils.showLong(mActivity, obj.getString("message"), false);
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoading();
                AtyUtils.i("取消订单返回结果", error.toString());
            }
        }));

	}
	/**
	 * 取消订单
	 * @param order
	 */
	private void cancelOrder(final ShopGoodsOrcerBean order) {
		Map<String, String> params = API.getParamsUser();
		params.put("order_id", order.order.id);
		
		showLoading("正在加载，请稍后...");
		ZmNetUtils.request(new ZmStringRequest("http://shop-api.example/appws.asmx/Order_Cancel   ", params, new Response.Listener<String>() {

					@Override
					public void onResponse(String json) {
						dismissLoading();
						AtyUtils.i("取消订单返回结果", json);
						if (json==null||json.equals("")) {
							AtyUtils.showLong(mActivity , "网络可能有问题！", false);
							return;
						}
						JSONObject obj=JSON.parseObject(json);
						if (obj.getString("code").equals("200")) {
							AtyUtils.showLong(mActivity, obj.getString("message"), false);
							refreshdata();
						}else {
							AtyUtils.showLong(mActivity, obj.getString("message"),false);
						}
						
					}
				}, new Response.ErrorListener() {
		
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissLoading();
						AtyUtils.i("取消订单返回结果", error.toString());
					}
				}));
		
		
	}

	
	/**
	 * 获取订单的支付方式
	 */
	@Override
	public void getPayType(final int pay_way, final String orderid,final String intergal,final String intergal_amount,final String is_intergal) {

		// Users who are not logged in are sent to login. Users logged in through WeChat with no
		// stored phone are sent to registration with their open_id. Only the remaining users reach
		// the pay request.
		if (isLogin()) {
			if ((Boolean) SpUtils.getData(getActivity(), "is_login_wx", false)
					&& TextUtils.isEmpty((String) SpUtils.getData(mActivity, "user_phone", ""))) {
				startActivity(new Intent(mActivity, RegisterActivity.class)
						.putExtra("open_id", (String) SpUtils.getData(mActivity, "open_id", ""))
						.putExtra("wxLogin", true));
			} else {
				if (ZmNetUtils.isNetworkConnect(mActivity)) {
					showLoading("正在加载，请稍后...");
					Map<String, String> params = API.getParamsUser();
					params.put("order_id", orderid);
					params.put("intergal", intergal);
					params.put("intergal_amount", intergal_amount);
					params.put("pay_way", pay_way + "");
					params.put("is_intergal", is_intergal);
					ZmNetUtils.request(new ZmStringRequest("http://shop-api.example/appws.asmx/Order_Pay", params, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							dismissLoading();
							AtyUtils.i("提交订单", response);
							ConfirmOrder confirmOrder = JSON.parseObject(response, ConfirmOrder.class);
							// Only code 200 with a non-empty data array continues, and only the
							// first element is used. An empty amount counts as 0.
							if (confirmOrder.code == 200) {
								if (confirmOrder.data != null && confirmOrder.data.size() > 0) {
									ConfirmOrder.DataBean dataBean = confirmOrder.data.get(0);
									double money;
									if(TextUtils.isEmpty(dataBean.amount)){
										money=0.00;
									}else{
										money=Double.parseDouble(dataBean.amount);
									}
									// pay_way 1 starts Alipay with a two-decimal amount, and 2
									// starts WeChat Pay with the amount in cents. Any other value
									// does nothing.
									switch (pay_way) {
										case 1:
											mAliPay.payV2(AtyUtils.get2Point(money), "订单支付", "订单支付" + AtyUtils.get2Point(money) + "元", dataBean.trade_no, dataBean.notify_url, "");
											// The list is reloaded right after payment is
											// launched, without waiting for its result.
											refreshdata();
											break;
										case 2:
											// Adding 0.5 before the cast rounds to the nearest
											// cent. For example, 19.99 * 100 gives 1998.9999…,
											// plus 0.5 gives 1999.4999…, which truncates to 1999;
											// without the 0.5 it would truncate to 1998.
											int total_fee = (int) (money * 100 + 0.5);
											mWXPay.pay("订单支付" + AtyUtils.get2Point(money) + "元", total_fee + "", dataBean.trade_no, dataBean.notify_url, "");
											refreshdata();
											break;
									}
								}
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							dismissLoading();
							AtyUtils.i("提交订单", error.toString());
							AtyUtils.showShort(mActivity, "提交订单失败，请稍后再试！", false);
						}
					}));
				} else {
					ZmNetUtils.setNetworkConnect(mActivity);
				}
			}
		} else {
			toLoginActivity();
		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An OK result for either request code 101 or 102 reloads the list.
		if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
			refreshdata();
		}else if(requestCode == 102 && resultCode == Activity.RESULT_OK) {
			refreshdata();
		}
	}

	@Override
	public void refreshOrderData() {
		// Hook from the base class that reloads this list from page 1.
		super.refreshOrderData();
		refreshdata();
	}
}
