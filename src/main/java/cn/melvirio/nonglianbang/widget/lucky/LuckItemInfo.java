/*
 * One prize; NewLuckView draws prize_name as the label of its sector.
 */
package cn.melvirio.nonglianbang.widget.lucky;

/**
 * 转盘上的一份奖品
 */
public class LuckItemInfo {
	public String prize_name;
}
