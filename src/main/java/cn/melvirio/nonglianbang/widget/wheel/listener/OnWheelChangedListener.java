/*
 * Called by WheelView with the old and new index whenever its current item actually changes.
 */
package cn.melvirio.nonglianbang.widget.wheel.listener;

import cn.melvirio.nonglianbang.widget.wheel.WheelView;

/**
 * 滚轮当前项改变时回调
 */
public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
