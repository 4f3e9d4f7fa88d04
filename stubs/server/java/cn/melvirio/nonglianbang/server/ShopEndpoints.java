// Stand-in for the app's backend (a server): the shop's side: certification, shop profile, goods, services, ads,
// received goods orders, purchase demands and work requests (quotes, shipping, work, rating the customer).
package cn.melvirio.nonglianbang.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Iterator;
import java.util.Map;

/**
 * Data under "shop": services（服务范围标签）, goodsCategories, adTypes（每月价格）, ads, userLabels（评价客户的标签）.
 * Shops, goods and goods orders are the buyer side's (data.goods); demands, works and their quotes too (data.demand,
 * see DemandEndpoints). The service range lives in the user record as service_ids / service_names (",1,3," / ",耕地,收割,").
 */
final class ShopEndpoints {

	static void register(StubServer s) {
		final StubState st = s.state;
		final JSONObject data = st.data.getJSONObject("shop");
		final JSONArray services = data.getJSONArray("services");
		final JSONArray categories = data.getJSONArray("goodsCategories");
		final JSONArray adTypes = data.getJSONArray("adTypes");
		final JSONArray shops = st.data.getJSONObject("goods").getJSONArray("shops");
		final JSONArray goods = st.data.getJSONObject("goods").getJSONArray("goods");
		final JSONArray ads = data.getJSONArray("ads");

		// 服务商认证：新申请只能提交一次；提交或修改后待审核（auth_status 2）
		s.on("Server_AddValidate", p -> {
			if (st.user(p.get("user_id")).getIntValue("auth_status") > 1) {
				return StubServer.answer(201, "您已提交过认证资料，请勿重复提交", null);
			}
			return validate(st, services, p);
		});
		s.on("Server_UpdateValidate", p -> validate(st, services, p));

		// 服务范围：已选的按保存顺序，其余为可选
		s.on("Shop_ServerList", p -> {
			String ids = st.user(p.get("user_id")).getString("service_ids");
			JSONArray select = new JSONArray();
			JSONArray other = new JSONArray();
			if (ids != null) {
				for (String id : ids.split(",")) {
					if (!id.isEmpty()) {
						JSONObject tag = new JSONObject(true);
						tag.put("category_id", Integer.parseInt(id));
						tag.put("name", StubState.byId(services, id).getString("name"));
						select.add(tag);
					}
				}
			}
			for (Object o : services) {
				if (ids == null || !ids.contains("," + ((JSONObject) o).getString("id") + ",")) {
					other.add(o);
				}
			}
			JSONObject row = new JSONObject(true);
			row.put("select", select);
			row.put("other", other);
			return StubServer.ok("获取成功", row);
		});
		s.on("Shop_UpdateService", p -> {
			setServices(st.user(p.get("user_id")), services, p.get("server_ids"));
			return StubServer.answer(200, "修改服务范围成功", new JSONArray());
		});

		// 店铺资料：没有店铺时开店，用户成为卖家；有则修改
		s.on("Shop_Add", p -> {
			JSONObject user = st.user(p.get("user_id"));
			JSONObject shop = StubState.byId(shops, user.getString("shop_id"));
			if (shop == null) {
				shop = new JSONObject(true);
				shop.put("id", st.newId());
				shop.put("user_id", user.getIntValue("id"));
				shops.add(shop);
				user.put("is_seller", 1);
				user.put("shop_id", shop.getString("id"));
			}
			shop.put("name", p.get("shop_name"));
			shop.put("tel", p.get("shop_mobile"));
			shop.put("intro", p.get("shop_intro"));
			shop.put("address_sheng", p.get("province_name"));
			shop.put("address_shi", p.get("city_name"));
			shop.put("address_xian", p.get("area_name"));
			shop.put("address_details", p.get("detail"));
			shop.put("address", p.get("province_name") + p.get("city_name") + p.get("area_name") + p.get("detail"));
			// 首页按市列出店铺：地址所在的市（地区数据里省、市的名字）
			JSONObject province = StubState.find(st.areas, "name", p.get("province_name"));
			JSONObject city = province == null ? null : StubState.find(province.getJSONArray("obj"), "name", p.get("city_name"));
			shop.put("city_id", city == null ? "" : city.getString("id"));
			shop.put("lat", p.get("lat"));
			shop.put("lng", p.get("lng"));
			shop.put("background_path", st.upload(p.get("background_img")));
			shop.put("avatar_path", st.upload(p.get("logo_img")));
			return StubServer.ok("保存店铺资料成功", idRow(shop.getIntValue("id")));
		});

		// 店铺商品：status 1 上架，2 下架；新商品上架，新的在前
		s.on("ShopUser_GetGoodsCategory", p -> StubServer.answer(200, "获取成功", categories));
		s.on("ShopUser_GetGoodsList", p -> {
			String shopId = st.user(p.get("user_id")).getString("shop_id");
			JSONArray rows = new JSONArray();
			for (Object o : goods) {
				JSONObject g = (JSONObject) o;
				if (g.getString("shop_id").equals(shopId) && g.getString("status").equals(p.get("type"))) {
					rows.add(g);
				}
			}
			return StubServer.answer(200, "获取成功", StubServer.page(rows, p));
		});
		s.on("ShopUser_GetGoodsInfo", p -> {
			JSONObject g = StubState.byId(goods, p.get("goods_id"));
			JSONObject row = new JSONObject(true);
			row.put("info", one(g));
			row.put("banner", g.getJSONArray("banner"));
			return StubServer.ok("获取成功", row);
		});
		s.on("ShopUser_AddGoods", p -> {
			JSONObject user = st.user(p.get("user_id"));
			JSONObject g = new JSONObject(true);
			g.put("id", st.newId());
			g.put("shop_id", user.getString("shop_id"));
			g.put("status", 1);
			g.put("add_time", StubServer.now());
			g.put("cover_path", "");
			fillGoods(st, categories, g, p);
			goods.add(0, g);
			return StubServer.ok("添加商品成功", idRow(g.getIntValue("id")));
		});
		s.on("ShopUser_UpdateGoods", p -> {
			JSONObject g = StubState.byId(goods, p.get("goods_id"));
			fillGoods(st, categories, g, p);
			return StubServer.ok("修改商品成功", idRow(g.getIntValue("id")));
		});
		s.on("ShopUser_UpdataGoodsStatus", p -> {
			for (String id : p.get("goods_ids").split(",")) {
				StubState.byId(goods, id).put("status", Integer.parseInt(p.get("type")));
			}
			return StubServer.answer(200, "1".equals(p.get("type")) ? "上架商品成功" : "下架商品成功", new JSONArray());
		});
		s.on("ShopUser_DelGoods", p -> {
			String ids = "," + p.get("goods_ids") + ",";
			String shopId = st.user(p.get("user_id")).getString("shop_id");
			for (Iterator<Object> it = goods.iterator(); it.hasNext(); ) {
				JSONObject g = (JSONObject) it.next();
				if (ids.contains("," + g.getString("id") + ",") && g.getString("shop_id").equals(shopId)) {
					it.remove();
				}
			}
			return StubServer.answer(200, "删除商品成功", new JSONArray());
		});

		// 广告位：提交后审核中（1），平台审核后待支付（2）、已完成（3）或已拒绝（4）；金额 = 每月价格 × 月数
		s.on("Ad_GetCategory", p -> StubServer.answer(200, "获取成功", adTypes));
		s.on("Ad_AddInfo", p -> {
			JSONObject type = StubState.byId(adTypes, p.get("type"));
			int months = Integer.parseInt(p.get("days"));
			double monthly = type.getDoubleValue("amount");
			int id = st.newId();
			JSONObject ad = new JSONObject(true);
			ad.put("id", id);
			ad.put("user_id", p.get("user_id"));
			ad.put("no", "AD" + StubServer.now("yyyyMMdd") + id);
			ad.put("ad_type_id", type.getIntValue("id"));
			ad.put("period", months);
			ad.put("amount", monthly * months);
			ad.put("daily_price", monthly / 30);
			StringBuilder names = new StringBuilder();
			JSONArray level = st.areas;
			for (String areaId : new String[] { p.get("province_id"), p.get("city_id"), p.get("area_id") }) {
				JSONObject area = StubState.byId(level, areaId);
				names.append(area.getString("name"));
				level = area.getJSONArray("obj");
			}
			ad.put("area_names", names.toString());
			ad.put("status", 1);
			ad.put("add_time", StubServer.now());
			ads.add(0, ad);
			return StubServer.ok("提交成功，请等待审核", idRow(id));
		});
		s.on("Ad_GetList", p -> {
			JSONArray rows = new JSONArray();
			for (Object o : ads) {
				JSONObject ad = (JSONObject) o;
				if (ad.getString("user_id").equals(p.get("user_id")) && ad.getString("status").equals(p.get("type"))) {
					rows.add(ad);
				}
			}
			return StubServer.answer(200, "获取成功", StubServer.page(rows, p));
		});
		// 支付广告：生成支付单（金额、单号、支付平台的通知地址）；这里没有支付平台的通知，广告仍待支付
		s.on("Ad_Pay", p -> {
			JSONObject ad = StubState.byId(ads, p.get("ad_id"));
			if (ad.getIntValue("status") != 2) {
				return StubServer.answer(201, "该广告位不是待支付状态", null);
			}
			ad.put("trade_no", "AD" + st.newId());
			ad.put("pay_way", p.get("pay_way"));
			JSONObject row = new JSONObject(true);
			row.put("amount", StubServer.money(ad.getDoubleValue("amount")));
			row.put("trade_no", ad.getString("trade_no"));
			row.put("notify_url", "http://app.example/appws.asmx/Ad_PayNotify");
			return StubServer.ok("获取成功", row);
		});

		// 店铺收到的商品订单（买家下的单）：1 待付款 2 待发货 3 待收货 4 待评价 5 已完成；status 空为全部；详情见 Order_GetInfo
		final JSONArray orders = st.data.getJSONObject("goods").getJSONArray("orders");
		s.on("ShopOrder_GetList", p -> {
			String shopId = st.user(p.get("user_id")).getString("shop_id");
			JSONArray rows = new JSONArray();
			for (Object o : orders) {
				JSONObject order = (JSONObject) o;
				if (order.getString("shop_id").equals(shopId) && (p.get("status").isEmpty() || order.getString("status").equals(p.get("status")))) {
					JSONObject row = new JSONObject(true);
					row.put("order", order);
					row.put("goods", order.getJSONArray("goods"));
					rows.add(row);
				}
			}
			return list(StubServer.page(rows, p));
		});
		// 确认发货
		s.on("ShopOrder_Receive", p -> {
			JSONObject order = StubState.byId(orders, p.get("order_id"));
			if (order.getIntValue("status") != 2) {
				return StubServer.answer(201, "该订单不是待发货状态", null);
			}
			order.put("status", "3");
			order.put("express_time", StubServer.now());
			return StubServer.answer(200, "发货成功", new JSONArray());
		});

		// 我要买（需求单）和找人干活（工单）：买家发布的单（DemandEndpoints），待报价的（1 待报价、2 待确认）发给所有店铺，
		// 买家选定报价后只属于被选的店铺；之后 3 待支付 4 待发货/待作业 5 待收货/作业中 6 待评价 7 已完成
		final JSONObject d = st.data.getJSONObject("demand");
		incoming(s, "ShopDemand", "Demand");
		incoming(s, "ShopWork", "Work");
		s.on("ShopDemand_AddQuote", p -> {
			JSONObject refused = refuseQuote(st, "Demand", p);
			if (refused != null) {
				return refused;
			}
			DemandEndpoints.addQuote(st, "Demand", p.get("order_id"), p.get("user_id"), p.get("price"),
					DemandEndpoints.unitNames(d, p.get("unit_parent_id"), p.get("unit_sub_id")));
			return StubServer.answer(200, "报价成功，等待买家确认", new JSONArray());
		});
		// 工单按土地面积（亩）报价
		s.on("ShopWork_AddQuote", p -> {
			JSONObject refused = refuseQuote(st, "Work", p);
			if (refused != null) {
				return refused;
			}
			DemandEndpoints.addQuote(st, "Work", p.get("order_id"), p.get("user_id"), p.get("price"), "");
			return StubServer.answer(200, "报价成功，等待用户确认", new JSONArray());
		});
		final JSONArray demands = d.getJSONArray("demands");
		final JSONArray works = d.getJSONArray("works");
		// 店铺评价客户：待评价（6）且未评价的单，记下标签、内容和态度星级
		final JSONArray labels = data.getJSONArray("userLabels");
		s.on("ShopDemand_CommendLabel", p -> StubServer.answer(200, "获取成功", labels));
		s.on("ShopWork_CommendLabel", p -> StubServer.answer(200, "获取成功", labels));
		s.on("ShopDemand_AddCommentInfo", p -> rate(demands, p, "is_comment_sale", "comment_time_sale", "is_comment_buy"));
		s.on("ShopWork_AddCommentInfo", p -> rate(works, p, "sale_comment", "sale_comment_time", "buy_comment"));
		s.on("ShopDemand_ExpressOrder", p -> move(demands, p, 4, 5, "express_time", "发货成功"));
		s.on("ShopWork_SaleBeginWork", p -> move(works, p, 4, 5, "sale_work_time", "已开始作业"));
		// 确认完成后等用户确认（用户确认后进入待评价）
		s.on("ShopWork_SaleFinish", p -> {
			JSONObject work = StubState.byId(works, p.get("order_id"));
			if (work.getIntValue("status") != 5 || work.getString("sale_finish_time") != null) {
				return StubServer.answer(201, "该工单不能确认完成", null);
			}
			work.put("sale_finish_time", StubServer.now());
			return StubServer.answer(200, "已确认完成，等待用户确认", new JSONArray());
		});
	}

