/*
 * Splits its height into equal rows, one per entry of LETTERS, and maps each touch's y to a row. A
 * down or move onto a new row bolds it, shows it in dialogView and tells the listener. Up or
 * cancel clears the choice, hides the dialog and restores the normal colours. Every touch event
 * redraws the view, and all events are consumed.
 */
package cn.melvirio.nonglianbang.widget.side;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 右侧字母索引条：按下或滑过某个字母时回调，并在 dialogView 中放大显示该字母；
 * 按下时换用按下的背景色和字母色。
 */
public class SideBar extends View {
	private static final String[] LETTERS = { "↑", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
			"M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	/**
	 * Row of the current touch, or -1 when not touched; onDraw draws that row bold.
	 */
	private int choose = -1;
	private boolean pressed;
	private int letterColor = Color.GRAY, pressedLetterColor = Color.WHITE;
	private int bgColor = Color.TRANSPARENT, pressedBgColor = 0x80000000;
	private float maxTextSize;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private TextView dialogView;
	private OnPressDownLetterListener listener;

	public interface OnPressDownLetterListener {
		void onPressDownLetter(int select, String letter);
	}

	public SideBar(Context context) {
		super(context);
		init();
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		paint.setTextAlign(Paint.Align.CENTER);
		maxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
	}

	public void setDialogView(TextView dialogView) {
		this.dialogView = dialogView;
	}

	public void setLetterColor(int normal, int pressed) {
		letterColor = normal;
		pressedLetterColor = pressed;
		invalidate();
	}

	public void setBackgroundColor(int normal, int pressed) {
		bgColor = normal;
		pressedBgColor = pressed;
		// Calls View's one-argument overload, so the normal colour shows at once.
		setBackgroundColor(normal);
	}

	public void setOnPressDownLetterListener(OnPressDownLetterListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight() / (float) LETTERS.length;
		// Text is 12 sp unless the rows are shorter, in which case it is 80% of the row height.
		paint.setTextSize(Math.min(maxTextSize, h * 0.8f));
		paint.setColor(pressed ? pressedLetterColor : letterColor);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// ascent is negative, so this puts each glyph's vertical middle on the row's midpoint.
		float baseline = h / 2 - (fm.ascent + fm.descent) / 2;
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setFakeBoldText(i == choose);
			canvas.drawText(LETTERS[i], getWidth() / 2f, h * i + baseline, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			pressed = false;
			choose = -1;
			setBackgroundColor(bgColor);
			if (dialogView != null) {
				dialogView.setVisibility(View.GONE);
			}
		} else {
			if (!pressed) {
				pressed = true;
				setBackgroundColor(pressedBgColor);
			}
			// Example: height 540 and y 100 give 100 / 540 × 27 = 5, which is "E".
			int index = (int) (event.getY() / getHeight() * LETTERS.length);
			// A move within the same row, or to an index outside the array, does nothing, so the
			// listener fires once per row change.
			if (index != choose && index >= 0 && index < LETTERS.length) {
				choose = index;
				if (dialogView != null) {
					dialogView.setText(LETTERS[index]);
					dialogView.setVisibility(View.VISIBLE);
				}
				if (listener != null) {
					listener.onPressDownLetter(index, LETTERS[index]);
				}
			}
		}
		invalidate();
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}
}
