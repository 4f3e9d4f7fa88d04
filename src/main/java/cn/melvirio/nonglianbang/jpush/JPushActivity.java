/*
 * Keeps one static flag that every instance and subclass writes, so whichever screen last ran
 * onResume or onPause decides its value.
 */
package cn.melvirio.nonglianbang.jpush;

import android.app.Activity;

/**
 * 记录自己是否在前台：JPushReceiver 只在它处于前台时转发自定义消息
 */
public class JPushActivity extends Activity {

	public static boolean isForeground = false;

	@Override
	protected void onResume() {
		isForeground = true;
		super.onResume();
	}

	@Override
	protected void onPause() {
		isForeground = false;
		super.onPause();
	}
}
