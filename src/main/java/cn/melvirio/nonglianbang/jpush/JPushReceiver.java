/*
 * Handles broadcasts from the push SDK by branching on the intent action. Registration, rich-push
 * and connection events are only logged. Custom messages are rebroadcast while JPushActivity is in
 * the foreground, and received notifications become in-process local broadcasts chosen by the
 * extra's message_type. Opened notifications are routed to a detail screen: for message_type 2
 * with skip_type 1–4 the order is fetched first and the screen is picked from its status inside
 * the Volley callback, while the other cases build targetIntent directly and launch it at the end
 * of onReceive.
 */
package cn.melvirio.nonglianbang.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.ui.fifth.activity.MessageDetailActivity;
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
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class JPushReceiver extends BroadcastReceiver {
	/**
	 * Tag used by every Log call in this receiver, so all of its output can be filtered together.
	 */
	private static final String TAG = "JPush";

	/**
	 * Each branch reads its data from the same extras bundle that printBundle has already logged.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.d(TAG, "[JPushReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

		if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
			// The registration id is only logged here; this receiver does not store it or send it
			// anywhere.
			String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
			Log.d(TAG, "[JPushReceiver] 接收Registration Id : " + regId);

		} else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
			Log.d(TAG, "[JPushReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
			// Forwarding happens only while JPushActivity reports itself in the foreground;
			// otherwise the message is dropped after logging.
			processCustomMessage(context, bundle);

		} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
			Log.d(TAG, "[JPushReceiver] 接收到推送下来的通知");
			int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
			Log.d(TAG, "[JPushReceiver] 接收到推送下来的通知的ID: " + notifactionId);
			// 此处获取极光推送传递过来的数据
			try {
				// The EXTRA string is the JSON attached to the push, and its message_type picks
				// which local broadcast to send. For example, "2" sends action_refresh_order_data,
				// and any value other than "1", "2" or "10" sends nothing. A missing key makes
				// getString throw JSONException, which is caught below, so no broadcast is sent.
				String strTitle = bundle.getString("cn.jpush.android.EXTRA");
				JSONObject obj = new JSONObject(strTitle);
				String message_type = obj.getString("message_type");
				if (TextUtils.equals(message_type, "1")) {
					LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("action_validate_success_received"));
				} else if (TextUtils.equals(message_type, "10")) {
					Intent actionIntent = new Intent();
					actionIntent.setAction("action_people_life_new_message");
					LocalBroadcastManager.getInstance(context).sendBroadcast(actionIntent);
				} else if (TextUtils.equals(message_type, "2")) {
					LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("action_refresh_order_data"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
			Log.d(TAG, "[JPushReceiver] 用户点击打开了通知");
			// 此处获取极光推送传递过来的数据
			try {
				// The extra must contain id, message_type and skip_type. If any key is missing,
				// getString throws JSONException and no screen is opened.
				String strTitle = bundle.getString("cn.jpush.android.EXTRA");
				Intent targetIntent = null;
				JSONObject obj = new JSONObject(strTitle);
				String id = obj.getString("id");// 用于跳到不同的详情界面
				String message_type = obj.getString("message_type");
				String skip_type = obj.getString("skip_type");
				// Empty strings map to 0. For example, message_type "" gives type 0, which falls
				// to the default branch and opens JPushTestActivity.
				int type = TextUtils.isEmpty(message_type) ? 0 : Integer.parseInt(message_type);
				int skipType = TextUtils.isEmpty(skip_type) ? 0 : Integer.parseInt(skip_type);
				// Type 1 opens the message detail and type 2 dispatches on skipType. Types 3–6
				// open nothing, and any other value opens the test screen.
				switch (type) {
				case 1:// 跳到消息详情界面
					targetIntent = new Intent(context, MessageDetailActivity.class);
					targetIntent.putExtra("id", id);
					break;
				case 2:// 按 skip_type 跳到对应的详情界面
					// For skipType 1–4, targetIntent stays null, so the shared launch after the
					// switch does nothing; the network callback starts its own activity later.
					// Only 5 and 6 set targetIntent here.
					switch (skipType) {
					case 1:// 跳到我要买详情
						// When offline, no request is sent and setNetworkConnect is called
						// instead, so nothing opens for this tap.
						if (ZmNetUtils.isNetworkConnect(context)) {
							// The user's base parameters are extended with the pushed id as
							// order_id, and longitude and latitude are sent as empty strings.
							Map<String, String> params = API.getParamsUser();
							params.put("order_id", id);
							params.put("lng", "");//经度
							params.put("lat", "");//纬度
							// The reply is expected to be JSON with code, data and message; only
							// code "200" leads to navigation.
							ZmNetUtils.request(new ZmStringRequest("http://api.example/appws.asmx/Demand_GetInfo", params, new Response.Listener<String>() {
								@Override
								public void onResponse(String json_data) {
									AtyUtils.i("获取我要买订单详情", json_data);
									// An empty body is treated as a network problem and shown as a
									// toast.
									if (json_data == null || json_data.equals("")) {
										AtyUtils.showLong(context, "网络可能有问题！", false);
										return;
									}
									com.alibaba.fastjson.JSONObject obj = JSON.parseObject(json_data);
									if (obj.getString("code").equals("200")) {
										JSONArray array = obj.getJSONArray("data");
										// An empty or missing data array ends the callback
										// silently.
										if (array == null || array.size() == 0) {
											return;
										}
										BuyOrderDetailBean2 detailBean = JSON.parseObject(array.get(0).toString(),
												BuyOrderDetailBean2.class);
										if (detailBean == null) {
											return;
										}
										Intent buyDetailIntent;
										// The first order's status decides the screen: "2" opens
										// BuyInfoDetailActivity, and any other value, such as "3",
										// opens BuyOrderDetailActivity. Both receive the pushed
										// id.
										if (detailBean.order.get(0).status.equals("2")) {
											buyDetailIntent = new Intent(context, BuyInfoDetailActivity.class);
											buyDetailIntent.putExtra("orderId", id);
										} else {
											buyDetailIntent = new Intent(context, BuyOrderDetailActivity.class);
											buyDetailIntent.putExtra("orderId", id);
										}
										if (buyDetailIntent != null) {
											// The bundle is the one captured from onReceive, so
											// the detail screen gets the same push extras as the
											// directly launched intents.
											buyDetailIntent.putExtras(bundle);
											// NEW_TASK is needed because the context here belongs
											// to a receiver, not an activity.
											buyDetailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
													| Intent.FLAG_ACTIVITY_CLEAR_TOP);
											context.startActivity(buyDetailIntent);
										}
									} else {
										AtyUtils.showLong(context, obj.getString("message"), false);
									}
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									// Failures in this branch are only logged; the user sees no
									// message.
									AtyUtils.i("获取我要买列表", error.toString());
								}
							}));
						} else {
							ZmNetUtils.setNetworkConnect(context);
						}
						break;
					case 2:// 跳到商城我要买详情
						if (ZmNetUtils.isNetworkConnect(context)) {
							Map<String, String> params = API.getParamsUser();
							params.put("order_id", id);
							ZmNetUtils.request(new ZmStringRequest("http://api.example/appws.asmx/ShopDemand_GetOrderInfo ", params, new Response.Listener<String>() {
								@Override
								public void onResponse(String json_data) {
									AtyUtils.i("获取我要买订单详情", json_data);
									if (json_data == null || json_data.equals("")) {
										AtyUtils.showLong(context, "网络可能有问题！", false);
										return;
									}
									com.alibaba.fastjson.JSONObject obj = JSON.parseObject(json_data);
									if (obj.getString("code").equals("200")) {
										JSONArray array = obj.getJSONArray("data");
										// Only the first element of data is parsed, as
										// BuyOrderDetailBean1.
										BuyOrderDetailBean1 detailBean = JSON.parseObject(array.get(0).toString(), BuyOrderDetailBean1.class);
										if (detailBean == null) {
											return;
										}
										Intent shopBuyIntent;
										// Status "1" opens the quote screen with the order id
										// taken from the response. Status "2" opens the confirm
										// screen, and any other status opens the order detail;
										// both of these use the pushed id.
										if (detailBean.order.get(0).status.equals("1")) {
											shopBuyIntent = new Intent(context, ShopBuyQuateActivity.class);
											shopBuyIntent.putExtra("orderId", detailBean.order.get(0).id);
										} else if (detailBean.order.get(0).status.equals("2")) {
											shopBuyIntent = new Intent(context, ShopBuyToConfirmOrderDetailActivity.class);
											shopBuyIntent.putExtra("orderId", id);
										} else {
											shopBuyIntent = new Intent(context, ShopBuyOrderDetailActivity.class);
											shopBuyIntent.putExtra("orderId", id);
										}
										if (shopBuyIntent != null) {
											shopBuyIntent.putExtras(bundle);
											shopBuyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
													| Intent.FLAG_ACTIVITY_CLEAR_TOP);
											context.startActivity(shopBuyIntent);
										}
									} else {
										AtyUtils.showLong(context, obj.getString("message"), false);
									}
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									AtyUtils.i("获取我要买列表", error.toString());
								}
							}));
						} else {
							ZmNetUtils.setNetworkConnect(context);
						}
						break;
					case 3:// 跳到找人干活
						if (ZmNetUtils.isNetworkConnect(context)) {
							Map<String, String> params = API.getParamsUser();
							params.put("order_id", id);
							params.put("lng", "");//经度
							params.put("lat", "");//纬度
							ZmNetUtils.request(new ZmStringRequest("http://api.example/appws.asmx/Work_GetInfo ", params, new Response.Listener<String>() {
								@Override
								public void onResponse(String json_data) {
									AtyUtils.i("获取找人干活订单详情", json_data);
									if (json_data == null || json_data.equals("")) {
										AtyUtils.showLong(context, "网络可能有问题！", false);
										return;
									}
									com.alibaba.fastjson.JSONObject obj = JSON.parseObject(json_data);
									if (obj.getString("code").equals("200")) {
										JSONArray array = obj.getJSONArray("data");
										// The whole data array is parsed as a list, but only its
										// first element is used.
										List<WorkOrderDetailBean> orderDetailBeans = JSON.parseArray(array.toJSONString(),
												WorkOrderDetailBean.class);
										if (orderDetailBeans == null || orderDetailBeans.size() <= 0) {
											return;
										}
										Intent workDetailIntent;
										// Status "2" opens WorkInfoDetailActivity and any other
										// status opens UserWorkOrderDetailActivity. A code other
										// than "200" is ignored in this branch, with no toast.
										if (orderDetailBeans.get(0).order.get(0).status.equals("2")) {
											workDetailIntent = new Intent(context, WorkInfoDetailActivity.class);
											workDetailIntent.putExtra("orderId", id);
										} else {
											workDetailIntent = new Intent(context, UserWorkOrderDetailActivity.class);
											workDetailIntent.putExtra("orderId", id);
										}
										if (workDetailIntent != null) {
											workDetailIntent.putExtras(bundle);
											workDetailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
													| Intent.FLAG_ACTIVITY_CLEAR_TOP);
											context.startActivity(workDetailIntent);
										}
									}
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									AtyUtils.i("获取找人干活列表", error.toString());
									// Unlike skip types 1 and 2, request errors here also show a
									// short toast.
									AtyUtils.showShort(context, "获取列表失败，请稍后再试！", false);
								}
							}));
						} else {
							ZmNetUtils.setNetworkConnect(context);
						}
						break;
					case 4:// 跳到商城找人干活详情
						if (ZmNetUtils.isNetworkConnect(context)) {
							Map<String, String> params = API.getParamsUser();
							params.put("order_id", id);
							ZmNetUtils.request(new ZmStringRequest("http://api.example/appws.asmx/ShopWork_GetOrderInfo ", params, new Response.Listener<String>() {
								@Override
								public void onResponse(String json_data) {
									AtyUtils.i("获取找人干活订单详情", json_data);
									if (json_data == null || json_data.equals("")) {
										AtyUtils.showLong(context, "网络可能有问题！", false);
										return;
									}
									com.alibaba.fastjson.JSONObject obj = JSON.parseObject(json_data);
									if (obj.getString("code").equals("200")) {
										JSONArray array = obj.getJSONArray("data");
										List<WorkOrderDetailBean> orderDetailBeans = JSON.parseArray(array.toJSONString(),
												WorkOrderDetailBean.class);
										if (orderDetailBeans == null || orderDetailBeans.size() <= 0) {
											return;
										}
										Intent shopWorkIntent;
										// Status "1" opens the receive screen. Status "2" with no
										// quotes also opens the receive screen, but with at least
										// one quote it opens the confirm screen. Any other status,
										// for example "3", opens ShopWorkOrderDetailActivity. The
										// receive screen gets the order id from the response; the
										// others get the pushed id.
										if (orderDetailBeans.get(0).order.get(0).status.equals("1")) {
											shopWorkIntent = new Intent(context, ShopWorkReceiveOrderDetailActivity.class);
											shopWorkIntent.putExtra("orderId", orderDetailBeans.get(0).order.get(0).id);
										} else if (orderDetailBeans.get(0).order.get(0).status.equals("2")) {
											if (orderDetailBeans.get(0).quote == null || orderDetailBeans.get(0).quote.size() == 0) {// 未报价
												shopWorkIntent = new Intent(context, ShopWorkReceiveOrderDetailActivity.class);
												shopWorkIntent.putExtra("orderId", orderDetailBeans.get(0).order.get(0).id);
											} else {// 已报价待确认
												shopWorkIntent = new Intent(context, ShopWorkToConfirmOrderDetailActivity.class);
												shopWorkIntent.putExtra("orderId", id);
											}
										} else {
											shopWorkIntent = new Intent(context, ShopWorkOrderDetailActivity.class);
											shopWorkIntent.putExtra("orderId", id);
										}
										if (shopWorkIntent != null) {
											shopWorkIntent.putExtras(bundle);
											shopWorkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
													| Intent.FLAG_ACTIVITY_CLEAR_TOP);
											context.startActivity(shopWorkIntent);
										}
									} else {
										AtyUtils.showShort(context, obj.getString("message"), false);
									}
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									AtyUtils.i("获取找人干活列表", error.toString());
									AtyUtils.showShort(context, "获取列表失败，请稍后再试！", false);
								}
							}));
						} else {
							ZmNetUtils.setNetworkConnect(context);
						}
						break;
					// Skip types 5 and 6 both open the goods order detail with the pushed id,
					// launched by the shared code after the switch.
					case 5:// 跳到商城商品订单详情
						targetIntent = new Intent(context, SHopGoodsOrderDetailActivity.class);
						targetIntent.putExtra("orderId", id);
						break;
					case 6:
						targetIntent = new Intent(context, SHopGoodsOrderDetailActivity.class);
						targetIntent.putExtra("orderId", id);
						break;
					default:
						break;
					}
					break;
				// These message types open nothing when tapped.
				case 3:
				case 4:
				case 5:
				case 6:
					break;
				default:
					// Any other type, including 0 from an empty message_type, shows the raw push
					// contents on the test screen.
					targetIntent = new Intent(context, JPushTestActivity.class);
					break;
				}
				// 打开一个Activity
				if (targetIntent != null) {
					targetIntent.putExtras(bundle);
					targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(targetIntent);
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		} else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
			Log.d(TAG, "[JPushReceiver] 用户收到到RICH PUSH CALLBACK(富媒体消息): " + bundle.getString("cn.jpush.android.EXTRA"));

		} else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
			boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
			Log.w(TAG, "[JPushReceiver]" + intent.getAction() + " 网络连接变化 " + connected);
		} else {
			Log.d(TAG, "[JPushReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		// Builds one "\nkey:…, value:…" line per extra for logging. NOTIFICATION_ID is read as an
		// int and CONNECTION_CHANGE as a boolean because those extras are read with those types
		// elsewhere in this class. EXTRA is expanded into one line per JSON field.
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else if (key.equals("cn.jpush.android.EXTRA")) {
				// An empty EXTRA string adds no lines and is noted with an info log instead.
				if (bundle.getString("cn.jpush.android.EXTRA").isEmpty()) {
					Log.i(TAG, "This message has no Extra data");
					continue;
				}
				try {
					JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
					Iterator<String> it = json.keys();
					while (it.hasNext()) {
						String myKey = it.next().toString();
						sb.append("\nkey:" + key + ", value: [" + myKey + " - " + json.optString(myKey) + "]");
					}
				} catch (JSONException e) {
					// When EXTRA is not valid JSON, its fields are left out of the result and only
					// an error is logged.
					Log.e(TAG, "Get message extra JSON error!");
				}
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	// 前台时广播自定义消息
	private void processCustomMessage(Context context, Bundle bundle) {
		// While in the foreground, sends a global broadcast that always carries the message text.
		// The extras string is attached only when it is not blank and parses as a JSON object with
		// at least one key.
		if (cn.melvirio.nonglianbang.jpush.JPushActivity.isForeground) {
			String message = bundle.getString("cn.jpush.android.MESSAGE");
			String extras = bundle.getString("cn.jpush.android.EXTRA");
			Intent msgIntent = new Intent("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION");
			msgIntent.putExtra("message", message);
			if (!isEmpty(extras)) {
				try {
					JSONObject extraJson = new JSONObject(extras);
					// "{}" parses to length 0, so it is not attached. Invalid JSON is logged, and
					// the broadcast still goes out without extras.
					if (extraJson != null && extraJson.length() > 0) {
						msgIntent.putExtra("extras", extras);
					}
				} catch (JSONException e) {
					Log.e(TAG, e.getMessage());
				}

			}
			// This uses the context's global broadcast, unlike the LocalBroadcastManager
			// broadcasts sent for received notifications.
			context.sendBroadcast(msgIntent);
		}
	}

	/**
	 * Returns true for null, for "" and for whitespace only; for example, "  " trims to length 0
	 * and counts as empty.
	 */
	private boolean isEmpty(String s) {
		if (null == s) {
			return true;
		}
		if (s.length() == 0) {
			return true;
		}
		if (s.trim().length() == 0) {
			return true;
		}
		return false;
	}

}
