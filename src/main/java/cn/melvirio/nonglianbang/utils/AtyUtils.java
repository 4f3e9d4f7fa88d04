/*
 * Static helpers whose only shared state is isDebug, which gates every log written through i. The
 * cache helpers walk both the internal and the external cache directory, so clearAllCache also
 * removes the files ACache keeps under the internal one.
 */
package cn.melvirio.nonglianbang.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvirio.nonglianbang.app.NongLianBangApp;
import cn.melvirio.nonglianbang.base.BaseActivty;
import cn.melvirio.nonglianbang.imageloader.LoadingBitmapListener;

import com.anthonycr.grant.PermissionsResultAction;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 常用工具：提示、日志、格式化、屏幕尺寸、应用信息、缓存等
 */
public class AtyUtils {

	/** 为 true 时输出日志 */
	public static boolean isDebug = false;

	public static void i(String tag, String msg) {
		if (isDebug) {
			Log.i(tag, msg);
		}
	}

	/**
	 * 短提示，isCenter 为 true 时居中显示
	 */
	public static void showShort(Context context, CharSequence text, boolean isCenter) {
		show(context, text, Toast.LENGTH_SHORT, isCenter);
	}

	public static void showLong(Context context, CharSequence text, boolean isCenter) {
		show(context, text, Toast.LENGTH_LONG, isCenter);
	}

	private static void show(Context context, CharSequence text, int duration, boolean isCenter) {
		Toast toast = Toast.makeText(context, text, duration);
		if (isCenter) {
			// The offsets are 0, so the toast sits at the exact centre instead of the default
			// bottom position.
			toast.setGravity(Gravity.CENTER, 0, 0);
		}
		toast.show();
	}

	public static String getText(TextView tv) {
		return tv.getText().toString().trim();
	}

	public static boolean isTextEmpty(TextView tv) {
		return TextUtils.isEmpty(getText(tv));
	}

	public static boolean isSameText(EditText et1, EditText et2) {
		return getText(et1).equals(getText(et2));
	}

	/**
	 * 是否为手机号：1 开头的 11 位数字
	 */
	public static boolean isMobile(String mobile) {
		// The whole string must match, so 13812345678 passes, while 12812345678 fails on its
		// second digit. A null argument throws.
		return mobile.matches("1[3-9]\\d{9}");
	}

	/**
	 * 隐藏手机号中间四位：138****1234
	 */
	public static String formatMobile(String mobile) {
		// Only the first three and last four digits of an 11-digit run are kept; input without
		// such a run is returned unchanged.
		return mobile.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
	}

	/**
	 * 银行卡号只显示后四位
	 */
	public static String formatBankCardNum1(String no) {
		// Needs at least four characters, otherwise substring throws; for example, 6222021234
		// returns 1234.
		return no.substring(no.length() - 4);
	}

	/**
	 * 不足两位前补 0
	 */
	public static String formatInt(int i) {
		// For example, 7 becomes 07 and 12 stays 12.
		return i < 10 ? "0" + i : String.valueOf(i);
	}

	/**
	 * 保留两位小数
	 */
	public static String get2Point(double d) {
		// Uses HALF_EVEN rounding and the default locale's decimal separator; 3 becomes 3.00 and
		// 1.5 becomes 1.50.
		return new DecimalFormat("0.00").format(d);
	}

	public static String get2Point(String s) {
		// parseDouble throws NumberFormatException for text that is not a number.
		return get2Point(Double.parseDouble(s));
	}

	/**
	 * 时间只取日期部分：2017/05/12 10:20:30 → 2017/05/12
	 */
	public static String getFormatData(String time) {
		// If the string has no space, the whole string is returned.
		return time.split(" ")[0];
	}

	/**
	 * 时间去掉秒：2017-05-12 10:20:30 → 2017-05-12 10:20
	 */
	public static String getFormatData2(String time) {
		// Cuts the seconds and anything after them, so 2017-05-12 10:20:30.0 becomes 2017-05-12
		// 10:20. Text without seconds is left as is.
		return time.replaceAll("(\\d+:\\d+):\\d+.*", "$1");
	}

