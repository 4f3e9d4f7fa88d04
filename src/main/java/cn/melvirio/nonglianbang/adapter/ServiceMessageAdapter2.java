/*
 * List adapter that shows service messages as rows and opens the matching order screen when a row
 * is tapped. getView binds each ServiceMessageBean to a recycled row, draws its select icon and
 * unread dot, and wires two click handlers. A row tap first calls isShowDot to mark the message
 * read on the server, then dispatches on msg_group_id. Group ids 1 to 4 go to one of four
 * getOrderDetail methods, each of which fetches the order, reads its first order's status and
 * starts the matching detail activity. The bound list is shared state: setList swaps it and
 * redraws, and the select toggle edits a bean in place.
 */
package cn.melvirio.nonglianbang.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.app.NongLianBangApp;
import cn.melvirio.nonglianbang.bean.MessageDetailInfo;
import cn.melvirio.nonglianbang.bean.ServiceMessageInfo;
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
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;
import java.util.Map;

/**
 * Holds the context used for inflating, requests, toasts and starting activities, plus the message
 * list that backs every row.
 */
public class ServiceMessageAdapter2 extends BaseAdapter {
	public Context mContext;
	public List<ServiceMessageInfo.ServiceMessageBean> serviceMessageBeans;
	@Override
	public int getCount() {
		// The list must be supplied, through the two-argument constructor or setList, before the
		// adapter is attached to a list view.
		return serviceMessageBeans.size();
	}

	/**
	 * Leaves the list unset, so setList has to be called before any rows are drawn.
	 */
	public ServiceMessageAdapter2(Context mContext) {
		this.mContext = mContext;
	}

	public ServiceMessageAdapter2(Context mContext, List<ServiceMessageInfo.ServiceMessageBean> serviceMessageBeans) {
		this.mContext = mContext;
		this.serviceMessageBeans = serviceMessageBeans;
	}