	/** 店铺端列表、新单数和详情，prefix 为 ShopDemand 或 ShopWork，kind 为 Demand 或 Work */
	private static void incoming(StubServer s, String prefix, String kind) {
		final StubState st = s.state;
		final JSONArray orders = st.data.getJSONObject("demand").getJSONArray(kind.equals("Demand") ? "demands" : "works");
		// 新单：还没报价的待报价单
		s.on(prefix + "_GetCount", p -> {
			int count = 0;
			for (Object o : orders) {
				if (open((JSONObject) o) && myQuote(st, kind, ((JSONObject) o).getString("id"), p) == null) {
					count++;
				}
			}
			JSONObject row = new JSONObject();
			row.put("count", count);
			return StubServer.ok("获取成功", row);
		});
		// 页签 status：空 全部，1 待报价（未报价），2 待确认（已报价），其余按订单状态
		s.on(prefix + "_GetList", p -> {
			String status = p.get("status");
			JSONArray rows = new JSONArray();
			for (Object o : orders) {
				JSONObject order = (JSONObject) o;
				JSONObject quote = myQuote(st, kind, order.getString("id"), p);
				boolean mine = open(order) || quote != null && "1".equals(quote.getString("is_choose")) && !"0".equals(order.getString("status"));
				boolean tab = status.isEmpty() || ("1".equals(status) ? open(order) && quote == null
						: "2".equals(status) ? open(order) && quote != null : order.getString("status").equals(status));
				if (mine && tab) {
					rows.add(row(st, order, quote));
				}
			}
			return list(StubServer.page(rows, p));
		});
		s.on(prefix + "_GetOrderInfo", p -> {
			JSONObject order = StubState.byId(orders, p.get("order_id"));
			if (order == null) {
				return StubServer.answer(400, "订单不存在", null);
			}
			JSONObject quote = myQuote(st, kind, order.getString("id"), p);
			JSONObject row = new JSONObject(true);
			row.put("order", one(row(st, order, quote)));
			row.put("quote", quote == null ? new JSONArray() : one(quote));
			row.put("address", order.containsKey("address") ? one(order.get("address")) : new JSONArray());
			row.put("user", one(st.user(order.getString("user_id"))));
			return StubServer.ok("获取成功", row);
		});
	}

