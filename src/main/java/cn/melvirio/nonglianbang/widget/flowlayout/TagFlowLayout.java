/*
 * Wraps each adapter item in a clickable frame and keeps the set of selected positions. A click
 * first toggles selection under the maxSelectCount rule, then tells the listener. refresh runs on
 * setAdapter and on the adapter's notifyDataChanged. It drops every selection because the
 * positions index children that it rebuilds.
 */
package cn.melvirio.nonglianbang.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashSet;
import java.util.Set;

/**
 * 标签流式布局：标签由 TagAdapter 提供，点击切换选中（View 的 selected 状态，选择器用
 * state_selected），最多选 maxSelectCount 个（-1 不限；为 1 时点别的标签即换选）。
 */
public class TagFlowLayout extends FlowLayout {
	private TagAdapter<?> adapter;
	/**
	 * Any negative value means no limit, because toggle tests maxSelectCount < 0. A value of 0
	 * blocks every new selection.
	 */
	private int maxSelectCount = -1;
	/**
	 * Selected positions double as child indexes, since refresh adds exactly one frame per item in
	 * order.
	 */
	private Set<Integer> selected = new HashSet<>();
	private OnTagClickListener onTagClickListener;

	public interface OnTagClickListener {
		boolean onTagClick(View view, int position, FlowLayout parent);
	}

	public TagFlowLayout(Context context) {
		super(context);
	}

	public TagFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(TagAdapter<?> adapter) {
		this.adapter = adapter;
		// This back-link is what lets notifyDataChanged reach refresh.
		adapter.layout = this;
		refresh();
	}

	public void setMaxSelectCount(int count) {
		maxSelectCount = count;
	}

	public void setOnTagClickListener(OnTagClickListener listener) {
		onTagClickListener = listener;
	}

	/** 按适配器当前数据重建全部标签，选中状态清空 */
	void refresh() {
		removeAllViews();
		selected.clear();
		// 5 dp of padding per side, e.g. 15 px at density 3.
		int margin = (int) (5 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < adapter.getCount(); i++) {
			View tag = getTagView(adapter, i);
			// 每个标签包一层，点击由外层处理，不占用标签自己的点击监听
			FrameLayout frame = new FrameLayout(getContext());
			frame.setPadding(margin, margin, margin, margin);
			// The tag mirrors the frame's state, so its state_selected selector reacts when toggle
			// calls setSelected on the frame.
			tag.setDuplicateParentStateEnabled(true);
			frame.addView(tag);
			// The listener captures this final copy, so each frame reports its own index.
			final int position = i;
			frame.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					toggle(v, position);
					if (onTagClickListener != null) {
						onTagClickListener.onTagClick(v, position, TagFlowLayout.this);
					}
				}
			});
			addView(frame);
		}
	}

	private <T> View getTagView(TagAdapter<T> adapter, int position) {
		return adapter.getView(this, position, adapter.getItem(position));
	}

	/**
	 * Deselects a selected tag. With a limit of 1 and one tag already chosen, it moves the choice
	 * to the clicked tag. Otherwise it selects only while under the limit, e.g. with limit 2 and
	 * {0, 3} selected, a click on 5 changes nothing.
	 */
	private void toggle(View view, int position) {
		if (selected.remove(position)) {
			view.setSelected(false);
		} else if (maxSelectCount == 1 && selected.size() == 1) {
			// getChildAt(position) finds the old frame because child order matches positions.
			getChildAt(selected.iterator().next()).setSelected(false);
			selected.clear();
			selected.add(position);
			view.setSelected(true);
		} else if (maxSelectCount < 0 || selected.size() < maxSelectCount) {
			selected.add(position);
			view.setSelected(true);
		}
	}
}
