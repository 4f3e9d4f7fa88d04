/*
 * Shows one page of orders filtered by a status number given at construction, using a
 * pull-to-refresh list. Pulling down clears the list and requests page 1. Pulling up raises
 * pageindex and appends the next page. Failures step pageindex back, so the same page is requested
 * again. Tapping a row opens a quote, confirm or detail screen chosen by the order's status. The
 * row's action button, told apart by its text, opens a quote or evaluation screen or sends a ship
 * request. Returning with request codes 101 to 104 reloads from page 1, and 101 also calls the
 * refresh-dot listener so the parent can update its count.
 */
package cn.melvirio.nonglianbang.ui.second.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.base.BaseFragment;
import cn.melvirio.nonglianbang.listener.OnRefreshDotListener;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.ui.second.activity.AddEvaluationActivity;
import cn.melvirio.nonglianbang.ui.second.activity.ShopBuyOrderDetailActivity;
import cn.melvirio.nonglianbang.ui.second.activity.ShopBuyQuateActivity;
import cn.melvirio.nonglianbang.ui.second.activity.ShopBuyReceiveOrderDetailActivity;
import cn.melvirio.nonglianbang.ui.second.activity.ShopBuyToConfirmOrderDetailActivity;
import cn.melvirio.nonglianbang.ui.second.adapter.ShopBuyAdapter;
import cn.melvirio.nonglianbang.ui.second.bean.ShopBuyOrderBean;
import cn.melvirio.nonglianbang.utils.AtyUtils;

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
public class ShopBuyOrderListFragment extends BaseFragment implements View.OnClickListener {

	private LinearLayout ll_nodatas;

	private PullToRefreshListView listView;
	/**
	 * Page number of the last page requested, counted from 1, with five orders per page.
	 */
	int pageindex = 1;
	int pagesize = 5;
	private ShopBuyAdapter adapter;
	/**
	 * The same list instance is handed to the adapter, and responses append to it in place.
	 */
	private List<ShopBuyOrderBean> list = new ArrayList<ShopBuyOrderBean>();

	// 订单状态筛选，0 表示全部
	private int state;
	/**
	 * The order whose action button was tapped last, taken from the button's tag.
	 */
	private ShopBuyOrderBean order = null;
	public OnRefreshDotListener onRefreshDotListener;

