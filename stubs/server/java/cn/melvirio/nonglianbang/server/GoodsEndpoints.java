// Stand-in for the app's backend (a server): home page, shops, goods, cart, checkout and goods orders, information pages.
package cn.melvirio.nonglianbang.server;

final class GoodsEndpoints {

	static void register(StubServer s) {
	}
}
