/*
 * Wraps an array for WheelView: the count is its length and each row's text is String.valueOf of
 * the element, so null shows "null".
 */
package cn.melvirio.nonglianbang.widget.wheel.adapter;

import android.content.Context;

/**
 * 数组数据的滚轮适配器，每项显示 toString()
 */
public class ArrayWheelAdapter<T> {
	private T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.items = items;
	}

	public int getItemsCount() {
		return items.length;
	}

	public String getItemText(int index) {
		return String.valueOf(items[index]);
	}
}
