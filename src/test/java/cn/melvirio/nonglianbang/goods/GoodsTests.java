package cn.melvirio.nonglianbang.goods;

import android.view.View;
import android.view.ViewGroup;

import cn.melvirio.nonglianbang.server.StubServer;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/** Shared by the goods tests: the stand-in's goods data, addresses and orders, texts on screen. */
final class GoodsTests {

	private GoodsTests() {
	}

	/**
	 * Rows of one table in the goods area of the server state; tests add to the returned array to
	 * seed data before a screen loads.
	 */
	static JSONArray rows(StubServer server, String key) {
		return server.state.data.getJSONObject("goods").getJSONArray(key);
	}

	/** The user's default delivery address in the stand-in (kept with the money area's addresses); its id. */
	static String address(StubServer server, JSONObject user) {
		return address(server, user, "四川省成都市青羊区草市街1号", 1);
	}

	/** A delivery address of the user (is_default 1 默认、2 否), stored first as the stand-in stores a new one; its id. */
	static String address(StubServer server, JSONObject user, String area, int isDefault) {
		JSONObject a = new JSONObject();
		// The id is stored as newId returns it, unlike order(), which stores ids as strings; the
		// caller always gets the string form.
		a.put("id", server.state.newId());
		a.put("user_id", user.getString("id"));
		a.put("name", "王五");
		a.put("mobile", user.getString("mobile"));
		a.put("area", area);
		a.put("is_default", isDefault);
		// Index 0 puts the new address ahead of any seeded ones.
		server.state.data.getJSONObject("money").getJSONArray("addresses").add(0, a);
		return a.getString("id");
	}

	/** A goods order of the user in the stand-in, as checkout leaves it, with the status the seller moved it to: 2 复合肥 50kg. */
	static JSONObject order(StubServer server, JSONObject user, String status) {
		JSONObject line = new JSONObject();
		// Ids are kept as strings here, matching how checkout stores orders.
		line.put("id", String.valueOf(server.state.newId()));
		line.put("goods_id", "2001");
		line.put("goods_name", "复合肥 50kg");
		line.put("price", "120.00");
		line.put("count", "2");
		// amount = price × count: 120.00 × 2 = 240.00. Both pay amounts equal it because the
		// points discount is 0.00.
		line.put("amount", "240.00");
		JSONArray goods = new JSONArray();
		goods.add(line);
		JSONObject o = new JSONObject();
		o.put("id", String.valueOf(server.state.newId()));
		// The order number is the prefix followed by the id: with id 57 it reads "2024030157".
		o.put("no", "20240301" + o.getString("id"));
		o.put("user_id", user.getString("id"));
		o.put("shop_id", "1");
		o.put("shop_name", "青羊农资服务站");
		o.put("status", status);
		o.put("add_time", "2024-03-01 10:00:00");
		o.put("delivery_way", "1");
		o.put("message", "");
		o.put("address_id", "");
		o.put("intergral_discount", "0.00");
		o.put("intergral_discount_amount", "0.00");
		o.put("y_pay_amount", "240.00");
		o.put("s_pay_amount", "240.00");
		o.put("goods", goods);
		rows(server, "orders").add(o);
		return o;
	}

	/** Whether a shown TextView in the tree reads the text. */
	static boolean shows(View root, String text) {
		// Only a TextView counts, buttons included, and only when isShown(), which also needs
		// every ancestor to be visible.
		if (root instanceof android.widget.TextView && root.isShown() && text.equals(((android.widget.TextView) root).getText().toString())) {
			return true;
		}
		// Depth-first search that stops at the first match.
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				if (shows(((ViewGroup) root).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
