// Stand-in for the app's backend (a server): questions and answers, and the farm market.
package cn.melvirio.nonglianbang.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * data.question: categories, managers (专家), messages (专家文章，用户对其提问), threads {id, message_id, user_id, list[]}
 * (一个提问及其追问和专家回复，id 为第一条的 id), marketCategories, banners, market (商品 {..., status 1 上架中 / 2 已下架,
 * img[], msgs[] {question, chat[]}}).
 */
final class QuestionEndpoints {

	static void register(StubServer s) {
		final StubState st = s.state;
		final JSONObject q = st.data.getJSONObject("question");
		// ---- 问答 ----
		s.on("Question_GetCategory", p -> StubServer.answer(200, "获取成功", q.getJSONArray("categories")));
		// 文章列表：按分类（0 为全部）、关键字、地区
		s.on("Question_GetInfoList", p -> {
			JSONArray rows = new JSONArray();
			for (JSONObject m : rows(q, "messages")) {
				String key = p.get("searchName");
				if (("0".equals(p.get("category_id")) || p.get("category_id").equals(m.getString("category_id")))
						&& (m.getString("title").contains(key) || m.getString("content").contains(key))
						&& (m.getString("area_ids").isEmpty() || p.get("area_id").isEmpty() || m.getString("area_ids").contains(p.get("area_id")))) {
					JSONObject row = (JSONObject) m.clone();
					JSONObject manager = StubState.byId(q.getJSONArray("managers"), m.getString("manager_id"));
					row.put("real_name", manager.getString("real_name"));
					row.put("avatar", manager.getString("avatar"));
					row.put("question_sum", threadsOf(q, "message_id", m.getString("id")).size());
					rows.add(row);
				}
			}
			return StubServer.answer(200, "获取成功", StubServer.page(rows, p));
		});
		// 文章详情及全部提问
		s.on("Question_GetInfo", p -> {
			JSONObject m = StubState.byId(q.getJSONArray("messages"), p.get("message_id"));
			if (m == null) {
				return StubServer.answer(201, "该问题不存在", null);
			}
			JSONObject row = info(q, m);
			JSONArray list = new JSONArray();
			for (JSONObject t : threadsOf(q, "message_id", m.getString("id"))) {
				list.add(t.getJSONArray("list"));
			}
			row.put("list", list);
			return StubServer.ok("获取成功", row);
		});
		// 提问：新的提问线程
		s.on("Question_AddInfo", p -> {
			JSONObject user = st.user(p.get("user_id"));
			JSONObject m = StubState.byId(q.getJSONArray("messages"), p.get("message_id"));
			if (user == null || m == null) {
				return StubServer.answer(201, user == null ? "请先登录" : "该问题不存在", null);
			}
			JSONObject first = entry(st, q, m, user, p.get("content"));
			JSONObject t = new JSONObject(true);
			t.put("id", first.getIntValue("id"));
			t.put("message_id", m.getIntValue("id"));
			t.put("user_id", user.getString("id"));
			t.put("list", new JSONArray());
			t.getJSONArray("list").add(first);
			q.getJSONArray("threads").add(t);
			return StubServer.answer(200, "提问成功", null);
		});
		// 追问：只能追问自己的提问
		s.on("Question_AppendInfo", p -> {
			JSONObject user = st.user(p.get("user_id"));
			JSONObject t = StubState.byId(q.getJSONArray("threads"), p.get("question_id"));
			if (user == null || t == null || !t.getString("user_id").equals(user.getString("id"))) {
				return StubServer.answer(201, "只能追问自己的提问", null);
			}
			t.getJSONArray("list").add(entry(st, q, StubState.byId(q.getJSONArray("messages"), t.getString("message_id")), user, p.get("content")));
			return StubServer.answer(200, "追问成功", null);
		});
		// 我的提问，新的在前
		s.on("Question_GetMyList", p -> {
			JSONArray rows = new JSONArray();
			for (JSONObject t : threadsOf(q, "user_id", p.get("user_id"))) {
				JSONObject row = info(q, StubState.byId(q.getJSONArray("messages"), t.getString("message_id")));
				row.put("list", t.getJSONArray("list"));
				rows.add(0, row);
			}
			return StubServer.answer(200, "获取成功", StubServer.page(rows, p));
		});

		// ---- 农资市场 ----
		s.on("Market_GetMainInfo", p -> {
			JSONObject row = new JSONObject(true);
			row.put("banner", q.getJSONArray("banners"));
			row.put("category", q.getJSONArray("marketCategories"));
			return StubServer.ok("获取成功", row);
		});
		// 发布：图片存为文件，列表里给出其地址
		s.on("Market_Add", p -> {
			JSONObject user = st.user(p.get("user_id"));
			if (user == null) {
				return StubServer.answer(201, "请先登录", null);
			}
			JSONObject g = new JSONObject(true);
			int id = st.newId();
			g.put("id", id);
			g.put("user_id", user.getIntValue("id"));
			g.put("user_avatar", user.getString("avatar_path"));
			for (String k : new String[] { "title", "intro", "name", "mobile", "category", "price", "city_id", "area_id", "lat", "lon" }) {
				g.put(k, p.get(k));
			}
			g.put("add_time", StubServer.now());
			g.put("status", 1);
			JSONArray img = new JSONArray();
			for (String base64 : p.get("imgs").split(",")) {
				if (!base64.isEmpty()) {
					try {
						Path file = Files.createTempFile("market" + id + "_", ".jpg");
						Files.write(file, Base64.getDecoder().decode(base64));
						JSONObject i = new JSONObject(true);
						i.put("original_path", file.toUri().toString());
						img.add(i);
					} catch (IOException e) {
						throw new UncheckedIOException(e);
					}
				}
			}
			g.put("img", img);
			g.put("msgs", new JSONArray());
			q.getJSONArray("market").add(0, g);
			return StubServer.answer(200, "发布成功", null);
		});
		// 上架中的商品：按分类、地区，排序（默认新的在前，价格或距离从低到高）
		s.on("Market_GetGoodsInfo", p -> {
			JSONArray rows = goods(q, p);
			if ("1".equals(p.get("price_sort"))) {
				rows.sort(Comparator.comparingDouble(o -> ((JSONObject) o).getJSONObject("info").getDoubleValue("price")));
			} else if ("1".equals(p.get("distance_sort"))) {
				rows.sort(Comparator.comparingInt(o -> ((JSONObject) o).getJSONObject("info").getIntValue("distance")));
			}
			return StubServer.answer(200, "获取成功", StubServer.page(rows, p));
		});
		s.on("Market_SearchGoodsList", p -> {
			JSONArray rows = goods(q, p);
			JSONObject row = new JSONObject(true);
			row.put("count", rows.size());
			row.put("list", StubServer.page(rows, p));
			return StubServer.ok("获取成功", row);
		});
		// 商品的留言及回复
		s.on("Market_GetInfo", p -> {
			JSONObject g = StubState.byId(q.getJSONArray("market"), p.get("market_id"));
			return g == null ? StubServer.answer(201, "该商品不存在", null) : StubServer.answer(200, "获取成功", StubServer.page(g.getJSONArray("msgs"), p));
		});
		s.on("Market_AppandMsg", p -> {
			JSONObject user = st.user(p.get("user_id"));
			JSONObject g = StubState.byId(q.getJSONArray("market"), p.get("market_id"));
			if (user == null || g == null) {
				return StubServer.answer(201, user == null ? "请先登录" : "该商品不存在", null);
			}
			JSONObject question = msg(st, user, p.get("content"), 0);
			question.put("question_id", question.getIntValue("id"));
			question.put("user_mobile", user.getString("mobile"));
			JSONObject m = new JSONObject(true);
			m.put("question", question);
			m.put("chat", new JSONArray());
			g.getJSONArray("msgs").add(m);
			return StubServer.answer(200, "留言成功", null);
		});
		// 发布人回复任一留言（user_type_id 2），留言人回复自己的留言（1）
		s.on("Market_AppendUserMsg", p -> reply(st, q, p, true));
		s.on("Market_AddMsg", p -> reply(st, q, p, false));
		// 我的发布：type 1 上架中，2 已下架
		s.on("Market_GetMyGoods", p -> {
			JSONArray rows = new JSONArray();
			for (JSONObject g : rows(q, "market")) {
				if (g.getString("user_id").equals(p.get("user_id")) && g.getString("status").equals(p.get("type"))) {
					JSONObject row = new JSONObject(true);
					for (String k : new String[] { "id", "add_time", "title", "intro", "price", "status" }) {
						row.put(k, g.get(k));
					}
					JSONArray img = g.getJSONArray("img");
					row.put("img", img.isEmpty() ? "" : img.getJSONObject(0).getString("original_path"));
					rows.add(row);
				}
			}
			return StubServer.answer(200, "获取成功", StubServer.page(rows, p));
		});
		s.on("Market_UpdateMyGoods", p -> {
			JSONObject g = StubState.byId(q.getJSONArray("market"), p.get("goods_id"));
			if (g == null || !g.getString("user_id").equals(p.get("user_id"))) {
				return StubServer.answer(201, "只能修改自己的发布", null);
			}
			g.put("status", Integer.parseInt(p.get("type")));
			return StubServer.answer(200, "1".equals(p.get("type")) ? "上架成功" : "下架成功", null);
		});
		s.on("Market_DelMyGoods", p -> {
			List<String> ids = Arrays.asList(p.get("goods_ids").split(","));
			q.getJSONArray("market").removeIf(o -> ids.contains(((JSONObject) o).getString("id")) && ((JSONObject) o).getString("user_id").equals(p.get("user_id")));
			return StubServer.answer(200, "删除成功", null);
		});
	}

