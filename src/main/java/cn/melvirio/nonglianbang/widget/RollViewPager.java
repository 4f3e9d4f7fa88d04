/*
 * Auto-advancing image pager with dot indicators. rollTask advances one page and reposts itself
 * every 3 seconds. startRoll removes any pending copy first, so only one chain runs at a time. A
 * touch down pauses the roll, an up or cancel restarts it with a full delay, and detaching stops
 * it. Page changes recolor the dots in pointLayout, so initPointList must be called before any
 * page change.
 */
package cn.melvirio.nonglianbang.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import cn.melvirio.nonglianbang.adapter.ZmImageAdapter;

/**
 * 自动轮播的ViewPager（轮播图）：每隔3秒翻到下一张，最后一张后回到第一张；按住时暂停；下方圆点指示当前页
 */
public class RollViewPager extends ViewPager {

	private static final int ROLL_DELAY = 3000;
	private LinearLayout pointLayout;// 圆点所在的布局

	private final Runnable rollTask = new Runnable() {
		@Override
		public void run() {
			int count = getAdapter().getCount();
			// The modulo wraps the last page back to page 0; with 4 pages, page 3 goes to 0. With
			// one page the pager stays put, but the task keeps rescheduling.
			if (count > 1) {
				setCurrentItem((getCurrentItem() + 1) % count);
			}
			postDelayed(this, ROLL_DELAY);
		}
	};

	public RollViewPager(Context context) {
		super(context);
		init();
	}

	public RollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		addOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPoint(position);
			}
		});
	}

	public void setMyAdapter(ZmImageAdapter adapter) {
		setAdapter(adapter);
		startRoll();
	}

	/**
	 * 在layout中放count个圆点
	 */
	public void initPointList(int count, LinearLayout layout) {
		pointLayout = layout;
		layout.removeAllViews();
		// Dots are 6 dp wide with 3 dp margins on each side, so their centers sit 12 dp apart.
		int size = (int) (6 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < count; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.setMargins(size / 2, 0, size / 2, 0);
			layout.addView(new View(getContext()), params);
		}
		showPoint(getCurrentItem());
	}

	// 当前页的圆点为白色，其余半透明
	private void showPoint(int position) {
		for (int i = 0; i < pointLayout.getChildCount(); i++) {
			GradientDrawable point = new GradientDrawable();
			point.setShape(GradientDrawable.OVAL);
			// 0x80FFFFFF is white at about half alpha.
			point.setColor(i == position ? Color.WHITE : 0x80FFFFFF);
			pointLayout.getChildAt(i).setBackground(point);
		}
	}

	private void startRoll() {
		removeCallbacks(rollTask);
		postDelayed(rollTask, ROLL_DELAY);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			removeCallbacks(rollTask);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (getAdapter() != null) {
				startRoll();
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 清空轮播图：去掉适配器并停止轮播
	 */
	@Override
	public void removeAllViews() {
		removeCallbacks(rollTask);
		// With the adapter cleared, the ACTION_UP and attach checks no longer restart the roll.
		setAdapter(null);
		super.removeAllViews();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (getAdapter() != null) {
			startRoll();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(rollTask);
		super.onDetachedFromWindow();
	}
}
