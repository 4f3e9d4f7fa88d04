/*
 * Finds a list item's child views by id and caches them in a SparseArray stored as the item view's
 * tag. Because of this, the item's tag must not be used for anything else.
 */
package cn.melvirio.nonglianbang.utils;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表项的子 View 查找，查到的 View 缓存在 convertView 的 tag 里
 */
public class ViewHolder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View view, int id) {
		SparseArray<View> holder = (SparseArray<View>) view.getTag();
		if (holder == null) {
			holder = new SparseArray<View>();
			view.setTag(holder);
		}
		View child = holder.get(id);
		if (child == null) {
			child = view.findViewById(id);
			holder.put(id, child);
		}
		return (T) child;
	}
}
