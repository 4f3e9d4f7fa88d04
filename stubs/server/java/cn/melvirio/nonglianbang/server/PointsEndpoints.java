// Stand-in for the app's backend (a server): points shop, VIP, draws, sign-in, points orders, reviews and refunds.
package cn.melvirio.nonglianbang.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.stream.Collectors;

/**
 * data.points: goods {Id, Name, ImageSrc, OldPrice, NowPrice, Score, SurplusCount, SellOutCount, TypeOne, TypeTwo, SpecList[]},
 * categories, banners, carts {Id, user_id, GoodsId, SpecsId, Count}, collects {user_id, GoodsId, AddTime}, comments {GoodsId, ...},
 * orders (MyRechargeOrderList's fields, DetailList[]), refunds, gifts and giftOrders (会员礼包), prizes and drawOrders (积分抽奖),
 * wheel and wheelOrders (转盘), records (积分明细 {id, user_id, ac_in_amount, ac_out_amount, ac_desc_name, add_time}),
 * signs {id, user_id, day, amount}. Points, balance and pay password (MD5, as the login hands it to the app) are the user's
 * intergral_blance, rmb_blance and PayPwd in StubState.users.
 */
final class PointsEndpoints {

	private static final Random RANDOM = new Random();

	static void register(StubServer s) {
		final StubState st = s.state;
		final JSONObject pts = st.data.getJSONObject("points");
		final JSONArray goods = pts.getJSONArray("goods");
		final JSONArray carts = pts.getJSONArray("carts");
		final JSONArray orders = pts.getJSONArray("orders");

		// 积分商城首页轮播
		s.on("GetIndexInfo", p -> {
			JSONObject row = new JSONObject();
			row.put("BannerList", pts.getJSONArray("banners"));
			return StubServer.ok("获取成功", row);
		});
		s.on("GetCategoryList", p -> StubServer.answer(200, "获取成功", pts.getJSONArray("categories")));
		// 按分类、关键字筛选；orderType 1 销量、2 信誉（评价数），isReverse 1 降序
		s.on("GetGoodsList", p -> {
			Comparator<JSONObject> order = Comparator.comparingInt(g -> g.getIntValue("1".equals(p.get("orderType")) ? "SellOutCount" : "EvaluateCount"));
			List<JSONObject> rows = rows(goods).stream()
					.filter(g -> "0".equals(p.get("typeOne")) || g.getString("TypeOne").equals(p.get("typeOne")))
					.filter(g -> "0".equals(p.get("typeTwo")) || g.getString("TypeTwo").equals(p.get("typeTwo")))
					.filter(g -> g.getString("Name").contains(p.get("searchName")))
					.sorted("1".equals(p.get("isReverse")) ? order.reversed() : order).collect(Collectors.toList());
			return StubServer.answer(200, "获取成功", StubServer.page(rows, p));
		});
		s.on("GetGoodsDetail", p -> {
			JSONObject g = StubState.find(goods, "Id", p.get("id"));
			if (g == null) {
				return StubServer.answer(201, "商品不存在或已下架", null);
			}
			JSONObject row = (JSONObject) g.clone();
			row.put("IsCollection", collect(pts, p) != null);
			return StubServer.ok("获取成功", row);
		});
		// 最近的兑换（已付款的订单）
		s.on("GetBuyGoodsList", p -> {
			JSONArray data = new JSONArray();
			for (JSONObject o : rows(orders)) {
				if (o.getIntValue("Status") >= 2) {
					JSONObject line = o.getJSONArray("DetailList").getJSONObject(0);
					JSONObject buyer = st.user(o.getString("UserId"));
					JSONObject row = new JSONObject();
					row.put("UserPhone", buyer.getString("mobile"));
					row.put("HeadImg", buyer.getString("avatar_path"));
					row.put("GoodsId", line.getString("GoodsId"));
					row.put("GoodsName", line.getString("GoodsName"));
					data.add(row);
				}
			}
			return StubServer.answer(200, "获取成功", data);
		});
		s.on("GetCommentList", p -> StubServer.answer(200, "获取成功", StubServer.page(rows(pts.getJSONArray("comments")).stream()
				.filter(c -> c.getString("GoodsId").equals(p.get("id"))).collect(Collectors.toList()), p)));
		// 收藏 / 取消收藏（切换）
		s.on("AddScoreGoodsCollect", p -> {
			JSONObject c = collect(pts, p);
			if (c != null) {
				pts.getJSONArray("collects").remove(c);
				return StubServer.answer(200, "取消收藏成功", null);
			}
			c = new JSONObject();
			c.put("user_id", p.get("user_id"));
			c.put("GoodsId", p.get("id"));
			c.put("AddTime", StubServer.now());
			pts.getJSONArray("collects").add(c);
			return StubServer.answer(200, "收藏成功", null);
		});
		// 我收藏的积分商品，新收藏的在前
		s.on("GetMyCollectionList", p -> {
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject c : StubState.mine(pts.getJSONArray("collects"), p)) {
				JSONObject g = StubState.find(goods, "Id", c.getString("GoodsId"));
				JSONObject row = new JSONObject();
				row.put("data_id", g.get("Id"));
				row.put("ImgUrl", g.get("ImageSrc"));
				row.put("Name", g.get("Name"));
				row.put("NowPrice", g.get("NowPrice"));
				row.put("OldPrice", g.get("OldPrice"));
				row.put("Score", g.get("Score"));
				row.put("SaleCount", g.get("SellOutCount"));
				row.put("CommentCount", g.get("EvaluateCount"));
				row.put("SurplusCount", g.get("SurplusCount"));
				row.put("add_time", c.get("AddTime"));
				rows.add(0, row);
			}
			return StubServer.answer(200, "获取成功", StubServer.page(rows, p));
		});

