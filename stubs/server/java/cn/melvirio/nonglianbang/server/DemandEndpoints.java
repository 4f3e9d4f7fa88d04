// Stand-in for the app's backend (a server): purchase demands, work requests and quotes, both sides, and the shop hub.
package cn.melvirio.nonglianbang.server;

final class DemandEndpoints {

	static void register(StubServer s) {
	}
}
