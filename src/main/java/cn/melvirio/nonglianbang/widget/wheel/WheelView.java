/*
 * Draws the adapter's items as centred text rows, with the current one between two lines, shifted
 * by offset pixels. Drags feed scrollItems directly. Flings and the snap-back drive a Scroller,
 * and computeScroll turns its progress into scrollItems deltas. scrollItems keeps offset within
 * half a row, changing currentItem and notifying listeners when a row boundary is crossed. When
 * the scroller ends, or the finger lifts without a fling, justify animates offset back to 0.
 */
package cn.melvirio.nonglianbang.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import cn.melvirio.nonglianbang.widget.wheel.adapter.ArrayWheelAdapter;
import cn.melvirio.nonglianbang.widget.wheel.listener.OnWheelChangedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：竖直排列的选项，当前项居中；拖动或快速滑动换项，松手后对齐到最近一项。
 * 当前项每次改变都通知 OnWheelChangedListener。
 */
public class WheelView extends View {
	/**
	 * The preferred height fits this many rows: 5 × 40 dp plus padding.
	 */
	private static final int VISIBLE_ITEMS = 5;

	private ArrayWheelAdapter<?> adapter;
	private int currentItem;
	/** 相对当前项的滚动偏移（像素），正值朝后面的项 */
	private int offset;
	private int itemHeight;
	private Paint paint;
	private Scroller scroller;
	/**
	 * The scroller position already applied, so computeScroll passes only the change since the
	 * last frame.
	 */
	private int lastScrollY;
	private GestureDetector detector;
	private List<OnWheelChangedListener> listeners = new ArrayList<>();

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
				getResources().getDisplayMetrics()));
		scroller = new Scroller(context);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A touch stops any running fling or snap so the finger takes over.
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceY is positive when dragging up, which moves toward later items.
				scrollItems((int) distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// 惯性滑动限制在首项与末项之间
				int min = -(currentItem * itemHeight + offset);
				int max = (getItemsCount() - 1 - currentItem) * itemHeight - offset;
				lastScrollY = 0;
				scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, min, max);
				invalidate();
				return true;
			}
		});
	}

	public void setAdapter(ArrayWheelAdapter<?> adapter) {
		this.adapter = adapter;
		scroller.forceFinished(true);
		// A new adapter restarts at item 0 without notifying listeners.
		currentItem = 0;
		offset = 0;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		listeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** 越界的下标忽略；下标改变时通知监听 */
	public void setCurrentItem(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return;
		}
		scroller.forceFinished(true);
		offset = 0;
		changeItem(index);
		invalidate();
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private void changeItem(int index) {
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : listeners) {
				listener.onChanged(this, old, index);
			}
		}
	}

	/** 滚动 dy 像素，越过半项就换到相邻项 */
	private void scrollItems(int dy) {
		int count = getItemsCount();
		int index = currentItem;
		// Example: row 120, offset 50 and dy 30 give 80 > 60, so offset becomes -40 and index
		// moves up one.
		offset += dy;
		while (offset > itemHeight / 2 && index < count - 1) {
			offset -= itemHeight;
			index++;
		}
		while (offset < -itemHeight / 2 && index > 0) {
			offset += itemHeight;
			index--;
		}
		// At the first or last item the wheel cannot be pulled past the end, so offset is pinned
		// to 0.
		if ((index == 0 && offset < 0) || (index >= count - 1 && offset > 0)) {
			offset = 0;
		}
		// Listeners hear a single change per call, even when several rows were crossed.
		changeItem(index);
		invalidate();
	}

	/** 对齐到当前项 */
	private void justify() {
		if (offset != 0) {
			lastScrollY = 0;
			// Scrolls by -offset over 200 ms; computeScroll feeds the steps to scrollItems, ending
			// at offset 0.
			scroller.startScroll(0, 0, 0, -offset, 200);
			invalidate();
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			scrollItems(y - lastScrollY);
			lastScrollY = y;
			// The end of a fling hands over to justify; a snap ends with offset 0, so justify then
			// does nothing.
			if (scroller.isFinished()) {
				justify();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector returns true for an up that ends in a fling, whose scroller then snaps on
		// finishing; after a plain drag it returns false, so justify snaps here.
		if (!detector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
			justify();
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float centerY = getHeight() / 2f;
		// 选中区域上下两条线
		paint.setColor(0xFFDDDDDD);
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
		Paint.FontMetrics fm = paint.getFontMetrics();
		float baseline = -(fm.ascent + fm.descent) / 2;
		// Rows to draw on each side of centre, plus one extra for partial rows, e.g. height 600
		// with row 120 gives 3.
		int half = getHeight() / itemHeight / 2 + 1;
		int count = getItemsCount();
		for (int i = Math.max(0, currentItem - half); i <= currentItem + half && i < count; i++) {
			paint.setColor(i == currentItem ? 0xFF333333 : 0xFFAAAAAA);
			// Row i sits (i - currentItem) rows from the centre, moved up by offset.
			float y = centerY + (i - currentItem) * itemHeight - offset;
			canvas.drawText(adapter.getItemText(i), getWidth() / 2f, y + baseline, paint);
		}
	}
}
