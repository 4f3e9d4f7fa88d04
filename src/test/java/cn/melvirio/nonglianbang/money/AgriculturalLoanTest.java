/*
 * Drives the agricultural-loan screens under Robolectric against the test server from
 * AppTest.server(), then checks what that server stored. Each test logs in during setUp and opens
 * the loan status screen from the "my" tab. It then walks the application one activity at a time:
 * AppTest.next picks up the screen just started, and AppTest.returnResult hands a finished step
 * back to the screen that opened it. SMS codes are read from the server's account state by phone
 * number once the "code sent" toast appears. The full flow also edits the stored application
 * directly to move it from review to approval.
 */
package cn.melvirio.nonglianbang.money;

import static cn.melvirio.nonglianbang.AppTest.text;
import static cn.melvirio.nonglianbang.AppTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.melvirio.nonglianbang.AppTest;
import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.ui.fifth.activity.ApplyLoanActivity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Agricultural loans from the "my" tab: quota and status, the three-step application, the checks on the way. */
@RunWith(RobolectricTestRunner.class)
public class AgriculturalLoanTest {

	/**
	 * Created for each test instance; server.state holds the data that the helpers below read and
	 * edit.
	 */
	@Rule
	public final AppTest.Server server = AppTest.server();
	/**
	 * The server's list of loan applications. The tests read a submission back from it, and the
	 * approval step edits its first entry in place, so the reopened status screen must see that
	 * same object.
	 */
	private JSONArray applies;
	/** 手机号 → 收到的短信验证码 */

	@Before
	public void setUp() throws Exception {
		// Logs in as the applicant, whose own number later receives the step-three code.
		AppTest.login(server, "13800138000");
		applies = server.state.data.getJSONObject("money").getJSONArray("applies");
		ApplyLoanActivity.imageBitmap = null; // a static hand-over that an earlier test's screens may have left
	}