		// 积分购物车
		s.on("GetMyCartCount", p -> StubServer.answer(200, "获取成功", new JSONArray(Arrays.asList((Object) StubState.mine(carts, p).size()))));
		s.on("AddCart", p -> {
			JSONObject g = StubState.find(goods, "Id", p.get("id"));
			JSONObject spec = StubState.find(g.getJSONArray("SpecList"), "Id", p.get("specsId"));
			JSONObject row = StubState.mine(carts, p).stream().filter(c -> c.getString("SpecsId").equals(p.get("specsId"))).findFirst().orElse(null);
			int count = Integer.parseInt(p.get("count")) + (row == null ? 0 : row.getIntValue("Count"));
			if (count > spec.getIntValue("SurplusCount")) {
				return StubServer.answer(201, "库存不足", null);
			}
			if (row == null) {
				row = new JSONObject();
				row.put("Id", String.valueOf(st.newId()));
				row.put("user_id", p.get("user_id"));
				row.put("GoodsId", p.get("id"));
				row.put("SpecsId", p.get("specsId"));
				carts.add(0, row);
			}
			row.put("Count", count);
			return StubServer.answer(200, "加入购物车成功", null);
		});
		s.on("GetMyCartList", p -> StubServer.answer(200, "获取成功", StubServer.page(StubState.mine(carts, p).stream().map(c -> {
			JSONObject g = StubState.find(goods, "Id", c.getString("GoodsId"));
			JSONObject spec = StubState.find(g.getJSONArray("SpecList"), "Id", c.getString("SpecsId"));
			JSONObject row = line(g, spec, c.getIntValue("Count"));
			row.put("Id", c.getString("Id"));
			row.put("ImgUrl", g.getString("ImageSrc"));
			row.put("Name", g.getString("Name"));
			row.put("SpecsName", spec.getString("Name"));
			row.put("Stock", spec.getIntValue("SurplusCount"));
			return row;
		}).collect(Collectors.toList()), p)));
		s.on("UpdateCartInfo", p -> {
			JSONObject c = StubState.find(StubState.mine(carts, p), "Id", p.get("id"));
			JSONObject spec = StubState.find(StubState.find(goods, "Id", c.getString("GoodsId")).getJSONArray("SpecList"), "Id", c.getString("SpecsId"));
			int count = Integer.parseInt(p.get("count"));
			if (count < 1 || count > spec.getIntValue("SurplusCount")) {
				return StubServer.answer(201, "库存不足", null);
			}
			c.put("Count", count);
			return StubServer.answer(200, "修改成功", null);
		});
		s.on("DeleteAllByCart", p -> {
			List<String> ids = Arrays.asList(p.get("ids").split(","));
			carts.removeIf(c -> ids.contains(((JSONObject) c).getString("Id")) && ((JSONObject) c).getString("user_id").equals(p.get("user_id")));
			return StubServer.answer(200, "删除成功", null);
		});

