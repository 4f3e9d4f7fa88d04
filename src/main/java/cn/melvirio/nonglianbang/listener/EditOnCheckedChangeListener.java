/*
 * Switches an EditText between plain and masked text from a check state and keeps the cursor at
 * the end.
 */
package cn.melvirio.nonglianbang.listener;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;
import android.widget.EditText;

/**
 * 勾选时显示密码，取消勾选时隐藏密码
 */
public class EditOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

	private final EditText editText;

	public EditOnCheckedChangeListener(EditText editText) {
		this.editText = editText;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Changing the transformation resets the cursor to the start, and the setSelection call
		// below moves it back.
		editText.setTransformationMethod(isChecked ? HideReturnsTransformationMethod.getInstance()
				: PasswordTransformationMethod.getInstance());
		// 切换后光标放到末尾
		editText.setSelection(editText.getText().length());
	}
}
