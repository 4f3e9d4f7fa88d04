// Stand-in for the app's backend (a server): the shop's side: certification, shop profile, goods, services, ads.
package cn.melvirio.nonglianbang.server;

final class ShopEndpoints {

	static void register(StubServer s) {
	}
}
