/*
 * Shows one status-filtered, paged list of shop goods orders, with pull-down to reload from the
 * first page and pull-up to fetch the next one. Each fetch sends the user parameters, status and
 * page numbers to the server and appends the returned page to the shared list that the adapter
 * displays. Tapping an order's tab button labelled 确认发货 posts a confirm request and then reloads
 * the list. The static isrefreshShop flag decides whether the first load happens in initData or in
 * onResume.
 */
package cn.melvirio.nonglianbang.ui.second.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.base.BaseFragment;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.ui.second.adapter.ShopGoodsAdapter;
import cn.melvirio.nonglianbang.ui.second.bean.ShopGoodsOrcerBean;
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

/**
 * The int constructor also puts the state into the arguments, so a fragment recreated through the
 * no-arg constructor still gets it back in onCreate.
 */
@SuppressLint("ValidFragment")
public class ShopGoodsOrderListFragment extends BaseFragment implements View.OnClickListener {
	private LinearLayout ll_nodatas;
	private PullToRefreshListView listView;
	private ShopGoodsAdapter adapter;
	/**
	 * One-based page number: loadmore raises it, refreshdata resets it to 1, and the failure paths
	 * step it back.
	 */
	int pageindex = 1;   
	int pagesize = 5;
	private List<ShopGoodsOrcerBean> list = new ArrayList<ShopGoodsOrcerBean>();
	/**
	 * Zero means all orders; any other value is sent as the status filter.
	 */
	private int state;
	
	public ShopGoodsOrderListFragment() {
		super();
	}

	public ShopGoodsOrderListFragment(int i) {
		this.state = i;
		Bundle args = new Bundle();
		args.putInt("state", i);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores state from the arguments so it survives recreation.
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
		// isrefreshShop is static and shared by every instance; while it is true, each resume
		// reloads from page 1.
		if (isrefreshShop) {
			refreshdata();
		}
	}
	
	@Override
	public void initView(View view) {
		ll_nodatas = (LinearLayout) view.findViewById(R.id.ll_nodatas);
		listView = (PullToRefreshListView) view.findViewById(R.id.listview);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshdata();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadmore();
			}
		});
	}
	
	private void refreshdata() {
		// Clearing the list first makes the new first page replace the old rows instead of being
		// appended to them.
		list.clear();
		adapter.setdata(list);
		pageindex = 1;
		getdata();
	}
	
	private void loadmore() {
		// The page is advanced before the request, so a failed request must undo this step.
		pageindex++;
		getdata();
	}
	
	private void getdata() {
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			String url = "http://api.farmshop.example/appws.asmx/ShopOrder_GetList ";
			Map<String, String> p = API.getParamsUser();
			// 状态为0时查询全部订单
			if (state == 0) {
				p.put("status", "");
			}else {
				p.put("status", ""+state);
			}
			// For example, two pull-ups after a refresh request page_index 3 with page_size 5.
			p.put("page_index", ""+pageindex);
			p.put("page_size", ""+pagesize);
			showLoading("正在获取订单列表，请稍后...");
			ZmNetUtils.request(new ZmStringRequest(url, p, new Response.Listener<String>() {
				@Override
				public void onResponse(String s) {
					dismissLoading();
					AtyUtils.i("获取商品订单列表", s);
					// Stops the pull indicator for both pull directions before the body is
					// checked.
					listView.onRefreshComplete();
					if (s == null || s.equals("")) {
						AtyUtils.showLong(mActivity, "网络可能有问题！", false);
						return;
					}
					JSONObject obj = JSON.parseObject(s);
					// A non-200 code on an empty list shows the no-data view; with rows already
					// shown, it is reported as everything loaded.
					if (obj.getString("code").equals("200")) {
						JSONArray result = obj.getJSONArray("data");
						List<ShopGoodsOrcerBean> datas = JSON.parseArray(result.toJSONString(), ShopGoodsOrcerBean.class);
						// Pages accumulate in the same list instance the adapter was built with.
						list.addAll(datas);
						adapter.setdata(list);
						listView.setVisibility(View.VISIBLE);
						ll_nodatas.setVisibility(View.GONE);
					}else {
						if (list.size() == 0) {
							ll_nodatas.setVisibility(View.VISIBLE);
							listView.setVisibility(View.GONE);
						}else {
							listView.setVisibility(View.VISIBLE);
							ll_nodatas.setVisibility(View.GONE);
							AtyUtils.showLong(mActivity, "已加载全部", false);
						}
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					dismissLoading();
					listView.onRefreshComplete();
					// Rolls back the loadmore increment so the next pull-up asks for the same page
					// again; the guard keeps page 1 from dropping below 1.
					if (pageindex > 1) {
						pageindex--;
					}
					AtyUtils.i("获取找人干活列表", error.toString());
					AtyUtils.showShort(mActivity, "获取列表失败，请稍后再试！", false);
				}
			}));
		} else {
			// Offline: no request is sent, so the same rollback applies here.
			listView.onRefreshComplete();
			if (pageindex > 1) {
				pageindex--;
			}
			ZmNetUtils.setNetworkConnect(mActivity);
		}
	}
	
	@Override
	public void initData() {
		// refreshdata calls the adapter, so no load may start before this line has run.
		adapter = new ShopGoodsAdapter(mActivity, list);
		adapter.setOnClickListener(this);
		listView.setAdapter(adapter);
		// When isrefreshShop is true, onResume makes the first load instead.
		if (!isrefreshShop) {
			refreshdata();
		}
	}
	public static boolean isrefreshShop = false;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_tab2:
			// The adapter tags the clicked view with its order bean.
			order = (ShopGoodsOrcerBean) v.getTag();
			TextView target = (TextView) v;
			// Only the 确认发货 label sends the confirm request; taps on other labels do nothing here.
			if (target.getText().toString().equals("确认发货")) {
				sendOrder(order);
			}
			break;
		}
	}
	
	private ShopGoodsOrcerBean order;
	private void sendOrder(ShopGoodsOrcerBean order) {
		String url = "http://api.farmshop.example/appws.asmx/ShopOrder_Receive";
		Map<String, String> p = API.getParamsUser();
		// The id is read from the bean's nested order object.
		p.put("order_id", order.order.id);
		showLoading("正在加载，请稍后...");
		ZmNetUtils.request(new ZmStringRequest(url, p, new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				dismissLoading();
				AtyUtils.i("服务商商品订单确认发货返回结果", s);
				if (s == null || s.equals("")) {
					AtyUtils.showLong(mActivity, "网络可能有问题！", false);
					return;
				}
				JSONObject obj = JSON.parseObject(s);
				if (obj.getString("code").equals("200")) {
					AtyUtils.showLong(mActivity, obj.getString("message"), false);			
					// After a success the list reloads from page 1 so the changed order status
					// shows.
					refreshdata();
				}else {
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
	public void refreshOrderData() {
		super.refreshOrderData();
		// Reloads from page 1 whenever the base class asks for an order refresh.
		refreshdata();
	}
	
	@Override
	public void onActivityResult(int requestCode,
    		int resultCode, Intent data) {
		super.onActivityResult(requestCode,resultCode, data);
		// Only request code 101 with RESULT_OK reloads the list.
		if (requestCode == 101) {
			if (resultCode == Activity.RESULT_OK) {
				refreshdata();
			}
		}
	}
	
}
