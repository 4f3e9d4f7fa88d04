/*
 * Trims the text after each edit so that at most two digits follow the first dot.
 */
package cn.melvirio.nonglianbang.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 限制输入框最多两位小数，多出的位数直接删掉
 */
public class Edit2PointTextWatcher implements TextWatcher {

	private final EditText editText;

	public Edit2PointTextWatcher(EditText editText) {
		this.editText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		int dot = s.toString().indexOf('.');
		// For example, with 3.14159 the dot is at 1 and the length is 7, which is more than 4, so
		// 3.14 remains. The delete runs this watcher again, which then sees length 4 and stops.
		if (dot >= 0 && s.length() > dot + 3) {
			s.delete(dot + 3, s.length());
			editText.setSelection(s.length());
		}
	}
}
