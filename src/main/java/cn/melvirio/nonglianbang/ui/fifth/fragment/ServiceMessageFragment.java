/*
 * Shows a paged, pull-to-refresh list of service messages of one kind, and opens the matching
 * order screen when a message is tapped. The overrides supply the adapter, request URL, per-page
 * parameters and JSON parsing that RefreshListViewFragment works with, and the adapter reports
 * taps back through onClickMessage. That method branches on the message's group number: groups 1
 * to 4 first fetch the order over the network and then pick a screen by the order's status, while
 * groups 5 and 6 open the goods order screen directly. Each fetch shows a loading dialog that both
 * its success and error callbacks dismiss.
 */
package cn.melvirio.nonglianbang.ui.fifth.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.melvirio.nonglianbang.adapter.ServiceMessageAdapter;
import cn.melvirio.nonglianbang.adapter.ServiceMessageAdapter.OnClickMessageListener;
import cn.melvirio.nonglianbang.adapter.ZmAdapter;
import cn.melvirio.nonglianbang.base.RefreshListViewFragment;
import cn.melvirio.nonglianbang.bean.ServiceMessageInfo;
import cn.melvirio.nonglianbang.bean.ServiceMessageInfo.ServiceMessageBean;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.ui.second.activity.BuyInfoDetailActivity;
import cn.melvirio.nonglianbang.ui.second.activity.BuyOrderDetailActivity;
import cn.melvirio.nonglianbang.ui.second.activity.SHopGoodsOrderDetailActivity;
import cn.melvirio.nonglianbang.ui.second.activity.ShopBuyOrderDetailActivity;
import cn.melvirio.nonglianbang.ui.second.activity.ShopBuyQuateActivity;
import cn.melvirio.nonglianbang.ui.second.activity.ShopBuyToConfirmOrderDetailActivity;
import cn.melvirio.nonglianbang.ui.second.activity.ShopWorkOrderDetailActivity;
import cn.melvirio.nonglianbang.ui.second.activity.ShopWorkReceiveOrderDetailActivity;
import cn.melvirio.nonglianbang.ui.second.activity.ShopWorkToConfirmOrderDetailActivity;
import cn.melvirio.nonglianbang.ui.second.activity.UserWorkOrderDetailActivity;
import cn.melvirio.nonglianbang.ui.second.activity.WorkInfoDetailActivity;
import cn.melvirio.nonglianbang.ui.second.bean.BuyOrderDetailBean1;
import cn.melvirio.nonglianbang.ui.second.bean.BuyOrderDetailBean2;
import cn.melvirio.nonglianbang.ui.second.bean.WorkOrderDetailBean;
import cn.melvirio.nonglianbang.utils.AtyUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;
import java.util.Map;

/**
 * The lint check is silenced because of the constructor taking type; Android recreates fragments
 * through the no-argument constructor, which leaves type null.
 */
@SuppressLint("ValidFragment")
public class ServiceMessageFragment extends RefreshListViewFragment<ServiceMessageBean> implements OnClickMessageListener {

	/**
	 * Message kind sent under the key type with every page request; only the one-argument
	 * constructor sets it.
	 */
	private String type;
	
	public static boolean isShow;
	
	public ServiceMessageFragment(){
		
	}
	
	public ServiceMessageFragment(String type) {
		this.type = type;
	}
	
	
	
	@Override
	public ZmAdapter<ServiceMessageBean> setAdapter() {
		// The adapter shares dataList, the same list onClickMessage reads by position, and
		// registering this fragment routes message taps to onClickMessage.
		ServiceMessageAdapter mAdapter=new ServiceMessageAdapter(mActivity, dataList);
		mAdapter.setOnClickMessageListener(this);
		return mAdapter;
	}

	@Override
	public View setEmptyView() {
		return null;
	}

	@Override
	public boolean setRefreshMode() {
		return true;
	}

	/**
	 * Text for a list with no messages; setAllDataMsg gives the text for when every page has been
	 * loaded.
	 */
	@Override
	public CharSequence setNoDataMsg() {
		return "暂无任何服务消息";
	}

	@Override
	public CharSequence setAllDataMsg() {
		return "已加载全部服务消息";
	}

