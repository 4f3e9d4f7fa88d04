/*
 * Shows a paged, pull-to-refresh list of shop work orders filtered by a status kept in the
 * fragment arguments, and routes each order to the matching screen. Pull-down empties the shared
 * list and asks for page 1. Pull-up asks for the next page, and each successful response is
 * appended to the same list the adapter shows. Row taps and in-row buttons start other screens
 * with request codes 101–103, and any of those results reloads the list. The start-work and finish
 * actions post the order id and reload on success.
 */
package cn.melvirio.nonglianbang.ui.second.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.base.BaseFragment;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.ui.second.activity.AddEvaluationActivity;
import cn.melvirio.nonglianbang.ui.second.activity.ShopWorkOrderDetailActivity;
import cn.melvirio.nonglianbang.ui.second.activity.ShopWorkReceiveOrderDetailActivity;
import cn.melvirio.nonglianbang.ui.second.activity.ShopWorkToConfirmOrderDetailActivity;
import cn.melvirio.nonglianbang.ui.second.adapter.ShopWorkAdapter;
import cn.melvirio.nonglianbang.ui.second.bean.ShopWorkOrderBean;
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
public class ShopWorkOrderListFragment extends BaseFragment implements View.OnClickListener {
	private PullToRefreshListView listView;
	private ShopWorkAdapter adapter;
	/**
	 * One-based page number for the next request; every failure path winds it back so a failed
	 * pull-up asks for the same page again.
	 */
	int pageindex = 1;
	/**
	 * Rows asked for per page; a failed page is not counted as loaded.
	 */
	int pagesize = 5;
	private LinearLayout ll_nodatas;
	/**
	 * The adapter shows this same instance, which holds every page loaded so far; row clicks index
	 * into it directly.
	 */
	private List<ShopWorkOrderBean> list = new ArrayList<ShopWorkOrderBean>();
	/**
	 * The order whose in-row button was tapped last, set in onClick before startWork or
	 * confirmReceive runs.
	 */
	private ShopWorkOrderBean order = null;
	/**
	 * Status filter; 0 means no filter and is sent as an empty status.
	 */
	private int state;

	public ShopWorkOrderListFragment() {

	}

	/**
	 * Puts the status into the arguments so that a copy the system rebuilds through the empty
	 * constructor gets it back in onCreate.
	 */
	public ShopWorkOrderListFragment(int state) {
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
	public View initFragment(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_shop_order, null);
	}

