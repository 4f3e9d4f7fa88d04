/*
 * Tests posting a purchase demand through DemandAddActivity against StubServer. pick fills each
 * field through the picker dialog that the tap opens and takes its first entry. The tests then
 * submit and check the toasts and the demands stored in server.state. Category must be picked
 * before name, and an invalid submit stores nothing.
 */
package cn.melvirio.nonglianbang.demand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.nonglianbang.AppTest;
import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.ui.first.activity.AddSuccessActivity;
import cn.melvirio.nonglianbang.ui.first.activity.DemandAddActivity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Post "我要买" (DemandAddActivity). */
@RunWith(RobolectricTestRunner.class)
public class DemandAddTest {

	@Rule
	public final AppTest.Server server = AppTest.server();
	private DemandAddActivity activity;

	@Before
	public void setUp() throws Exception {
		AppTest.login(server, "13800000001");
		// A fresh screen is built for each test, after the login.
		activity = Robolectric.buildActivity(DemandAddActivity.class).setup().get();
	}

	/** Picks from the picker that the click opens, once the stand-in answered. */
	private void pick(int id) {
		// Keeps the last dialog so the wait ends only when the click has shown a new one, once the
		// picker's data has arrived.
		android.app.Dialog before = ShadowDialog.getLatestDialog();
		activity.findViewById(id).performClick();
		AppTest.idleUntil(() -> ShadowDialog.getLatestDialog() != before);
		DemandTest.confirmPicker();
	}

	@Test
	public void postDemand() {
		pick(R.id.tv_demand_category);
		pick(R.id.tv_demand_name);
		pick(R.id.tv_demand_unit);
		// The first entries of the three pickers give the category 化肥, the name 尿素 and the unit
		// stored as "斤,（散装）".
		assertEquals("尿素", ((TextView) activity.findViewById(R.id.tv_demand_name)).getText().toString());
		((EditText) activity.findViewById(R.id.et_demand_sum)).setText("200");
		activity.findViewById(R.id.tv_demand_add).performClick();
		AppTest.idleUntil(() -> activity.isFinishing());

		assertEquals("发布成功，等待信息审核", ShadowToast.getTextOfLatestToast());
		// 等待审核页倒数到 1 秒后自行关闭
		AddSuccessActivity waiting = AppTest.next(activity, AddSuccessActivity.class);
		// The countdown starts at 3 seconds; the waits below let the looper's clock run until it
		// reads 1 and the screen finishes itself.
		assertEquals("等待信息审核！3秒后自动跳转...", AppTest.text(waiting, R.id.tv_count_down));
		AppTest.idleUntil(() -> AppTest.text(waiting, R.id.tv_count_down).startsWith("等待信息审核！1秒"));
		AppTest.idleUntil(waiting::isFinishing);
		assertTrue(waiting.isFinishing());
		JSONArray demands = server.state.data.getJSONObject("demand").getJSONArray("demands");
		JSONObject posted = demands.getJSONObject(0);
		assertEquals("化肥", posted.getString("goods_category"));
		assertEquals("斤,（散装）", posted.getString("unit_category_names"));
		assertEquals("200", posted.getString("count"));
		// A new post is stored with status 1 and the count typed in.
		assertEquals("1", posted.getString("status"));
	}

	@Test
	public void inputChecks() {
		activity.findViewById(R.id.tv_demand_name).performClick();
		// The name picker refuses to open until a category is chosen.
		assertEquals("请先选择商品分类", ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.tv_demand_add).performClick();
		assertEquals("请选择商品分类", ShadowToast.getTextOfLatestToast());
		pick(R.id.tv_demand_category);
		pick(R.id.tv_demand_name);
		pick(R.id.tv_demand_unit);
		activity.findViewById(R.id.tv_demand_add).performClick();
		assertEquals("请填写商品数量", ShadowToast.getTextOfLatestToast());
		// None of the failed submits stored a demand.
		assertEquals(0, server.state.data.getJSONObject("demand").getJSONArray("demands").size());
	}
}
