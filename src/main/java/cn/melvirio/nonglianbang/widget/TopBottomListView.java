/*
 * List view that reports to OnScrollToListener, each time scrolling comes to rest, whether the
 * list sits fully at its top, its bottom, or both. It installs its own OnScrollListener in both
 * constructors.
 */
package cn.melvirio.nonglianbang.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 滑动停在顶部或底部时回调的ListView（底部用于加载更多）
 */
public class TopBottomListView extends ListView {

	private OnScrollToListener onScrollToListener;

	public TopBottomListView(Context context) {
		super(context);
		init();
	}

	public TopBottomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Only the idle state counts, and a list with no child views reports nothing.
				if (scrollState != SCROLL_STATE_IDLE || onScrollToListener == null || getChildCount() == 0) {
					return;
				}
				// At the top, the first item must be position 0 and its top must not be cut off by
				// the top padding.
				if (getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= getPaddingTop()) {
					onScrollToListener.onScrollToTop(view);
				}
				// Both callbacks can fire in one pass when all the items fit on screen.
				if (getLastVisiblePosition() == getCount() - 1
						&& getChildAt(getChildCount() - 1).getBottom() <= getHeight() - getPaddingBottom()) {
					onScrollToListener.onScrollToBottom(view);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	public void setOnScrollToListener(OnScrollToListener listener) {
		onScrollToListener = listener;
	}

	public interface OnScrollToListener {
		void onScrollToTop(AbsListView view);

		void onScrollToBottom(AbsListView view);
	}
}