	@Override
	public void initView(View view) {
		ll_nodatas = (LinearLayout) view.findViewById(R.id.ll_nodatas);
		listView = (PullToRefreshListView) view.findViewById(R.id.listview);
		// BOTH turns on pull-down (refresh) and pull-up (load more).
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

	/**
	 * Shows the empty list before fetching so old rows vanish at once; it needs the adapter, so it
	 * can run only after initData.
	 */
	private void refreshdata() {
		list.clear();
		adapter.setdata(list);
		pageindex = 1;
		getdata();

	}

	private void loadmore() {
		pageindex++;
		getdata();
	}

	// 获取列表数据
	private void getdata() {
		// Offline: the refresh spinner is stopped and the page counter restored, so the next pull
		// retries the same page.
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			Map<String, String> params = API.getParamsUser();
			if (state == 0) {
				params.put("status", "");
			} else {
				params.put("status", "" + state);
			}
			params.put("page_index", "" + pageindex);
			params.put("page_size", "" + pagesize);
			// Loading is dismissed in both callbacks, and each also ends the pull-to-refresh
			// state.
			showLoading("正在获取订单列表，请稍后...");
			ZmNetUtils.request(new ZmStringRequest("http://shop.example/appws.asmx/ShopWork_GetList ", params, new Response.Listener<String>() {
				@Override
				public void onResponse(String obj) {
					dismissLoading();
					AtyUtils.i("获取商品订单列表", obj);
					listView.onRefreshComplete();
					// Null or empty body leaves the list and the page counter unchanged.
					if (obj == null || obj.equals("")) {
						AtyUtils.showLong(mActivity, "网络可能有问题！", false);
						return;
					}
					JSONObject json = JSON.parseObject(obj);
					// Appends the new page; e.g. after page 1 returned 5 rows, page 2 with 5 more
					// grows the list to 10.
					if (json.getString("code").equals("200")) {
						JSONArray array = json.getJSONArray("data");
						List<ShopWorkOrderBean> list2 = JSON.parseArray(array.toJSONString(), ShopWorkOrderBean.class);
						list.addAll(list2);
						adapter.setdata(list);
						listView.setVisibility(View.VISIBLE);
						ll_nodatas.setVisibility(View.GONE);
					} else {
						// Any code other than 200 is treated as "no more rows": the empty view
						// shows only when nothing is loaded at all, otherwise an "all loaded"
						// toast appears.
						if (list.size() == 0) {
							ll_nodatas.setVisibility(View.VISIBLE);
							listView.setVisibility(View.GONE);
						} else {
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
					// Undoes the increment made by loadmore; page 1 is never lowered below 1.
					if (pageindex > 1) {
						pageindex--;
					}
					AtyUtils.i("获取找人干活列表", error.toString());
					AtyUtils.showShort(mActivity, "获取列表失败，请稍后再试！", false);

				}
			}));
		} else {
			listView.onRefreshComplete();
			if (pageindex > 1) {
				pageindex--;
			}
			ZmNetUtils.setNetworkConnect(mActivity);
		}
	}

	@Override
	public void initData() {
		// The adapter is given this fragment as its click listener, so in-row buttons arrive in
		// onClick.
		adapter = new ShopWorkAdapter(mActivity, list);
		adapter.setOnClickListener(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 列表带下拉头部，位置需减一
				ShopWorkOrderBean data = list.get(position - 1);
				// A quote_id of "0" always opens the receive screen, whatever the status;
				// otherwise status 1 goes there too, status 2 opens the confirm screen with no
				// result expected, and any other status opens the detail screen with code 103.
				if (TextUtils.equals(data.quote_id, "0")) {
					// 立即接单页面
					startActivityForResult(new Intent(mActivity, ShopWorkReceiveOrderDetailActivity.class)
							.putExtra("orderId", data.id), 101);
				} else {
					if (data.status.equals("1")) {
						startActivityForResult(new Intent(mActivity, ShopWorkReceiveOrderDetailActivity.class)
								.putExtra("orderId", data.id), 101);
					} else if (data.status.equals("2")) {
						startActivity(new Intent(mActivity, ShopWorkToConfirmOrderDetailActivity.class).putExtra(
								"orderId", data.id));
					} else {
						startActivityForResult(new Intent(mActivity, ShopWorkOrderDetailActivity.class).putExtra(
								"orderId", data.id), 103);
					}
				}
			}
		});
		// First load, run once the adapter is attached.
		refreshdata();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_tab2:
			// 订单内按钮点击,控制跳转
			order = (ShopWorkOrderBean) v.getTag();
			TextView tv = (TextView) v;
			// 立即接单
			if (tv.getText().toString().equals("立即接单")) {
				startActivityForResult(new Intent(mActivity, ShopWorkReceiveOrderDetailActivity.class).putExtra(
						"orderId", order.id), 101);
			} else if (tv.getText().toString().contains("开始作业")) {
				// 开始作业 刷新列表
				startWork(order);
			} else if (tv.getText().toString().contains("确认完成")) {
				// 确认完成 刷新列表
				confirmReceive(order);
			} else if (tv.getText().toString().contains("立即评价")) {
				// 去评价
				startActivityForResult(
						new Intent(mActivity, AddEvaluationActivity.class).putExtra("type", 2).putExtra("isUserInfo",
								true).putExtra("order_id", order.id), 102);

			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads for all three request codes whatever resultCode is, so cancelling the child
		// screen still refreshes.
		if (requestCode == 101) {
			// 接单页面返回后刷新订单列表
			refreshdata();
			// Tells the host that the receive flow ended; a listener must have been set through
			// setOnShopWorkDotListener before a 101 result arrives.
			onShopWorkDotListener.shopWorkDot();
		}else if (requestCode == 102) {
			refreshdata();
		}else if (requestCode == 103) {
			// 刷新列表
			refreshdata();
		}
	}

	/**
	 * 开始作业
	 */
	private void startWork(ShopWorkOrderBean orderBean) {
		Map<String, String> params = API.getParamsUser();
		// Sends the id of the order field set in onClick.
		params.put("order_id", order.id);
		showLoading("正在加载，请稍后...");
		ZmNetUtils.request(new ZmStringRequest("http://shop.example/appws.asmx/ShopWork_SaleBeginWork ", params, new Response.Listener<String>() {
			@Override
			public void onResponse(String obj) {
				dismissLoading();
				AtyUtils.i("开始作业返回结果", obj);
				if (obj == null || obj.equals("")) {
					AtyUtils.showLong(mActivity, "网络可能有问题！", false);
					return;
				}
				JSONObject json = JSON.parseObject(obj);
				// The server's message is shown either way; only code 200 reloads the list.
				if (json.getString("code").equals("200")) {
					AtyUtils.showLong(mActivity, json.getString("message"), false);
					refreshdata();
				} else {
					AtyUtils.showLong(mActivity, json.getString("message"), false);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissLoading();
				// On a network error only the loading dialog closes; the list is left as it was.
				AtyUtils.i("取消订单返回结果", error.toString());
			}
		}));

	}

	/**
	 * 确认完成
	 */
	private void confirmReceive(ShopWorkOrderBean order) {
		Map<String, String> params = API.getParamsUser();
		params.put("order_id", order.id);
		showLoading("正在加载，请稍后...");
		ZmNetUtils.request(new ZmStringRequest("http://shop.example/appws.asmx/ShopWork_SaleFinish ", params, new Response.Listener<String>() {
			@Override
			public void onResponse(String obj) {
				dismissLoading();
				AtyUtils.i("取消订单返回结果", obj);
				if (obj == null || obj.equals("")) {
					AtyUtils.showLong(mActivity, "网络可能有问题！", false);
					return;
				}
				JSONObject json = JSON.parseObject(obj);
				// Success shows a fixed message, since the user still has to confirm, then
				// reloads.
				if (json.getString("code").equals("200")) {
					AtyUtils.showLong(mActivity, "等待用户确认", false);
					refreshdata();
				} else {
					AtyUtils.showLong(mActivity, json.getString("message"), false);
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
	 * 接单
	 */
	private void receiveOrder(ShopWorkOrderBean order) {
		// Opens the receive screen without a result, so returning from it does not trigger a
		// reload.
		startActivity(new Intent(mActivity, ShopWorkReceiveOrderDetailActivity.class).putExtra("orderId", order.id));
	}

	/**
	 * Callback the host supplies; it is invoked only after a request-code 101 result.
	 */
	public OnShopWorkDotListener onShopWorkDotListener;

	public void setOnShopWorkDotListener(OnShopWorkDotListener onShopWorkDotListener) {
		this.onShopWorkDotListener = onShopWorkDotListener;
	}

	/**
	 * Lets the host react after the receive flow, such as by updating a badge in its own views.
	 */
	public interface OnShopWorkDotListener {
		public void shopWorkDot();
	}

	/**
	 * Hook from BaseFragment so the host can force a reload from page 1.
	 */
	@Override
	public void refreshOrderData() {
		super.refreshOrderData();
		refreshdata();
	}
}
