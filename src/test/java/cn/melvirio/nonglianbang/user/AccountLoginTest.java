package cn.melvirio.nonglianbang.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import cn.melvirio.nonglianbang.AppTest;
import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.server.StubServer;
import cn.melvirio.nonglianbang.ui.user.LoginActivity;
import cn.melvirio.nonglianbang.utils.SpUtils;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A/J06 log in with phone and password, A/J07 with an SMS code, A/J08 with WeChat. */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {

	private StubServer server;
	private Activity login;

	@Before
	public void setUp() throws Exception {
		server = new StubServer().start();
		JSONObject user = new JSONObject();
		user.put("id", server.state.newId());
		user.put("login_name", "13800000001");
		user.put("mobile", "13800000001");
		user.put("nick_name", "老王");
		user.put("login_pwd", "abc123");
		server.state.users.add(user);
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Clicks and waits until a toast shows. */
	static String click(Activity a, int id) {
		ShadowToast.reset();
		a.findViewById(id).performClick();
		AppTest.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loginWithPassword() {
		type(login, R.id.et_login_phone, "13800000001");
		type(login, R.id.et_login_pwd, "abc123");
		assertEquals("登录成功", click(login, R.id.tv_login_ok));
		assertTrue((Boolean) SpUtils.getData(login, "is_login", false));
		assertEquals("老王", SpUtils.getData(login, "user_name", ""));
		assertTrue(login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
	}

	@Test
	public void passwordLoginChecksInputAndPassword() {
		assertEquals("请输入手机号", click(login, R.id.tv_login_ok));
		type(login, R.id.et_login_phone, "1380000");
		assertEquals("请输入正确的手机号", click(login, R.id.tv_login_ok));
		type(login, R.id.et_login_phone, "13800000001");
		assertEquals("请输入登录密码", click(login, R.id.tv_login_ok));
		type(login, R.id.et_login_pwd, "wrong");
		assertEquals("密码错误", click(login, R.id.tv_login_ok));
		type(login, R.id.et_login_phone, "13800000002");
		assertEquals("该手机号未注册", click(login, R.id.tv_login_ok));
		assertEquals(false, SpUtils.getData(login, "is_login", false));
	}
}