	private static Object reply(StubState st, JSONObject q, Map<String, String> p, boolean publisher) {
		JSONObject user = st.user(p.get("user_id"));
		JSONObject g = StubState.byId(q.getJSONArray("market"), p.get("market_id"));
		JSONObject m = null;
		for (JSONObject o : g == null ? Arrays.<JSONObject>asList() : rows(g, "msgs")) {
			if (o.getJSONObject("question").getString("question_id").equals(p.get("question_id"))) {
				m = o;
			}
		}
		if (user == null || m == null || !user.getString("id").equals(publisher ? g.getString("user_id") : m.getJSONObject("question").getString("user_id"))) {
			return StubServer.answer(201, "只有发布人和留言人才能回复", null);
		}
		JSONObject chat = msg(st, user, p.get("content"), publisher ? 2 : 1);
		chat.put("question_id", m.getJSONObject("question").getIntValue("question_id"));
		m.getJSONArray("chat").add(chat);
		return StubServer.answer(200, "回复成功", null);
	}

	/** 上架中、分类（空为全部）、关键字和地区相符的商品 {info, img[]}，新的在前；distance 为到 lat/lng 的公里数 */
	private static JSONArray goods(JSONObject q, Map<String, String> p) {
		JSONArray rows = new JSONArray();
		for (JSONObject g : rows(q, "market")) {
			if (g.getIntValue("status") == 1 && (p.get("category_id").isEmpty() || p.get("category_id").equals(g.getString("category")))
					&& (g.getString("title") + g.getString("intro") + g.getString("name")).contains(p.get("search_str"))
					&& same(g, p, "city_id") && same(g, p, "area_id")) {
				JSONObject info = new JSONObject(true);
				for (String k : new String[] { "id", "user_id", "user_avatar", "title", "price", "intro", "name", "mobile", "add_time" }) {
					info.put(k, g.get(k));
				}
				info.put("distance", (int) StubServer.distance(g.getDoubleValue("lat"), g.getDoubleValue("lon"), Double.parseDouble(p.get("lat")), Double.parseDouble(p.get("lng"))));
				int sum = 0;
				for (JSONObject m : rows(g, "msgs")) {
					sum += 1 + m.getJSONArray("chat").size();
				}
				info.put("msg_sum", sum);
				JSONObject row = new JSONObject(true);
				row.put("info", info);
				row.put("img", g.getJSONArray("img"));
				rows.add(row);
			}
		}
		return rows;
	}