		// 下单：type 0 兑换（现价 + 积分），1 现金购买（市场价）；购物车下单按市场价
		s.on("BuyGoods", p -> {
			JSONObject g = StubState.find(goods, "Id", p.get("id"));
			JSONArray lines = new JSONArray();
			lines.add(line(g, StubState.find(g.getJSONArray("SpecList"), "Id", p.get("buySpecsId")), Integer.parseInt(p.get("count"))));
			return order(st, pts, p, lines, Integer.parseInt(p.get("type")));
		});
		s.on("AddOrderByCart", p -> {
			JSONArray lines = new JSONArray();
			List<String> ids = Arrays.asList(p.get("ids").split(","));
			for (JSONObject c : StubState.mine(carts, p)) {
				if (ids.contains(c.getString("Id"))) {
					JSONObject g = StubState.find(goods, "Id", c.getString("GoodsId"));
					lines.add(line(g, StubState.find(g.getJSONArray("SpecList"), "Id", c.getString("SpecsId")), c.getIntValue("Count")));
				}
			}
			Object answer = order(st, pts, p, lines, 1);
			if (((JSONObject) answer).getIntValue("code") == 200) {
				carts.removeIf(c -> ids.contains(((JSONObject) c).getString("Id")));
			}
			return answer;
		});

		// 兑换订单：type 0 全部，1–4 按状态（待付款、待发货、待收货、待评价）
		s.on("GetConvertOrderList", p -> StubServer.answer(200, "获取成功", StubServer.page(StubState.mine(orders, p, "UserId").stream()
				.filter(o -> "0".equals(p.get("type")) || o.getString("Status").equals(p.get("type"))).collect(Collectors.toList()), p)));
		s.on("GetOrderDetail", p -> {
			JSONObject row = (JSONObject) StubState.find(StubState.mine(orders, p, "UserId"), "Id", p.get("id")).clone();
			row.put("GoodsList", row.getJSONArray("DetailList"));
			return StubServer.ok("获取成功", row);
		});
		s.on("CancelOrder", p -> move(StubState.find(StubState.mine(orders, p, "UserId"), "Id", p.get("id")), "1", "-1", null, "订单已取消"));
		s.on("PayMoneyBuy", p -> {
			JSONObject o = StubState.find(StubState.mine(orders, p, "UserId"), "Id", p.get("id"));
			String refused = "1".equals(o.getString("Status")) ? pay(st, pts, o, p.get("payType"), p.get("payPwd")) : "订单状态已改变";
			return refused != null ? StubServer.answer(201, refused, null) : StubServer.ok("0".equals(p.get("payType")) ? "支付成功" : "请完成支付", payment(o));
		});
		// 确认收货：type 1 兑换订单（→ 待评价），2 转盘奖品，3 积分抽奖（→ 已完成）
		s.on("UpdateOrderInfo", p -> {
			String type = p.get("type");
			JSONArray rows = pts.getJSONArray("1".equals(type) ? "orders" : "2".equals(type) ? "wheelOrders" : "drawOrders");
			return move(StubState.find(StubState.mine(rows, p, "UserId"), "Id", p.get("id")), "3".equals(type) ? "4" : "3", "1".equals(type) ? "4" : "5", "ReceivedTime", "确认收货成功");
		});
		// 评价一件商品：该行已完成；各行都评价了订单即完成
		s.on("AddComment", p -> {
			JSONObject g = StubState.find(goods, "Id", p.get("id"));
			JSONObject user = st.user(p.get("user_id"));
			JSONObject c = new JSONObject(true);
			c.put("Id", st.newId());
			c.put("GoodsId", p.get("id"));
			c.put("UserId", p.get("user_id"));
			c.put("UserName", user.getString("nick_name"));
			c.put("HeadImg", user.getString("avatar_path"));
			c.put("Score", p.get("score"));
			c.put("Contents", p.get("contents"));
			c.put("AddTime", StubServer.now());
			pts.getJSONArray("comments").add(0, c);
			g.put("EvaluateCount", g.getIntValue("EvaluateCount") + 1);
			for (JSONObject o : StubState.mine(orders, p, "UserId")) {
				JSONObject line = StubState.find(o.getJSONArray("DetailList"), "Id", p.get("detailId"));
				if (line != null) {
					line.put("Status", "5");
					if (o.getJSONArray("DetailList").stream().allMatch(l -> "5".equals(((JSONObject) l).getString("Status")))) {
						o.put("Status", "5");
					}
				}
			}
			return StubServer.answer(200, "评价成功", null);
		});
		// 申请退款：待发货的仅退款，待收货的退货退款；订单退款中，退款单待审核
		s.on("RefundMoney", p -> {
			JSONObject o = StubState.find(StubState.mine(orders, p, "UserId"), "Id", p.get("orderId"));
			if (!"2".equals(o.getString("Status")) && !"3".equals(o.getString("Status"))) {
				return StubServer.answer(201, "该订单不能申请退款", null);
			}
			JSONObject r = new JSONObject(true);
			r.put("Id", String.valueOf(st.newId()));
			r.put("OrderId", o.getString("Id"));
			r.put("UserId", p.get("user_id"));
			r.put("Money", o.getDoubleValue("Money"));
			r.put("AddTime", StubServer.now());
			r.put("Phone", p.get("phone"));
			r.put("Reasons", p.get("Reasons"));
			r.put("BackType", Integer.parseInt(p.get("BackType")));
			r.put("Status", 1);
			r.put("GoodsList", o.getJSONArray("DetailList"));
			pts.getJSONArray("refunds").add(0, r);
			o.put("Status", "-2");
			return StubServer.answer(200, "退款申请已提交，请等待审核", null);
		});
		s.on("GetRefundList", p -> StubServer.answer(200, "获取成功", StubServer.page(StubState.mine(pts.getJSONArray("refunds"), p, "UserId"), p)));
		s.on("GetRefundDetail", p -> StubServer.ok("获取成功", StubState.find(StubState.mine(pts.getJSONArray("refunds"), p, "UserId"), "OrderId", p.get("OrderId"))));

