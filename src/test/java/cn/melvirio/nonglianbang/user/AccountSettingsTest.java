/*
 * Tests for the settings screen and what it opens: login password, pay password, update check,
 * cache, logout, feedback and about-us. setUp logs in, sets the server's version_no to "2", opens
 * settings from the my page, and waits for the new-version dot. The open helper clicks a view and
 * returns the activity it started. The pay password needs an SMS-code step first; its next screen
 * is built by hand from the started intent, and its result is passed back with returnResult.
 */
package cn.melvirio.nonglianbang.user;

import static cn.melvirio.nonglianbang.AppTest.open;
import static cn.melvirio.nonglianbang.AppTest.toast;
import static cn.melvirio.nonglianbang.AppTest.type;
import static cn.melvirio.nonglianbang.user.Screens.sms;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.nonglianbang.AppTest;
import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.ui.fifth.activity.ChangePayPwdActivity;
import cn.melvirio.nonglianbang.utils.Md5Utils;
import cn.melvirio.nonglianbang.utils.SpUtils;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Change the login password, set the pay password, settings, feedback, about us. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {

	/**
	 * Gives each test its own stub server.
	 */
	@Rule
	public final AppTest.Server server = AppTest.server();
	/**
	 * The logged-in user's server record; the asserts read login_pwd and PayPwd from it.
	 */
	private JSONObject me;
	private Activity settings;

	@Before
	public void setUp() throws Exception {
		me = AppTest.login(server, "13800000001");
		// A higher version number makes settings show the new-version dot and offer a download;
		// settingsSayTheVersionIsLatest lowers it to "1".
		server.state.version.put("version_no", "2");
		settings = open(AppTest.my(), R.id.tv_fifth_settings);
		AppTest.idleUntil(() -> settings.findViewById(R.id.iv_new_version).getVisibility() == View.VISIBLE);
	}

	@Test
	public void changeLoginPassword() {
		Activity change = open(settings, R.id.rl_change_pwd);
		type(change, R.id.et_current_pwd, "123456");
		type(change, R.id.et_new_pwd, "654321");
		type(change, R.id.et_confirm_pwd, "654321");
		assertEquals("密码修改成功", toast(change, R.id.tv_submit));
		// The server keeps the login password as typed, and at login it was 123456.
		assertEquals("654321", me.getString("login_pwd"));
		assertTrue(change.isFinishing());
	}

	@Test
	public void changeLoginPasswordChecksInputAndTheOldPassword() {
		Activity change = open(settings, R.id.rl_change_pwd);
		// The checks run in order: new equals old, then the confirmation differs, then the old
		// password is wrong; the stored password stays 123456.
		type(change, R.id.et_current_pwd, "123450");
		type(change, R.id.et_new_pwd, "123450");
		type(change, R.id.et_confirm_pwd, "123450");
		assertEquals("新密码和旧密码一致", toast(change, R.id.tv_submit));
		type(change, R.id.et_new_pwd, "654321");
		assertEquals("两次输入的密码不一致", toast(change, R.id.tv_submit));
		type(change, R.id.et_confirm_pwd, "654321");
		assertEquals("旧密码错误", toast(change, R.id.tv_submit));
		assertEquals("123456", me.getString("login_pwd"));
		assertFalse(change.isFinishing());
	}

	/** The input box inside the GridPasswordView. */
	private static EditText grid(Activity a) {
		// The editable box is the grid view's last child.
		ViewGroup grid = (ViewGroup) a.findViewById(R.id.mGridPasswordView);
		return (EditText) grid.getChildAt(grid.getChildCount() - 1);
	}

	@Test
	public void setPayPassword() {
		Activity sms = open(settings, R.id.rl_change_paypwd);
		// The phone number is shown with its middle four digits masked.
		assertEquals("138****0001", ((TextView) sms.findViewById(R.id.tv_phone)).getText().toString());
		assertEquals("验证码已发送", toast(sms, R.id.tv_code));
		// Filling the grid with the right code moves on without any button, and starts the
		// pay-password screen.
		grid(sms).setText(sms(server, "13800000001"));
		Intent next = shadowOf(sms).getNextStartedActivity();
		Activity pay = Robolectric.buildActivity(ChangePayPwdActivity.class, next).setup().get();
		// Cleared so that the wait below ends on the toast from saving the pay password and not on
		// an earlier one.
		ShadowToast.reset();
		grid(pay).setText("246810");
		AppTest.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("支付密码设置成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Md5Utils.GetMD5Code32("246810"), me.getString("PayPwd"));
		// 本机只记已设置，不留密码或其 MD5
		assertEquals("1", SpUtils.getData(pay, "user_pay_pwd", ""));
		// Hands the pay screen's result back to the SMS screen, which then closes.
		AppTest.returnResult(sms, pay);
		assertTrue(sms.isFinishing());
	}

	@Test
	public void payPasswordNeedsTheRightSmsCode() {
		Activity sms = open(settings, R.id.rl_change_paypwd);
		toast(sms, R.id.tv_code);
		ShadowToast.reset();
		// A wrong code clears the grid and starts nothing.
		grid(sms).setText(sms(server, "13800000001").equals("000000") ? "111111" : "000000");
		assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());
		assertEquals("", grid(sms).getText().toString());
		assertNull(shadowOf(sms).getNextStartedActivity());
	}

	@Test
	public void settingsUpdateCacheAndLogout() throws Exception {
		// 有新版本：点击打开下载地址
		settings.findViewById(R.id.rl_update_version).performClick();
		// With a newer version on the server, the update row opens version_url in an ACTION_VIEW
		// intent.
		Intent browser = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(server.state.version.getString("version_url"), browser.getDataString());
		// 清除缓存
		try (FileOutputStream out = new FileOutputStream(new File(settings.getCacheDir(), "img.cache"))) {
			// Writes 2048 bytes into the cache dir so there is something to clear; the second
			// click finds the cache already empty.
			out.write(new byte[2048]);
		}
		assertEquals("清除缓存成功", toast(settings, R.id.rl_clear_cache));
		assertEquals("你已清除过缓存", toast(settings, R.id.rl_clear_cache));
		// 退出登录
		settings.findViewById(R.id.tv_out_login).performClick();
		// Clicks the dialog button labelled 立即退出 and reads the toast.
		assertEquals("退出成功", toast(Screens.inDialog("立即退出")));
		assertFalse((Boolean) SpUtils.getData(settings, "is_login", false));
		assertTrue(settings.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
	}

	@Test
	public void settingsSayTheVersionIsLatest() {
		// Version 1 counts as current; a new settings screen is opened so the value is read again.
		server.state.version.put("version_no", "1");
		Activity again = open(AppTest.my(), R.id.tv_fifth_settings);
		assertEquals("当前版本为最新版本", toast(again, R.id.rl_update_version));
	}

	@Test
	public void sendFeedback() {
		Activity feedback = open(settings, R.id.rl_feed_back);
		type(feedback, R.id.et_my_suggestion, "希望增加天气预报");
		assertEquals("提交成功，感谢您的反馈", toast(feedback, R.id.tv_submit_ok));
		// Feedback is stored under account.feedback, together with the sender's user id.
		JSONObject row = server.state.data.getJSONObject("account").getJSONArray("feedback").getJSONObject(0);
		assertEquals("希望增加天气预报", row.getString("content"));
		assertEquals(me.getString("id"), row.getString("user_id"));
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void aboutUsAndCallService() {
		// Granted before opening, since the test expects ACTION_CALL to be started right after the
		// dialog.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		Activity about = open(settings, R.id.rl_about_me);
		TextView phone = (TextView) about.findViewById(R.id.tv_service_user);
		AppTest.idleUntil(() -> phone.getText().length() > 0);
		assertEquals("4008001234", phone.getText().toString());
		assertEquals("nonglianbang", ((TextView) about.findViewById(R.id.tv_wx_common_num_num)).getText().toString());
		about.findViewById(R.id.rl_service_user).performClick();
		// The dialog button labelled 拨打 starts the call to the service number.
		Screens.inDialog("拨打").performClick();
		Intent call = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4008001234", call.getDataString());
	}
}
