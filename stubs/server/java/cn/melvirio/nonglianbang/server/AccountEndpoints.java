// Stand-in for the app's backend (a server): log in, register, SMS codes, profile, passwords, settings, feedback.
package cn.melvirio.nonglianbang.server;

final class AccountEndpoints {

	static void register(StubServer s) {
	}
}
