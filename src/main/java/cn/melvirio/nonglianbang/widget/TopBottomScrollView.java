/*
 * Scroll view that checks, on every scroll change, whether it has reached its top or the bottom of
 * its first child, and reports either case to the listener.
 */
package cn.melvirio.nonglianbang.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 滚动到顶部或底部时回调的ScrollView（底部用于加载更多）
 */
public class TopBottomScrollView extends ScrollView {

	private OnScrollToListener onScrollToListener;

	public TopBottomScrollView(Context context) {
		super(context);
	}

	public TopBottomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollToListener(OnScrollToListener listener) {
		onScrollToListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollToListener == null) {
			return;
		}
		// The bottom is reached when the offset plus the inner height reaches the child's height.
		// For example, an 800-pixel inner area over a 2000-pixel child hits the bottom at 1200.
		if (t == 0) {
			onScrollToListener.onScrollToTop();
		} else if (t + getHeight() - getPaddingTop() - getPaddingBottom() >= getChildAt(0).getHeight()) {
			onScrollToListener.onScrollToBottom();
		}
	}

	public interface OnScrollToListener {
		void onScrollToTop();

		void onScrollToBottom();
	}
}
