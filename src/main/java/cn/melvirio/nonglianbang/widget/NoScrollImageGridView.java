/*
 * Fully expanded grid that lets a listener decide what happens to touches that land outside every
 * cell. All other touches go through normal grid handling.
 */
package cn.melvirio.nonglianbang.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 展开全部图片的GridView；触摸到没有图片的空白处时交给监听决定是否消费（不消费则传给父控件，如整行的点击）
 */
public class NoScrollImageGridView extends NoScrollGridView {

	private OnTouchInvalidPositionListener onTouchInvalidPositionListener;

	public NoScrollImageGridView(Context context) {
		super(context);
	}

	public NoScrollImageGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTouchInvalidPositionListener(OnTouchInvalidPositionListener listener) {
		onTouchInvalidPositionListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The listener runs only while the view is enabled and pointToPosition finds no cell under
		// the touch point.
		if (onTouchInvalidPositionListener != null && isEnabled()
				&& pointToPosition((int) event.getX(), (int) event.getY()) == INVALID_POSITION) {
			// Returning false on ACTION_DOWN lets the parent handle the gesture, and this view
			// then gets no further events from it.
			return onTouchInvalidPositionListener.onTouchInvalidPosition(event.getActionMasked());
		}
		return super.onTouchEvent(event);
	}

	public interface OnTouchInvalidPositionListener {
		/**
		 * @param motionEvent 触摸动作（MotionEvent.ACTION_*）
		 * @return 是否消费这次触摸
		 */
		boolean onTouchInvalidPosition(int motionEvent);
	}
}
