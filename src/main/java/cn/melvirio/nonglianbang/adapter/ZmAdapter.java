/*
 * Base class for every ListView adapter in this package. getView creates a ZmHolder around a
 * freshly inflated setLayout() row the first time, then takes the same holder back from the
 * recycled view's tag and calls init with the item. init runs on every getView, recycled or not,
 * so subclasses must set every piece of view state they change, or old values leak into reused
 * rows.
 */
package cn.melvirio.nonglianbang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类：子类给出条目布局 setLayout()，在 init 中绑定一条数据
 */
public abstract class ZmAdapter<T> extends BaseAdapter {

	protected Context mContext;
	/**
	 * The list is held by reference and not copied, so changes made through it show up after
	 * notifyDataSetChanged.
	 */
	protected List<T> itemList;

	public ZmAdapter(Context mContext, List<T> itemList) {
		this.mContext = mContext;
		this.itemList = itemList;
	}

	/**
	 * 只替换数据，刷新由调用者 notifyDataSetChanged
	 */
	public void setList(List<T> itemList) {
		this.itemList = itemList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, which keeps ListView from ever calling getItem on it.
		return itemList == null ? 0 : itemList.size();
	}

	@Override
	public T getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ZmHolder zmHolder;
		if (convertView == null) {
			// The row is inflated with attachToRoot false so the parent's layout params apply
			// while ListView does the attaching. The ZmHolder constructor stores itself in the
			// row's tag, which the recycled branch relies on.
			zmHolder = new ZmHolder(LayoutInflater.from(mContext).inflate(setLayout(), parent, false));
		} else {
			zmHolder = (ZmHolder) convertView.getTag();
		}
		init(zmHolder, getItem(position), position);
		return zmHolder.getConvertView();
	}

	/**
	 * 条目布局
	 */
	public abstract int setLayout();

	/**
	 * 绑定第 position 条数据
	 */
	public abstract void init(ZmHolder zmHolder, T t, int position);

}
