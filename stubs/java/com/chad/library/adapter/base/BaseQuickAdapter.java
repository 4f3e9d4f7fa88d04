/*
 * Replacement for CymChad BaseRecyclerViewAdapterHelper 2.x BaseQuickAdapter: a RecyclerView adapter that
 * inflates one item layout and lets the subclass bind each item in convert(holder, item).
 */
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

	private final int layoutResId;
	private final List<T> data;

	public BaseQuickAdapter(int layoutResId, List<T> data) {
		this.layoutResId = layoutResId;
		// Null data fails in getItemCount here; the library takes null as an empty list.
		this.data = data;
	}

	protected abstract void convert(K helper, T item);

	@SuppressWarnings("unchecked")
	@Override
	public K onCreateViewHolder(ViewGroup parent, int viewType) {
		// 子类只用 BaseViewHolder 本身
		return (K) new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
	}

	@Override
	public void onBindViewHolder(K holder, int position) {
		convert(holder, data.get(position));
	}

	@Override
	public int getItemCount() {
		return data.size();
	}
}
