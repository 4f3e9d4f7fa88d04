/*
 * Wraps an android Dialog for subclasses, which build it in initDialog. showDialog and
 * dismissDialog check isShowing first, so repeated calls are harmless. A separate ProgressDialog
 * serves as a loading indicator: it is created on first use and discarded when dismissed.
 */
package cn.melvirio.nonglianbang.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * 对话框基类：包装一个 Dialog。构造时即调用 initDialog，子类字段的初始值此时尚未赋上。
 */
public abstract class BaseDialog {

	protected Context context;
	protected Dialog dialog;
	private ProgressDialog mLoading = null;

	public BaseDialog(Context context) {
		this.context = context;
		dialog = initDialog(context);
	}

	public abstract Dialog initDialog(Context context);

	/**
	 * 以 view 为内容、宽度铺满的对话框，gravity 决定位置（底部弹出或居中），animStyle 为窗口动画
	 */
	protected Dialog initMatchDialog(View view, Context context, int gravity, int animStyle) {
		// Setting the layout after setContentView makes the window as wide as the screen and as
		// tall as its content. The white background replaces the default window frame.
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		window.setGravity(gravity);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(animStyle);
		return dialog;
	}

	public void showDialog() {
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	public void dismissDialog() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	//显示加载
	protected void showLoading(String msg) {
		// The message applies only when the dialog is first created. A second call while one still
		// exists keeps the old text until dismissLoading clears it.
		if (mLoading == null) {
			mLoading = new ProgressDialog(context);
			mLoading.setCanceledOnTouchOutside(false);
			mLoading.setMessage(msg);
		}
		if (!mLoading.isShowing()) {
			mLoading.show();
		}
	}

	//关闭加载
	public void dismissLoading() {
		if (mLoading != null && mLoading.isShowing()) {
			mLoading.dismiss();
			// Clearing the reference means the next showLoading builds a new dialog that uses the
			// new message.
			mLoading = null;
		}
	}

}
