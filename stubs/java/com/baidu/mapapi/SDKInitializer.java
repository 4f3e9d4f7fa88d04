/*
 * Stand-in for the Baidu map SDK (a renderer): there is no map engine to load and no key to check.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
