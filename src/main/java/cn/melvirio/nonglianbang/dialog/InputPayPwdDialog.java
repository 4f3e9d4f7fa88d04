/*
 * Shows a bottom sheet holding a grid password field with the soft keyboard raised. When the grid
 * reports the input finished, the dialog closes and hands the entered string to the listener given
 * to showInputPayPwdDialog. Each call to show replaces that listener.
 */
package cn.melvirio.nonglianbang.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.widget.gridpassword.GridPasswordView;

/**
 * 输入6位支付密码，输完即回调并关闭；密码的校验交给服务器
 */
public class InputPayPwdDialog extends BaseDialog implements GridPasswordView.OnPasswordChangedListener {

	/**
	 * This field is assigned inside initDialog, which runs during the super constructor. Because
	 * it has no initializer, the value set there is not reset afterwards.
	 */
	private GridPasswordView gpv_pay_pwd;
	private OnInputPayPwdListener listener;

	public InputPayPwdDialog(Context context) {
		super(context);
	}

	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_input_pay_pwd, null);
		gpv_pay_pwd = (GridPasswordView) view.findViewById(R.id.gpv_pay_pwd);
		gpv_pay_pwd.setOnPasswordChangedListener(this);
		Dialog dialog = initMatchDialog(view, context, Gravity.BOTTOM, android.R.style.Animation_InputMethod);
		// 显示时弹出数字键盘
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		return dialog;
	}

	public void showInputPayPwdDialog(OnInputPayPwdListener listener) {
		this.listener = listener;
		showDialog();
		// Focus is forced only after show, once the window exists, so the keyboard can attach to
		// the grid.
		gpv_pay_pwd.setForceInputViewGetFocus();
	}

	@Override
	public void onTextChanged(String psw) {
	}

	@Override
	public void onInputFinish(String psw) {
		// The dialog is closed before the callback runs, so a listener that shows another dialog
		// is not covered by this one.
		dismissDialog();
		if (listener != null) {
			listener.getPayPwd(psw);
		}
	}

	public interface OnInputPayPwdListener {
		void getPayPwd(String pay_pwd);
	}

}