		// 会员大礼包：买下（付款）即开通会员
		final JSONArray gifts = pts.getJSONArray("gifts");
		final JSONArray giftOrders = pts.getJSONArray("giftOrders");
		s.on("GetVipInfo", p -> StubServer.answer(200, "获取成功", new JSONArray(Arrays.asList((Object) pts.getString("vipInfo")))));
		s.on("GetGiftList", p -> StubServer.answer(200, "获取成功", StubServer.page(rows(gifts), p)));
		s.on("GetGiftDetail", p -> {
			JSONObject g = StubState.find(gifts, "Id", p.get("id"));
			return g == null ? StubServer.answer(201, "礼包不存在或已下架", null) : StubServer.ok("获取成功", g);
		});
		s.on("BuyGift", p -> {
			JSONObject g = StubState.find(gifts, "Id", p.get("id"));
			if (g.getIntValue("SurplusCount") < 1) {
				return StubServer.answer(201, "礼包已售完", null);
			}
			JSONObject o = new JSONObject(true);
			o.put("Id", String.valueOf(st.newId()));
			o.put("OrderNum", "LB" + System.currentTimeMillis() + o.getString("Id"));
			o.put("UserId", p.get("user_id"));
			o.put("GoodsId", g.getString("Id"));
			o.put("GoodsName", g.getString("Name"));
			o.put("GoodsImg", g.getString("ImageUrl"));
			o.put("Money", g.getDoubleValue("Price"));
			o.put("Remark", p.get("remark"));
			JSONObject address = address(st, p);
			o.put("Contacts", address.getString("name"));
			o.put("Phone", address.getString("mobile"));
			o.put("Address", address.getString("area"));
			o.put("AddTime", StubServer.now());
			o.put("Status", "1");
			o.put("DetailList", new JSONArray());
			String refused = payGift(st, pts, o, p);
			if (refused != null) {
				return StubServer.answer(201, refused, null);
			}
			giftOrders.add(0, o);
			return StubServer.ok("0".equals(p.get("payType")) ? "支付成功" : "下单成功", payment(o));
		});
		// 会员订单：status 0 全部，1–3 按状态
		s.on("GetGiftOrderList", p -> StubServer.answer(200, "获取成功", StubServer.page(StubState.mine(giftOrders, p, "UserId").stream()
				.filter(o -> "0".equals(p.get("status")) || o.getString("Status").equals(p.get("status"))).collect(Collectors.toList()), p)));
		s.on("GetGiftOrderDetail", p -> StubServer.ok("获取成功", StubState.find(StubState.mine(giftOrders, p, "UserId"), "Id", p.get("id"))));
		s.on("RevokeGiftBuy", p -> move(StubState.find(StubState.mine(giftOrders, p, "UserId"), "Id", p.get("id")), "1", "-1", null, "订单已取消"));
		s.on("GiftRefund", p -> move(StubState.find(StubState.mine(giftOrders, p, "UserId"), "Id", p.get("id")), "2", "-2", null, "退款申请已提交，请等待审核"));
		s.on("TakeOverGift", p -> move(StubState.find(StubState.mine(giftOrders, p, "UserId"), "Id", p.get("id")), "3", "5", "EndTime", "确认收货成功"));
		s.on("PayGiftMoney", p -> {
			JSONObject o = StubState.find(StubState.mine(giftOrders, p, "UserId"), "Id", p.get("id"));
			String refused = "1".equals(o.getString("Status")) ? payGift(st, pts, o, p) : "订单状态已改变";
			return refused != null ? StubServer.answer(201, refused, null) : StubServer.ok("0".equals(p.get("payType")) ? "支付成功" : "请完成支付", payment(o));
		});