	/**
	 * 按 size 个一组拆分列表，最后一组可不足 size 个
	 */
	public static <T> List<List<T>> splitList(List<T> list, int size) {
		List<List<T>> result = new ArrayList<List<T>>();
		for (int i = 0; i < list.size(); i += size) {
			// Each group is copied out of subList, so later changes to the source list do not
			// reach the result. For example, 5 items with size 2 give groups of 2, 2 and 1.
			result.add(new ArrayList<T>(list.subList(i, Math.min(i + size, list.size()))));
		}
		return result;
	}

	/**
	 * 未读数角标：0 时隐藏，超过 99 显示 99+
	 */
	public static void setUnReadCount(int count, TextView tv) {
		// 100 shows 99+, while 0 or a negative count hides the view.
		if (count > 0) {
			tv.setText(count > 99 ? "99+" : String.valueOf(count));
			tv.setVisibility(View.VISIBLE);
		} else {
			tv.setVisibility(View.GONE);
		}
	}

	/**
	 * 结束下拉刷新；在刷新回调里直接调用不起作用，所以 post 一下
	 */
	public static void stopRefresh(final PullToRefreshScrollView refreshView) {
		refreshView.post(new Runnable() {
			@Override
			public void run() {
				refreshView.onRefreshComplete();
			}
		});
	}

	public static void loadingBitmap(String url, ImageView iv, LoadingBitmapListener listener) {
		NongLianBangApp.imageLoader.loadImage(url, iv, listener);
	}

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 rounds instead of truncating: 3dp at density 1.5 is 4.5, which becomes 5
		// rather than 4.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * 状态栏高度
	 */
	public static int getStatusHeight(Context context) {
		// If the platform has no status_bar_height dimen, the id is 0 and the next line throws
		// Resources.NotFoundException.
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return context.getResources().getDimensionPixelSize(id);
	}

	/**
	 * 拨打电话，先申请权限
	 */
	public static void callPhone(final BaseActivty activity, final String phone) {
		// ACTION_CALL dials straight away and needs CALL_PHONE, so it is started only from
		// onGranted.
		activity.requestPermissions(new String[] { Manifest.permission.CALL_PHONE }, new PermissionsResultAction() {

			@Override
			public void onGranted() {
				activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
			}

			@Override
			public void onDenied(String permission) {
				// 未授权则不拨打
			}
		});
	}

	public static void openBrowser(Context context, String url) {
		// With no app able to handle the URL, startActivity throws ActivityNotFoundException.
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public static String getAppName(Context context) {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	public static int getVersionCode(Context context) {
		return getPackageInfo(context).versionCode;
	}

	public static String getVersionName(Context context) {
		return getPackageInfo(context).versionName;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// 自己的包名总能找到
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 缓存大小：内部缓存目录加外部缓存目录
	 */
	public static String getTotalCacheSize(Context context) {
		// getExternalCacheDir can return null, and getFolderSize counts that case as 0 bytes.
		return getFormatSize(getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir()));
	}

	public static void clearAllCache(Context context) {
		deleteDir(context.getCacheDir());
		deleteDir(context.getExternalCacheDir());
	}

	/**
	 * 目录大小；外部存储不可用时目录为 null
	 */
	private static long getFolderSize(File file) {
		long size = 0;
		File[] files = file == null ? null : file.listFiles();
		if (files != null) {
			for (File f : files) {
				// Recurses into subdirectories and adds up only file lengths.
				size += f.isDirectory() ? getFolderSize(f) : f.length();
			}
		}
		return size;
	}

	/**
	 * 删除目录下的内容，目录本身保留
	 */
	private static void deleteDir(File dir) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files != null) {
			for (File f : files) {
				// The children are emptied first, because File.delete fails on a directory that
				// still has contents.
				deleteDir(f);
				f.delete();
			}
		}
	}

	/**
	 * 空缓存显示为 0.0Byte
	 */
	private static String getFormatSize(double size) {
		// 512 gives 512.0Byte, 1536 gives 1.50KB, and 5242880 gives 5.00MB.
		double kiloByte = size / 1024;
		if (kiloByte < 1) {
			return size + "Byte";
		}
		double megaByte = kiloByte / 1024;
		if (megaByte < 1) {
			return new DecimalFormat("0.00").format(kiloByte) + "KB";
		}
		double gigaByte = megaByte / 1024;
		if (gigaByte < 1) {
			return new DecimalFormat("0.00").format(megaByte) + "MB";
		}
		return new DecimalFormat("0.00").format(gigaByte) + "GB";
	}
}
