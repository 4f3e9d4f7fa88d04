/*
 * Holds one lazily created Volley RequestQueue that every call to request feeds. The queue is
 * created and started on the first request and is never stopped here, so it lasts for the life of
 * the process. The connectivity check and the settings dialog are independent of the queue.
 */
package cn.melvirio.nonglianbang.net;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

/**
 * 网络工具：全局唯一的 Volley 请求队列和网络状态检测
 */
public class ZmNetUtils {

	private static RequestQueue queue;

	/**
	 * 加入请求队列
	 */
	public static synchronized void request(Request<?> request) {
		// synchronized stops two first callers on different threads from each creating and
		// starting their own queue.
		if (queue == null) {
			// 表单请求不缓存；一个网络线程，请求按加入的顺序发出
			queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()), 1);
			queue.start();
		}
		queue.add(request);
	}

	/**
	 * 检测网络连接是否可用
	 */
	public static boolean isNetworkConnect(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = manager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no active network, and that case counts
		// as not connected.
		return network != null && network.isAvailable();
	}

	/**
	 * 网络不可用时提示去设置网络
	 */
	public static void setNetworkConnect(final Context context) {
		// Needs an Activity context, because an AlertDialog needs a window. The wireless settings
		// screen opens without sending any result back.
		new AlertDialog.Builder(context)
				.setTitle("网络设置")
				.setMessage("网络连接不可用，是否进行设置?")
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
						dialog.dismiss();
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}
}
