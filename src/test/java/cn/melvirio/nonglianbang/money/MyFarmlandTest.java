/*
 * Checks the farmland screens with a location fix supplied through system properties, which setUp
 * sets before the screens open and tearDown clears afterwards. Adding a plot prefills its address
 * from that fix, and a POI search then replaces the detail. The saved plot is checked both in the
 * server's lands array and in the list. Later steps edit the area, open the list in pick mode to
 * return the plot to a caller, and delete it; the input test confirms that refused saves store
 * nothing.
 */
package cn.melvirio.nonglianbang.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.nonglianbang.AppTest;
import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.bean.MyLandList;
import cn.melvirio.nonglianbang.ui.MyFragmentActivity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** My farmland from the "my" tab: the location fix and a searched POI place a new plot; edit, delete, pick. */
@RunWith(RobolectricTestRunner.class)
public class MyFarmlandTest {

	/**
	 * Pairs of key and value, each set as a system property named bdlocation. plus the key. The
	 * add screen shows province, city and district joined together, and the poi as the detail.
	 */
	private static final String[][] PLACE = { { "latitude", "30.66" }, { "longitude", "104.06" }, { "province", "四川省" },
			{ "city", "成都市" }, { "district", "青羊区" }, { "poi", "青羊宫" } };

	@Rule
	public final AppTest.Server server = AppTest.server();
	private JSONArray stored;

	@Before
	public void setUp() throws Exception {
		for (String[] p : PLACE) {
			System.setProperty("bdlocation." + p[0], p[1]);
		}
		AppTest.login(server, "13800138000");
		stored = server.state.data.getJSONObject("money").getJSONArray("lands");
	}

	@After
	public void tearDown() throws Exception {
		// Cleared after each test so that the fixed location does not reach tests that run later
		// in the same JVM.
		for (String[] p : PLACE) {
			System.clearProperty("bdlocation." + p[0]);
		}
	}

	@Test
	public void manageFarmland() {
		Activity screen = AppTest.open(AppTest.my(), R.id.tv_fifth_land);
		ListView list = MoneyTests.list(screen);
		AppTest.clickText(screen, "新增");
		Activity add = AppTest.next(screen);
		EditText detail = add.findViewById(R.id.et_land_detail);
		// The location answer arrives asynchronously; the detail field filling with the poi marks
		// its arrival.
		AppTest.idleUntil(() -> "青羊宫".equals(detail.getText().toString()));
		assertEquals("四川省成都市青羊区", ((TextView) add.findViewById(R.id.tv_land_address)).getText().toString());
		// The contact phone is prefilled with the logged-in number.
		assertEquals("13800138000", ((EditText) add.findViewById(R.id.et_land_mobile)).getText().toString());

		// 搜索地点，选第二个
		add.findViewById(R.id.tv_land_address).performClick();
		Activity search = AppTest.next(add);
		ListView pois = MoneyTests.list(search);
		// The search screen lists ten results; picking the second one brings back the detail 青羊宫2.
		AppTest.idleUntil(() -> AppTest.rows(pois) == 10);
		MoneyTests.clickRow(pois, 1);
		AppTest.returnResult(add, search);
		AppTest.idleUntil(() -> "青羊宫2".equals(detail.getText().toString()));

		((EditText) add.findViewById(R.id.et_land_area)).setText("12");
		((EditText) add.findViewById(R.id.et_land_name)).setText("张三");
		AppTest.clickText(add, "保存");
		AppTest.idleUntil(add::isFinishing);
		assertEquals("添加土地成功", ShadowToast.getTextOfLatestToast());
		// The first stored land carries the chosen POI as its details.
		JSONObject land = stored.getJSONObject(0);
		assertEquals("青羊宫2", land.getString("details"));
		AppTest.returnResult(screen, add);
		AppTest.idleUntil(() -> AppTest.rows(list) == 1);
		// The list renders the area 12 as 土地面积：12亩.
		assertEquals("土地面积：12亩", AppTest.rowText(list, 0, R.id.tv_land_area));

		// 编辑面积
		AppTest.row(list, 0).findViewById(R.id.tv_land_edit).performClick();
		Activity edit = AppTest.next(screen);
		EditText area = edit.findViewById(R.id.et_land_area);
		// The edit screen opens with the stored area.
		assertEquals("12", area.getText().toString());
		area.setText("15");
		AppTest.clickText(edit, "保存");
		AppTest.idleUntil(edit::isFinishing);
		assertEquals("修改土地成功", ShadowToast.getTextOfLatestToast());
		AppTest.returnResult(screen, edit);
		AppTest.idleUntil(() -> AppTest.rows(list) == 1);
		assertEquals("土地面积：15亩", AppTest.rowText(list, 0, R.id.tv_land_area));
		// land is the stored object read again, so this shows that changing the area kept the
		// searched detail.
		assertEquals("青羊宫2", land.getString("details"));

		// 派活时选土地
		Activity picker = Robolectric.buildActivity(MyFragmentActivity.class,
				new Intent().putExtra("type", 1).putExtra("isReturn", true)).setup().get();
		ListView pickList = MoneyTests.list(picker);
		AppTest.idleUntil(() -> AppTest.rows(pickList) == 1);
		MoneyTests.clickRow(pickList, 0);
		assertTrue(picker.isFinishing());
		assertEquals("15", ((MyLandList.DataBean) shadowOf(picker).getResultIntent().getSerializableExtra("land")).area);

		// 删除
		AppTest.row(list, 0).findViewById(R.id.tv_land_del).performClick();
		AppTest.inDialog(R.id.tv_hint_confirm).performClick();
		AppTest.idleUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, stored.size());
	}

	@Test
	public void farmlandInputChecks() {
		Activity screen = AppTest.open(AppTest.my(), R.id.tv_fifth_land);
		AppTest.clickText(screen, "新增");
		Activity add = AppTest.next(screen);
		// The checks run in this order: area, contact name, phone.
		AppTest.clickText(add, "保存");
		assertEquals("请填写土地面积", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.et_land_area)).setText("12");
		((EditText) add.findViewById(R.id.et_land_name)).setText("");
		AppTest.clickText(add, "保存");
		assertEquals("请填写联系人", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.et_land_name)).setText("张三");
		((EditText) add.findViewById(R.id.et_land_mobile)).setText("12345");
		AppTest.clickText(add, "保存");
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		assertEquals(0, stored.size());
	}
}
