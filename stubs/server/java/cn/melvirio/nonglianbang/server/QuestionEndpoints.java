// Stand-in for the app's backend (a server): questions and answers, and the farm market.
package cn.melvirio.nonglianbang.server;

final class QuestionEndpoints {

	static void register(StubServer s) {
	}
}
