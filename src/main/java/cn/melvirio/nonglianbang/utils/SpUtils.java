/*
 * Stores and reads single values in one private SharedPreferences file. The typed accessor is
 * chosen from the runtime class of the value being written or of the default being read.
 */
package cn.melvirio.nonglianbang.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取，值的类型由默认值或存入的值决定（String、Integer、Boolean）
 */
public class SpUtils {

	private static final String FILE_NAME = "share_data";

	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static void putData(Context context, String key, Object value) {
		SharedPreferences.Editor editor = getSp(context).edit();
		if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else {
			// Any other type, including null and Long, is stored as its String.valueOf text, so 5L
			// becomes "5" and null becomes "null".
			editor.putString(key, String.valueOf(value));
		}
		// commit writes synchronously before it returns.
		editor.commit();
	}

	public static Object getData(Context context, String key, Object defValue) {
		SharedPreferences sp = getSp(context);
		if (defValue instanceof Integer) {
			return sp.getInt(key, (Integer) defValue);
		} else if (defValue instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defValue);
		}
		// A null or String default reads a string. The key must have been stored with the type
		// that matches the default.
		return sp.getString(key, (String) defValue);
	}

	/**
	 * 清除全部数据（退出登录）
	 */
	public static void clearData(Context context) {
		getSp(context).edit().clear().commit();
	}
}
