/*
 * Covers the profile screen opened from the fifth tab, with the user logged in as a VIP with an
 * end date. editProfile checks the shown fields, drives the avatar's pick-then-crop result chain
 * and saves a new nickname. The two phone tests run the change-phone screen to success and through
 * each of its refusals in turn. Assertions read the server's user record (me) directly, so they
 * see what the app actually sent.
 */
package cn.melvirio.nonglianbang.user;

import static cn.melvirio.nonglianbang.AppTest.open;
import static cn.melvirio.nonglianbang.AppTest.toast;
import static cn.melvirio.nonglianbang.AppTest.type;
import static cn.melvirio.nonglianbang.user.Screens.sms;
import static cn.melvirio.nonglianbang.user.Screens.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.TextView;

import cn.melvirio.nonglianbang.AppTest;
import cn.melvirio.nonglianbang.R;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** Edit my profile, change the bound phone. */
@RunWith(RobolectricTestRunner.class)
public class AccountProfileTest {

	@Rule
	public final AppTest.Server server = AppTest.server();
	private JSONObject me;
	private Activity profile;

	@Before
	public void setUp() throws Exception {
		me = AppTest.login(server, "13800000001");
		me.put("IsVip", true);
		me.put("EndTime", "2027-06-30");
		profile = open(AppTest.my(), R.id.ll_fifth_user);
		// The fields fill in only after the user request returns; waiting for the VIP name keeps
		// the tests from reading empty views.
		AppTest.idleUntil(() -> text(R.id.tv_vip_name).length() > 0);
	}

	/**
	 * Reads views of the profile screen only; other activities need their own lookups.
	 */
	private String text(int id) {
		return ((TextView) profile.findViewById(id)).getText().toString();
	}

	@Test
	public void editProfile() throws Exception {
		assertEquals("VIP会员", text(R.id.tv_vip_name));
		assertEquals("到期时间：2027-06-30", text(R.id.tv_vip_time));
		// The phone is masked to its first three and last four digits with four asterisks between.
		assertEquals("138****0001", text(R.id.tv_my_phone_num));
		// 头像：从相册选图，裁剪成 360x360
		profile.findViewById(R.id.iv_my_phofo).performClick();
		AppTest.inDialog(R.id.tv_upload_from_gallery).performClick();
		// The gallery pick only records an intent. The test writes a real 800x600 PNG and returns
		// its URI as the result, after which the screen starts the crop intent.
		Intent pick = shadowOf(profile).getNextStartedActivity();
		File photo = new File(profile.getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		Intent crop = shadowOf(profile).getNextStartedActivity();
		// The crop request asks for a 360-pixel-wide output; its result hands back a 360x360
		// bitmap in the "data" extra.
		assertEquals(360, crop.getIntExtra("outputX", 0));
		shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(360, 360, Bitmap.Config.ARGB_8888)));
		type(profile, R.id.et_nick_name, "种田能手");
		// The save button is found by its label; the toast shown after the click must be the
		// success message.
		assertEquals("修改成功", toast(AppTest.withText(profile.getWindow().getDecorView(), "保存")));
		assertEquals("种田能手", me.getString("nick_name"));
		// The server's avatar URL has the upload prefix, showing the cropped image was uploaded
		// and its address saved with the profile.
		assertTrue(me.getString("avatar_path").startsWith("http://img.example/upload/"));
		assertTrue(profile.isFinishing());
		// RESULT_OK tells the screen that opened the profile that something changed.
		assertEquals(Activity.RESULT_OK, shadowOf(profile).getResultCode());
	}

	@Test
	public void changePhone() {
		Activity change = open(profile, R.id.rl_my_phone_num);
		type(change, R.id.et_new_phone_num, "13900000002");
		assertEquals("验证码已发送", toast(change, R.id.tv_get_confirm_code));
		type(change, R.id.et_confirm_code, sms(server, "13900000002"));
		assertEquals("手机号修改成功", toast(change, R.id.tv_submit_ok));
		assertEquals("13900000002", me.getString("mobile"));
		assertTrue(change.isFinishing());
		// Hands the finished change screen's result back to the profile, which then shows the new
		// number.
		AppTest.returnResult(profile, change);
		assertEquals("13900000002", text(R.id.tv_my_phone_num));
	}

	@Test
	public void changePhoneChecksTheCodeAndRefusesARegisteredPhone() {
		// Another user already holds the target number, so the last submit reaches the server's
		// registered-phone refusal.
		user(server, "13900000003", "abc123");
		Activity change = open(profile, R.id.rl_my_phone_num);
		type(change, R.id.et_new_phone_num, "13900000003");
		// Submitting before requesting a code fails first, on the missing code.
		assertEquals("请输入验证码", toast(change, R.id.tv_submit_ok));
		toast(change, R.id.tv_get_confirm_code);
		String code = sms(server, "13900000003");
		// Uses any six digits that differ from the real code, so the mismatch message is certain
		// whatever code was sent.
		type(change, R.id.et_confirm_code, code.equals("000000") ? "111111" : "000000");
		assertEquals("验证码不一致", toast(change, R.id.tv_submit_ok));
		type(change, R.id.et_confirm_code, code);
		// With the right code but a different number, the screen refuses because the code went to
		// another phone. Switching back then reaches the server, which refuses the registered
		// number and leaves my phone unchanged.
		type(change, R.id.et_new_phone_num, "13900000009");
		assertEquals("手机号与获取验证码的手机号不一致", toast(change, R.id.tv_submit_ok));
		type(change, R.id.et_new_phone_num, "13900000003");
		assertEquals("该手机号已注册", toast(change, R.id.tv_submit_ok));
		assertEquals("13800000001", me.getString("mobile"));
		assertFalse(change.isFinishing());
	}
}
