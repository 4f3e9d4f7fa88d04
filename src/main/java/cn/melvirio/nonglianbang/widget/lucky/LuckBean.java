/*
 * Holds the wheel's prizes; NewLuckView.loadData keeps this list and draws one sector per entry.
 */
package cn.melvirio.nonglianbang.widget.lucky;

import java.util.ArrayList;

/**
 * 转盘数据：按顺时针排列的奖品
 */
public class LuckBean {
	public ArrayList<LuckItemInfo> details;
}
