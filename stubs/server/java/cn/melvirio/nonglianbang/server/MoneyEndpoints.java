// Stand-in for the app's backend (a server): cash account, withdrawal, bank cards, addresses, farmland, agricultural loans.
package cn.melvirio.nonglianbang.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** 各表的行都带 user_id，每个用户只看到、改动自己的行；余额在用户记录上（rmb_blance） */
final class MoneyEndpoints {

	static void register(StubServer s) {
		final StubState st = s.state;
		final JSONObject money = st.data.getJSONObject("money");
		final JSONArray cards = money.getJSONArray("cards");
		final JSONArray records = money.getJSONArray("records");
		final JSONArray addresses = money.getJSONArray("addresses");
		final JSONArray lands = money.getJSONArray("lands");
		// 用户信息；message 为提现的最低数量（米粒账户、提现页读它）
		// 米粒收支记录，新的在前
		s.on("Amount_GetRecordList", p -> StubServer.answer(200, "获取成功", StubServer.page(StubState.mine(records, p), p)));

		// 银行卡
		s.on("Withdraw_GetBankList", p -> StubServer.answer(200, "获取成功", money.getJSONArray("banks")));
		s.on("Withdraw_GetUserBankList", p -> StubServer.answer(200, "获取成功", StubServer.page(StubState.mine(cards, p), p)));
		s.on("Withdraw_AddUserBank", p -> {
			JSONObject card = row(st, p);
			cards.add(0, fillCard(money, card, p));
			return StubServer.answer(200, "绑定银行卡成功", null);
		});
		s.on("Withdraw_UpdateUserBank", p -> {
			JSONObject card = StubState.myRow(cards, p, "user_bank_id");
			return card == null ? StubServer.answer(100, "银行卡不存在", null) : StubServer.ok("修改银行卡成功", fillCard(money, card, p));
		});
		s.on("Withdraw_DelUserBank", p -> StubServer.answer(200, "删除成功", remove(cards, p, "user_bank_ids")));
		// 提现：扣余额，记一笔支出；低于最低数量、超过余额的拒绝
		s.on("Withdraw_AddInfo", p -> {
			JSONObject user = st.user(p.get("user_id"));
			double amount = Double.parseDouble(p.get("amount"));
			double balance = user.getDoubleValue("rmb_blance");
			if (StubState.myRow(cards, p, "user_bank_id") == null) {
				return StubServer.answer(100, "请添加银行卡", null);
			}
			if (amount < money.getDoubleValue("withdrawMin")) {
				return StubServer.answer(100, "至少兑换" + money.getString("withdrawMin") + "米", null);
			}
			if (amount > balance) {
				return StubServer.answer(100, "账户米粒数量不足", null);
			}
			user.put("rmb_blance", Math.round((balance - amount) * 100) / 100.0);
			JSONObject record = row(st, p);
			record.put("ac_in_amount", 0);
			record.put("ac_out_amount", amount);
			record.put("ac_desc_name", "提现");
			record.put("IncomeStr", "审核中");
			records.add(0, record);
			return StubServer.answer(200, "提交兑换申请成功", null);
		});

		// 收货地址：一个用户只有一个默认地址，列在最前（下单页、填地址的对话框取第一行为默认地址），其余新的在前
		s.on("Address_GetList", p -> {
			List<JSONObject> mine = StubState.mine(addresses, p);
			mine.sort(Comparator.comparing(a -> a.getIntValue("is_default") != 1));
			return StubServer.answer(200, "获取成功", mine);
		});
		s.on("Address_AddInfo", p -> {
			JSONObject address = row(st, p);
			addresses.add(0, address);
			return StubServer.ok("添加成功", fillAddress(addresses, address, p));
		});
		s.on("Address_UpdateInfo", p -> {
			JSONObject address = StubState.myRow(addresses, p, "address_id");
			return address == null ? StubServer.answer(100, "地址不存在", null) : StubServer.ok("修改成功", fillAddress(addresses, address, p));
		});
		s.on("Address_UpdateDefault", p -> {
			JSONObject address = StubState.myRow(addresses, p, "address_id");
			if (address == null) {
				return StubServer.answer(100, "地址不存在", null);
			}
			setDefault(addresses, address, 1);
			return StubServer.answer(200, "设置默认地址成功", null);
		});
		s.on("Address_DelList", p -> StubServer.answer(200, "删除成功", remove(addresses, p, "address_ids")));

		// 我的土地
		s.on("Land_GetList", p -> StubServer.answer(200, "获取成功", StubState.mine(lands, p)));
		s.on("Land_AddInfo", p -> {
			JSONObject land = row(st, p);
			lands.add(0, land);
			return StubServer.ok("添加成功", fillLand(land, p));
		});
		s.on("Land_UpdateInfo", p -> {
			JSONObject land = StubState.myRow(lands, p, "land_id");
			return land == null ? StubServer.answer(100, "土地不存在", null) : StubServer.ok("修改成功", fillLand(land, p));
		});
		s.on("Land_DelList", p -> StubServer.answer(200, "删除成功", remove(lands, p, "land_ids")));

		// 农业贷款：最近一次申请的状态（-1 未申请，1 审核中，2 已通过），审核中不能再申请
		final JSONObject loan = money.getJSONObject("loan");
		final JSONArray applies = money.getJSONArray("applies");
		s.on("GetApplyInfo", p -> {
			List<JSONObject> mine = StubState.mine(applies, p);
			JSONObject row = new JSONObject(true);
			row.put("ApplyResult", mine.isEmpty() ? -1 : mine.get(0).getIntValue("ApplyResult"));
			row.put("Money", mine.isEmpty() ? "" : mine.get(0).getString("Money"));
			row.put("MaxMoney", loan.getString("MaxMoney"));
			row.put("ApplyStatement", loan.getString("ApplyStatement"));
			return StubServer.ok("获取成功", row);
		});
		s.on("GetReminderInfo", p -> StubServer.ok("获取成功", loan.getString("Reminder")));
		s.on("AddApplyInfo", p -> {
			List<JSONObject> mine = StubState.mine(applies, p);
			if (!mine.isEmpty() && mine.get(0).getIntValue("ApplyResult") == 1) {
				return StubServer.answer(100, "您的申请正在审核中", null);
			}
			JSONObject apply = row(st, p);
			for (String key : new String[] { "trueName", "idCardNum", "idCardImage", "areaName", "address", "relation", "contactName", "contactIdCard", "contactPhone" }) {
				apply.put(key, p.get(key));
			}
			apply.put("ApplyResult", 1);
			applies.add(0, apply);
			return StubServer.answer(200, "提交成功，请等待审核", null);
		});
	}