	@Override
	public String setUrl() {
		return API.Message_GetList;
	}

	@Override
	public Map<String, String> setParams() {
		// Starts from the paged user parameters built for the current pageindex and adds the
		// message kind, so each page request carries both.
		Map<String, String> params = API.getParamsUserList(pageindex);
		params.put("type", type);
		
		return params;
	}

	@Override
	public List<ServiceMessageBean> filterResponse(String json) {
		ServiceMessageInfo info=JSON.parseObject(json, ServiceMessageInfo.class);
		
		// Returns the list only for code 200 with at least one item; an error code, a missing data
		// field or an empty array all give null, so {"code":200,"data":[]} yields null just as a
		// failed reply does.
		if ((info.code==200) && (info.data!=null) && (info.data.size()>0)) {
			return info.data;
		}
		return null;
	}

	/**
	 * Left empty because taps are handled through the adapter's onClickMessage callback instead.
	 */
	@Override
	public void onItemClick(PullToRefreshListView refreshView,
			AdapterView<?> parent, View view, int position, long id) {
		
	}

	

	@Override
	public void onClickMessage(ServiceMessageBean t, int position) {
		// Reads the bean from dataList by position rather than using t, so position must be within
		// dataList.
		ServiceMessageBean bean = dataList.get(position);
		// 按消息组编号打开对应的详情页

		AtyUtils.i("bean.msg_group_id", bean.msg_group_id);

		// Group numbers are compared as strings "1" to "6" and any other value does nothing; for
		// example "3" calls getOrderDetail3, which asks Work_GetInfo for the order.
		if (bean != null) {
			if (bean.msg_group_id.equals("1")) {
				getOrderDetail1(bean);
			} else if (bean.msg_group_id.equals("2")) {
				getOrderDetail2(bean);
			}
			else if (bean.msg_group_id.equals("3")) {
				getOrderDetail3(bean);
			}else if (bean.msg_group_id.equals("4")) {
				getOrderDetail4(bean);
			}else if (bean.msg_group_id.equals("5")) {
				// Groups 5 and 6 need no lookup: data_id goes straight to the goods order screen
				// as orderId.
				Intent i=new Intent(mActivity, SHopGoodsOrderDetailActivity.class);
				i.putExtra("orderId", bean.data_id);
				startActivity(i);
			}else if (bean.msg_group_id.equals("6")) {
				Intent i=new Intent(mActivity, SHopGoodsOrderDetailActivity.class);
				i.putExtra("orderId", bean.data_id);
				startActivity(i);
			}
		}
	}

	/**
	 * 获取服务商 我要买订单详情
	 */
	private void getOrderDetail2(ServiceMessageBean bean) {
		// When offline, ZmNetUtils.setNetworkConnect is called and the method returns before any
		// loading dialog or request.
		if (!ZmNetUtils.isNetworkConnect(mActivity)) {
			ZmNetUtils.setNetworkConnect(mActivity);
			return;
		}
		// The common user parameters plus the message's data_id as the order ID are all this
		// lookup sends.
		Map<String, String> params = API.getParamsUser();
		params.put("order_id", bean.data_id);// 订单ID
		
		showLoading("正在获取服务商订单详情，请稍后...");
		
		ZmNetUtils.request(new ZmStringRequest("http://api.example/appws.asmx/ShopDemand_GetOrderInfo ", params, new Listener<String>() {
			
			@Override
			public void onResponse(String s) {
				// The dialog is closed before any check, so it closes on every reply path,
				// including an empty body.
				dismissLoading();
				
				AtyUtils.i("获取服务商我要买订单详情", s);
				if (s == null || s.equals("")) {
					AtyUtils.showLong(mActivity, "网络可能有问题！", false);
					return;
				}
				JSONObject jb = JSON.parseObject(s);
				// The code field is compared as the string "200"; any other code shows the
				// server's message in a long toast.
				if (jb.getString("code").equals("200")) {
					JSONArray ja = jb.getJSONArray("data");
					// Only the first element of data is parsed; an empty array gives null and no
					// screen opens.
					BuyOrderDetailBean1 buyInfo = ja.size() > 0 ? JSONObject.parseObject(ja.get(0).toString(),BuyOrderDetailBean1.class) : null;
					if (buyInfo != null) {
						Intent intent;
						// Status "1" opens the quote screen, "2" the to-confirm screen and any
						// other value the general order screen, so status "3" opens
						// ShopBuyOrderDetailActivity; each gets the first order's id.
						if (buyInfo.order.get(0).status.equals("1")) {//待抢单
							intent = new Intent(mActivity,ShopBuyQuateActivity.class);
							intent.putExtra("orderId", buyInfo.order.get(0).id);
						}else if(buyInfo.order.get(0).status.equals("2")){//待确认 
							intent = new Intent(mActivity,ShopBuyToConfirmOrderDetailActivity.class);
							intent.putExtra("orderId", buyInfo.order.get(0).id);
						}else{
							intent = new Intent(mActivity,ShopBuyOrderDetailActivity.class);
							intent.putExtra("orderId", buyInfo.order.get(0).id);
						}
						mActivity.startActivity(intent);
					}
				} else {
					AtyUtils.showLong(mActivity, jb.getString("message"), false);
				}
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError ve) {
				// A failed request is only logged here, with no toast.
				dismissLoading();
				AtyUtils.i("获取服务商我要买列表", ve.toString());
			}
		}));
	}

