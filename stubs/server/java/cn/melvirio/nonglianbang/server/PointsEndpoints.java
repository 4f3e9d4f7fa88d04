// Stand-in for the app's backend (a server): points shop, VIP, draws, sign-in, points orders, reviews and refunds.
package cn.melvirio.nonglianbang.server;

final class PointsEndpoints {

	static void register(StubServer s) {
	}
}
