/*
 * Builds a row of six bordered boxes plus a 1 px transparent numeric EditText that holds the real
 * text. After every edit, the watcher redraws the boxes as dots and reports to the listener.
 * Clicking the row focuses the hidden field and asks for the soft keyboard. clearPassword empties
 * the field, which runs the same watcher.
 */
package cn.melvirio.nonglianbang.widget.gridpassword;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 6 位数字密码框：一个不可见的 EditText 接收输入，6 个格子用圆点显示已输入的位数。
 */
public class GridPasswordView extends LinearLayout {
	/**
	 * Sets both the box count and the input's maximum length; the finish callback fires when the
	 * text reaches it.
	 */
	private static final int LENGTH = 6;

	private EditText inputView;
	private TextView[] boxes = new TextView[LENGTH];
	private OnPasswordChangedListener listener;

	public interface OnPasswordChangedListener {
		/** 每次输入或删除后回调 */
		void onTextChanged(String psw);

		/** 输满 6 位时回调 */
		void onInputFinish(String psw);
	}

	public GridPasswordView(Context context) {
		super(context);
		init(context);
	}

	public GridPasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(HORIZONTAL);
		// Density is truncated to int, e.g. 2.75 becomes 2, so the minimum height is 88 px there.
		// Below density 1 this gives 0.
		int dp = (int) getResources().getDisplayMetrics().density;
		for (int i = 0; i < LENGTH; i++) {
			TextView box = new TextView(context);
			box.setGravity(Gravity.CENTER);
			box.setTextSize(20);
			box.setTextColor(Color.BLACK);
			box.setMinHeight(44 * dp);
			GradientDrawable border = new GradientDrawable();
			border.setColor(Color.WHITE);
			border.setStroke(dp, 0xFFDDDDDD);
			box.setBackgroundDrawable(border);
			// Zero width with weight 1 splits the space left after the input's fixed 1 px equally
			// among the six boxes.
			addView(box, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
			boxes[i] = box;
		}
		// 1px 宽的透明输入框（0 尺寸的 View 拿不到焦点）
		inputView = new EditText(context);
		inputView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		// The length filter caps the text, so psw length stays within 0..6.
		inputView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(LENGTH) });
		inputView.setBackgroundColor(Color.TRANSPARENT);
		// Transparent text and background hide the digits while the field stays focusable and
		// editable.
		inputView.setTextColor(Color.TRANSPARENT);
		inputView.setCursorVisible(false);
		addView(inputView, new LayoutParams(1, LayoutParams.MATCH_PARENT));
		inputView.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String psw = s.toString();
				for (int i = 0; i < LENGTH; i++) {
					// Fills the first psw.length() boxes with a dot and blanks the rest, e.g.
					// "123" fills boxes 0 to 2.
					boxes[i].setText(i < psw.length() ? "●" : "");
				}
				if (listener != null) {
					listener.onTextChanged(psw);
					// onTextChanged always comes before onInputFinish; neither is called while no
					// listener is set.
					if (psw.length() == LENGTH) {
						listener.onInputFinish(psw);
					}
				}
			}
		});
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setForceInputViewGetFocus();
			}
		});
	}

	public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
		this.listener = listener;
	}

	public void clearPassword() {
		// Setting empty text runs the watcher, which blanks every box and reports "" to the
		// listener.
		inputView.setText("");
	}

	/** 让输入框获得焦点并弹出数字键盘 */
	public void setForceInputViewGetFocus() {
		inputView.requestFocus();
		// SHOW_IMPLICIT only asks for the keyboard; the input method may still keep it hidden.
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(inputView, InputMethodManager.SHOW_IMPLICIT);
	}
}
