// Stand-in for the app's backend (a server): the message centre.
package cn.melvirio.nonglianbang.server;

import com.alibaba.fastjson.JSONObject;

import com.alibaba.fastjson.JSONArray;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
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
		// 某类（type 1 系统 / 2 服务）发给该用户的消息，新的在前，带已读状态 read_status（1 已读 / 0 未读）
		// 服务消息另有 img、msg_group_id（1–4 需求和干活订单，其余商城订单）、data_id（订单 id）
		s.on("Message_GetList", p -> {
			String userId = p.get("user_id");
			Set<String> read = st.readMessages.getOrDefault(userId, Collections.emptySet());
			JSONArray list = new JSONArray();
			for (Object o : st.messages) {
				JSONObject m = (JSONObject) o;
				String to = m.getString("user_id");
				if ((to.isEmpty() || to.equals(userId)) && m.getString("type").equals(p.get("type"))) {
					JSONObject row = new JSONObject(m);
					row.put("read_status", read.contains(m.getString("id")) ? "1" : "0");
					list.add(row);
				}
			}
			list.sort((a, b) -> ((JSONObject) b).getString("add_time").compareTo(((JSONObject) a).getString("add_time")));
			return StubServer.answer(200, "获取成功", StubServer.page(list, p));
		});
		// 消息详情（data 为一个对象），并记为已读
		s.on("Message_GetInfo", p -> {
			JSONObject m = StubState.byId(st.messages, p.get("message_id"));
			if (m == null) {
				return StubServer.answer(100, "消息不存在", null);
			}
			st.readMessages.computeIfAbsent(p.get("user_id"), k -> new HashSet<>()).add(m.getString("id"));
			return StubServer.answer(200, "获取成功", m);
		});
		// 删除发给该用户的消息：message_id 为一个 id 或 ",id1,id2,"
		s.on("Message_Delete", p -> {
			List<String> ids = Arrays.asList(p.get("message_id").split(","));
			st.messages.removeIf(o -> ((JSONObject) o).getString("user_id").equals(p.get("user_id")) && ids.contains(((JSONObject) o).getString("id")));
			return StubServer.answer(200, "删除成功", null);
		});
	}
}