	/**
	 * 获取我要买订单详情
	 */
	private void getOrderDetail1(ServiceMessageBean bean) {
		if (!ZmNetUtils.isNetworkConnect(mActivity)) {
			ZmNetUtils.setNetworkConnect(mActivity);
			return;
		}
		Map<String, String> params = API.getParamsUser();
		params.put("order_id", bean.data_id);// 订单ID
		// Location is sent as empty lng and lat for this lookup.
		params.put("lng", "");
		params.put("lat", "");
		
		showLoading("正在获取订单详情，请稍后...");
		
		ZmNetUtils.request(new ZmStringRequest("http://api.example/appws.asmx/Demand_GetInfo", params, new Listener<String>() {
			
			@Override
			public void onResponse(String s) {
				dismissLoading();
				
				AtyUtils.i("获取我要买订单详情", s);
				if (s == null || s.equals("")) {
					AtyUtils.showLong(mActivity, "网络可能有问题！", false);
					return;
				}
				JSONObject jb = JSON.parseObject(s);
				if (jb.getString("code").equals("200")) {
					JSONArray ja = jb.getJSONArray("data");
					BuyOrderDetailBean2 buyInfo = ja.size() > 0 ? JSONObject.parseObject(ja.get(0).toString(),BuyOrderDetailBean2.class) : null;
					if (buyInfo != null) {
						Intent intent;
						// Status "1" or "2" opens the info detail screen, and every other status
						// opens the order detail screen, each given the first order's id.
						if (buyInfo.order.get(0).status.equals("1")
								|| buyInfo.order.get(0).status.equals("2")) {
							intent = new Intent(mActivity,BuyInfoDetailActivity.class);
							intent.putExtra("orderId", buyInfo.order.get(0).id);
						}else{
							intent = new Intent(mActivity,BuyOrderDetailActivity.class);
							intent.putExtra("orderId", buyInfo.order.get(0).id);
						}
						mActivity.startActivity(intent);
					}
				} else {
					AtyUtils.showLong(mActivity, jb.getString("message"), false);
				}
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError ve) {
				dismissLoading();
				AtyUtils.i("获取我要买列表", ve.toString());
			}
		}));
	}

