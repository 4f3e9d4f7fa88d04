/*
 * Supplies TagFlowLayout with a count and one tag View per item of the list it was given. Once
 * setAdapter has linked a layout, notifyDataChanged rebuilds every tag and clears the selection.
 */
package cn.melvirio.nonglianbang.widget.flowlayout;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * TagFlowLayout 的数据适配器，每项由 getView 生成标签 View。
 */
public abstract class TagAdapter<T> {
	protected Context context;
	protected List<T> mTagDatas;
	/** 显示本适配器的布局，数据变化时重建标签 */
	TagFlowLayout layout;

	public TagAdapter(Context context, List<T> datas) {
		this.context = context;
		this.mTagDatas = datas;
	}

	public int getCount() {
		// A null list counts as zero items, so the layout builds no tags.
		return mTagDatas == null ? 0 : mTagDatas.size();
	}

	public T getItem(int position) {
		// position comes from the layout's loop in refresh, so it lies in 0..getCount()-1.
		return mTagDatas.get(position);
	}

	public abstract View getView(FlowLayout parent, int position, T t);

	protected void notifyDataChanged() {
		if (layout != null) {
			layout.refresh();
		}
	}
}