	@Override
	public Object getItem(int position) {
		return serviceMessageBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they change whenever the list is replaced or reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final View view;
		// A null convertView means a fresh row: inflate it and cache its child views in a
		// ViewHolder stored as the tag. A recycled row reuses the tag, so every field below is
		// rebound on each call to clear values left over from the row's earlier position.
		if (convertView == null) {
			holder = new ViewHolder();
			view = View.inflate(mContext, R.layout.item_my_service_message, null);
			holder.iv_delete = view.findViewById(R.id.iv_delete);
			holder.tv_my_service_message_title = view.findViewById(R.id.tv_my_service_message_title);
			holder.tv_service_add_time = view.findViewById(R.id.tv_service_add_time);
			holder.iv_my_service_message_img = view.findViewById(R.id.iv_my_service_message_img);
			holder.iv_read_stats = view.findViewById(R.id.iv_read_stats);
			holder.tv_my_service_message_content = view.findViewById(R.id.tv_my_service_message_content);
			holder.ll_seriver_item = view.findViewById(R.id.ll_seriver_item);

			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		AtyUtils.i("positiondd", position + "ci");
		// The bean is captured as final so both click listeners act on this position's message
		// even after the row is recycled.
		final ServiceMessageInfo.ServiceMessageBean serviceMessageBean = serviceMessageBeans.get(position);
		holder.ll_seriver_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The read request runs before the navigation below and does not wait for it. The
				// dot is looked up inside the tapped container, so the same row hides its dot once
				// the server answers.
				isShowDot(serviceMessageBean, (ImageView) v.findViewById(R.id.iv_read_stats));
				if (serviceMessageBean.msg_group_id.equals("1")) { //我要买订单
					getOrderDetail1(serviceMessageBean);
				} else if (serviceMessageBean.msg_group_id.equals("2")) { //服务商查看我要买订单
					getOrderDetail2(serviceMessageBean);
				} else if (serviceMessageBean.msg_group_id.equals("3")) { //我要找人干活
					getOrderDetail3(serviceMessageBean);
				} else if (serviceMessageBean.msg_group_id.equals("4")) { //服务商查看找人干活订单
					getOrderDetail4(serviceMessageBean);
				}else if(serviceMessageBean.msg_group_id.equals("5")){ //商城商品订单
					Intent i5 = new Intent(mContext,SHopGoodsOrderDetailActivity.class);
					i5.putExtra("orderId",serviceMessageBean.data_id);
					mContext.startActivity(i5);
				}else{
					Intent i6 = new Intent(mContext, SHopGoodsOrderDetailActivity.class);
					i6.putExtra("orderId", serviceMessageBean.data_id);
					mContext.startActivity(i6);
				}
			}
		});

		holder.iv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the bean's selection flag and redraws the whole list, so the check icon
				// set below follows the new state.
				serviceMessageBean.viewsee = !serviceMessageBean.viewsee;
				notifyDataSetChanged();
			}
		});

		// The global NongLianBangApp.isDelete flag decides visibility for every row: the select
		// icon is shown while it is false and hidden while it is true.
		if (!NongLianBangApp.isDelete) {
			holder.iv_delete.setVisibility(View.VISIBLE);
		} else {
			holder.iv_delete.setVisibility(View.GONE);
		}
		if (serviceMessageBean.viewsee) {
			holder.iv_delete.setImageResource(R.drawable.icon_checked);
		} else {
			holder.iv_delete.setImageResource(R.drawable.nocheck);
		}

		if (!TextUtils.isEmpty(serviceMessageBean.title)) {
			holder.tv_my_service_message_title.setText(serviceMessageBean.title);
		} else {
			holder.tv_my_service_message_title.setText("");
		}

		if (!TextUtils.isEmpty(serviceMessageBean.add_time)) {
			holder.tv_service_add_time.setText(serviceMessageBean.add_time);
		} else {
			holder.tv_service_add_time.setText("");
		}

		// Both branches go through the image loader, so an empty url still resets the view to the
		// default image instead of leaving a recycled picture.
		if (!TextUtils.isEmpty(serviceMessageBean.img)) {
			NongLianBangApp.imageLoader.loadImage(serviceMessageBean.img, holder.iv_my_service_message_img, R.drawable.my_default_phofo);
		} else {
			NongLianBangApp.imageLoader.loadImage("", holder.iv_my_service_message_img, R.drawable.my_default_phofo);
		}
		if (!TextUtils.isEmpty(serviceMessageBean.sub_title)) {
			holder.tv_my_service_message_content.setText(serviceMessageBean.sub_title);
		} else {
			holder.tv_my_service_message_content.setText("");
		}

		// A read_status of "1" means read and hides the dot; any other value shows it.
		if (serviceMessageBean.read_status.equals("1")) {
			holder.iv_read_stats.setVisibility(View.GONE);
		} else {
			holder.iv_read_stats.setVisibility(View.VISIBLE);
		}
		return view;
	}

	/**
	 * Sends the message id to API.Message_GetInfo. Only on a reply with code 200 does it set the
	 * bean's read_status to "1" and hide the given dot, so a later rebind keeps it hidden. With no
	 * network, nothing is sent and nothing changes.
	 */
	public void isShowDot(final ServiceMessageInfo.ServiceMessageBean t, final ImageView iv) {
		Map<String, String> params = API.getParamsUser();
		params.put("message_id", t.id);
		if (ZmNetUtils.isNetworkConnect(mContext)) {
			ZmNetUtils.request(new ZmStringRequest(API.Message_GetInfo, params, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					AtyUtils.i("lzw", response + "^^^");
					MessageDetailInfo messageDetailInfo = JSON.parseObject(response, MessageDetailInfo.class);
					if (messageDetailInfo.code == 200) {
						t.read_status = "1";
						iv.setVisibility(View.GONE);
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					AtyUtils.i("消息详情", error.toString());
				}
			}));
		}
	}

	/**
	 * Caches the row's child views so getView avoids findViewById on recycled rows.
	 */
	public class ViewHolder {
		public ImageView iv_delete;
		public TextView tv_my_service_message_title;
		public TextView tv_service_add_time;
		public ImageView iv_my_service_message_img;
		public ImageView iv_read_stats;
		public TextView tv_my_service_message_content;
		public LinearLayout ll_seriver_item;
	}

	/**
	 * Replaces the backing list reference without copying it, so later changes the caller makes to
	 * that list show up on the next redraw.
	 */
	public void setList(List<ServiceMessageInfo.ServiceMessageBean> dataList) {
		this.serviceMessageBeans = dataList;
		notifyDataSetChanged();
	}

	/**
	 * Handles group 1. It posts order_id, taken from data_id, with lng and lat sent empty. Without
	 * network it hands off to ZmNetUtils.setNetworkConnect and sends nothing.
	 */
	private void getOrderDetail1(ServiceMessageInfo.ServiceMessageBean bean1) {
		if (ZmNetUtils.isNetworkConnect(mContext)) {
			Map<String, String> params = API.getParamsUser();
			params.put("order_id", bean1.data_id);
			params.put("lng", "");
			params.put("lat", "");
			ZmNetUtils.request(new ZmStringRequest("http://service.example/appws.asmx/Demand_GetInfo", params, new Response.Listener<String>() {
				@Override
				public void onResponse(String json) {
					AtyUtils.i("获取我要买订单详情", json);
					// An empty body is shown as a network problem toast, and no screen is opened.
					if (json == null || json.equals("")) {
						AtyUtils.showLong(mContext, "网络可能有问题！", false);
						return;
					}
					JSONObject obj = JSON.parseObject(json);
					if (obj.getString("code").equals("200")) {
						JSONArray array = obj.getJSONArray("data");
						// Only the first element of data is parsed. An empty array leaves bean
						// null, so nothing opens and no message is shown.
						BuyOrderDetailBean2 bean = array.size() > 0 ? JSON.parseObject(array.get(0).toString(), BuyOrderDetailBean2.class) : null;
						if (bean != null) {

							Intent i1;
							// Status "1" or "2" opens the buy info screen and any other status
							// opens the buy order flow. For example, status "3" leads to
							// BuyOrderDetailActivity.
							if(bean.order.get(0).status.equals("1") || bean.order.get(0).status.equals("2")){
								 i1 = new Intent(mContext, BuyInfoDetailActivity.class);
								i1.putExtra("orderId", bean.order.get(0).id);
							}else{
								i1 = new Intent(mContext, BuyOrderDetailActivity.class);
								i1.putExtra("orderId", bean.order.get(0).id);
							}
							mContext.startActivity(i1);
						}
					} else {
						// For a non-200 code, the server's own message text is shown in a long
						// toast.
						AtyUtils.showLong(mContext, obj.getString("message"), false);
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					AtyUtils.i("获取我要买列表", error.toString());
				}
			}));
		} else {
			ZmNetUtils.setNetworkConnect(mContext);
		}
	}

	/**
	 * Handles group 2, the provider's view of a buy order. It has the same request and reply shape
	 * as group 1, but posts no location fields and parses the reply into BuyOrderDetailBean1.
	 */
	private void getOrderDetail2(ServiceMessageInfo.ServiceMessageBean bean2) {
		if (ZmNetUtils.isNetworkConnect(mContext)) {
			Map<String, String> params = API.getParamsUser();
			params.put("order_id", bean2.data_id);
			ZmNetUtils.request(new ZmStringRequest("http://service.example/appws.asmx/ShopDemand_GetOrderInfo ", params, new Response.Listener<String>() {
				@Override
				public void onResponse(String json) {
					AtyUtils.i("获取服务商我要买订单详情", json);
					if (json == null || json.equals("")) {
						AtyUtils.showLong(mContext, "网络可能有问题！", false);
						return;
					}
					JSONObject obj = JSON.parseObject(json);
					if (obj.getString("code").equals("200")) {
						JSONArray array = obj.getJSONArray("data");
						BuyOrderDetailBean1 bean = array.size() > 0 ? JSON.parseObject(array.get(0).toString(), BuyOrderDetailBean1.class) : null;
						if (bean != null) {
							Intent i2;
							// There are three outcomes. Status "1" opens the quote screen, "2"
							// opens the to-confirm screen, and anything else opens the shop buy
							// order detail.
							if (bean.order.get(0).status.equals("1")) {
								i2 = new Intent(mContext, ShopBuyQuateActivity.class);
								i2.putExtra("orderId", bean.order.get(0).id);
							} else if (bean.order.get(0).status.equals("2")) {
								i2 = new Intent(mContext, ShopBuyToConfirmOrderDetailActivity.class);
								i2.putExtra("orderId", bean.order.get(0).id);
							} else {
								i2 = new Intent(mContext, ShopBuyOrderDetailActivity.class);
								i2.putExtra("orderId", bean.order.get(0).id);
							}
							mContext.startActivity(i2);
						}
					} else {
						AtyUtils.showLong(mContext, obj.getString("message"), false);
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					AtyUtils.i("获取服务商我要买列表", error.toString());
				}
			}));
		} else {
			ZmNetUtils.setNetworkConnect(mContext);
		}
	}

	/**
	 * Handles group 3, the user's own work order. It posts order_id with empty lng and lat, and
	 * parses the first data element into WorkOrderDetailBean.
	 */
	private void getOrderDetail3(ServiceMessageInfo.ServiceMessageBean bean3) {
		//找人干活
		if (ZmNetUtils.isNetworkConnect(mContext)) {
			Map<String, String> params = API.getParamsUser();
			params.put("order_id", bean3.data_id);
			params.put("lng", "");
			params.put("lat", "");
			ZmNetUtils.request(new ZmStringRequest("http://service.example/appws.asmx/Work_GetInfo ", params, new Response.Listener<String>() {
				@Override
				public void onResponse(String json) {
					AtyUtils.i("获取找人干活订单详情", json);
					if (json == null || json.equals("")) {
						AtyUtils.showLong(mContext, "网络可能有问题！", false);
						return;
					}
					JSONObject obj = JSON.parseObject(json);
					if (obj.getString("code").equals("200")) {
						JSONArray array = obj.getJSONArray("data");
						WorkOrderDetailBean bean = array.size() > 0 ? JSON.parseObject(array.get(0).toString(), WorkOrderDetailBean.class) : null;
						if (bean != null) {
							//如果状态等于1 或2, 跳到订单详情页面；否则跳到流程页面
							Intent i3;
							// Follows the same split as group 1, using the work activities. Status
							// "1" or "2" opens WorkInfoDetailActivity, and others open
							// UserWorkOrderDetailActivity.
							if(bean.order.get(0).status.equals("1") || bean.order.get(0).status.equals("2")){
								i3 = new Intent(mContext, WorkInfoDetailActivity.class);
								i3.putExtra("orderId", bean.order.get(0).id);
							}else{
								i3 = new Intent(mContext, UserWorkOrderDetailActivity.class);
								i3.putExtra("orderId", bean.order.get(0).id);
							}
							mContext.startActivity(i3);
						}
					} else {
						AtyUtils.showLong(mContext, obj.getString("message"), false);
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					AtyUtils.i("获取我要买列表", error.toString());
				}
			}));
		} else {
			ZmNetUtils.setNetworkConnect(mContext);
		}
	}

	/**
	 * Handles group 4, the provider's view of a work order. Unlike the other handlers it parses
	 * the whole data array and then uses its first element. Failures show short toasts, and a
	 * transport error also tells the user to try again.
	 */
	private void getOrderDetail4(ServiceMessageInfo.ServiceMessageBean bean4) {
		if (ZmNetUtils.isNetworkConnect(mContext)) {
			Map<String, String> params = API.getParamsUser();
			params.put("order_id", bean4.data_id);
			ZmNetUtils.request(new ZmStringRequest("http://service.example/appws.asmx/ShopWork_GetOrderInfo ", params, new Response.Listener<String>() {
				@Override
				public void onResponse(String json) {
					AtyUtils.i("获取找人干活订单详情", json);
					if (json == null || json.equals("")) {
						AtyUtils.showLong(mContext, "网络可能有问题！", false);
						return;
					}
					JSONObject obj = JSON.parseObject(json);
					if (obj.getString("code").equals("200")) {
						JSONArray array = obj.getJSONArray("data");
						List<WorkOrderDetailBean> temp = JSON.parseArray(array.toJSONString(), WorkOrderDetailBean.class);
						// A null or empty parse result opens nothing and shows no message.
						if (temp != null && temp.size() > 0) {
							Intent i4;
							// Status "1" opens the receive screen. Status "2" depends on whether
							// quotes exist: a non-empty quote list opens the to-confirm screen,
							// while a null or empty one falls back to the receive screen. Any
							// other status opens ShopWorkOrderDetailActivity.
							if (temp.get(0).order.get(0).status.equals("1")) {
								i4 = new Intent(mContext, ShopWorkReceiveOrderDetailActivity.class);
								i4.putExtra("orderId", temp.get(0).order.get(0).id);
							} else if (temp.get(0).order.get(0).status.equals("2")) {
								if ((temp.get(0).quote != null && temp.get(0).quote.size() != 0)) {
									i4 = new Intent(mContext, ShopWorkToConfirmOrderDetailActivity.class);
								} else {
									i4 = new Intent(mContext, ShopWorkReceiveOrderDetailActivity.class);
								}
								i4.putExtra("orderId", temp.get(0).order.get(0).id);
							} else {
								i4 = new Intent(mContext, ShopWorkOrderDetailActivity.class);
								i4.putExtra("orderId", temp.get(0).order.get(0).id);
							}
							mContext.startActivity(i4);
						}
					} else {
						AtyUtils.showShort(mContext, obj.getString("message"), false);
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					AtyUtils.i("获取找人干活列表", error.toString());
					// Unlike the other three handlers, this error callback also shows the user a
					// short toast asking them to retry later.
					AtyUtils.showShort(mContext, "获取列表失败，请稍后再试！", false);
				}
			}));
		} else {
			ZmNetUtils.setNetworkConnect(mContext);
		}
	}
}
