/*
 * Expanded grid for the unselected tags. It inherits NoScrollGridView's full-height measuring and
 * adds no behavior of its own.
 */
package cn.melvirio.nonglianbang.widget.drag;

import android.content.Context;
import android.util.AttributeSet;

import cn.melvirio.nonglianbang.widget.NoScrollGridView;

/**
 * 未选标签的格子，放在 ScrollView 中，高度随内容全部展开
 */
public class OtherGridView extends NoScrollGridView {

	public OtherGridView(Context context) {
		super(context);
	}

	public OtherGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
