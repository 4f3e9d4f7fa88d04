/*
 * Holds one Bus created when the class loads and returns it to every caller. The private
 * constructor means no other instance of this holder can be made.
 */
package cn.melvirio.nonglianbang.event;

/**
 * 全局唯一的事件总线
 */
public final class BusProvider {

	private static final Bus BUS = new Bus();

	private BusProvider() {
	}

	public static Bus getInstance() {
		return BUS;
	}
}
