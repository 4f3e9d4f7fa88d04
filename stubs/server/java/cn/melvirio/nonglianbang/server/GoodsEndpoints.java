// Stand-in for the app's backend (a server): home page, shops, goods, cart, checkout and goods orders, information pages.
package cn.melvirio.nonglianbang.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

final class GoodsEndpoints {

	static void register(StubServer s) {
		final StubState st = s.state;
		final JSONObject g = st.data.getJSONObject("goods");
		final JSONArray shops = g.getJSONArray("shops");
		final JSONArray goods = g.getJSONArray("goods");
		final JSONArray carts = g.getJSONArray("carts");
		final JSONArray orders = g.getJSONArray("orders");
		final JSONArray collects = g.getJSONArray("collects");

		// 首页：本市的轮播图和公告，公告带当前用户是否已读
		s.on("Mian_GetInfo", p -> {
			JSONObject row = new JSONObject();
			row.put("banner", where(g.getJSONArray("banners"), b -> p.get("city_id").equals(b.getString("city_id"))));
			JSONArray notices = new JSONArray();
			for (JSONObject n : where(g.getJSONArray("notices"), n -> p.get("city_id").equals(n.getString("city_id")))) {
				JSONObject o = new JSONObject();
				o.put("id", n.get("id"));
				o.put("title", n.get("title"));
				o.put("is_read", readers(g, n).contains(p.get("user_id")) ? "1" : "");
				notices.add(o);
			}
			row.put("notice", notices);
			return StubServer.ok("获取成功", row);
		});
		// 公告详情，记下已读
		s.on("Main_GetNoticeInfo", p -> {
			JSONObject n = StubState.byId(g.getJSONArray("notices"), p.get("notice_id"));
			if (n == null) {
				return StubServer.answer(201, "公告不存在", null);
			}
			if (!p.get("user_id").isEmpty() && !readers(g, n).contains(p.get("user_id"))) {
				readers(g, n).add(p.get("user_id"));
			}
			return StubServer.ok("获取成功", n);
		});
		// 推荐店铺：本市的店铺，由近到远
		s.on("Main_GetShop", p -> {
			double lat = Double.parseDouble(p.get("lat"));
			double lng = Double.parseDouble(p.get("lng"));
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject shop : where(shops, o -> p.get("ciyt_id").equals(o.getString("city_id")))) {
				JSONObject row = shopRow(shop);
				row.put("distance", StubServer.distance(lat, lng, shop.getDoubleValue("lat"), shop.getDoubleValue("lng")));
				rows.add(row);
			}
			rows.sort(Comparator.comparingDouble(r -> r.getDoubleValue("distance")));
			return StubServer.answer(200, "获取成功", StubServer.page(rows, p));
		});
		// 民生信息：本市的分类和轮播图，分类下的信息（新的在前），详情
		s.on("Information_GetCategory", p -> {
			JSONObject row = new JSONObject();
			row.put("category", where(g.getJSONArray("infoCategories"), c -> p.get("city_id").equals(c.getString("city_id"))));
			row.put("banner", where(g.getJSONArray("banners"), b -> p.get("city_id").equals(b.getString("city_id"))));
			return StubServer.ok("获取成功", row);
		});
		s.on("Information_GetList", p -> {
			List<JSONObject> rows = where(g.getJSONArray("information"), i -> p.get("category_id").equals(i.getString("type_id")));
			rows.sort(Comparator.comparing((JSONObject i) -> i.getString("add_time")).reversed());
			return StubServer.answer(200, "获取成功", StubServer.page(rows, p));
		});
		s.on("Information_GetInfo", p -> {
			JSONObject info = StubState.byId(g.getJSONArray("information"), p.get("information_id"));
			return info == null ? StubServer.answer(201, "信息不存在", null) : StubServer.ok("获取成功", info);
		});
		// 规则、参考价、协议、帮助等页面（DemandPriceBean.data[0].html；积分抽奖规则为字符串）
		for (String name : new String[] { "Demand_Price", "Work_Price", "Intergal_GetIntro", "User_GetAgree", "User_GetSignRole", "User_GetHelp", "User_GetWithdraw" }) {
			s.on(name, p -> {
				JSONObject row = new JSONObject();
				row.put("html", g.getJSONObject("pages").getString(name));
				return StubServer.ok("获取成功", row);
			});
		}
		s.on("GetScoreRule", p -> StubServer.ok("获取成功", g.getJSONObject("pages").getString("GetScoreRule")));
		// 店铺详情
		s.on("Shop_GetInfo", p -> {
			JSONObject shop = StubState.byId(shops, p.get("shop_id"));
			if (shop == null) {
				return StubServer.answer(201, "店铺不存在", null);
			}
			JSONObject row = new JSONObject();
			JSONArray info = new JSONArray();
			info.add(shop);
			row.put("shop_info", info);
			row.put("server_dt", shop.get("server"));
			row.put("is_verity", shop.get("is_verity"));
			row.put("is_collect", collected(collects, p.get("user_id"), "shop_id", p.get("shop_id")) != null ? "1" : "0");
			return StubServer.ok("获取成功", row);
		});
		s.on("Shop_AddColect", p -> {
			if (collected(collects, p.get("user_id"), "shop_id", p.get("shop_id")) == null) {
				JSONObject c = new JSONObject();
				c.put("user_id", p.get("user_id"));
				c.put("shop_id", p.get("shop_id"));
				collects.add(c);
			}
			return StubServer.answer(200, "收藏成功", null);
		});
		s.on("User_DelColect", p -> {
			collects.remove(collected(collects, p.get("user_id"), "shop_id", p.get("shop_id")));
			return StubServer.answer(200, "取消收藏成功", null);
		});
		// 我收藏的店铺、商品，新收藏的在前
		s.on("User_MyCollectList", p -> {
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject c : where(collects, c -> p.get("user_id").equals(c.getString("user_id")) && c.containsKey("shop_id"))) {
				rows.add(0, shopRow(StubState.byId(shops, c.getString("shop_id"))));
			}
			return StubServer.answer(200, "获取成功", StubServer.page(rows, p));
		});
		s.on("GetMyCollList", p -> {
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject c : where(collects, c -> p.get("user_id").equals(c.getString("user_id")) && c.containsKey("goods_id"))) {
				JSONObject item = StubState.byId(goods, c.getString("goods_id"));
				JSONObject row = new JSONObject();
				row.put("data_id", item.get("id"));
				row.put("ImgUrl", item.get("cover_path"));
				row.put("Name", item.get("title"));
				row.put("NowPrice", item.get("price"));
				rows.add(0, row);
			}
			return StubServer.answer(200, "获取成功", StubServer.page(rows, p));
		});
		// 店铺的商品分类
		s.on("Shop_GetGoodsCategory", p -> StubServer.answer(200, "获取成功",
				where(g.getJSONArray("categories"), c -> p.get("shop_id").equals(c.getString("shop_id")))));
		// 店铺商品（下架的 status 2 除外）：按分类（空为全部），按销量、价格（升序）或评分排序
		s.on("Shop_GetGoodsList", p -> {
			List<JSONObject> rows = where(goods, o -> p.get("shop_id").equals(o.getString("shop_id")) && onSale(o)
					&& (p.get("category_id").isEmpty() || p.get("category_id").equals(o.getString("category_id"))));
			if ("2".equals(p.get("sale_sort"))) {
				rows.sort(Comparator.comparingInt((JSONObject o) -> o.getIntValue("sales")).reversed());
			} else if ("1".equals(p.get("price_sort"))) {
				rows.sort(Comparator.comparingDouble(o -> o.getDoubleValue("price")));
			} else if ("2".equals(p.get("good_sort"))) {
				rows.sort(Comparator.comparingDouble((JSONObject o) -> o.getDoubleValue("score")).reversed());
			}
			return StubServer.answer(200, "获取成功", StubServer.page(rows, p));
		});
		// 店内搜索：标题含关键字（下架的除外）
		s.on("Shop_SearchGoodsList", p -> {
			List<JSONObject> rows = where(goods, o -> p.get("shop_id").equals(o.getString("shop_id")) && onSale(o) && o.getString("title").contains(p.get("search_str")));
			JSONObject row = new JSONObject();
			row.put("count", String.valueOf(rows.size()));
			row.put("list", StubServer.page(rows, p));
			return StubServer.ok("获取成功", row);
		});
		// 商品详情（IsColl 不带用户，始终为 false）
		s.on("Shop_GetGoodsInfo", p -> {
			JSONObject item = StubState.byId(goods, p.get("goods_id"));
			if (item == null) {
				return StubServer.answer(201, "商品不存在或已下架", null);
			}
			JSONObject shop = StubState.byId(shops, item.getString("shop_id"));
			JSONObject row = new JSONObject();
			row.put("shop_id", shop.getString("id"));
			row.put("shop_name", shop.get("name"));
			row.put("shop_star", shop.getString("star_num"));
			row.put("shop_avatar", shop.get("avatar_path"));
			row.put("shop_mobile", shop.get("tel"));
			row.put("IsColl", false);
			row.put("banner", item.get("banner"));
			JSONArray info = new JSONArray();
			info.add(item);
			row.put("info", info);
			return StubServer.ok("获取成功", row);
		});
		s.on("Shop_GetGoodsComment", p -> StubServer.answer(200, "获取成功",
				StubServer.page(where(g.getJSONArray("comments"), c -> p.get("goods_id").equals(c.getString("goods_id"))), p)));
		// 收藏商品：同一个接口收藏和取消收藏
		s.on("Goods_AddColect", p -> {
			JSONObject c = collected(collects, p.get("user_id"), "goods_id", p.get("id"));
			if (c != null) {
				collects.remove(c);
				return StubServer.answer(200, "取消收藏成功", null);
			}
			c = new JSONObject();
			c.put("user_id", p.get("user_id"));
			c.put("goods_id", p.get("id"));
			collects.add(c);
			return StubServer.answer(200, "收藏成功", null);
		});

		// 购物车：同一商品再加入时数量累加；下架的不能加入
		s.on("Cart_AddInfo", p -> {
			JSONObject item = StubState.byId(goods, p.get("goods_id"));
			if (!onSale(item)) {
				return StubServer.answer(201, "商品不存在或已下架", null);
			}
			List<JSONObject> mine = where(carts, c -> p.get("user_id").equals(c.getString("user_id")) && p.get("goods_id").equals(c.getString("goods_id")));
			if (mine.isEmpty()) {
				JSONObject c = new JSONObject();
				c.put("id", st.newId());
				c.put("user_id", p.get("user_id"));
				c.put("shop_id", item.getString("shop_id"));
				c.put("goods_id", p.get("goods_id"));
				c.put("count", Integer.parseInt(p.get("sum")));
				carts.add(c);
			} else {
				mine.get(0).put("count", mine.get(0).getIntValue("count") + Integer.parseInt(p.get("sum")));
			}
			return StubServer.answer(200, "加入购物车成功", null);
		});
		s.on("Cart_GetSum", p -> {
			int sum = 0;
			for (JSONObject c : cart(carts, p)) {
				sum += c.getIntValue("count");
			}
			JSONObject row = new JSONObject();
			row.put("count", String.valueOf(sum));
			return StubServer.ok("获取成功", row);
		});
		s.on("Cart_GetList", p -> {
			JSONArray rows = new JSONArray();
			for (JSONObject c : cart(carts, p)) {
				JSONObject item = StubState.byId(goods, c.getString("goods_id"));
				JSONObject row = new JSONObject();
				row.put("id", c.get("id"));
				row.put("cart_title", item.get("title"));
				row.put("cart_price", item.get("price"));
				row.put("cart_avatar", item.get("cover_path"));
				row.put("count", c.get("count"));
				rows.add(row);
			}
			return StubServer.answer(200, "获取成功", rows);
		});
		// type 1 加，2 减
		s.on("Cart_UpdateInfo", p -> {
			JSONObject c = StubState.byId(carts, p.get("cart_id"));
			int sum = Integer.parseInt(p.get("sum")) * ("1".equals(p.get("type")) ? 1 : -1);
			if (c == null || c.getIntValue("count") + sum < 1) {
				return StubServer.answer(201, "修改数量失败", null);
			}
			c.put("count", c.getIntValue("count") + sum);
			return StubServer.answer(200, "修改成功", null);
		});
		s.on("Cart_Del", p -> {
			for (String id : p.get("cart_ids").split(",")) {
				carts.remove(StubState.byId(carts, id));
			}
			return StubServer.answer(200, "删除成功", null);
		});

		// 收货地址
		// 可用积分：用户积分能抵的金额，不超过订单金额
		s.on("Order_Intergarl", p -> {
			JSONObject user = st.user(p.get("user_id"));
			long points = Math.min(user == null ? 0 : user.getLongValue("intergral_blance"), Math.round(Double.parseDouble(p.get("amount")) * StubServer.POINTS_PER_YUAN));
			JSONObject row = new JSONObject();
			row.put("intergal", String.valueOf(points));
			row.put("intergal_amount", StubServer.money(points / (double) StubServer.POINTS_PER_YUAN));
			return StubServer.ok("获取成功", row);
		});
		// 下单：购物车下单取这些购物车行（并移出购物车），立即购买取所选商品
		s.on("Cart_AddOrder", p -> {
			List<JSONObject> lines = new ArrayList<>();
			for (String id : p.get("cart_ids").split(",")) {
				lines.add(StubState.byId(carts, id));
			}
			JSONObject answer = addOrder(st, g, p, lines);
			if (answer.getIntValue("code") == 200) {
				carts.removeAll(lines);
			}
			return answer;
		});
		s.on("Goods_AddOrder", p -> {
			JSONObject line = new JSONObject();
			line.put("goods_id", p.get("goods_id"));
			line.put("count", Integer.parseInt(p.get("goods_sum")));
			List<JSONObject> lines = new ArrayList<>();
			lines.add(line);
			return addOrder(st, g, p, lines);
		});
		// 支付待付款订单
		s.on("Order_Pay", p -> {
			JSONObject order = StubState.myRow(orders, p, "order_id");
			if (order == null || !"1".equals(order.getString("status"))) {
				return StubServer.answer(201, "订单不是待付款状态", null);
			}
			return pay(st, order, p);
		});

		// 我的商品订单：按状态（空为全部），新的在前
		s.on("Order_GetList", p -> {
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject o : where(orders, o -> p.get("user_id").equals(o.getString("user_id"))
					&& (p.get("status").isEmpty() || p.get("status").equals(o.getString("status"))))) {
				JSONObject row = new JSONObject();
				row.put("order", o);
				row.put("goods", o.get("goods"));
				rows.add(0, row);
			}
			JSONArray page = StubServer.page(rows, p);
			return page.isEmpty() ? StubServer.answer(201, "没有更多订单", null) : StubServer.answer(200, "获取成功", page);
		});
		// 订单详情：买家的订单，或卖家店铺收到的订单（店铺端也用这个接口）
		s.on("Order_GetInfo", p -> {
			JSONObject bought = StubState.myRow(orders, p, "order_id");
			JSONObject o = bought != null ? bought : sold(st, orders, p);
			if (o == null) {
				return StubServer.answer(201, "订单不存在", null);
			}
			JSONObject row = new JSONObject();
			JSONArray order = new JSONArray();
			order.add(o);
			row.put("order", order);
			row.put("goods", o.get("goods"));
			row.put("address", where(st.data.getJSONObject("money").getJSONArray("addresses"), a -> o.getString("address_id").equals(a.getString("id"))));
			return StubServer.ok("获取成功", row);
		});
		s.on("Order_Cancel", p -> {
			JSONObject o = StubState.myRow(orders, p, "order_id");
			if (o == null || !"1".equals(o.getString("status"))) {
				return StubServer.answer(201, "只能取消待付款的订单", null);
			}
			// 下单时抵扣的积分退回
			JSONObject user = st.user(p.get("user_id"));
			user.put("intergral_blance", String.valueOf((long) (user.getDoubleValue("intergral_blance") + o.getDoubleValue("intergral_discount"))));
			orders.remove(o);
			return StubServer.answer(200, "取消订单成功", null);
		});
		s.on("Order_Receive", p -> {
			JSONObject o = StubState.myRow(orders, p, "order_id");
			if (o == null || !"3".equals(o.getString("status"))) {
				return StubServer.answer(201, "订单不是待收货状态", null);
			}
			o.put("status", "4");
			o.put("finish_time", StubServer.now());
			return StubServer.answer(200, "确认收货成功", null);
		});
		// 评价：每件商品一条评价（zl 星），店铺的服务态度 td 和送货效率 xl 记在订单上
		s.on("Order_Comment", p -> {
			JSONObject o = StubState.myRow(orders, p, "order_id");
			if (o == null || !"4".equals(o.getString("status"))) {
				return StubServer.answer(201, "订单不是待评价状态", null);
			}
			JSONObject user = st.user(p.get("user_id"));
			for (Object e : JSON.parseArray(p.get("goods_evaluate_json"))) {
				JSONObject line = StubState.byId(o.getJSONArray("goods"), ((JSONObject) e).getString("id"));
				JSONObject c = new JSONObject();
				c.put("id", st.newId());
				c.put("goods_id", line.getString("goods_id"));
				c.put("score", ((JSONObject) e).getString("zl"));
				c.put("comment_content", ((JSONObject) e).getString("content"));
				c.put("comment_time", StubServer.now());
				c.put("user_name", user.getString("nick_name"));
				c.put("user_avatar", user.getString("avatar_path"));
				g.getJSONArray("comments").add(0, c);
			}
			o.put("td", p.get("td"));
			o.put("xl", p.get("xl"));
			o.put("status", "5");
			o.put("comment_time", StubServer.now());
			return StubServer.answer(200, "评价成功", null);
		});
	}

	/** 新订单（待付款），再按 pay_way 付款 */
	private static JSONObject addOrder(StubState st, JSONObject g, Map<String, String> p, List<JSONObject> lines) {
		JSONObject shop = StubState.byId(g.getJSONArray("shops"), p.get("shop_id"));
		if (shop == null || lines.contains(null) || StubState.byId(st.data.getJSONObject("money").getJSONArray("addresses"), p.get("address_id")) == null) {
			return StubServer.answer(201, "下单失败，订单信息有误", null);
		}
		for (JSONObject line : lines) {
			if (!onSale(StubState.byId(g.getJSONArray("goods"), line.getString("goods_id")))) {
				return StubServer.answer(201, "商品不存在或已下架", null);
			}
		}
		JSONObject o = new JSONObject();
		o.put("id", String.valueOf(st.newId()));
		o.put("no", StubServer.now("yyyyMMddHHmmss") + o.getString("id"));
		o.put("user_id", p.get("user_id"));
		o.put("shop_id", p.get("shop_id"));
		o.put("shop_name", shop.get("name"));
		o.put("status", "1");
		o.put("add_time", StubServer.now());
		o.put("delivery_way", p.get("delivery_way"));
		o.put("message", p.get("message"));
		o.put("address_id", p.get("address_id"));
		o.put("intergral_discount", "0.00");
		o.put("intergral_discount_amount", "0.00");
		JSONArray items = new JSONArray();
		double amount = 0;
		for (JSONObject line : lines) {
			JSONObject item = StubState.byId(g.getJSONArray("goods"), line.getString("goods_id"));
			JSONObject row = new JSONObject();
			row.put("id", String.valueOf(st.newId()));
			row.put("add_time", o.get("add_time"));
			row.put("goods_id", item.getString("id"));
			row.put("goods_name", item.get("title"));
			row.put("goods_img", item.get("cover_path"));
			row.put("price", StubServer.money(item.getDoubleValue("price")));
			row.put("count", line.getString("count"));
			row.put("amount", StubServer.money(item.getDoubleValue("price") * line.getIntValue("count")));
			amount += item.getDoubleValue("price") * line.getIntValue("count");
			items.add(row);
		}
		o.put("goods", items);
		o.put("y_pay_amount", StubServer.money(amount));
		o.put("s_pay_amount", StubServer.money(amount));
		JSONObject answer = pay(st, o, p);
		if (answer.getIntValue("code") == 200) {
			g.getJSONArray("orders").add(o);
		}
		return answer;
	}

	/**
	 * 付款：用积分时（is_intergal 1，或立即购买时 intergal 大于 0）扣积分减金额，已抵扣过的订单不再扣；pay_way 3 面对面付款，
	 * 订单即为待发货；支付宝、微信返回支付单号，订单待付款，到账由它们的异步通知完成。
	 */
	private static JSONObject pay(StubState st, JSONObject o, Map<String, String> p) {
		JSONObject user = st.user(p.get("user_id"));
		double points = Double.parseDouble(p.get("intergal"));
		boolean usePoints = o.getDoubleValue("intergral_discount_amount") == 0
				&& (p.containsKey("is_intergal") ? "1".equals(p.get("is_intergal")) : points > 0);
		double discount = usePoints ? Double.parseDouble(p.get("intergal_amount")) : o.getDoubleValue("intergral_discount_amount");
		double amount = o.getDoubleValue("y_pay_amount") - discount;
		if (usePoints && user.getDoubleValue("intergral_blance") < points) {
			return StubServer.answer(201, "积分不足", null);
		}
		if (usePoints) {
			user.put("intergral_blance", String.valueOf((long) (user.getDoubleValue("intergral_blance") - points)));
			o.put("intergral_discount", StubServer.money(points));
			o.put("intergral_discount_amount", StubServer.money(discount));
		}
		if ("3".equals(p.get("pay_way"))) {
			o.put("status", "2");
			o.put("pay_time", StubServer.now());
		}
		o.put("s_pay_amount", StubServer.money(amount));
		o.put("pay_way", p.get("pay_way"));
		JSONObject row = new JSONObject();
		row.put("amount", StubServer.money(amount));
		row.put("trade_no", o.getString("no"));
		row.put("notify_url", "http://shop.example/notify/order");
		return StubServer.ok("下单成功", row);
	}

	private static List<JSONObject> where(JSONArray rows, Predicate<JSONObject> test) {
		List<JSONObject> out = new ArrayList<>();
		for (Object o : rows) {
			if (test.test((JSONObject) o)) {
				out.add((JSONObject) o);
			}
		}
		return out;
	}

	/** 商品存在且未下架（status 2 为下架） */
	private static boolean onSale(JSONObject item) {
		return item != null && !"2".equals(item.getString("status"));
	}

	/** 店铺列表的一行（MainShop1） */
	private static JSONObject shopRow(JSONObject shop) {
		JSONObject row = new JSONObject();
		row.put("id", shop.get("id"));
		row.put("img", shop.get("avatar_path"));
		row.put("name", shop.get("name"));
		row.put("star", shop.get("star_num"));
		row.put("intro", shop.get("intro"));
		row.put("server", shop.get("server"));
		return row;
	}

	private static JSONObject collected(JSONArray collects, String userId, String key, String id) {
		List<JSONObject> found = where(collects, c -> userId.equals(c.getString("user_id")) && id.equals(c.getString(key)));
		return found.isEmpty() ? null : found.get(0);
	}

	private static List<JSONObject> cart(JSONArray carts, Map<String, String> p) {
		return where(carts, c -> p.get("user_id").equals(c.getString("user_id")) && p.get("shop_id").equals(c.getString("shop_id")));
	}

	/** 请求的卖家店铺收到的订单 order_id */
	private static JSONObject sold(StubState st, JSONArray orders, Map<String, String> p) {
		JSONObject seller = st.user(p.get("user_id"));
		JSONObject o = StubState.byId(orders, p.get("order_id"));
		return o != null && seller != null && o.getString("shop_id").equals(seller.getString("shop_id")) ? o : null;
	}

	private static JSONArray readers(JSONObject g, JSONObject notice) {
		JSONObject reads = g.getJSONObject("noticeReads");
		if (!reads.containsKey(notice.getString("id"))) {
			reads.put(notice.getString("id"), new JSONArray());
		}
		return reads.getJSONArray(notice.getString("id"));
	}
}