	/** 新行：id、user_id、add_time */
	static JSONObject row(StubState st, Map<String, String> p) {
		JSONObject row = new JSONObject(true);
		row.put("id", st.newId());
		row.put("user_id", Integer.parseInt(p.get("user_id")));
		row.put("add_time", StubServer.now());
		return row;
	}

	/** 删除请求用户的、id 在参数 key（逗号分隔）中的行 */
	static JSONArray remove(JSONArray rows, Map<String, String> p, String key) {
		List<String> ids = Arrays.asList(p.get(key).split(","));
		JSONArray removed = new JSONArray();
		for (Object o : StubState.mine(rows, p)) {
			if (ids.contains(((JSONObject) o).getString("id"))) {
				rows.remove(o);
				removed.add(o);
			}
		}
		return removed;
	}

	private static JSONObject fillCard(JSONObject money, JSONObject card, Map<String, String> p) {
		JSONObject bank = StubState.byId(money.getJSONArray("banks"), p.get("bank_id"));
		if (bank != null) {
			card.put("bi_id", bank.getIntValue("id"));
			card.put("bi_name", bank.getString("name"));
		}
		card.put("no", p.get("bank_no"));
		card.put("name", p.get("bank_name"));
		return card;
	}

	private static JSONObject fillAddress(JSONArray addresses, JSONObject address, Map<String, String> p) {
		fillPlace(address, p);
		address.put("mobile", p.get("mobile"));
		address.put("area", address.getString("sheng") + address.getString("shi") + address.getString("xian") + address.getString("details"));
		setDefault(addresses, address, Integer.parseInt(p.get("is_default")));
		return address;
	}

	/** is_default 1 默认、2 否；设为默认时同一用户的其他地址取消默认 */
	private static void setDefault(JSONArray addresses, JSONObject address, int isDefault) {
		if (isDefault == 1) {
			for (Object o : addresses) {
				JSONObject other = (JSONObject) o;
				if (other.getString("user_id").equals(address.getString("user_id"))) {
					other.put("is_default", 2);
				}
			}
		}
		address.put("is_default", isDefault);
	}

	private static JSONObject fillLand(JSONObject land, Map<String, String> p) {
		fillPlace(land, p);
		land.put("area", p.get("area"));
		land.put("tel", p.get("mobile"));
		land.put("address", land.getString("sheng") + land.getString("shi") + land.getString("xian") + land.getString("details"));
		land.put("lng", p.get("lng"));
		land.put("lat", p.get("lat"));
		return land;
	}

	private static void fillPlace(JSONObject row, Map<String, String> p) {
		row.put("name", p.get("name"));
		row.put("sheng", p.get("province_name"));
		row.put("shi", p.get("city_name"));
		row.put("xian", p.get("area_name"));
		row.put("details", p.get("detail"));
	}
}
