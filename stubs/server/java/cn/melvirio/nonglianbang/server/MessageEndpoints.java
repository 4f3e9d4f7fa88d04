// Stand-in for the app's backend (a server): the message centre.
package cn.melvirio.nonglianbang.server;

import com.alibaba.fastjson.JSONObject;

import java.util.Collections;
import java.util.Set;

final class MessageEndpoints {

	static void register(StubServer s) {
		final StubState st = s.state;
		// 未读的系统消息数和服务消息数（MessageInfo.data[0]）
		s.on("Message_GetIsRead", p -> {
			String userId = p.get("user_id");
			Set<String> read = st.readMessages.getOrDefault(userId, Collections.emptySet());
			int sys = 0;
			int server = 0;
			for (Object o : st.messages) {
				JSONObject m = (JSONObject) o;
				String to = m.getString("user_id");
				if ((to.isEmpty() || to.equals(userId)) && !read.contains(m.getString("id"))) {
					if ("1".equals(m.getString("type"))) {
						sys++;
					} else {
						server++;
					}
				}
			}
			JSONObject row = new JSONObject();
			row.put("sys_sum", sys);
			row.put("server_sum", server);
			return StubServer.ok("获取成功", row);
		});
	}
}
