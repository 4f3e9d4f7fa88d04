// Stand-in for the app's backend (a server): purchase demands, work requests and their quotes, both sides.
package cn.melvirio.nonglianbang.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Orders live in data.demand: demands (我要买) and works (找人干活), with ServiceBuyOrderBean / ServiceWorkOrderBean
 * field names; quotes in demandQuotes / workQuotes (order_id, user_id of the provider, price, count, amount,
 * unit_category_names, is_choose); ratings {kind, order_id, shop_id (provider's user id), nick_name, content, score ...}.
 * Status: 1 待报价 2 待确认 3 待支付 4 待发货/待作业 5 待收货/待完成 6 待评价 7 已完成, 0 已取消.
 */
public final class DemandEndpoints {

	static void register(StubServer s) {
		final StubState st = s.state;
		final JSONObject d = st.data.getJSONObject("demand");
		// 字典
		s.on("Demand_Category", p -> StubServer.answer(200, "获取成功", d.getJSONArray("demandCategories")));
		s.on("Demand_Name", p -> {
			JSONArray names = new JSONArray();
			for (Object o : d.getJSONArray("demandNames")) {
				if (((JSONObject) o).getString("parent_id").equals(p.get("type"))) {
					names.add(o);
				}
			}
			return StubServer.answer(200, "获取成功", names);
		});
		s.on("Demand_Unit", p -> StubServer.answer(200, "获取成功", d.getJSONArray("units")));
		s.on("Demand_CommendLabel", p -> StubServer.answer(200, "获取成功", d.getJSONArray("demandLabels")));
		s.on("Work_Name", p -> StubServer.answer(200, "获取成功", d.getJSONArray("workNames")));
		s.on("Work_Month", p -> StubServer.answer(200, "获取成功", d.getJSONArray("workMonths")));
		s.on("Work_Stage", p -> StubServer.answer(200, "获取成功", d.getJSONArray("workStages")));
		s.on("Work_CategoryProject", p -> StubServer.answer(200, "获取成功", d.getJSONArray("workCategories")));
		s.on("Work_CommendLabel", p -> StubServer.answer(200, "获取成功", d.getJSONArray("workLabels")));

		// 发布我要买
		s.on("Demand_Add", p -> {
			JSONObject o = newOrder(st, p, "D");
			o.put("category_id", p.get("category_id"));
			o.put("goods_category", StubState.byId(d.getJSONArray("demandCategories"), p.get("category_id")).getString("name"));
			o.put("name_id", p.get("name_id"));
			o.put("goods_name", StubState.byId(d.getJSONArray("demandNames"), p.get("name_id")).getString("name"));
			o.put("unit_parent_id", p.get("unit_parent_id"));
			o.put("unit_sub_id", p.get("unit_sub_id"));
			o.put("unit_category_names", unitNames(d, p.get("unit_parent_id"), p.get("unit_sub_id")));
			o.put("count", p.get("sum"));
			o.put("message", p.get("remark"));
			o.put("imgs", p.get("imgs"));
			o.put("delivery_way", "");
			o.put("is_comment_buy", "0");
			o.put("is_comment_sale", "0");
			d.getJSONArray("demands").add(o);
			return StubServer.answer(200, "发布成功，等待信息审核", null);
		});
		// 发布找人干活：作业土地取自我的土地（data.money.lands）
		s.on("Work_Add", p -> {
			JSONObject land = row(st, "lands", p.get("land_id"));
			if (land == null) {
				return StubServer.answer(400, "请添加土地信息", null);
			}
			JSONObject o = newOrder(st, p, "W");
			String category = p.get("category_id");
			JSONObject work = null;
			for (Object u : d.getJSONArray("workCategories")) {
				if (((JSONObject) u).getJSONObject("unit").getString("id").equals(category)) {
					work = (JSONObject) u;
				}
			}
			o.put("category_zw", StubState.byId(d.getJSONArray("workNames"), p.get("name_id")).getString("name"));
			o.put("category_yl", StubState.byId(d.getJSONArray("workMonths"), p.get("month_id")).getString("name"));
			o.put("category_lx", work.getJSONObject("unit").getString("name"));
			o.put("category_xm", StubState.byId(work.getJSONArray("sub_unit"), p.get("project_id")).getString("name"));
			o.put("category_jd", StubState.byId(d.getJSONArray("workStages"), p.get("stage_id")).getString("name"));
			o.put("begin_time", p.get("begin_time").replace('/', '-') + " 00:00:00");
			o.put("end_time", p.get("end_time").replace('/', '-') + " 00:00:00");
			o.put("remark", p.get("remark"));
			JSONObject address = new JSONObject();
			for (String f : new String[] { "id", "name", "tel", "area", "address", "lat", "lng" }) {
				address.put(f, land.get(f));
			}
			o.put("address", address);
			o.put("buy_comment", "2");
			o.put("sale_comment", "2");
			d.getJSONArray("works").add(o);
			return StubServer.answer(200, "发布成功，等待信息审核", null);
		});

		for (final String kind : new String[] { "Demand", "Work" }) {
			final JSONArray orders = d.getJSONArray(kind.equals("Demand") ? "demands" : "works");
			final JSONArray quotes = quotes(st, kind);
			// 我的订单，status 为空时全部（已取消的除外）
			s.on(kind + "_GetList", p -> {
				JSONArray mine = new JSONArray();
				for (int i = orders.size() - 1; i >= 0; i--) {
					JSONObject o = orders.getJSONObject(i);
					String status = o.getString("status");
					if (o.getString("user_id").equals(p.get("user_id")) && !status.equals("0")
							&& (p.get("status").isEmpty() || p.get("status").equals(status))) {
						mine.add(o);
					}
				}
				JSONArray page = StubServer.page(mine, p);
				return StubServer.answer(page.isEmpty() ? 400 : 200, page.isEmpty() ? "暂无订单" : "获取成功", page);
			});
			// 取消：待报价、待确认、待支付的订单
			s.on(kind + "_CancelInfo", p -> {
				JSONObject o = StubState.myRow(orders, p, "order_id");
				if (o == null || !"123".contains(o.getString("status"))) {
					return StubServer.answer(400, "订单当前状态不能取消", null);
				}
				o.put("status", "0");
				return StubServer.answer(200, "订单已取消", null);
			});
			// 详情：order[0]、报价（选定后只有选中的那个）、收货地址或作业土地
			s.on(kind + "_GetInfo", p -> {
				JSONObject o = StubState.myRow(orders, p, "order_id");
				if (o == null) {
					return StubServer.answer(400, "订单不存在", null);
				}
				JSONObject info = new JSONObject();
				info.put("order", new JSONArray().fluentAdd(o));
				JSONArray list = new JSONArray();
				for (Object q : quotes) {
					JSONObject quote = (JSONObject) q;
					if (quote.getString("order_id").equals(o.getString("id"))
							&& (o.getString("quote_id").equals("0") || o.getString("quote_id").equals(quote.getString("id")))) {
						list.add(server(st, kind, quote));
					}
				}
				info.put("quote", list);
				info.put("address", o.containsKey("address") ? new JSONArray().fluentAdd(o.get("address")) : new JSONArray());
				return StubServer.ok("获取成功", info);
			});
			// 可用积分
			s.on(kind + "_Intergarl", p -> {
				JSONObject quote = StubState.byId(quotes, p.get("quote_id"));
				int points = Math.min(st.user(p.get("user_id")).getIntValue("intergral_blance"),
						(int) (quote.getDoubleValue("amount") * StubServer.POINTS_PER_YUAN));
				JSONObject row = new JSONObject();
				row.put("intergal", String.valueOf(points));
				row.put("intergal_amount", StubServer.money(points / (double) StubServer.POINTS_PER_YUAN));
				return StubServer.ok("获取成功", row);
			});
			// 选定报价并下单；面对面(3)当即付清，支付宝/微信待第三方支付
			s.on(kind + "_Pay", p -> {
				JSONObject o = StubState.myRow(orders, p, "order_id");
				JSONObject quote = StubState.byId(quotes, p.get("quote_id"));
				if (o == null || !"23".contains(o.getString("status")) || quote == null || !quote.getString("order_id").equals(o.getString("id"))) {
					return StubServer.answer(400, "订单当前状态不能支付", null);
				}
				// 抵扣的积分不超过报价金额能抵的
				int points = "1".equals(p.get("is_intergal"))
						? (int) Math.min(Double.parseDouble(p.get("intergal")), Math.round(quote.getDoubleValue("amount") * StubServer.POINTS_PER_YUAN)) : 0;
				if (points > st.user(p.get("user_id")).getIntValue("intergral_blance")) {
					return StubServer.answer(400, "积分不足", null);
				}
				if (kind.equals("Demand")) {
					JSONObject a = row(st, "addresses", p.get("address_id"));
					if (a != null) {
						JSONObject address = new JSONObject();
						address.put("id", a.get("id"));
						address.put("name", a.get("name"));
						address.put("tel", a.get("mobile"));
						address.put("area", a.getString("area")); // 地址的 area 已是省市区加详细地址
						o.put("address", address);
					}
					o.put("delivery_way", p.get("delivery_way"));
				}
				for (Object q : quotes) {
					if (((JSONObject) q).getString("order_id").equals(o.getString("id"))) {
						((JSONObject) q).put("is_choose", q == quote ? "1" : "0");
					}
				}
				o.put("quote_id", quote.getString("id"));
				o.put("comfirm_price", quote.getString("price"));
				o.put("intergral_discount", String.valueOf(points));
				o.put("intergral_discount_amount", StubServer.money(points / (double) StubServer.POINTS_PER_YUAN));
				o.put("y_pay_amount", quote.getString("amount"));
				o.put("s_pay_amount", StubServer.money(quote.getDoubleValue("amount") - points / (double) StubServer.POINTS_PER_YUAN));
				o.put("status", "3");
				return pay(st, o, p.get("pay_way"));
			});
			// 列表里支付待支付的订单
			s.on(kind + "_ListPay", p -> {
				JSONObject o = StubState.myRow(orders, p, "order_id");
				if (o == null || !o.getString("status").equals("3")) {
					return StubServer.answer(400, "订单当前状态不能支付", null);
				}
				return pay(st, o, p.get("pay_way"));
			});
			// 确认收货 / 确认完成
			s.on(kind.equals("Demand") ? "Demand_ReceiveInfo" : "Work_UserConfirmInfo", p -> {
				JSONObject o = StubState.myRow(orders, p, "order_id");
				if (o == null || !o.getString("status").equals("5")) {
					return StubServer.answer(400, "订单当前状态不能确认", null);
				}
				o.put("status", "6");
				o.put(kind.equals("Demand") ? "receive_time" : "buy_finish_time", StubServer.now());
				return StubServer.answer(200, kind.equals("Demand") ? "已确认收货" : "已确认完成", null);
			});
			// 买家评价服务商；双方都评价后订单完成
			final String mark = kind.equals("Demand") ? "is_comment_buy" : "buy_comment";
			final String other = kind.equals("Demand") ? "is_comment_sale" : "sale_comment";
			s.on(kind + "_CommentInfo", p -> {
				JSONObject o = StubState.myRow(orders, p, "order_id");
				if (o == null || !o.getString("status").equals("6") || o.getString(mark).equals("1")) {
					return StubServer.answer(400, "订单当前状态不能评价", null);
				}
				JSONObject user = st.user(p.get("user_id"));
				int td = Integer.parseInt(p.get("td"));
				int zl = Integer.parseInt(p.get("zl"));
				int xl = Integer.parseInt(p.get("xl"));
				JSONObject r = new JSONObject();
				r.put("id", String.valueOf(st.newId()));
				r.put("kind", kind);
				r.put("order_id", o.getString("id"));
				r.put("shop_id", StubState.byId(quotes, o.getString("quote_id")).getString("user_id"));
				r.put("user_id", p.get("user_id"));
				r.put("nick_name", user.getString("nick_name"));
				r.put("avatar_path", user.getString("avatar_path"));
				r.put("label_names", p.get("label_names"));
				r.put("content", p.get("content"));
				r.put("td", td);
				r.put("zl", zl);
				r.put("xl", xl);
				r.put("score", Math.round((td + zl + xl) / 3f));
				r.put("add_time", StubServer.now());
				d.getJSONArray("ratings").add(r);
				o.put(mark, "1");
				o.put("comment_time_buy", StubServer.now());
				if (o.getString(other).equals("1")) {
					o.put("status", "7");
				}
				return StubServer.answer(200, "评价成功", null);
			});
			// 服务商的历史评价（shop_id 为服务商的用户 id）
			s.on(kind + "_CommentList", p -> {
				JSONArray list = new JSONArray();
				for (int i = d.getJSONArray("ratings").size() - 1; i >= 0; i--) {
					JSONObject r = d.getJSONArray("ratings").getJSONObject(i);
					if (r.getString("kind").equals(kind) && r.getString("shop_id").equals(p.get("shop_id"))) {
						list.add(r);
					}
				}
				JSONArray page = StubServer.page(list, p);
				return StubServer.answer(page.isEmpty() ? 400 : 200, page.isEmpty() ? "暂无评价" : "获取成功", page);
			});
		}
	}

	/**
	 * 服务商报价（店铺端的报价接口和测试调用）：kind 为 "Demand" 或 "Work"，金额为单价乘数量（找人干活为土地亩数），
	 * 订单转为待确认。
	 */
	public static JSONObject addQuote(StubState st, String kind, String orderId, String userId, String price, String unitNames) {
		JSONObject d = st.data.getJSONObject("demand");
		JSONObject o = StubState.byId(d.getJSONArray(kind.equals("Demand") ? "demands" : "works"), orderId);
		String count = kind.equals("Demand") ? o.getString("count") : o.getJSONObject("address").getString("area");
		JSONObject q = new JSONObject();
		q.put("id", String.valueOf(st.newId()));
		q.put("order_id", orderId);
		q.put("user_id", userId);
		q.put("price", price);
		q.put("count", count);
		q.put("amount", StubServer.money(Double.parseDouble(price) * Double.parseDouble(count)));
		q.put("unit_category_names", unitNames);
		q.put("is_choose", "0");
		q.put("add_time", StubServer.now());
		quotes(st, kind).add(q);
		o.put("status", "2");
		o.put("quote_time", StubServer.now());
		return q;
	}

	private static JSONArray quotes(StubState st, String kind) {
		return st.data.getJSONObject("demand").getJSONArray(kind.equals("Demand") ? "demandQuotes" : "workQuotes");
	}

	/** 报价加上服务商的名字、头像、电话和评价数、平均星级 */
	private static JSONObject server(StubState st, String kind, JSONObject quote) {
		JSONObject q = (JSONObject) quote.clone();
		JSONObject user = st.user(quote.getString("user_id"));
		q.put("server_name", user.getString("nick_name"));
		q.put("server_avatar", user.getString("avatar_path"));
		q.put("server_tel", user.getString("mobile"));
		int sum = 0;
		int score = 0;
		for (Object o : st.data.getJSONObject("demand").getJSONArray("ratings")) {
			JSONObject r = (JSONObject) o;
			if (r.getString("kind").equals(kind) && r.getString("shop_id").equals(quote.getString("user_id"))) {
				sum++;
				score += r.getIntValue("score");
			}
		}
		q.put("server_evalute_sum", String.valueOf(sum));
		q.put("server_star", String.valueOf(sum == 0 ? 0 : Math.round(score / (float) sum)));
		return q;
	}

	/** 付款：面对面(3)当即付清，扣除抵扣的积分（积分已不够则拒绝）；其它方式返回第三方支付所需的金额和单号 */
	private static JSONObject pay(StubState st, JSONObject o, String payWay) {
		JSONObject user = st.user(o.getString("user_id"));
		if (payWay.equals("3") && user.getIntValue("intergral_blance") < o.getIntValue("intergral_discount")) {
			return StubServer.answer(400, "积分不足", null);
		}
		o.put("pay_way", payWay);
		if (payWay.equals("3")) {
			user.put("intergral_blance", user.getIntValue("intergral_blance") - o.getIntValue("intergral_discount"));
			o.put("status", "4");
			o.put("pay_time", StubServer.now());
		}
		JSONObject row = new JSONObject();
		row.put("amount", o.getString("s_pay_amount"));
		row.put("trade_no", o.getString("no"));
		row.put("notify_url", "http://service.example/notify");
		return StubServer.ok(payWay.equals("3") ? "支付成功" : "订单已提交", row);
	}

	private static JSONObject newOrder(StubState st, Map<String, String> p, String prefix) {
		JSONObject o = new JSONObject(true);
		String id = String.valueOf(st.newId());
		o.put("id", id);
		o.put("no", prefix + StubServer.now("yyyyMMdd") + id);
		o.put("user_id", p.get("user_id"));
		o.put("status", "1");
		o.put("add_time", StubServer.now());
		o.put("city_id", p.get("city_id"));
		o.put("area_id", p.get("area_id"));
		o.put("quote_id", "0");
		o.put("comfirm_price", "");
		o.put("pay_way", "");
		o.put("intergral_discount", "0");
		o.put("intergral_discount_amount", "0.00");
		return o;
	}

	/** 地址、土地（data.money 下 addresses / lands，MyAddressList / MyLandList 的字段） */
	private static JSONObject row(StubState st, String list, String id) {
		JSONArray rows = st.data.getJSONObject("money").getJSONArray(list);
		return rows == null ? null : StubState.byId(rows, id);
	}

	/** 单位名“斤,（袋装）”（发布需求和店铺报价用） */
	static String unitNames(JSONObject d, String unitId, String subId) {
		for (Object o : d.getJSONArray("units")) {
			JSONObject u = (JSONObject) o;
			if (u.getJSONObject("unit").getString("id").equals(unitId)) {
				return u.getJSONObject("unit").getString("name") + "," + StubState.byId(u.getJSONArray("sub_unit"), subId).getString("name");
			}
		}
		return "";
	}
}