	private static boolean open(JSONObject order) {
		return order.getIntValue("status") == 1 || order.getIntValue("status") == 2;
	}

	/** 报价只在订单等待报价时（待报价、待确认）接受，每个店铺一次；拒绝的应答，可报价为 null */
	private static JSONObject refuseQuote(StubState st, String kind, Map<String, String> p) {
		JSONObject order = StubState.byId(st.data.getJSONObject("demand").getJSONArray(kind.equals("Demand") ? "demands" : "works"), p.get("order_id"));
		if (order == null || !open(order)) {
			return StubServer.answer(201, "订单当前状态不能报价", null);
		}
		return myQuote(st, kind, p.get("order_id"), p) != null ? StubServer.answer(201, "您已报过价", null) : null;
	}

	/** 请求的店铺用户对这一单的报价（data.demand 的 demandQuotes / workQuotes） */
	private static JSONObject myQuote(StubState st, String kind, String orderId, Map<String, String> p) {
		for (Object o : st.data.getJSONObject("demand").getJSONArray(kind.equals("Demand") ? "demandQuotes" : "workQuotes")) {
			JSONObject q = (JSONObject) o;
			if (q.getString("order_id").equals(orderId) && q.getString("user_id").equals(p.get("user_id"))) {
				return q;
			}
		}
		return null;
	}

