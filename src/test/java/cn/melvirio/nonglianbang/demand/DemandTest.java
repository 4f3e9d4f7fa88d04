package cn.melvirio.nonglianbang.demand;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.nonglianbang.AppTest;
import cn.melvirio.nonglianbang.MainActivity;
import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.server.StubServer;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.Duration;
import java.util.function.Predicate;

/** Shared by the demand and work-order tests: orders, lands and addresses in the stand-in, and the pickers. */
final class DemandTest {

	private DemandTest() {
	}

	/** An order of the user in the stand-in, as a post leaves it, then moved to the given status. */
	static JSONObject order(StubServer server, JSONObject user, String kind, String status) {
		JSONObject o = new JSONObject();
		// Ids come from server.state.newId(); the order number is "N" plus the id, e.g. "N12" for
		// id 12.
		o.put("id", String.valueOf(server.state.newId()));
		o.put("no", "N" + o.getString("id"));
		o.put("user_id", user.getString("id"));
		o.put("status", status);
		o.put("add_time", "2026-12-01 08:30:00");
		o.put("quote_id", "0");
		// Tests that need a picked quote or a pay way overwrite these fields.
		o.put("comfirm_price", "");
		o.put("pay_way", "");
		o.put("intergral_discount", "0");
		o.put("intergral_discount_amount", "0.00");
		JSONObject demand = server.state.data.getJSONObject("demand");
		// Any kind other than "Demand" makes a work order, stored under works with a new land of
		// the user as its address.
		if (kind.equals("Demand")) {
			o.put("goods_category", "化肥");
			o.put("goods_name", "尿素");
			o.put("unit_category_names", "斤,（袋装）");
			o.put("count", "200");
			o.put("message", "质量有保障！性价比高");
			o.put("delivery_way", "");
			o.put("is_comment_buy", "0");
			o.put("is_comment_sale", "0");
			demand.getJSONArray("demands").add(o);
		} else {
			o.put("category_zw", "种植");
			o.put("category_yl", "4月");
			o.put("category_lx", "植保");
			o.put("category_xm", "病虫害防治");
			o.put("category_jd", "按亩结算");
			o.put("begin_time", "2026-12-20 00:00:00");
			o.put("end_time", "2026-12-22 00:00:00");
			o.put("address", land(server, user));
			o.put("buy_comment", "2");
			o.put("sale_comment", "2");
			demand.getJSONArray("works").add(o);
		}
		return o;
	}

	/** A land of the user (MyLandList's fields) under data.money.lands, which Land_GetList answers. */
	static JSONObject land(StubServer server, JSONObject user) {
		JSONObject land = new JSONObject();
		land.put("id", String.valueOf(server.state.newId()));
		land.put("user_id", user.getString("id"));
		land.put("name", "张三");
		land.put("tel", user.getString("mobile"));
		land.put("area", "10");
		land.put("address", "青羊区苏坡乡");
		rows(server, "lands").add(land);
		return land;
	}

	/** The user's default delivery address (MyAddressList's fields) under data.money.addresses, which Address_GetList answers. */
	static JSONObject address(StubServer server, JSONObject user) {
		JSONObject a = new JSONObject();
		a.put("id", String.valueOf(server.state.newId()));
		a.put("user_id", user.getString("id"));
		a.put("name", "张三");
		a.put("mobile", user.getString("mobile"));
		a.put("sheng", "四川省");
		a.put("shi", "成都市");
		a.put("xian", "青羊区");
		a.put("area", "四川省成都市青羊区苏坡乡8号"); // 如地址簿所存：省市区加详细地址
		a.put("details", "苏坡乡8号");
		a.put("is_default", 1);
		rows(server, "addresses").add(a);
		return a;
	}

	private static JSONArray rows(StubServer server, String list) {
		return server.state.data.getJSONObject("money").getJSONArray(list);
	}

