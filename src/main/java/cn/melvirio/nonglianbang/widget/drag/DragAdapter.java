/*
 * Adapter for the selected tags, whose order DragGridView changes through exchange.
 */
package cn.melvirio.nonglianbang.widget.drag;

import android.content.Context;

import cn.melvirio.nonglianbang.bean.ShopServiceTag;

import java.util.List;

/**
 * 已选服务标签，顺序可在 DragGridView 中长按拖动调整
 */
public class DragAdapter extends ServiceTagAdapter {

	public DragAdapter(Context context, List<ShopServiceTag> list, boolean selected) {
		super(context, list, selected);
	}

	/** 当前顺序的已选标签 */
	public List<ShopServiceTag> getChannnelLst() {
		return list;
	}

	/** 把 from 处的标签移到 to */
	void exchange(int from, int to) {
		// Removing first shifts later items, so moving 1 to 3 in [A,B,C,D] gives [A,C,D,B].
		list.add(to, list.remove(from));
		notifyDataSetChanged();
	}
}