	/** 列表行：订单字段加上买家的名字、头像和本店的报价 id（未报价为 "0"） */
	private static JSONObject row(StubState st, JSONObject order, JSONObject quote) {
		JSONObject buyer = st.user(order.getString("user_id"));
		JSONObject row = new JSONObject(true);
		row.putAll(order);
		row.remove("address");
		row.put("user_name", buyer.getString("nick_name"));
		row.put("user_img", buyer.getString("avatar_path"));
		row.put("quote_id", quote == null ? "0" : quote.getString("id"));
		return row;
	}

	/** 店铺评价客户；买家也评价过（buyerFlag）时订单完成 */
	private static JSONObject rate(JSONArray orders, Map<String, String> p, String flag, String timeField, String buyerFlag) {
		JSONObject order = StubState.byId(orders, p.get("order_id"));
		if (order.getIntValue("status") != 6 || "1".equals(order.getString(flag))) {
			return StubServer.answer(201, "该订单不能评价或已评价", null);
		}
		order.put(flag, "1");
		order.put(timeField, StubServer.now());
		order.put("sale_label_names", p.get("label_names"));
		order.put("sale_content", p.get("content"));
		order.put("sale_td", p.get("td"));
		if ("1".equals(order.getString(buyerFlag))) {
			order.put("status", "7");
		}
		return StubServer.answer(200, "评价成功", new JSONArray());
	}

