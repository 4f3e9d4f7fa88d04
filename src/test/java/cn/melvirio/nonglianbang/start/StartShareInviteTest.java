/*
 * Runs the invite flow against the in-process server rule. It logs in, plants a two-level invite
 * tree straight into the server's user list, and opens the share screen from the fifth tab. It
 * checks that the six code cells spell the invitation code and shares to WeChat through the share
 * sheet. It then opens the invite records and switches from the first-level list to the second.
 */
package cn.melvirio.nonglianbang.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.nonglianbang.AppTest;
import cn.melvirio.nonglianbang.MainActivity;
import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.RunApp;
import cn.melvirio.nonglianbang.app.NongLianBangApp;
import cn.melvirio.nonglianbang.ui.fifth.activity.InviteRecordListActivity;
import cn.melvirio.nonglianbang.ui.fifth.activity.MyShareActivity;
import cn.melvirio.nonglianbang.utils.SpUtils;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** My invitation code, the share sheet, and the invite records of both levels. */
@RunWith(RobolectricTestRunner.class)
public class StartShareInviteTest {

	@Rule
	public final AppTest.Server server = AppTest.server();

	@After
	public void tearDown() throws Exception {
		// Passing nulls removes the WeChat account the test set, so a later test starts with no
		// WeChat account.
		ShareSDK.setTestAccount(Wechat.NAME, null, null, null);
	}

	@Test
	public void invitationCodeShareAndRecords() throws Exception {
		JSONObject me = AppTest.login(server, "13800000002");
		// The code is the user id with a "100" prefix, e.g. id 123 gives "100123". It is written
		// both to the server record and to local preferences under user_InvitationCode.
		me.put("InvitationCode", "100" + me.getString("id"));
		SpUtils.putData(NongLianBangApp.appContext, "user_InvitationCode", me.getString("InvitationCode"));
		// The first call makes my first-level invitee (parent is me, no grandparent). The second
		// makes a user whose parent is that friend and whose grandparent is me, i.e. my
		// second-level invitee.
		JSONObject friend = invitee("13900000001", me.getString("id"), null);
		invitee("13900000002", friend.getString("id"), me.getString("id"));

		MainActivity main = Start.main();
		main.findViewById(R.id.btn_main_tab5).performClick();
		RunApp.idle(300);
		main.findViewById(R.id.tv_fifth_share).performClick();
		// Under Robolectric the click only records the start intent, so the activity is built from
		// that same intent and gets its extras.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(MyShareActivity.class.getName(), intent.getComponent().getClassName());
		MyShareActivity share = Robolectric.buildActivity(MyShareActivity.class, intent).setup().get();
		TextView code6 = (TextView) share.findViewById(R.id.tv_code6);
		// Waits for the last cell to fill; the loop then joins cells 1 to 6 in order and must
		// reproduce the whole code.
		AppTest.idleUntil(() -> code6.getText().length() > 0);
		String code = "";
		for (int id : new int[] { R.id.tv_code1, R.id.tv_code2, R.id.tv_code3, R.id.tv_code4, R.id.tv_code5, R.id.tv_code6 }) {
			code += ((TextView) share.findViewById(id)).getText();
		}
		assertEquals(me.getString("InvitationCode"), code);

		// 分享到微信好友：分享面板关闭
		ShareSDK.setTestAccount(Wechat.NAME, "wx-open-id", "我", "");
		// The account set just above is what lets the WeChat share complete instead of reporting
		// an error.
		share.findViewById(R.id.tv_share).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertTrue(sheet.isShowing());
		sheet.findViewById(R.id.tv_share_wx).performClick();
		RunApp.idle(100);
		assertFalse(sheet.isShowing());

		share.findViewById(R.id.tv_invite_record).performClick();
		intent = shadowOf(share).getNextStartedActivity();
		InviteRecordListActivity records = Robolectric.buildActivity(InviteRecordListActivity.class, intent).setup().get();
		View screen = records.getWindow().getDecorView();
		// Waits for the first-level list to show the friend. The header counts one at each level,
		// each first-level row shows 10.0 points, and the second-level user stays hidden until its
		// tab is chosen.
		AppTest.idleUntil(() -> Start.texts(screen).contains("13900000001"));
		assertTrue(Start.texts(screen).toString(), Start.texts(screen).contains("一级1人"));
		assertTrue(Start.texts(screen).contains("二级1人"));
		assertTrue(Start.texts(screen).contains("+10.0积分"));
		assertFalse(Start.texts(screen).contains("13900000002"));
		records.findViewById(R.id.rb_type2).performClick();
		// Choosing rb_type2 reloads the list with the second level only: the grandchild appears,
		// the friend goes, and that row's reward is 5.0 points.
		AppTest.idleUntil(() -> Start.texts(screen).contains("13900000002"));
		assertFalse(Start.texts(screen).contains("13900000001"));
		assertTrue(Start.texts(screen).contains("+5.0积分"));
	}

	/** 用邀请码注册的用户：ParentId 邀请人，GrandfatherId 邀请人的邀请人 */
	private JSONObject invitee(String mobile, String parent, String grandfather) {
		JSONObject u = new JSONObject();
		u.put("id", server.state.newId());
		u.put("mobile", mobile);
		u.put("reg_time", "2024-03-10 08:00:00");
		u.put("ParentId", parent);
		u.put("GrandfatherId", grandfather);
		// The record goes into the server state directly, bypassing registration; a null
		// grandfather marks a user invited by someone with no inviter of their own.
		server.state.users.add(u);
		return u;
	}
}
