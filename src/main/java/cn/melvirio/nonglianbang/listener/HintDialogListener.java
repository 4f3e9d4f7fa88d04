/*
 * Implementers supply one handler for each dialog button: confirm and cancel.
 */
package cn.melvirio.nonglianbang.listener;

/**
 * 提示对话框按钮点击回调
 */
public interface HintDialogListener {

	void clickConfirmButton();

	void clickCancelButton();
}