		// 积分抽奖：每期 UserCount 人次，参与扣 Score 积分；满员即开奖，随机一人中奖
		final JSONArray prizes = pts.getJSONArray("prizes");
		final JSONArray drawOrders = pts.getJSONArray("drawOrders");
		s.on("GetScorePrizeList", p -> StubServer.answer(200, "获取成功", StubServer.page(rows(prizes), p)));
		s.on("GetPrizeDetail", p -> {
			JSONObject row = (JSONObject) StubState.find(prizes, "Id", p.get("id")).clone();
			row.put("RecordList", rows(drawOrders).stream().filter(o -> o.getString("PrizeId").equals(p.get("id")) && o.getIntValue("Status") >= 2).collect(Collectors.toList()));
			return StubServer.ok("获取成功", row);
		});
		s.on("AddScorePrize", p -> {
			JSONObject prize = StubState.find(prizes, "Id", p.get("id"));
			JSONObject user = st.user(p.get("user_id"));
			int score = prize.getIntValue("Score");
			if (prize.getIntValue("SurplusCount") < 1) {
				return StubServer.answer(201, "本期已满员，请等待开奖", null);
			}
			if (user.getDoubleValue("intergral_blance") < score) {
				return StubServer.answer(201, "积分不足", null);
			}
			points(st, pts, p.get("user_id"), -score, "参与积分抽奖");
			prize.put("SurplusCount", prize.getIntValue("SurplusCount") - 1);
			JSONObject o = new JSONObject(true);
			o.put("Id", String.valueOf(st.newId()));
			o.put("OrderNum", "CJ" + System.currentTimeMillis() + o.getString("Id"));
			o.put("UserId", p.get("user_id"));
			o.put("UserName", user.getString("nick_name"));
			o.put("PrizeId", prize.getString("Id"));
			o.put("PeriodNum", prize.getString("PeriodNum"));
			o.put("GoodsName", prize.getString("Name"));
			o.put("GoodsImg", prize.getString("ImageUrl"));
			o.put("GoodsPrice", prize.getDoubleValue("Price"));
			o.put("Score", score);
			o.put("SumUserCount", prize.getIntValue("UserCount"));
			o.put("Status", "1");
			o.put("AddTime", StubServer.now());
			o.put("DetailList", new JSONArray());
			drawOrders.add(0, o);
			if (prize.getIntValue("SurplusCount") > 0) {
				return StubServer.answer(200, "参与成功", null);
			}
			List<JSONObject> period = rows(drawOrders).stream().filter(d -> d.getString("PrizeId").equals(prize.getString("Id"))
					&& d.getString("PeriodNum").equals(prize.getString("PeriodNum"))).collect(Collectors.toList());
			JSONObject winner = period.get(RANDOM.nextInt(period.size()));
			for (JSONObject d : period) {
				d.put("Status", d == winner ? "2" : "0");
				d.put("UserName", winner.getString("UserName"));
				d.put("LotteryTime", StubServer.now());
			}
			return StubServer.answer(200, "参与成功，本期已开奖", null);
		});
		// 抽奖订单：type 0 全部，1 进行中，2 已开奖；剩余人次取奖品当前的
		s.on("GetScoreOrderList", p -> StubServer.answer(200, "获取成功", StubServer.page(StubState.mine(drawOrders, p, "UserId").stream()
				.filter(o -> "0".equals(p.get("type")) || "1".equals(p.get("type")) == "1".equals(o.getString("Status"))).map(o -> {
					o.put("SurplusCount", StubState.find(prizes, "Id", o.getString("PrizeId")).getIntValue("SurplusCount"));
					return o;
				}).collect(Collectors.toList()), p)));
		s.on("GetScoreOrderDetail", p -> StubServer.ok("获取成功", StubState.find(StubState.mine(drawOrders, p, "UserId"), "Id", p.get("id"))));
		s.on("AddAddressByScore", p -> address(StubState.find(StubState.mine(drawOrders, p, "UserId"), "Id", p.get("id")), "2", p));