	/** 未给地区或商品没有地区时不限 */
	private static boolean same(JSONObject g, Map<String, String> p, String key) {
		String a = g.getString(key);
		String b = p.get(key);
		return a == null || a.isEmpty() || b == null || b.isEmpty() || a.equals(b);
	}

	/** 留言或回复 */
	private static JSONObject msg(StubState st, JSONObject user, String content, int userType) {
		JSONObject o = new JSONObject(true);
		o.put("id", st.newId());
		o.put("user_type_id", userType);
		o.put("user_id", user.getIntValue("id"));
		o.put("user_name", user.getString("nick_name"));
		o.put("user_avatar", user.getString("avatar_path"));
		o.put("content", content);
		o.put("add_time", StubServer.now());
		return o;
	}

	/** 用户的一条提问（QuestionDetail，user_type_id 1），sys_name 为回答的专家 */
	private static JSONObject entry(StubState st, JSONObject q, JSONObject m, JSONObject user, String content) {
		JSONObject manager = StubState.byId(q.getJSONArray("managers"), m.getString("manager_id"));
		JSONObject o = new JSONObject(true);
		o.put("id", st.newId());
		o.put("add_time", StubServer.now());
		o.put("user_type_id", 1);
		o.put("content", content);
		o.put("user_name", user.getString("nick_name"));
		o.put("user_avatar", user.getString("avatar_path"));
		o.put("sys_name", manager.getString("real_name"));
		o.put("sys_avatar", manager.getString("avatar"));
		return o;
	}

	/** {info: 文章, manager: 专家} */
	private static JSONObject info(JSONObject q, JSONObject m) {
		JSONObject row = new JSONObject(true);
		row.put("info", m);
		row.put("manager", StubState.byId(q.getJSONArray("managers"), m.getString("manager_id")));
		return row;
	}

	private static List<JSONObject> threadsOf(JSONObject q, String key, String value) {
		List<JSONObject> list = rows(q, "threads");
		list.removeIf(t -> !t.getString(key).equals(value));
		return list;
	}

	private static List<JSONObject> rows(JSONObject o, String key) {
		return o.getJSONArray(key).toJavaList(JSONObject.class);
	}
}
