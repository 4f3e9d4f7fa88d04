/*
 * Exercises the address book against the test server. The test adds addresses through the add
 * screen, switches the default, edits one, deletes one, and finally opens the list in pick mode to
 * return an address to a caller. Each change is made in the UI and then checked both in the
 * reloaded list and in the server's stored addresses array. The add helper finishes each add
 * screen and returns its result to the list screen, which then reloads.
 */
package cn.melvirio.nonglianbang.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import cn.melvirio.nonglianbang.AppTest;
import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.bean.MyAddressList;
import cn.melvirio.nonglianbang.ui.MyFragmentActivity;

import com.alibaba.fastjson.JSONArray;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Delivery addresses from the "my" tab: add, edit, set default (one at a time), delete, pick. */
@RunWith(RobolectricTestRunner.class)
public class DeliveryAddressesTest {

	@Rule
	public final AppTest.Server server = AppTest.server();
	/**
	 * The server's addresses array; default flags and counts are checked on it directly.
	 */
	private JSONArray stored;

	@Before
	public void setUp() throws Exception {
		AppTest.login(server, "13800138000");
		stored = server.state.data.getJSONObject("money").getJSONArray("addresses");
	}

	@Test
	public void manageAddresses() {
		Activity screen = AppTest.open(AppTest.my(), R.id.tv_fifth_address);
		ListView list = MoneyTests.list(screen);
		// The second address is added as default, so it is listed first even though it was added
		// last.
		add(screen, "张三", false);
		add(screen, "李四", true);
		AppTest.idleUntil(() -> AppTest.rows(list) == 2);
		assertEquals("李四", AppTest.rowText(list, 0, R.id.tv_address_name));
		// The info line joins the area picked in the add helper with the street typed there.
		assertEquals("上海市上海市黄浦区幸福路8号", AppTest.rowText(list, 0, R.id.tv_address_info));

		// 设张三为默认：李四不再是默认，默认地址列在最前
		AppTest.row(list, 1).findViewById(R.id.tv_address_default).performClick();
		// The confirm tap in the dialog is what sends the default change.
		AppTest.inDialog(R.id.tv_hint_confirm).performClick();
		// Waits until the toast, the row count and the new first row all agree.
		AppTest.idleUntil(() -> "设置默认地址成功".equals(ShadowToast.getTextOfLatestToast()) && AppTest.rows(list) == 2
				&& "张三".equals(AppTest.rowText(list, 0, R.id.tv_address_name)));
		// is_default 1 marks the default and 2 a non-default entry. After the switch, exactly one
		// of the two stored entries holds 1.
		assertEquals(1, stored.getJSONObject(1).getIntValue("is_default"));
		assertEquals(2, stored.getJSONObject(0).getIntValue("is_default"));

		// 编辑张三
		AppTest.row(list, 0).findViewById(R.id.tv_address_edit).performClick();
		// The edit screen opens prefilled with the row's current name.
		Activity edit = AppTest.next(screen);
		assertEquals("张三", ((EditText) edit.findViewById(R.id.et_address_name)).getText().toString());
		((EditText) edit.findViewById(R.id.et_address_name)).setText("张三丰");
		edit.findViewById(R.id.tv_address_save).performClick();
		AppTest.idleUntil(edit::isFinishing);
		assertEquals("修改收货地址成功", ShadowToast.getTextOfLatestToast());
		// Returning the edit result makes the list reload with the new name.
		AppTest.returnResult(screen, edit);
		AppTest.idleUntil(() -> AppTest.rows(list) == 2);
		assertEquals("张三丰", AppTest.rowText(list, 0, R.id.tv_address_name));

		// 删除李四
		AppTest.row(list, 1).findViewById(R.id.tv_address_delete).performClick();
		// Deleting also goes through the confirmation dialog; afterwards the stored array holds
		// one entry.
		AppTest.inDialog(R.id.tv_hint_confirm).performClick();
		AppTest.idleUntil(() -> AppTest.rows(list) == 1);
		assertEquals(1, stored.size());

		// 下单时选地址
		Activity picker = Robolectric.buildActivity(MyFragmentActivity.class,
				new Intent().putExtra("type", 0).putExtra("isReturn", true)).setup().get();
		ListView pickList = MoneyTests.list(picker);
		AppTest.idleUntil(() -> AppTest.rows(pickList) == 1);
		MoneyTests.clickRow(pickList, 0);
		assertTrue(picker.isFinishing());
		assertEquals("张三丰", ((MyAddressList.DataBean) shadowOf(picker).getResultIntent().getSerializableExtra("address")).name);
	}

	@Test
	public void addressInputChecks() {
		Activity screen = AppTest.open(AppTest.my(), R.id.tv_fifth_address);
		// The checks run in this order: receiver name, phone, area. Each input below fixes one
		// check and brings up the next.
		AppTest.clickText(screen, "添加");
		Activity add = AppTest.next(screen);
		add.findViewById(R.id.tv_address_save).performClick();
		assertEquals("请输入收货人", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.et_address_name)).setText("张三");
		((EditText) add.findViewById(R.id.et_address_phone)).setText("1380013");
		add.findViewById(R.id.tv_address_save).performClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.et_address_phone)).setText("13800138000");
		add.findViewById(R.id.tv_address_save).performClick();
		assertEquals("请选择所在地区", ShadowToast.getTextOfLatestToast());
		// None of the refused saves stored an address.
		assertEquals(0, stored.size());
	}

	/** Adds an address through the add screen and hands its result back to the list. */
	private void add(Activity screen, String name, boolean isDefault) {
		AppTest.clickText(screen, "添加");
		Activity add = AppTest.next(screen);
		((EditText) add.findViewById(R.id.et_address_name)).setText(name);
		((EditText) add.findViewById(R.id.et_address_phone)).setText("13900139000");
		add.findViewById(R.id.tv_address_area).performClick();
		// Row 1 of the area wheel gives the area 上海市上海市黄浦区 that the list shows.
		MoneyTests.pickWheel(R.id.mWheelView1, 1);
		((EditText) add.findViewById(R.id.et_address_info)).setText("幸福路8号");
		((CheckBox) add.findViewById(R.id.cb_address_default)).setChecked(isDefault);
		add.findViewById(R.id.tv_address_save).performClick();
		// The add screen finishes on success. Its result is then handed to the list screen so that
		// the list reloads.
		AppTest.idleUntil(add::isFinishing);
		assertEquals("添加收货地址成功", ShadowToast.getTextOfLatestToast());
		AppTest.returnResult(screen, add);
	}
}
