// Stand-in for the app's backend (a server): cash account, withdrawal, bank cards, addresses, farmland, favourites, messages, loans.
package cn.melvirio.nonglianbang.server;

final class MoneyEndpoints {

	static void register(StubServer s) {
	}
}
