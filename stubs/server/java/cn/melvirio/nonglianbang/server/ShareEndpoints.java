// Stand-in for the app's backend (a server): sharing and invitations.
package cn.melvirio.nonglianbang.server;

final class ShareEndpoints {

	static void register(StubServer s) {
	}
}
