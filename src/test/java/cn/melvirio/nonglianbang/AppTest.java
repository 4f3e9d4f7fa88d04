package cn.melvirio.nonglianbang;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.melvirio.nonglianbang.app.NongLianBangApp;
import cn.melvirio.nonglianbang.server.StubServer;
import cn.melvirio.nonglianbang.utils.SpUtils;

import com.alibaba.fastjson.JSONObject;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Shared by the job tests: a user in the backend stand-in, logged in as LoginActivity leaves it, and waiting for answers. */
public final class AppTest {

	private AppTest() {
	}

	/** Stores a user (UserInfo's field names) in the stand-in and writes the prefs a login writes. */
	public static JSONObject login(StubServer server, String mobile) {
		JSONObject user = new JSONObject();
		user.put("id", server.state.newId());
		user.put("login_name", mobile);
		user.put("mobile", mobile);
		user.put("nick_name", mobile);
		user.put("login_pwd", "123456");
		server.state.users.add(user);
		SpUtils.putData(NongLianBangApp.appContext, "is_login", true);
		SpUtils.putData(NongLianBangApp.appContext, "user_id", user.getString("id"));
		SpUtils.putData(NongLianBangApp.appContext, "user_phone", mobile);
		return user;
	}

	/** Runs the main looper (advancing its clock) until the condition holds, for at most 5 s. */
	public static void idleUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
