/*
 * Caches view lookups for one list row. The first getView for an id runs findViewById and stores
 * the result in a SparseArray, and later calls return the cached view. Because the holder stores
 * itself as the row's tag, ZmAdapter can recover it from any recycled row.
 */
package cn.melvirio.nonglianbang.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * 条目的 ViewHolder：缓存按 id 找到的控件，自身保存在 convertView 的 tag 中
 */
public class ZmHolder {

	private final View convertView;
	private final SparseArray<View> views = new SparseArray<View>();

	public ZmHolder(View convertView) {
		this.convertView = convertView;
		convertView.setTag(this);
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int id) {
		View view = views.get(id);
		if (view == null) {
			view = convertView.findViewById(id);
			views.put(id, view);
		}
		return (T) view;
	}

	public View getConvertView() {
		return convertView;
	}

}