	@Test
	public void applyForALoan() throws Exception {
		Activity status = openStatus();
		assertEquals("立即申请", text(status, R.id.tv_loan_apply));
		// Before any application the amount field reads 50000 and the apply button reads 立即申请.
		assertEquals("50000", text(status, R.id.tv_loan_money));
		status.findViewById(R.id.tv_loan_apply).performClick();
		Activity apply = AppTest.next(status);

		// 第一步：身份认证，手持身份证照片从相册选
		apply.findViewById(R.id.tv_loan_apply1).performClick();
		Activity identity = AppTest.next(apply);
		type(identity, R.id.et_user_name, "张三");
		type(identity, R.id.et_user_idcard, "510104199001011234");
		identity.findViewById(R.id.iv_upload_idcard).performClick();
		AppTest.inDialog(R.id.tv_upload_from_gallery).performClick();
		// The gallery option starts a picker activity. Its intent is captured here so that a
		// result can be answered to it.
		Intent pick = shadowOf(identity).getNextStartedActivity();
		File photo = new File(identity.getCacheDir(), "idcard.png");
		// Writes a real 400×300 PNG into the cache dir, so the returned URI points at a readable
		// image file.
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Answers the picker as if this photo had been chosen. The upload is why idCardImage is
		// non-empty at the end.
		shadowOf(identity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		AppTest.clickText(identity, "下一步");
		// Hands step one's result back to the apply screen, which then marks that step 已完成.
		AppTest.returnResult(apply, identity);
		assertEquals("已完成", text(apply, R.id.tv_loan_apply1));

		// 第二步：个人信息（现居城市、地址、人际关系），完成第一步后自动打开
		Activity personal = AppTest.next(apply);
		personal.findViewById(R.id.tv_user_address).performClick();
		// Row 1 of the area wheel is what ends up stored as areaName 上海市上海市黄浦区, as checked after
		// submission.
		MoneyTests.pickWheel(R.id.mWheelView1, 1);
		type(personal, R.id.et_user_address, "幸福路8号");
		personal.findViewById(R.id.tv_user_contact).performClick();
		Activity contact = AppTest.next(personal);
		contact.findViewById(R.id.tv_contact_ship).performClick();
		// Row 3 of the relation wheel becomes the stored relation 朋友.
		MoneyTests.pickWheel(R.id.mWheelView, 3);
		type(contact, R.id.et_contact_name, "李四");
		type(contact, R.id.et_contact_idcard, "510104199202021234");
		type(contact, R.id.et_contact_phone, "13900139000");
		contact.findViewById(R.id.tv_contact_code).performClick();
		// Waits for the sent toast before reading the contact's code from the server's codes map,
		// so the read does not run ahead of the request.
		AppTest.idleUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		type(contact, R.id.et_contact_code, sms().getString("13900139000"));
		AppTest.clickText(contact, "保存");
		AppTest.returnResult(personal, contact);
		assertEquals("李四", text(personal, R.id.tv_user_contact));
		AppTest.clickText(personal, "下一步");
		AppTest.returnResult(apply, personal);

		// 第三步：本人手机的短信验证码，输入 6 位即完成
		Activity smsStep = AppTest.next(apply);
		// Clears the contact step's identical sent toast. Without this, the wait below would
		// succeed at once, before the applicant's code exists.
		ShadowToast.reset();
		smsStep.findViewById(R.id.tv_code).performClick();
		AppTest.idleUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		// The grid shows the digits but takes them through its hidden EditText, so the code is set
		// there directly.
		codeInput(smsStep.findViewById(R.id.mGridPasswordView)).setText(sms().getString("13800138000"));
		AppTest.returnResult(apply, smsStep);
		assertEquals("已完成", text(apply, R.id.tv_loan_apply3));

		// Submitting finishes the apply screen and toasts the pending-review message.
		apply.findViewById(R.id.tv_loan_apply).performClick();
		AppTest.idleUntil(apply::isFinishing);
		assertEquals("提交成功，请等待审核", ShadowToast.getTextOfLatestToast());
		// The first stored application carries what each step entered: the name, the area from the
		// wheel, the relation, the contact phone and an uploaded photo.
		JSONObject stored = applies.getJSONObject(0);
		assertEquals("张三", stored.getString("trueName"));
		assertEquals("上海市上海市黄浦区", stored.getString("areaName"));
		assertEquals("朋友", stored.getString("relation"));
		assertEquals("13900139000", stored.getString("contactPhone"));
		assertFalse(stored.getString("idCardImage").isEmpty());

		// 审核中：不能再申请；通过后显示我的额度
		status = openStatus();
		assertEquals("审核中", text(status, R.id.tv_loan_apply));
		// While the application is under review, the apply button answers with a 审核中 toast.
		status.findViewById(R.id.tv_loan_apply).performClick();
		assertEquals("审核中", ShadowToast.getTextOfLatestToast());
		// Setting ApplyResult 2 and Money 30000 makes the reopened screen title the amount 我的额度,
		// show 30000 and hide the apply button.
		stored.put("ApplyResult", 2);
		stored.put("Money", "30000");
		status = openStatus();
		assertEquals("我的额度(元)", text(status, R.id.tv_loan_title));
		assertEquals("30000", text(status, R.id.tv_loan_money));
		assertEquals(View.GONE, status.findViewById(R.id.tv_loan_apply).getVisibility());
	}

	@Test
	public void loanStepChecks() {
		Activity status = openStatus();
		status.findViewById(R.id.tv_loan_apply).performClick();
		Activity apply = AppTest.next(status);
		// With identity not yet done, both submit and step three are refused with the same
		// identity toast.
		apply.findViewById(R.id.tv_loan_apply).performClick();
		assertEquals("请先完成身份认证", ShadowToast.getTextOfLatestToast());
		apply.findViewById(R.id.tv_loan_apply3).performClick();
		assertEquals("请先完成身份认证", ShadowToast.getTextOfLatestToast());

		apply.findViewById(R.id.tv_loan_apply1).performClick();
		Activity identity = AppTest.next(apply);
		// The identity checks run in this order: name, ID number, photo. Each input below fixes
		// one check and brings up the next.
		AppTest.clickText(identity, "下一步");
		assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
		type(identity, R.id.et_user_name, "张三");
		// 17 digits are rejected. The 18-digit number that follows passes the ID check.
		type(identity, R.id.et_user_idcard, "51010419900101123");
		AppTest.clickText(identity, "下一步");
		assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
		type(identity, R.id.et_user_idcard, "510104199001011234");
		AppTest.clickText(identity, "下一步");
		assertEquals("请上传手持身份证照片", ShadowToast.getTextOfLatestToast());
		// None of the refused attempts stored an application.
		assertEquals(0, applies.size());
	}

	/** The status screen from the "my" tab, once its state arrived. */
	private Activity openStatus() {
		// Waits until the amount text is filled, which marks the arrival of the status data.
		Activity status = AppTest.open(AppTest.my(), R.id.tv_fifth_agricultural);
		AppTest.idleUntil(() -> !text(status, R.id.tv_loan_money).isEmpty());
		return status;
	}

	/** The grid's hidden input that takes the typed digits. */
	private static EditText codeInput(View grid) {
		ViewGroup g = (ViewGroup) grid;
		// Relies on the input being the grid's last child; the cast fails if the layout puts
		// anything else in that position.
		return (EditText) g.getChildAt(g.getChildCount() - 1);
	}

	/** The codes the SMS endpoint (AccountEndpoints) sent, by phone. */
	private JSONObject sms() {
		// Codes are keyed by phone number, so the contact and the applicant each have their own
		// entry.
		return server.state.data.getJSONObject("account").getJSONObject("codes");
	}
}
