// Stand-in for the app's backend (a server): step counting for points.
package cn.melvirio.nonglianbang.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;


final class StepEndpoints {

	static void register(StubServer s) {
		final StubState st = s.state;
		// 上传步数（count=0 只读取）：加到当日步数；当日步数越过的档位各记一条奖励，积分加到用户
		s.on("UpadteStepInfo", p -> {
			JSONObject user = st.user(p.get("user_id"));
			JSONObject steps = stepsOf(st, p.get("user_id"));
			int before = steps.getIntValue("SumStepCount");
			int after = before + Integer.parseInt(p.get("count"));
			steps.put("SumStepCount", after);
			String now = StubServer.now();
			JSONArray records = steps.getJSONArray("records");
			for (Object o : st.stepTiers) {
				JSONObject tier = (JSONObject) o;
				int need = tier.getIntValue("StepCount");
				if (before < need && need <= after) {
					JSONObject record = new JSONObject(true);
					record.put("Id", st.newId());
					record.put("StepCount", need);
					record.put("ScoreCount", tier.getIntValue("ScoreCount"));
					record.put("AddTime", now);
					records.add(0, record);
					if (user != null) {
						user.put("intergral_blance", user.getDoubleValue("intergral_blance") + tier.getIntValue("ScoreCount"));
					}
				}
			}
			int score = 0;
			for (Object o : records) {
				JSONObject record = (JSONObject) o;
				if (record.getString("AddTime").startsWith(steps.getString("day"))) {
					score += record.getIntValue("ScoreCount");
				}
			}
			JSONObject row = new JSONObject(true);
			row.put("SumStepCount", after);
			row.put("SumScoreCount", score);
			row.put("StepScoreList", st.stepTiers);
			return StubServer.ok("操作成功", row);
		});
		// 计步奖励记录，新的在前，分页
		s.on("GetUserStepList", p -> StubServer.answer(200, "获取成功", StubServer.page(stepsOf(st, p.get("user_id")).getJSONArray("records"), p)));
	}

	/** 用户的计步数据；换了一天当日步数归零 */
	private static JSONObject stepsOf(StubState st, String userId) {
		String today = StubServer.now("yyyy-MM-dd");
		JSONObject steps = st.steps.computeIfAbsent(userId, k -> {
			JSONObject o = new JSONObject();
			o.put("records", new JSONArray());
			return o;
		});
		if (!today.equals(steps.getString("day"))) {
			steps.put("day", today);
			steps.put("SumStepCount", 0);
		}
		return steps;
	}
}
