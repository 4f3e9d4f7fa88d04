package cn.melvirio.nonglianbang.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.melvirio.nonglianbang.AppTest;
import cn.melvirio.nonglianbang.MainActivity;
import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.RunApp;
import cn.melvirio.nonglianbang.server.StubServer;
import cn.melvirio.nonglianbang.widget.wheel.WheelView;

import com.alibaba.fastjson.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Shared by the account tests: typing, clicking until a toast, the SMS the user received, the texts of a dialog. */
final class Screens {

	private Screens() {
	}

	/** MainActivity on the tab "我的". */
	static Activity my() {
		RunApp.bindServices();
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_main_tab5).performClick();
		AppTest.idleUntil(() -> main.findViewById(R.id.ll_fifth_user) != null);
		return main;
	}

	/** Clicks the view and sets up the screen it started. */
	static Activity open(Activity from, int id) {
		while (shadowOf(from).getNextStartedActivity() != null) {
			// 之前打开过的页面
		}
		from.findViewById(id).performClick();
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Hands the finished screen's result back to the screen that started it. */
	static void returnTo(Activity parent, Activity child) {
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** A registered user in the stand-in. */
	static JSONObject user(StubServer server, String mobile, String pwd) {
		JSONObject user = new JSONObject();
		user.put("id", server.state.newId());
		user.put("login_name", mobile);
		user.put("mobile", mobile);
		user.put("nick_name", "老王");
		user.put("login_pwd", pwd);
		server.state.users.add(user);
		return user;
	}

	/** The stored user with this phone. */
	static JSONObject find(StubServer server, String mobile) {
		for (Object o : server.state.users) {
			if (mobile.equals(((JSONObject) o).getString("mobile"))) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Clicks and waits until a toast shows; returns its text. */
	static String click(Activity a, int id) {
		return click(a.findViewById(id));
	}

	static String click(View v) {
		ShadowToast.reset();
		v.performClick();
		AppTest.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	/** Clicks and waits until this toast shows (after others); returns the latest toast. */
	static String clickUntil(Activity a, int id, String toast) {
		ShadowToast.reset();
		a.findViewById(id).performClick();
		AppTest.idleUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	/** The code the last SMS to this phone carried. */
	static String sms(StubServer server, String mobile) {
		return server.state.data.getJSONObject("account").getJSONObject("codes").getString(mobile);
	}

	/** Opens the area picker of the view, turns the province, city and district wheels to these rows and confirms. */
	static void pickArea(Activity a, int areaView, int... rows) {
		a.findViewById(areaView).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		int[] wheels = { R.id.mWheelView1, R.id.mWheelView2, R.id.mWheelView3 };
		for (int i = 0; i < 3; i++) {
			WheelView wheel = (WheelView) d.findViewById(wheels[i]);
			int row = rows[i];
			// 省份列表到达之后才能转动
			AppTest.idleUntil(() -> {
				wheel.setCurrentItem(row);
				return wheel.getCurrentItem() == row;
			});
		}
		d.findViewById(R.id.tv_dialog_confirm).performClick();
	}

	/** The view showing this text in the latest dialog, or null. */
	static TextView inDialog(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		return d == null || !d.isShowing() ? null : find(d.getWindow().getDecorView(), text);
	}

	/** The view showing this text on the screen (e.g. a titlebar menu), or null. */
	static TextView find(Activity a, String text) {
		return find(a.getWindow().getDecorView(), text);
	}

	private static TextView find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return (TextView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
