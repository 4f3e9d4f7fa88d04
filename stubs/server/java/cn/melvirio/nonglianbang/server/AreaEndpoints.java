// Stand-in for the app's backend (a server): the area tree (AreaTwo, AreaThree).
package cn.melvirio.nonglianbang.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class AreaEndpoints {

	static void register(StubServer s) {
		final StubState st = s.state;
		// 三级地区：省 → 市 → 区县
		s.on("Area_GetListThr", p -> StubServer.answer(200, "获取成功", st.areas));
		// 二级地区：所有省的市（含区县），不带省一级
		s.on("Area_GetListTwo", p -> {
			JSONArray cities = new JSONArray();
			for (Object province : st.areas) {
				cities.addAll(((JSONObject) province).getJSONArray("obj"));
			}
			return StubServer.answer(200, "获取成功", cities);
		});
	}
}
