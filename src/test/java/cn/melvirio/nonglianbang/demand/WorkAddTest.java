/*
 * Drives the work-request form against a fresh server rule. One case fills every picker for a user
 * who owns land, then checks the toast, the next screen and the stored work record. The other case
 * checks the form's validation toasts in order, and checks that nothing is stored when the user
 * has no land. The pick helper ties each field click to the new dialog that click opens, so the
 * seven picks run one after another.
 */
package cn.melvirio.nonglianbang.demand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import cn.melvirio.nonglianbang.AppTest;
import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.ui.first.activity.AddSuccessActivity;
import cn.melvirio.nonglianbang.ui.first.activity.WorkAddActivity;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Post "找人干活" (WorkAddActivity) on the user's land. */
@RunWith(RobolectricTestRunner.class)
public class WorkAddTest {

	/**
	 * The rule gives each test its own server data, which the assertions read back through
	 * server.state.data after the screen has acted.
	 */
	@Rule
	public final AppTest.Server server = AppTest.server();
	private JSONObject user;

	@Before
	public void setUp() throws Exception {
		// Logging in before each test makes the activities built later run as this user.
		user = AppTest.login(server, "13800000002");
	}

	/** Picks the first entry of the picker that the click opens (after the stand-in's answer, if any). */
	private static void pick(WorkAddActivity activity, int id) {
		// Keeping the current latest dialog lets the wait below spot the new picker by identity;
		// without it the wait could pass at once on an older dialog and confirm the wrong one.
		Dialog before = ShadowDialog.getLatestDialog();
		activity.findViewById(id).performClick();
		AppTest.idleUntil(() -> ShadowDialog.getLatestDialog() != before);
		// The picker is confirmed only once its dialog exists, so each field is set before the
		// next one is clicked.
		DemandTest.confirmPicker();
	}

	@Test
	public void postWork() {
		// The land is stored before the activity is built, so the form can load it when it starts.
		JSONObject land = DemandTest.land(server, user);
		WorkAddActivity activity = Robolectric.buildActivity(WorkAddActivity.class).setup().get();
		TextView landName = activity.findViewById(R.id.tv_work_land_name);
		// Waiting for the land name means the land has loaded before the area text is read.
		AppTest.idleUntil(() -> landName.getText().length() > 0);
		assertEquals("10亩", ((TextView) activity.findViewById(R.id.tv_work_land_area)).getText().toString());
		// The order matters: inputChecks shows that project is refused before a work type is
		// picked, and end time is refused before a begin time is picked.
		for (int id : new int[] { R.id.tv_work_name, R.id.tv_work_month, R.id.tv_work_category, R.id.tv_work_project,
				R.id.tv_work_stage, R.id.tv_work_begin_time, R.id.tv_work_end_time }) {
			pick(activity, id);
		}
		activity.findViewById(R.id.tv_work_add).performClick();
		// The activity finishing is the sign that the post went through; the toast and next-intent
		// checks rely on it.
		AppTest.idleUntil(() -> activity.isFinishing());

		assertEquals("发布成功，等待信息审核", ShadowToast.getTextOfLatestToast());
		assertEquals(AddSuccessActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// Index 0 is read because this post is the only work stored in the fresh data.
		JSONObject posted = server.state.data.getJSONObject("demand").getJSONArray("works").getJSONObject(0);
		assertEquals("植保", posted.getString("category_lx"));
		assertEquals("病虫害防治", posted.getString("category_xm"));
		assertEquals("按亩结算", posted.getString("category_jd"));
		assertEquals(land.getString("id"), posted.getJSONObject("address").getString("id"));
		// The times are compared as strings, so the check orders them correctly only while both
		// use the same fixed-width format.
		assertTrue(posted.getString("end_time").compareTo(posted.getString("begin_time")) > 0);
	}

	@Test
	public void inputChecks() {
		// No land is stored in this test, so the last submit below reaches the land check.
		WorkAddActivity activity = Robolectric.buildActivity(WorkAddActivity.class).setup().get();
		activity.findViewById(R.id.tv_work_project).performClick();
		// The checks follow each click without idling, so these toasts come straight from the
		// form's own checks.
		assertEquals("请先选择干什么活", ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.tv_work_end_time).performClick();
		assertEquals("请先选择开始时间", ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.tv_work_add).performClick();
		// With nothing picked, the first refusal on submit is for the work category.
		assertEquals("请选择农活分类", ShadowToast.getTextOfLatestToast());
		// 没有土地
		for (int id : new int[] { R.id.tv_work_name, R.id.tv_work_month, R.id.tv_work_category, R.id.tv_work_project,
				R.id.tv_work_stage, R.id.tv_work_begin_time, R.id.tv_work_end_time }) {
			pick(activity, id);
		}
		activity.findViewById(R.id.tv_work_add).performClick();
		assertEquals("请添加土地信息", ShadowToast.getTextOfLatestToast());
		// An empty works list shows that the refused submit stored nothing.
		assertEquals(0, server.state.data.getJSONObject("demand").getJSONArray("works").size());
	}
}
