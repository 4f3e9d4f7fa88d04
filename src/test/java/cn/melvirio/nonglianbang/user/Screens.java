package cn.melvirio.nonglianbang.user;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import cn.melvirio.nonglianbang.AppTest;
import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.server.StubServer;
import cn.melvirio.nonglianbang.widget.wheel.WheelView;

import com.alibaba.fastjson.JSONObject;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Shared by the account tests: users in the stand-in, clicking until a given toast, the SMS the user received, the area picker, the texts of a dialog. */
final class Screens {

	private Screens() {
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
		// Null when no stored user has this mobile.
		return null;
	}

	/** Clicks and waits until this toast shows (after others); returns the latest toast. */
	static String clickUntil(Activity a, int id, String toast) {
		// Clears older toasts so one shown before the click cannot end the wait.
		ShadowToast.reset();
		a.findViewById(id).performClick();
		// Other toasts may come first; only the named one ends the wait.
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
		// rows needs at least three entries, one per wheel, in province, city, district order.
		for (int i = 0; i < 3; i++) {
			WheelView wheel = (WheelView) d.findViewById(wheels[i]);
			int row = rows[i];
			// 省份列表到达之后才能转动
			AppTest.idleUntil(() -> {
				// Repeated on each idle pass, since the index does not hold before the wheel has
				// rows.
				wheel.setCurrentItem(row);
				return wheel.getCurrentItem() == row;
			});
		}
		d.findViewById(R.id.tv_dialog_confirm).performClick();
	}

	/** The view showing this text in the latest dialog, or null. */
	static TextView inDialog(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		return d == null || !d.isShowing() ? null : AppTest.withText(d.getWindow().getDecorView(), text);
	}
}
