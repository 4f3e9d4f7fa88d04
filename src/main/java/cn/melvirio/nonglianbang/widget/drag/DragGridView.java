/*
 * Expanded grid where a long press starts a drag. dragPosition records the held cell, move events
 * hand each crossed cell to DragAdapter.exchange, and up or cancel ends the drag. The adapter must
 * be a DragAdapter.
 */
package cn.melvirio.nonglianbang.widget.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import cn.melvirio.nonglianbang.widget.NoScrollGridView;

/**
 * 已选标签的格子（适配器为 DragAdapter）：长按一项后拖动，经过别的格子时把它移到那里；
 * 放在 ScrollView 中，高度随内容全部展开。
 */
public class DragGridView extends NoScrollGridView {
	private int dragPosition = INVALID_POSITION;

	public DragGridView(Context context) {
		super(context);
		init();
	}

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// INVALID_POSITION in dragPosition means no drag is active.
				dragPosition = position;
				// 拖动期间不让外层 ScrollView 滚动
				getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragPosition != INVALID_POSITION) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				int to = pointToPosition((int) ev.getX(), (int) ev.getY());
				if (to != INVALID_POSITION && to != dragPosition) {
					((DragAdapter) getAdapter()).exchange(dragPosition, to);
					// Following the moved item keeps later moves relative to its new cell rather
					// than where it started.
					dragPosition = to;
				}
				// Move events are consumed during a drag, so the grid does not scroll.
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				dragPosition = INVALID_POSITION;
				// The event then falls through, so the base class still finishes the gesture.
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

}
