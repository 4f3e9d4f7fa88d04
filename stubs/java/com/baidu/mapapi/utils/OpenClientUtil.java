/*
 * Stand-in for the Baidu map SDK (opening the Baidu map app): the client is never installed here, which it says.
 */
package com.baidu.mapapi.utils;

import android.content.Context;
import android.widget.Toast;

public class OpenClientUtil {

	public static void getLatestBaiduMapApp(Context context) {
		Toast.makeText(context, "未安装百度地图客户端", Toast.LENGTH_SHORT).show();
	}
}