	/** 订单从状态 from 到 to，记下时间 */
	private static JSONObject move(JSONArray orders, Map<String, String> p, int from, int to, String timeField, String message) {
		JSONObject order = StubState.byId(orders, p.get("order_id"));
		if (order.getIntValue("status") != from) {
			return StubServer.answer(201, "订单状态已改变，请刷新", null);
		}
		order.put("status", String.valueOf(to));
		order.put(timeField, StubServer.now());
		return StubServer.answer(200, message, new JSONArray());
	}

	/** 列表页：没有更多时 code 201（列表页据此显示空页或“已加载全部”） */
	private static JSONObject list(JSONArray rows) {
		return rows.isEmpty() ? StubServer.answer(201, "暂无数据", null) : StubServer.answer(200, "获取成功", rows);
	}

	/** 只含一行的列表 */
	private static JSONArray one(Object row) {
		JSONArray rows = new JSONArray();
		rows.add(row);
		return rows;
	}

	private static JSONObject idRow(int id) {
		JSONObject row = new JSONObject();
		row.put("id", id);
		return row;
	}

	private static JSONObject validate(StubState st, JSONArray services, Map<String, String> p) {
		JSONObject user = st.user(p.get("user_id"));
		user.put("server_realname", p.get("name"));
		user.put("server_idno", p.get("IDNo"));
		user.put("server_tel", p.get("mobile"));
		user.put("server_comname", p.get("company"));
		setServices(user, services, p.get("server_ids"));
		user.put("server_yyzz_path", st.upload(p.get("license_img")));
		user.put("server_id_path", st.upload(p.get("idFirst")));
		user.put("server_id_path2", st.upload(p.get("idSecond")));
		user.put("server_id_path3", st.upload(p.get("idHand")));
		user.put("auth_status", 2);
		user.put("auth_apply_time", StubServer.now());
		return StubServer.answer(200, "提交认证资料成功，请等待审核", new JSONArray());
	}

	/** server_ids "1,3" → service_ids ",1,3," 和 service_names ",耕地,收割," */
	private static void setServices(JSONObject user, JSONArray services, String serverIds) {
		StringBuilder ids = new StringBuilder(",");
		StringBuilder names = new StringBuilder(",");
		for (String id : serverIds.split(",")) {
			if (!id.isEmpty()) {
				ids.append(id).append(',');
				names.append(StubState.byId(services, id).getString("name")).append(',');
			}
		}
		user.put("service_ids", ids.length() > 1 ? ids.toString() : "");
		user.put("service_names", names.length() > 1 ? names.toString() : "");
	}

	private static void fillGoods(StubState st, JSONArray categories, JSONObject g, Map<String, String> p) {
		g.put("category_id", Integer.parseInt(p.get("category_id")));
		g.put("category_name", StubState.byId(categories, p.get("category_id")).getString("name"));
		g.put("title", p.get("title"));
		g.put("price", Double.parseDouble(p.get("price")));
		g.put("details", p.get("detail"));
		if (!p.get("cover_img").isEmpty()) {
			g.put("cover_path", st.upload(p.get("cover_img")));
		}
		JSONArray banner = new JSONArray();
		for (String img : p.get("imgs").split(",")) {
			if (!img.isEmpty()) {
				JSONObject b = new JSONObject();
				b.put("original_path", st.upload(img));
				banner.add(b);
			}
		}
		g.put("banner", banner);
	}
}
