/*
 * A single callback with no arguments; the implementer decides how the dot is redrawn.
 */
package cn.melvirio.nonglianbang.listener;

/**
 * 刷新新消息红点
 */
public interface OnRefreshDotListener {

	void refreshDot();
}
