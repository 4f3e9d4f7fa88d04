package cn.melvirio.nonglianbang.points;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.nonglianbang.AppTest;
import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.app.NongLianBangApp;
import cn.melvirio.nonglianbang.base.BaseActivty;
import cn.melvirio.nonglianbang.server.StubServer;
import cn.melvirio.nonglianbang.utils.Md5Utils;
import cn.melvirio.nonglianbang.utils.SpUtils;

import com.alibaba.fastjson.JSONObject;

/** Shared by the points-area tests: a user with points, balance and pay password, and the stand-in's points data. */
final class PointsTests {

	private PointsTests() {
	}

	/** A logged-in user with points, balance and the pay password 123456 (the login notes in the prefs that one is set). */
	static JSONObject login(StubServer server, int points, double balance) {
		JSONObject user = AppTest.login(server, "13800001111");
		user.put("intergral_blance", points);
		user.put("rmb_blance", balance);
		user.put("PayPwd", Md5Utils.GetMD5Code32("123456"));
		SpUtils.putData(NongLianBangApp.appContext, "user_pay_pwd", "1");
		address(server, user, "张三", "13800001111", "四川省成都市青羊区");
		return user;
	}

	/** A delivery address of the user, kept in the address book (the money area's addresses). */
	static void address(StubServer server, JSONObject user, String name, String mobile, String area) {
		JSONObject address = new JSONObject();
		address.put("id", server.state.newId());
		address.put("user_id", user.getString("id"));
		address.put("name", name);
		address.put("mobile", mobile);
		address.put("area", area);
		server.state.data.getJSONObject("money").getJSONArray("addresses").add(address);
	}

	static JSONObject points(StubServer server) {
		return server.state.data.getJSONObject("points");
	}

	/** The title bar's menu view (收藏 / 规则 ...). */
	static View menu(Activity activity) throws Exception {
		java.lang.reflect.Field f = BaseActivty.class.getDeclaredField("titlebar");
		f.setAccessible(true);
		return ((cn.melvirio.nonglianbang.titlebar.DefaultTitlebar) f.get(activity)).iv_menu;
	}

	/** The data row whose view {@code id} shows this text, or null. */
	static View rowWith(ListView list, int id, String text) {
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (text.equals(((TextView) row.findViewById(id)).getText().toString())) {
				return row;
			}
		}
		return null;
	}

	/** The order row showing 订单号：num, or null. */
	static View orderRow(ListView list, String num) {
		return rowWith(list, R.id.tv_order_number, "订单号：" + num);
	}

	static String orderStatus(ListView list, String num) {
		View row = orderRow(list, num);
		return row == null ? null : ((TextView) row.findViewById(R.id.tv_order_status)).getText().toString();
	}
}
