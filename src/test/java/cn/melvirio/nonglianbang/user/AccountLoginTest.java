/*
 * Login-screen tests covering phone and password, SMS code, and WeChat. setUp registers a user
 * with password abc123 and builds LoginActivity. The toast helper clicks a view and returns the
 * toast text, sms reads the code the server issued for a phone, and clickUntil keeps clicking
 * until the expected toast appears. Each WeChat test sets a ShareSDK test account and clears it in
 * finally, because wechatSignInFailsWithoutAnAccount expects no account to be set. The expected
 * messages show that validation stops at the first failing check.
 */
package cn.melvirio.nonglianbang.user;

import static cn.melvirio.nonglianbang.AppTest.toast;
import static cn.melvirio.nonglianbang.AppTest.type;
import static cn.melvirio.nonglianbang.user.Screens.clickUntil;
import static cn.melvirio.nonglianbang.user.Screens.find;
import static cn.melvirio.nonglianbang.user.Screens.sms;
import static cn.melvirio.nonglianbang.user.Screens.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.melvirio.nonglianbang.AppTest;
import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.ui.user.BindPhoneActivity;
import cn.melvirio.nonglianbang.ui.user.LoginActivity;
import cn.melvirio.nonglianbang.ui.user.RegisterActivity;
import cn.melvirio.nonglianbang.utils.Md5Utils;
import cn.melvirio.nonglianbang.utils.SpUtils;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Log in with phone and password, with an SMS code, with WeChat. */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {

	/**
	 * Gives each test its own stub server.
	 */
	@Rule
	public final AppTest.Server server = AppTest.server();
	/**
	 * Login screen shared by the tests; built in setUp after the user is registered.
	 */
	private Activity login;

	@Before
	public void setUp() throws Exception {
		user(server, "13800000001", "abc123");
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	@Test
	public void loginWithPassword() {
		// The server record holds an MD5 pay password; the prefs must end up holding only the
		// marker "1".
		find(server, "13800000001").put("PayPwd", Md5Utils.GetMD5Code32("135790"));
		type(login, R.id.et_login_phone, "13800000001");
		type(login, R.id.et_login_pwd, "abc123");
		assertEquals("登录成功", toast(login, R.id.tv_login_ok));
		assertTrue((Boolean) SpUtils.getData(login, "is_login", false));
		assertEquals("老王", SpUtils.getData(login, "user_name", ""));
		// 支付密码只记为已设置，不存服务器给的值
		assertEquals("1", SpUtils.getData(login, "user_pay_pwd", ""));
		assertTrue(login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
	}

	@Test
	public void passwordLoginChecksInputAndPassword() {
		// Each step fixes the previous error, so the next check is reached in turn: empty phone,
		// short phone, missing password, wrong password.
		assertEquals("请输入手机号", toast(login, R.id.tv_login_ok));
		type(login, R.id.et_login_phone, "1380000");
		assertEquals("请输入正确的手机号", toast(login, R.id.tv_login_ok));
		type(login, R.id.et_login_phone, "13800000001");
		assertEquals("请输入登录密码", toast(login, R.id.tv_login_ok));
		type(login, R.id.et_login_pwd, "wrong");
		assertEquals("密码错误", toast(login, R.id.tv_login_ok));
		// The password still typed is "wrong", but an unregistered phone is reported first.
		type(login, R.id.et_login_phone, "13800000002");
		assertEquals("该手机号未注册", toast(login, R.id.tv_login_ok));
		assertEquals(false, SpUtils.getData(login, "is_login", false));
	}

	@Test
	public void loginWithSmsCode() {
		// tv_login_change switches the screen to SMS-code login.
		login.findViewById(R.id.tv_login_change).performClick();
		type(login, R.id.et_login_phone, "13800000001");
		assertEquals("验证码已发送", toast(login, R.id.tv_login_code));
		type(login, R.id.et_login_code, sms(server, "13800000001"));
		assertEquals("登录成功", toast(login, R.id.tv_login_ok));
		assertTrue((Boolean) SpUtils.getData(login, "is_login", false));
		assertTrue(login.isFinishing());
	}

	@Test
	public void smsLoginChecksTheCodeAndThePhone() {
		login.findViewById(R.id.tv_login_change).performClick();
		type(login, R.id.et_login_phone, "13800000001");
		// Logging in before any code has been requested is rejected on the phone screen itself.
		assertEquals("请先获取验证码", toast(login, R.id.tv_login_ok));
		toast(login, R.id.tv_login_code);
		assertEquals("请输入验证码", toast(login, R.id.tv_login_ok));
		String code = sms(server, "13800000001");
		// Picks a code that is sure to differ from the one issued.
		type(login, R.id.et_login_code, code.equals("000000") ? "111111" : "000000");
		assertEquals("请输入正确的验证码", toast(login, R.id.tv_login_ok));
		type(login, R.id.et_login_code, code);
		// Changing the phone after getting a code makes that code unusable, so a new one is
		// required.
		type(login, R.id.et_login_phone, "13800000002");
		assertEquals("更换手机号需重新获取验证码", toast(login, R.id.tv_login_ok));
		// 未注册的号收得到验证码，但登录被拒
		toast(login, R.id.tv_login_code);
		type(login, R.id.et_login_code, sms(server, "13800000002"));
		assertEquals("该手机号未注册", toast(login, R.id.tv_login_ok));
		assertFalse(login.isFinishing());
	}

	@Test
	public void wechatLoginBindsThePhoneThenSignsInDirectly() {
		// WeChat sign-in finishes asynchronously, so clickUntil clicks until the expected toast
		// shows.
		ShareSDK.setTestAccount(Wechat.NAME, "wx-openid-1", "微信老王", "drawable://" + R.drawable.my_default_phofo);
		try {
			assertEquals("请先绑定手机号", clickUntil(login, R.id.iv_login_wx, "请先绑定手机号"));
			// The bind screen receives the WeChat open id as the open_id extra.
			Intent intent = shadowOf(login).getNextStartedActivity();
			assertEquals("wx-openid-1", intent.getStringExtra("open_id"));
			Activity bind = Robolectric.buildActivity(BindPhoneActivity.class, intent).setup().get();
			type(bind, R.id.et_register_phone, "13800000001");
			toast(bind, R.id.tv_register_code);
			type(bind, R.id.et_register_code, sms(server, "13800000001"));
			assertEquals("绑定成功", toast(bind, R.id.tv_register_ok));
			assertTrue((Boolean) SpUtils.getData(bind, "is_login_wx", false));
			assertTrue(bind.isFinishing());
			assertTrue(login.isFinishing()); // 登录事件关闭登录页
			assertEquals("wx-openid-1", Screens.find(server, "13800000001").getString("wxopenid"));
			// 下次微信登录直接进入
			SpUtils.clearData(login);
			Activity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
			assertEquals("登录成功", clickUntil(again, R.id.iv_login_wx, "登录成功"));
			assertTrue((Boolean) SpUtils.getData(again, "is_login", false));
			assertEquals("13800000001", SpUtils.getData(again, "user_phone", ""));
		} finally {
			ShareSDK.setTestAccount(Wechat.NAME, null, null, null);
		}
	}

	@Test
	public void wechatLoginWithANewPhoneSetsAPasswordAndRegisters() {
		// A second open id, with a phone that has no account yet.
		ShareSDK.setTestAccount(Wechat.NAME, "wx-openid-2", "微信小李", "drawable://" + R.drawable.my_default_phofo);
		try {
			clickUntil(login, R.id.iv_login_wx, "请先绑定手机号");
			Activity bind = AppTest.next(login, BindPhoneActivity.class);
			type(bind, R.id.et_register_phone, "13900000005");
			toast(bind, R.id.tv_register_code);
			type(bind, R.id.et_register_code, sms(server, "13900000005"));
			// Binding a new phone asks for a login password, then opens registration with the
			// phone-code section hidden, because the phone is already verified.
			assertEquals("请设置登录密码", toast(bind, R.id.tv_register_ok));
			Activity reg = AppTest.next(bind, RegisterActivity.class);
			assertEquals(View.GONE, reg.findViewById(R.id.ll_phone_code).getVisibility());
			type(reg, R.id.et_register_pwd1, "pw1234");
			type(reg, R.id.et_register_pwd2, "pw1234");
			// Picks the first entry at each of the three area levels.
			Screens.pickArea(reg, R.id.tv_register_area, 0, 0, 0);
			assertEquals("注册成功", toast(reg, R.id.tv_register_ok));
			assertEquals("wx-openid-2", Screens.find(server, "13900000005").getString("wxopenid"));
			assertTrue((Boolean) SpUtils.getData(reg, "is_login_wx", false));
			// Registering closes registration, binding and login together.
			assertTrue(reg.isFinishing() && bind.isFinishing() && login.isFinishing());
		} finally {
			ShareSDK.setTestAccount(Wechat.NAME, null, null, null);
		}
	}

	@Test
	public void wechatSignInFailsWithoutAnAccount() {
		// Without a test account the sign-in reports 授权失败 and starts no screen.
		assertEquals("授权失败", toast(login, R.id.iv_login_wx));
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
	}
}