	/** Tab 2 of the program's main screen: the order list (of the given adapter) once it shows that many rows. */
	static ListView orderList(Class<?> adapter, int rows) {
		MainActivity main = AppTest.main();
		// Clicks tab 2 on every call, so the list is tab 2's even if another tab was open.
		main.findViewById(R.id.btn_main_tab2).performClick();
		return listIn(main, adapter, rows);
	}

	/** A list of the screen (of the given adapter) once it shows that many rows. */
	static ListView listIn(Activity screen, Class<?> adapter, int rows) {
		// The adapter class must match exactly, so a subclass does not count; a header wrapper is
		// looked through.
		return listWhere(screen, l -> adapter(l).getClass() == adapter && AppTest.rows(l) == rows);
	}

	/** A list of the screen once one matches. */
	static ListView listWhere(Activity screen, Predicate<ListView> match) {
		// A one-element array, because the lambda cannot assign a local; it holds the list found
		// on the last poll.
		ListView[] found = new ListView[1];
		AppTest.idleUntil(() -> (found[0] = find(screen.getWindow().getDecorView(), match)) != null);
		return found[0];
	}

	private static ListView find(View v, Predicate<ListView> match) {
		// Lists without an adapter are skipped, so the predicate never sees a null adapter; the
		// search is depth-first and returns the first match.
		if (v instanceof ListView && ((ListView) v).getAdapter() != null && match.test((ListView) v)) {
			return (ListView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView l = find(((ViewGroup) v).getChildAt(i), match);
				if (l != null) {
					return l;
				}
			}
		}
		return null;
	}

	static Adapter adapter(ListView list) {
		Adapter a = list.getAdapter();
		// A list with headers or footers wraps its adapter in HeaderViewListAdapter.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** A view of row i, as the list's adapter binds it. */
	static View rowButton(ListView list, int i, int id) {
		return AppTest.row(list, i).findViewById(id);
	}

	/** Taps row i; returns the activity that starts the next screen. */
	static Activity clickRow(ListView list, int i) {
		// The item position counts header rows, so row i is at getHeaderViewsCount() + i; i is
		// passed as the id.
		list.performItemClick(AppTest.row(list, i), list.getHeaderViewsCount() + i, i);
		return (Activity) list.getContext();
	}

	/** On details with two quotes: the second row's 历史评价 and phone are its quoter's; picks that quote and opens the confirm screen, whose phone is that quoter's too. */
	static <T extends Activity> T pickSecondQuote(Activity detail, JSONObject quoter, Class<T> confirm) {
		ListView quotes = detail.findViewById(R.id.listview);
		rowButton(quotes, 1, R.id.tv_evaluate).performClick();
		// The 历史评价 tap starts a screen whose "orderid" extra is the quoter's user id.
		assertEquals(quoter.getString("id"), AppTest.started(detail).getStringExtra("orderid"));
		rowButton(quotes, 1, R.id.iv_call).performClick();
		assertEquals(quoter.getString("mobile"), ((TextView) AppTest.inDialog(R.id.tv_hint_message)).getText().toString());
		rowButton(quotes, 1, R.id.tv_select).performClick();
		T commit = AppTest.next(detail, confirm);
		commit.findViewById(R.id.iv_call).performClick();
		assertEquals(quoter.getString("mobile"), ((TextView) AppTest.inDialog(R.id.tv_hint_message)).getText().toString());
		return commit;
	}

	/** Draws the screen for a second of its clock, as the display does, so a pager's scroll to another page runs to its end. */
	static void settle(Activity screen) {
		View decor = screen.getWindow().getDecorView();
		Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
		// 50 steps of 20 ms make one second on the looper's clock; each draw lets views run
		// computeScroll, which moves a pager's scroll forward.
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			decor.draw(canvas);
		}
	}

	/** Confirms the picker dialog shown last (its first entry, as the wheel starts there). */
	static void confirmPicker() {
		AppTest.inDialog(R.id.tv_dialog_confirm).performClick();
	}
}
