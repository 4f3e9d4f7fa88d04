// Stand-in for the app's backend (a server): purchase demands, work requests and their quotes, both sides.
package cn.melvirio.nonglianbang.server;

final class DemandEndpoints {

	static void register(StubServer s) {
	}
}
