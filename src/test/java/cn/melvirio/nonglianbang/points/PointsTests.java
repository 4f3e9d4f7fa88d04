package cn.melvirio.nonglianbang.points;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import cn.melvirio.nonglianbang.AppTest;
import cn.melvirio.nonglianbang.app.NongLianBangApp;
import cn.melvirio.nonglianbang.base.BaseActivty;
import cn.melvirio.nonglianbang.server.StubServer;
import cn.melvirio.nonglianbang.utils.Md5Utils;
import cn.melvirio.nonglianbang.utils.SpUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.robolectric.shadows.ShadowDialog;

/** Shared by the points-area tests: a user with points, balance and pay password, and the stand-in's points data. */
final class PointsTests {

	private PointsTests() {
	}

	/** A logged-in user with points, balance and the pay password 123456 (the login hands its MD5 to the prefs). */
	static JSONObject login(StubServer server, int points, double balance) {
		JSONObject user = AppTest.login(server, "13800001111");
		user.put("intergral_blance", points);
		user.put("rmb_blance", balance);
		user.put("PayPwd", Md5Utils.GetMD5Code32("123456"));
		SpUtils.putData(NongLianBangApp.appContext, "user_pay_pwd", user.getString("PayPwd"));
		// 一个收货地址，存在地址簿里（money 组的 addresses）
		JSONArray addresses = server.state.data.getJSONObject("money").getJSONArray("addresses");
		JSONObject address = new JSONObject();
		address.put("id", server.state.newId());
		address.put("user_id", user.getString("id"));
		address.put("name", "张三");
		address.put("mobile", "13800001111");
		address.put("area", "四川省成都市青羊区");
		addresses.add(address);
		return user;
	}

	static JSONObject points(StubServer server) {
		return server.state.data.getJSONObject("points");
	}

	/** The view with this id in the latest dialog shown. */
	static View inDialog(int id) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog.findViewById(id);
	}

	/** The title bar's menu view (收藏 / 规则 ...). */
	static View menu(Activity activity) throws Exception {
		java.lang.reflect.Field f = BaseActivty.class.getDeclaredField("titlebar");
		f.setAccessible(true);
		return ((cn.melvirio.nonglianbang.titlebar.DefaultTitlebar) f.get(activity)).iv_menu;
	}

	/** The first view under root showing this text (a title-bar menu word, a dialog button). */
	static View withText(View root, String text) {
		if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
				View found = withText(((android.view.ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
