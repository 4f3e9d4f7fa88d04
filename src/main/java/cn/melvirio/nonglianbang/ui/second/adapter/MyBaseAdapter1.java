/*
 * Holds the row list and Context for order-list adapters; subclasses supply getView and read rows
 * through getItem.
 */
package cn.melvirio.nonglianbang.ui.second.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 订单模块列表适配器的基类：保存数据和 Context，getView 由子类实现
 */
@SuppressWarnings("rawtypes")
public abstract class MyBaseAdapter1 extends BaseAdapter {

	protected Context context;
	private List list;

	public MyBaseAdapter1(Context context, List list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * orderState 由子类自己保存使用
	 */
	public MyBaseAdapter1(Context context, List list, String orderState) {
		// orderState is discarded here; the list and the context are stored exactly as in the
		// two-argument constructor.
		this(context, list);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView shows no rows and getItem is not reached.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
