/*
 * Stand-in for the JPush client behind the app's JPushUtils wrapper (a push service): keeps the init state and
 * the alias. A test delivers a push with push(...): it reaches the device only after init, and only when it
 * is sent to all (alias null) or to the alias set; it then arrives as JPush's broadcast (cn.jpush.android.intent.*
 * with cn.jpush.android.* extras) at the manifest's JPushReceiver.
 */
package cn.melvirio.nonglianbang.jpush;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

public class JPushUtils {

	private static final String TAG = "JPush";
	private static final JPushUtils instance = new JPushUtils();

	private Context context;
	private boolean debug;
	private String alias = "";
	private int notificationId;

	public static JPushUtils getInstance() {
		return instance;
	}

	public void init(Context context, boolean debug) {
		this.context = context.getApplicationContext();
		this.debug = debug;
	}

	/** 设置推送别名，空串清除 */
	public void setAlias(String alias) {
		this.alias = alias;
		if (debug) {
			Log.d(TAG, "setAlias: " + alias);
		}
	}

	/**
	 * 测试用：推送服务下发一条推送。action 为 JPush 的广播 action，如 cn.jpush.android.intent.NOTIFICATION_RECEIVED、
	 * NOTIFICATION_OPENED（用户点开通知）、MESSAGE_RECEIVED（自定义消息）；extra 为 JSON 附加字段。
	 * alias 为 null 时推送给所有设备。返回是否送达本机。
	 */
	public static boolean push(String alias, String action, String title, String content, String extra) {
		JPushUtils push = instance;
		if (push.context == null || (alias != null && (TextUtils.isEmpty(push.alias) || !alias.equals(push.alias)))) {
			return false;
		}
		String packageName = push.context.getPackageName();
		Intent intent = new Intent(action);
		intent.addCategory(packageName);
		intent.setPackage(packageName);
		if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(action)) {
			intent.putExtra("cn.jpush.android.TITLE", title);
			intent.putExtra("cn.jpush.android.MESSAGE", content);
		} else {
			intent.putExtra("cn.jpush.android.NOTIFICATION_ID", ++push.notificationId);
			intent.putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", title);
			intent.putExtra("cn.jpush.android.ALERT", content);
		}
		// 没有附加字段时 JPush 给的是空对象
		intent.putExtra("cn.jpush.android.EXTRA", extra != null ? extra : "{}");
		push.context.sendBroadcast(intent);
		if (push.debug) {
			Log.d(TAG, "push " + action + " to " + (alias != null ? alias : "all"));
		}
		return true;
	}
}