	/**
	 * 获取找人干活订单详情 3
	 */
	private void getOrderDetail3(ServiceMessageBean bean) {
		if (!ZmNetUtils.isNetworkConnect(mActivity)) {
			ZmNetUtils.setNetworkConnect(mActivity);
			return;
		}
		Map<String, String> params = API.getParamsUser();
		params.put("order_id", bean.data_id);// 订单ID
		params.put("lng", "");
		params.put("lat", "");
		
		showLoading("正在获取订单详情，请稍后...");
		
		// Same steps as getOrderDetail1, but against Work_GetInfo with the reply parsed as
		// WorkOrderDetailBean.
		ZmNetUtils.request(new ZmStringRequest("http://api.example/appws.asmx/Work_GetInfo ", params, new Listener<String>() {
			
			@Override
			public void onResponse(String s) {
				dismissLoading();
				
				AtyUtils.i("获取找人干活订单详情", s);
				if (s == null || s.equals("")) {
					AtyUtils.showLong(mActivity, "网络可能有问题！", false);
					return;
				}
				JSONObject jb = JSON.parseObject(s);
				if (jb.getString("code").equals("200")) {
					JSONArray ja = jb.getJSONArray("data");
					WorkOrderDetailBean workInfo = ja.size() > 0 ? JSONObject.parseObject(ja.get(0).toString(),WorkOrderDetailBean.class) : null;
					if (workInfo != null) {
						Intent intent;
						// Status "1" or "2" opens the work info screen, any other status the user
						// work order screen.
						if (workInfo.order.get(0).status.equals("1")
								|| workInfo.order.get(0).status.equals("2")) {
							intent = new Intent(mActivity,WorkInfoDetailActivity.class);
							intent.putExtra("orderId", workInfo.order.get(0).id);
						}else{
							intent = new Intent(mActivity,UserWorkOrderDetailActivity.class);
							intent.putExtra("orderId", workInfo.order.get(0).id);
						}
						mActivity.startActivity(intent);
					}
				} else {
					AtyUtils.showLong(mActivity, jb.getString("message"), false);
				}
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError ve) {
				dismissLoading();
				AtyUtils.i("获取我要买列表", ve.toString());
			}
		}));
	}

	/**
	 * 获取服务商找人干活订单详情  4
	 */
	private void getOrderDetail4(ServiceMessageBean bean) {
		if (!ZmNetUtils.isNetworkConnect(mActivity)) {
			ZmNetUtils.setNetworkConnect(mActivity);
			return;
		}
		Map<String, String> params = API.getParamsUser();
		params.put("order_id", bean.data_id);// 订单ID
		
		// Same offline check and parameters as getOrderDetail2, without location fields.
		showLoading("正在加载中，请稍后...");
		ZmNetUtils.request(new ZmStringRequest("http://api.example/appws.asmx/ShopWork_GetOrderInfo ", params, new Listener<String>() {

					@Override
					public void onResponse(String s) {
						dismissLoading();
						
						AtyUtils.i("获取找人干活订单详情", s);
						if (s == null || s.equals("")) {
							AtyUtils.showLong(mActivity, "网络可能有问题！", false);
							return;
						}
						JSONObject jb = JSON.parseObject(s);
						if (jb.getString("code").equals("200")) {
							JSONArray ja = jb.getJSONArray("data");
							
							// Parses the whole data array into a list but only its first element
							// is used below.
							List<WorkOrderDetailBean> infoBeans = JSON.parseArray(ja.toJSONString(), WorkOrderDetailBean.class);
							
							if (infoBeans!= null && infoBeans.size()>0) {
								Intent intent;
								// Status "1" opens the receive-order screen, "2" the to-confirm
								// screen and anything else the general work order screen, e.g. "4"
								// opens ShopWorkOrderDetailActivity.
								if (infoBeans.get(0).order.get(0).status.equals("1")) {//待接单
									intent = new Intent(mActivity,ShopWorkReceiveOrderDetailActivity.class);
									intent.putExtra("orderId", infoBeans.get(0).order.get(0).id);
								}else if(infoBeans.get(0).order.get(0).status.equals("2")){//待确认
									intent = new Intent(mActivity,ShopWorkToConfirmOrderDetailActivity.class);
									intent.putExtra("orderId", infoBeans.get(0).order.get(0).id);
								}else{
									intent = new Intent(mActivity,ShopWorkOrderDetailActivity.class);
									intent.putExtra("orderId", infoBeans.get(0).order.get(0).id);
								}
								mActivity.startActivity(intent);
							}
						} else {
							// Server errors here show in a short toast, where the other lookups
							// use a long one.
							AtyUtils.showShort(mActivity, jb.getString("message"), false);
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError ve) {
						dismissLoading();
						AtyUtils.i("获取找人干活列表", ve.toString());
						// This is the one lookup whose failure callback also shows a toast, so the
						// user learns the request failed.
						AtyUtils.showShort(mActivity, "获取列表失败，请稍后再试！", false);
					}
				}));
	}
}
