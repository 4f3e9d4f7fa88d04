// Stand-in for the app's backend (a server): user and app endpoints.
package cn.melvirio.nonglianbang.server;

final class UserEndpoints {

	static void register(StubServer s) {
		final StubState st = s.state;
		// 最新版本（VersionInfo.data[0]）
		s.on("User_GetVersion", p -> StubServer.ok("获取成功", st.version));
	}
}