	@Override
	public View initFragment(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_shop_order, null);
	}

	public ShopBuyOrderListFragment() {
		super();
	}

	/**
	 * The state is also stored in the arguments, so onCreate can read it back when the fragment is
	 * recreated through the no-argument constructor.
	 */
	public ShopBuyOrderListFragment(int state) {
		super();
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
	public void initView(View view) {
		ll_nodatas = (LinearLayout) view.findViewById(R.id.ll_nodatas);
		listView = (PullToRefreshListView) view.findViewById(R.id.listview);
		// BOTH turns on pull-down (refreshdata) and pull-up (loadmore).
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				refreshdata();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				loadmore();
			}
		});
	}

	private void refreshdata() {
		// Clearing before the request empties the shown list at once, and the next response fills
		// it again from page 1.
		list.clear();
		adapter.setdata(list);
		pageindex = 1;
		getdata();
	}

	private void loadmore() {
		// Raises the page before requesting it. A failed request or no network lowers it again.
		pageindex++;
		getdata();
	}

	private void getdata() {
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			Map<String, String> params = API.getParamsUser();
			// State 0 sends an empty status, so no status filter is applied. Any other state is
			// sent as its number, for example 3 becomes "3".
			if (state == 0) {
				params.put("status", "");
			} else {
				params.put("status", state + "");
			}
			params.put("page_index", pageindex + "");
			params.put("page_size", pagesize + "");
			showLoading("正在获取订单列表，请稍后...");
			ZmNetUtils.request(new ZmStringRequest("http://shop-service.example/appws.asmx/ShopDemand_GetList ", params, new Response.Listener<String>() {
				@Override
				public void onResponse(String json) {
					dismissLoading();
					AtyUtils.i("获取商品订单列表", json);
					// Ends the pull indicator on every reply, empty or not.
					listView.onRefreshComplete();
					if (json == null || json.equals("")) {
						AtyUtils.showLong(mActivity, "网络可能有问题！", false);
						return;
					}
					JSONObject obj = JSON.parseObject(json);
					if (obj.getString("code").equals("200")) {
						JSONArray array = obj.getJSONArray("data");
						List<ShopBuyOrderBean> temp = JSON.parseArray(array.toJSONString(), ShopBuyOrderBean.class);
						// Appends the page. A full reload works because refreshdata cleared the
						// list first.
						list.addAll(temp);
						adapter.setdata(list);
						ll_nodatas.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
					} else {
						// A non-200 reply is read as "nothing more". With an empty list it shows
						// the no-data view, otherwise it keeps the list and shows "已加载全部".
						if (list.size() == 0) {
							ll_nodatas.setVisibility(View.VISIBLE);
							listView.setVisibility(View.GONE);
						} else {
							ll_nodatas.setVisibility(View.GONE);
							listView.setVisibility(View.VISIBLE);
							AtyUtils.showLong(mActivity, "已加载全部", false);
						}
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					dismissLoading();
					listView.onRefreshComplete();
					// Steps back so the next pull-up asks for the same page again. For example, a
					// failed request for page 3 leaves pageindex at 2, and the next pull-up
					// requests 3.
					if (pageindex > 1) {
						pageindex--;
					}
					AtyUtils.i("获取找人干活列表", error.toString());
					AtyUtils.showShort(mActivity, "获取列表失败，请稍后再试！", false);
				}
			}));
		} else {
			// With no network nothing is requested, so a pageindex raised by loadmore is stepped back.
			if (pageindex > 1) {
				pageindex--;
			}
			listView.onRefreshComplete();
			ZmNetUtils.setNetworkConnect(mActivity);
		}
	}

	@Override
	public void initData() {
		adapter = new ShopBuyAdapter(mActivity, list);
		adapter.setOnClickListener(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list view puts a header row at position 0, so item i of the list is at
				// position i + 1.
				if (list.get(position - 1).status.equals("1") || list.get(position - 1).quote_id.equals("0")) {
					// Status 1, or quote_id "0" (this shop has not quoted yet) whatever the status,
					// opens the quote screen; status 2 opens the confirm screen; the other statuses
					// open the general detail screen. Request codes 103 and 104 bring a refresh on
					// return.
					startActivityForResult(new Intent(mActivity, ShopBuyQuateActivity.class).putExtra("orderId", list.get(position - 1).id), 103);
				} else if (list.get(position - 1).status.equals("2")) {
					startActivity(new Intent(mActivity, ShopBuyToConfirmOrderDetailActivity.class).putExtra("orderId", list.get(position - 1).id));
				} else {
					startActivityForResult(new Intent(mActivity, ShopBuyOrderDetailActivity.class).putExtra("orderId", list.get(position - 1).id), 104);
				}
			}
		});
		// Runs after the adapter is created, because refreshdata calls adapter.setdata.
		refreshdata();
	}

	@Override
	public void onClick(View v) {
		// The adapter routes its row buttons here. A tv_tab2 view carries its order as its tag.
		switch (v.getId()) {
		case R.id.tv_tab2:
			order = (ShopBuyOrderBean) v.getTag();
			TextView target = (TextView) v;
			// "立即接单" must match the whole text, while the ship and evaluate labels only need to
			// appear in it.
			if (target.getText().toString().equals("立即接单")) {
				startActivityForResult(new Intent(mActivity, ShopBuyQuateActivity.class).putExtra("orderId", order.id), 101);
			} else if (target.getText().toString().contains("立即发货")) {
				sendGoods(order);
			} else if (target.getText().toString().contains("立即评价")) {
				startActivityForResult(new Intent(mActivity, AddEvaluationActivity.class).putExtra("type", 1).putExtra("isUserInfo", true).putExtra("order_id", order.id),
						102);
			}
			break;
		}
	}

	private void sendGoods(ShopBuyOrderBean order) {
		Map<String, String> params = API.getParamsUser();
		params.put("order_id", order.id);
		showLoading("正在加载，请稍后...");
		// On a 200 reply it shows the server message and reloads from page 1. Otherwise it shows
		// the message and keeps the list. A network error only hides the loading view and logs.
		ZmNetUtils.request(new ZmStringRequest("http://shop-service.example/appws.asmx/ShopDemand_ExpressOrder ", params, new Response.Listener<String>() {
			@Override
			public void onResponse(String json) {
				dismissLoading();
				AtyUtils.i("收货订单返回结果", json);
				if (json == null || json.equals("")) {
					AtyUtils.showLong(mActivity, "网络可能有问题！", false);
					return;
				}
				JSONObject obj = JSON.parseObject(json);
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

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After accepting an order, the list reloads and the parent's dot listener re-fetches its
		// count.
		if (requestCode == 101) {// 点击立即接单返回刷新
			refreshdata();
			if (onRefreshDotListener != null) {
				onRefreshDotListener.refreshDot();
			}
		} else if (requestCode == 102) {// 点击立即评价返回刷新
			refreshdata();
		} else if (requestCode == 103) { // 点击进入报价返回刷新
			refreshdata();
		} else if (requestCode == 104) {// 订单详情点击按钮刷新
			refreshdata();
		}
	}

	@SuppressWarnings("unused")
	private void receiveOrder(ShopBuyOrderBean clickedOrder) {
		startActivity(new Intent(mActivity, ShopBuyReceiveOrderDetailActivity.class).putExtra("orderId", order.id));
	}

	/**
	 * ShopBuyFragmentOrder2 sets this so a return from the accept-order screen refreshes its dot.
	 */
	public void setOnRefreshDotListener(OnRefreshDotListener onRefreshDotListener) {
		this.onRefreshDotListener = onRefreshDotListener;
	}

	@Override
	public void refreshOrderData() {
		super.refreshOrderData();
		refreshdata();
	}
}