		// 转盘抽奖：每次扣 Score 积分，按 Rate 随机得奖；EnumPrizeType 2 奖励积分（Points），3 实物（记中奖订单）
		final JSONObject wheel = pts.getJSONObject("wheel");
		final JSONArray wheelOrders = pts.getJSONArray("wheelOrders");
		s.on("GetPrizeTurntableList", p -> StubServer.ok("获取成功", wheel));
		s.on("AddTurntablePrize", p -> {
			int score = wheel.getIntValue("Score");
			if (st.user(p.get("user_id")).getDoubleValue("intergral_blance") < score) {
				return StubServer.answer(201, "可用积分不足", null);
			}
			points(st, pts, p.get("user_id"), -score, "转盘抽奖");
			List<JSONObject> list = rows(wheel.getJSONArray("PrizeList"));
			int r = RANDOM.nextInt(list.stream().mapToInt(x -> x.getIntValue("Rate")).sum());
			JSONObject prize = list.get(0);
			for (JSONObject x : list) {
				prize = x;
				if ((r -= x.getIntValue("Rate")) < 0) {
					break;
				}
			}
			JSONObject row = new JSONObject();
			row.put("PrizeId", prize.getString("Id"));
			row.put("EnumPrizeType", prize.getIntValue("EnumPrizeType"));
			if (prize.getIntValue("EnumPrizeType") == 2) {
				points(st, pts, p.get("user_id"), prize.getIntValue("Points"), "转盘奖励");
			} else if (prize.getIntValue("EnumPrizeType") == 3) {
				JSONObject o = new JSONObject(true);
				o.put("Id", String.valueOf(st.newId()));
				o.put("OrderNum", "ZP" + System.currentTimeMillis() + o.getString("Id"));
				o.put("UserId", p.get("user_id"));
				o.put("PrizeName", prize.getString("Name"));
				o.put("PrizeImg", prize.getString("ImgUrl"));
				o.put("EnumWinPrizeType", 3);
				o.put("Count", StubState.mine(pts.getJSONArray("records"), p).stream().filter(x -> "转盘抽奖".equals(x.getString("ac_desc_name"))).count());
				o.put("Status", "1");
				o.put("AddTime", StubServer.now());
				o.put("DetailList", new JSONArray());
				wheelOrders.add(0, o);
				row.put("RecordId", o.getString("Id"));
			}
			return StubServer.ok("抽奖成功", row);
		});
		// 中奖订单：type 0 全部，1–3 按状态
		s.on("GetTurntablePrizeList", p -> StubServer.answer(200, "获取成功", StubServer.page(StubState.mine(wheelOrders, p, "UserId").stream()
				.filter(o -> "0".equals(p.get("type")) || o.getString("Status").equals(p.get("type"))).collect(Collectors.toList()), p)));
		s.on("AddAddress", p -> address(StubState.find(StubState.mine(wheelOrders, p, "UserId"), "Id", p.get("id")), "1", p));

		// 积分明细，新的在前
		s.on("Intergal_GetRecordList", p -> StubServer.answer(200, "获取成功", StubServer.page(StubState.mine(pts.getJSONArray("records"), p), p)));

