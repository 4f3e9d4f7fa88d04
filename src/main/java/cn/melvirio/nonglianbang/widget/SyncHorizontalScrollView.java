/*
 * Horizontal scroll view that copies each of its scroll positions to the view linked through
 * setScrollView.
 */
package cn.melvirio.nonglianbang.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 滚动时带着另一个HorizontalScrollView同步滚动（如标签栏和其下的指示条）
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {

	private SyncHorizontalScrollView mScrollView;

	public SyncHorizontalScrollView(Context context) {
		super(context);
	}

	public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollView(SyncHorizontalScrollView scrollView) {
		mScrollView = scrollView;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mScrollView != null) {
			// scrollTo reports a change only when the position actually moves, so two views linked
			// to each other stop after one echo.
			mScrollView.scrollTo(l, t);
		}
	}
}
