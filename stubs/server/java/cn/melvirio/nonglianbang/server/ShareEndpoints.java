// Stand-in for the app's backend (a server): sharing and invitations.
package cn.melvirio.nonglianbang.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class ShareEndpoints {

	static void register(StubServer s) {
		final StubState st = s.state;
		final JSONObject share = st.data.getJSONObject("share");
		// 我的邀请码、二维码和邀请规则（InvitationInfo.data[0]）
		s.on("GetInvitationInfo", p -> {
			JSONObject user = st.user(p.get("user_id"));
			if (user == null) {
				return StubServer.answer(0, "用户不存在", new JSONArray());
			}
			JSONObject row = new JSONObject(true);
			row.put("InvitationCode", user.getString("InvitationCode"));
			row.put("QrCodeImg", share.getString("qrCodeUrl") + user.getString("InvitationCode") + ".png");
			row.put("RuleRemark", share.getString("rule"));
			return StubServer.ok("获取成功", row);
		});
		// 邀请记录：type 0 一级（ParentId 为我）、1 二级（GrandfatherId 为我），分页；带两级人数
		s.on("GetRecordList", p -> {
			JSONArray one = new JSONArray();
			JSONArray two = new JSONArray();
			for (Object o : st.users) {
				JSONObject u = (JSONObject) o;
				if (p.get("user_id").equals(u.getString("ParentId"))) {
					one.add(record(u, share.getJSONObject("oneLevel")));
				} else if (p.get("user_id").equals(u.getString("GrandfatherId"))) {
					two.add(record(u, share.getJSONObject("twoLevel")));
				}
			}
			JSONObject row = new JSONObject(true);
			row.put("OneCount", one.size());
			row.put("TwoCount", two.size());
			row.put("RecordList", StubServer.page("0".equals(p.get("type")) ? one : two, p));
			return StubServer.ok("获取成功", row);
		});
	}

	/** 一条邀请记录：被邀请人和该级的奖励 */
	private static JSONObject record(JSONObject user, JSONObject reward) {
		JSONObject r = new JSONObject(true);
		r.put("Id", user.getIntValue("id"));
		r.put("UserPhone", user.getString("mobile"));
		r.put("add_time", user.getString("reg_time"));
		r.put("ac_in_amount", reward.getDoubleValue("score"));
		r.put("RiceCount", reward.getString("rice"));
		return r;
	}
}