		// 签到：每天一次，奖励 signPoints 积分
		s.on("User_AddSign", p -> {
			String today = StubServer.now("yyyy-MM-dd");
			if (StubState.find(StubState.mine(pts.getJSONArray("signs"), p), "day", today) != null) {
				return StubServer.answer(201, "今日已签到", null);
			}
			int amount = pts.getIntValue("signPoints");
			JSONObject sign = new JSONObject();
			sign.put("id", String.valueOf(st.newId()));
			sign.put("user_id", p.get("user_id"));
			sign.put("day", today);
			sign.put("add_time", StubServer.now());
			sign.put("amount", String.valueOf(amount));
			sign.put("ac_type_id", "1");
			pts.getJSONArray("signs").add(0, sign);
			points(st, pts, p.get("user_id"), amount, "每日签到");
			return StubServer.answer(200, "签到成功，获得" + amount + "积分", null);
		});
		// 连续签到天数（到今天或昨天为止）和今天是否已签
		s.on("User_GetSignDays", p -> {
			List<JSONObject> signs = StubState.mine(pts.getJSONArray("signs"), p);
			Calendar c = Calendar.getInstance();
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
			boolean today = StubState.find(signs, "day", f.format(c.getTime())) != null;
			if (!today) {
				c.add(Calendar.DATE, -1);
			}
			int days = 0;
			for (; StubState.find(signs, "day", f.format(c.getTime())) != null; c.add(Calendar.DATE, -1)) {
				days++;
			}
			JSONObject row = new JSONObject();
			row.put("day", String.valueOf(days));
			row.put("is_sign", today ? "1" : "0");
			return StubServer.ok("获取成功", row);
		});
		// 某年某月签到过的日子：Time 为 yyyy-MM-dd
		s.on("GetUserSignList", p -> {
			String month = String.format("%s-%02d-", p.get("year"), Integer.parseInt(p.get("month")));
			JSONArray data = new JSONArray();
			for (JSONObject sign : StubState.mine(pts.getJSONArray("signs"), p)) {
				if (sign.getString("day").startsWith(month)) {
					JSONObject row = new JSONObject();
					row.put("Time", sign.getString("day"));
					row.put("IsSign", true);
					data.add(row);
				}
			}
			return StubServer.answer(200, "获取成功", data);
		});
		s.on("User_GetSignList", p -> StubServer.answer(200, "获取成功", StubServer.page(StubState.mine(pts.getJSONArray("signs"), p), p)));
	}

	/** 下单；payType 0 用余额付（验支付密码），否则待付款，交给支付宝 / 微信 */
	private static Object order(StubState st, JSONObject pts, Map<String, String> p, JSONArray lines, int buyType) {
		double money = 0;
		int score = 0;
		for (Object o : lines) {
			JSONObject line = (JSONObject) o;
			money += line.getIntValue("Count") * line.getDoubleValue(buyType == 0 ? "NowPrice" : "OldPrice");
			score += buyType == 0 ? line.getIntValue("Count") * line.getIntValue("Score") : 0;
		}
		JSONObject o = new JSONObject(true);
		o.put("Id", String.valueOf(st.newId()));
		o.put("OrderNum", "JF" + System.currentTimeMillis() + o.getString("Id"));
		o.put("UserId", p.get("user_id"));
		o.put("AddTime", StubServer.now());
		o.put("BuyType", buyType);
		o.put("Money", Math.round(money * 100) / 100.0);
		o.put("ScoreDeduction", score);
		o.put("BuyRemark", p.get("remark"));
		JSONObject address = address(st, p);
		o.put("ContactsUser", address.getString("name"));
		o.put("ContactsPhone", address.getString("mobile"));
		o.put("ContactsAddress", address.getString("area"));
		o.put("Status", "1");
		o.put("DetailList", lines);
		String refused = pay(st, pts, o, p.get("payType"), p.get("payPwd"));
		if (refused != null) {
			return StubServer.answer(201, refused, null);
		}
		for (Object l : lines) {
			((JSONObject) l).put("Id", String.valueOf(st.newId()));
			((JSONObject) l).put("OrderId", o.getString("Id"));
		}
		pts.getJSONArray("orders").add(0, o);
		return StubServer.ok("0".equals(p.get("payType")) ? "支付成功" : "下单成功", payment(o));
	}

	/** 付款（下单时也经过这里）：数量超过规格库存、积分不够、余额付时密码错或余额不足则拒绝（返回原因）；余额付成功则扣余额和积分、减库存，订单待发货 */
	private static String pay(StubState st, JSONObject pts, JSONObject o, String payType, String payPwd) {
		for (Object l : o.getJSONArray("DetailList")) {
			if (((JSONObject) l).getIntValue("Count") > spec(pts, (JSONObject) l).getIntValue("SurplusCount")) {
				return "库存不足";
			}
		}
		JSONObject user = st.user(o.getString("UserId"));
		int score = o.getIntValue("ScoreDeduction");
		if (user.getDoubleValue("intergral_blance") < score) {
			return "积分不足";
		}
		if (!"0".equals(payType)) {
			o.put("PayType", Integer.parseInt(payType));
			return null;
		}
		if (!StubServer.md5(payPwd).equals(user.getString("PayPwd"))) {
			return "支付密码错误";
		}
		double money = o.getDoubleValue("Money");
		if (user.getDoubleValue("rmb_blance") < money) {
			return "余额不足";
		}
		user.put("rmb_blance", Math.round((user.getDoubleValue("rmb_blance") - money) * 100) / 100.0);
		if (score > 0) {
			points(st, pts, o.getString("UserId"), -score, "积分兑换商品");
		}
		for (Object l : o.getJSONArray("DetailList")) {
			JSONObject line = (JSONObject) l;
			JSONObject g = StubState.find(pts.getJSONArray("goods"), "Id", line.getString("GoodsId"));
			JSONObject spec = spec(pts, line);
			int count = line.getIntValue("Count");
			spec.put("SurplusCount", spec.getIntValue("SurplusCount") - count);
			g.put("SurplusCount", g.getIntValue("SurplusCount") - count);
			g.put("SellOutCount", g.getIntValue("SellOutCount") + count);
			line.put("Status", "2");
		}
		o.put("PayType", 0);
		o.put("PayTime", StubServer.now());
		o.put("Status", "2");
		return null;
	}

	/** 礼包订单付款；付清后礼包库存减一，用户成为会员 */
	private static String payGift(StubState st, JSONObject pts, JSONObject o, Map<String, String> p) {
		String refused = pay(st, pts, o, p.get("payType"), p.get("payPwd"));
		if (refused == null && "2".equals(o.getString("Status"))) {
			JSONObject g = StubState.find(pts.getJSONArray("gifts"), "Id", o.getString("GoodsId"));
			g.put("SurplusCount", g.getIntValue("SurplusCount") - 1);
			st.user(o.getString("UserId")).put("IsVip", true);
		}
		return refused;
	}

	/** 订单一行商品的规格 */
	private static JSONObject spec(JSONObject pts, JSONObject line) {
		return StubState.find(StubState.find(pts.getJSONArray("goods"), "Id", line.getString("GoodsId")).getJSONArray("SpecList"), "Id", line.getString("SpecsId"));
	}

	/** 订单的一行商品（规格的价格和积分） */
	private static JSONObject line(JSONObject g, JSONObject spec, int count) {
		JSONObject line = new JSONObject(true);
		line.put("GoodsId", g.getString("Id"));
		line.put("GoodsName", g.getString("Name"));
		line.put("GoodsImg", g.getString("ImageSrc"));
		line.put("SpecsId", spec.getString("Id"));
		line.put("OldPrice", spec.getDoubleValue("OldPrice"));
		line.put("NowPrice", spec.getDoubleValue("NowPrice"));
		line.put("Score", spec.getIntValue("Score"));
		line.put("Count", count);
		line.put("Status", "1");
		return line;
	}

	/** 改用户积分并记一笔积分明细（amount 为正是收入） */
	static void points(StubState st, JSONObject pts, String userId, int amount, String desc) {
		JSONObject user = st.user(userId);
		user.put("intergral_blance", user.getDoubleValue("intergral_blance") + amount);
		JSONObject r = new JSONObject(true);
		r.put("id", st.newId());
		r.put("user_id", userId);
		r.put("ac_in_amount", Math.max(amount, 0));
		r.put("ac_out_amount", Math.max(-amount, 0));
		r.put("ac_desc_name", desc);
		r.put("add_time", StubServer.now());
		pts.getJSONArray("records").add(0, r);
	}

	private static JSONObject collect(JSONObject pts, Map<String, String> p) {
		return StubState.mine(pts.getJSONArray("collects"), p).stream().filter(c -> c.getString("GoodsId").equals(p.get("id"))).findFirst().orElse(null);
	}

	/** 订单从一个状态到下一个（各行商品同步），记下时间 */
	private static Object move(JSONObject o, String from, String to, String timeKey, String message) {
		if (o == null || !from.equals(o.getString("Status"))) {
			return StubServer.answer(201, "订单状态已改变", null);
		}
		o.put("Status", to);
		if (timeKey != null) {
			o.put(timeKey, StubServer.now());
		}
		for (Object l : o.getJSONArray("DetailList")) {
			((JSONObject) l).put("Status", to);
		}
		return StubServer.answer(200, message, null);
	}

	/** 下单所选的收货地址（地址簿在 money 组的 addresses 里：{id, user_id, name, mobile, area}） */
	private static JSONObject address(StubState st, Map<String, String> p) {
		return StubState.find(st.data.getJSONObject("money").getJSONArray("addresses"), "id", p.get("addressId"));
	}

	/** 中奖后填收货地址：订单待发货 */
	private static Object address(JSONObject o, String from, Map<String, String> p) {
		Object answer = move(o, from, String.valueOf(Integer.parseInt(from) + 1), null, "保存地址成功");
		if (((JSONObject) answer).getIntValue("code") == 200) {
			o.put("TrueName", p.get("trueName"));
			o.put("Phone", p.get("phone"));
			o.put("Address", p.get("address"));
		}
		return answer;
	}

	/** 交给支付宝 / 微信的金额和订单号 */
	private static JSONObject payment(JSONObject o) {
		JSONObject row = new JSONObject();
		row.put("amount", o.getString("Money"));
		row.put("trade_no", o.getString("OrderNum"));
		row.put("notify_url", "http://service.example/notify/points");
		return row;
	}

	private static List<JSONObject> rows(JSONArray rows) {
		return rows.stream().map(o -> (JSONObject) o).collect(Collectors.toList());
	}
}
