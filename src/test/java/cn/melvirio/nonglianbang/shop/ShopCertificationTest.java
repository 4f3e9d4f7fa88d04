/*
 * Tests the service-provider application form ServerAddValidateActivity opened with auth_status 1.
 * setUp starts a StubServer, logs in and sets the user's status to 1. fillIn types the text
 * fields, picks one service through ShopServiceActivity (built from the for-result intent, with
 * its result fed back) and picks four photos. applyForCertification submits an 18-character ID
 * number and checks the user fields on the server. checksAndRefusal first submits a 17-character
 * number, then a valid one after raising the user's status to 2.
 */
package cn.melvirio.nonglianbang.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import cn.melvirio.nonglianbang.AppTest;
import cn.melvirio.nonglianbang.MainActivity;
import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.server.StubServer;
import cn.melvirio.nonglianbang.ui.fifth.activity.ServerAddValidateActivity;
import cn.melvirio.nonglianbang.ui.fifth.activity.ShopServiceActivity;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Service-provider certification, from 我的 → 服务商认证 (auth_status 1: a new application). */
@RunWith(RobolectricTestRunner.class)
public class ShopCertificationTest {

	private StubServer server;
	private JSONObject user;
	private ServerAddValidateActivity activity;

	@Before
	public void setUp() throws Exception {
		server = new StubServer().start();
		user = AppTest.login(server, "13800000002");
		// The server-side status and the intent extra are both 1, matching a first application.
		user.put("auth_status", 1);
		activity = Robolectric.buildActivity(ServerAddValidateActivity.class,
				new Intent().putExtra("auth_status", 1)).setup().get();
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
	}

	private void type(int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** 填写全部资料：服务范围经服务范围页选择，四张照片从相册选 */
	private void fillIn(String idNo) throws Exception {
		type(R.id.et_validate_name, "张三");
		// The ID number is a parameter: 18 characters pass the check, 17 are refused.
		type(R.id.et_validate_no, idNo);
		type(R.id.et_validate_company, "成都丰收农机服务社");
		activity.findViewById(R.id.tv_validate_ids).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		ShopServiceActivity services = Robolectric.buildActivity(ShopServiceActivity.class, pick.intent).setup().get();
		GridView other = services.findViewById(R.id.mOtherGridView);
		GridView selected = services.findViewById(R.id.mDragGridView);
		// The service grids fill asynchronously; the first unselected service is tapped and moves
		// into the selected grid.
		AppTest.idleUntil(() -> other.getChildCount() > 0);
		other.performItemClick(other.getChildAt(0), 0, 0);
		AppTest.idleUntil(() -> selected.getAdapter().getCount() == 1);
		ShopScreens.click(services, "保存");
		// The chooser's result is delivered back to the form by hand.
		shadowOf(activity).receiveResult(pick.intent, shadowOf(services).getResultCode(), shadowOf(services).getResultIntent());
		for (int id : new int[] { R.id.iv_validate_license, R.id.iv_validate_front, R.id.iv_validate_back, R.id.iv_validate_hand }) {
			ShopScreens.pickPicture(activity, activity.findViewById(id));
		}
	}

	@Test
	public void applyForCertification() throws Exception {
		fillIn("510105199001011234");
		assertEquals("耕地", ((TextView) activity.findViewById(R.id.tv_validate_ids)).getText().toString());
		activity.findViewById(R.id.tv_validate_add).performClick();
		AppTest.idleUntil(activity::isFinishing);
		assertEquals("提交认证资料成功，请等待审核", ShadowToast.getTextOfLatestToast());
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// A successful submission moves auth_status from 1 to 2.
		assertEquals(2, user.getIntValue("auth_status"));
		assertEquals("张三", user.getString("server_realname"));
		assertEquals("13800000002", user.getString("server_tel"));
		// The chosen service names are stored wrapped in commas.
		assertEquals(",耕地,", user.getString("service_names"));
	}

	@Test
	public void checksAndRefusal() throws Exception {
		fillIn("51010519900101123");
		activity.findViewById(R.id.tv_validate_add).performClick();
		assertEquals("请填写正确的身份证号", ShadowToast.getTextOfLatestToast());
		// 已提交过的用户再次新申请：服务器拒绝，页面不关闭
		user.put("auth_status", 2);
		type(R.id.et_validate_no, "510105199001011234");
		activity.findViewById(R.id.tv_validate_add).performClick();
		AppTest.idleUntil(() -> "您已提交过认证资料，请勿重复提交".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("您已提交过认证资料，请勿重复提交", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}
}
