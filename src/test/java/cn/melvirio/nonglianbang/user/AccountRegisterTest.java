/*
 * Runs registration and password reset starting from the login screen. The success paths check
 * what the server stored, the saved login state, which activities finish and what opens next. The
 * failure paths walk the validation messages in the order the screens check them, ending at the
 * server's refusal of a registered or unknown phone. They then confirm nothing was stored and the
 * screen stays open.
 */
package cn.melvirio.nonglianbang.user;

import static cn.melvirio.nonglianbang.AppTest.toast;
import static cn.melvirio.nonglianbang.AppTest.type;
import static cn.melvirio.nonglianbang.user.Screens.pickArea;
import static cn.melvirio.nonglianbang.user.Screens.sms;
import static cn.melvirio.nonglianbang.user.Screens.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.TextView;

import cn.melvirio.nonglianbang.AppTest;
import cn.melvirio.nonglianbang.MainActivity;
import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.ui.user.ForgetPwdActivity;
import cn.melvirio.nonglianbang.ui.user.LoginActivity;
import cn.melvirio.nonglianbang.ui.user.RegisterActivity;
import cn.melvirio.nonglianbang.utils.SpUtils;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Register a new account, reset a forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class AccountRegisterTest {

	@Rule
	public final AppTest.Server server = AppTest.server();
	private Activity login;

	@Before
	public void setUp() throws Exception {
		// Each test starts from a created login screen, so results and finishes of the screens it
		// opens can be checked against it.
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	/** 登录页标题栏的“注册” */
	private Activity openRegister() {
		// The title-bar entry is found by its label; next then builds RegisterActivity from the
		// intent the click started.
		AppTest.clickText(login, "注册");
		return AppTest.next(login, RegisterActivity.class);
	}

	@Test
	public void register() throws Exception {
		// Opens the home screen first, so registration returns to that instance rather than a new
		// one.
		AppTest.main();
		Activity reg = openRegister();
		type(reg, R.id.et_register_phone, "13900000001");
		assertEquals("验证码已发送", toast(reg, R.id.tv_register_code));
		type(reg, R.id.et_register_code, sms(server, "13900000001"));
		type(reg, R.id.et_register_pwd1, "pw1234");
		type(reg, R.id.et_register_pwd2, "pw1234");
		// Rows 6, 0, 1 of the province, city and district wheels give the area checked below. The
		// server stores the three area ids with a comma before, between and after them, and the
		// city id is also saved locally.
		pickArea(reg, R.id.tv_register_area, 6, 0, 1);
		assertEquals("四川省成都市青羊区", ((TextView) reg.findViewById(R.id.tv_register_area)).getText().toString());
		assertEquals("注册成功", toast(reg, R.id.tv_register_ok));
		JSONObject user = Screens.find(server, "13900000001");
		// The server record holds the password exactly as typed.
		assertEquals("pw1234", user.getString("login_pwd"));
		assertEquals(",510000,510100,510105,", user.getString("area_ids"));
		assertTrue((Boolean) SpUtils.getData(reg, "is_login", false));
		assertEquals("510100", SpUtils.getData(reg, "user_city_id", ""));
		assertTrue(reg.isFinishing());
		// Registering finishes both itself and the login screen, so the home screen is what
		// remains.
		assertTrue(login.isFinishing());
		// 回到已打开的那个首页（singleTask），新用户认证成为服务商的提示就显示在它上面
		Intent home = shadowOf(reg).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		// MainActivity's manifest launch mode is singleTask, which is why this start reaches the
		// already opened home screen, where the service-provider prompt must be showing.
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, reg.getPackageManager().getActivityInfo(home.getComponent(), 0).launchMode);
		assertNotNull(Screens.inDialog("注册成功！立即认证成为服务商！"));
	}

	@Test
	public void registerChecksPasswordsAreaAndRefusesARegisteredPhone() {
		user(server, "13800000001", "abc123");
		Activity reg = openRegister();
		// With no code requested, submit fails on that before any other field is checked.
		assertEquals("请先获取验证码", toast(reg, R.id.tv_register_ok));
		type(reg, R.id.et_register_phone, "13800000001");
		// The request is made only so that a code exists for this number; its toast is not checked
		// here.
		toast(reg, R.id.tv_register_code);
		type(reg, R.id.et_register_code, sms(server, "13800000001"));
		assertEquals("请输入密码", toast(reg, R.id.tv_register_ok));
		type(reg, R.id.et_register_pwd1, "pw1234");
		assertEquals("请确认密码", toast(reg, R.id.tv_register_ok));
		type(reg, R.id.et_register_pwd2, "pw12345");
		assertEquals("两次输入的密码不一致", toast(reg, R.id.tv_register_ok));
		type(reg, R.id.et_register_pwd2, "pw1234");
		assertEquals("请选择地区", toast(reg, R.id.tv_register_ok));
		pickArea(reg, R.id.tv_register_area, 0, 0, 0);
		// Every local check passes, so the server refuses the registered number, and only the one
		// planted user exists.
		assertEquals("该手机号已注册", toast(reg, R.id.tv_register_ok));
		assertEquals(1, server.state.users.size());
		assertFalse(reg.isFinishing());
	}

	@Test
	public void resetForgottenPassword() {
		user(server, "13800000001", "abc123");
		// The reset screen is opened from login so its result can be delivered back to it.
		login.findViewById(R.id.tv_login_forget).performClick();
		Intent started = shadowOf(login).getNextStartedActivity();
		Activity forget = Robolectric.buildActivity(ForgetPwdActivity.class, started).setup().get();
		type(forget, R.id.et_forget_phone, "13800000001");
		assertEquals("验证码已发送", toast(forget, R.id.tv_forget_code));
		type(forget, R.id.et_forget_code, sms(server, "13800000001"));
		type(forget, R.id.et_forget_pwd1, "new999");
		type(forget, R.id.et_forget_pwd2, "new999");
		assertEquals("密码重置成功", toast(forget, R.id.tv_forget_ok));
		assertTrue(forget.isFinishing());
		// 回到登录页，手机号和新密码已填好
		shadowOf(login).receiveResult(started, Activity.RESULT_OK, shadowOf(forget).getResultIntent());
		assertEquals("new999", ((TextView) login.findViewById(R.id.et_login_pwd)).getText().toString());
		assertEquals("登录成功", toast(login, R.id.tv_login_ok));
	}

	@Test
	public void resetChecksPasswordsAndRefusesAnUnknownPhone() {
		// Built without a login screen, since only the reset screen's own checks matter here; the
		// number has no user, yet a code is still sent to it.
		Activity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
		type(forget, R.id.et_forget_phone, "13800000009");
		toast(forget, R.id.tv_forget_code);
		type(forget, R.id.et_forget_code, sms(server, "13800000009"));
		type(forget, R.id.et_forget_pwd1, "new999");
		assertEquals("请确认密码", toast(forget, R.id.tv_forget_ok));
		type(forget, R.id.et_forget_pwd2, "new998");
		assertEquals("两次输入的密码不一致", toast(forget, R.id.tv_forget_ok));
		type(forget, R.id.et_forget_pwd2, "new999");
		// All local checks pass, so the refusal comes from the server for an unknown number and
		// the screen stays open.
		assertEquals("该手机号未注册", toast(forget, R.id.tv_forget_ok));
		assertFalse(forget.isFinishing());
	}
}
