/*
 * Seeds a balance and two account records on the test server, opens the cash account screen from
 * the "my" tab, and checks how the list header and each history row format them. The record helper
 * builds entries in the shape the screen reads. Each entry carries the logged-in user's id, so it
 * counts as that user's history.
 */
package cn.melvirio.nonglianbang.money;

import static cn.melvirio.nonglianbang.AppTest.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import cn.melvirio.nonglianbang.AppTest;
import cn.melvirio.nonglianbang.R;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The 米粒 (cash) account from the "my" tab: balance, withdrawal minimum and history. */
@RunWith(RobolectricTestRunner.class)
public class CashAccountTest {

	@Rule
	public final AppTest.Server server = AppTest.server();

	@Test
	public void cashAccountAndHistory() {
		JSONObject user = AppTest.login(server, "13800138000");
		// The balance 520.5 is shown with two decimals, as 520.50米.
		user.put("rmb_blance", 520.5);
		JSONArray records = server.state.data.getJSONObject("money").getJSONArray("records");
		records.add(record(user, 20, 0, "订单收入", "已到账", "13900139000"));
		// A withdrawal entry: 100 out shows as -100.0, and its null phone hides the row's phone
		// field.
		records.add(record(user, 0, 100, "提现", "审核中", null));

		Activity account = AppTest.open(AppTest.my(), R.id.tv_fifth_account);
		ListView history = MoneyTests.list(account);
		// Index -1 addresses the list header, which holds the balance and the withdrawal minimum.
		View header = AppTest.row(history, -1);
		// Waits for both the two rows and the header balance before any of them is read.
		AppTest.idleUntil(() -> AppTest.rows(history) == 2 && !text(header, R.id.tv_account_num).isEmpty());
		assertEquals("520.50米", text(header, R.id.tv_account_num));
		assertEquals("满100米可提现", text(header, R.id.tv_get_money_min));
		assertEquals("+20.0", AppTest.rowText(history, 0, R.id.tv_record_money));
		assertEquals("订单收入(已到账)", AppTest.rowText(history, 0, R.id.tv_record_state));
		assertEquals("-100.0", AppTest.rowText(history, 1, R.id.tv_record_money));
		assertEquals(View.GONE, AppTest.row(history, 1).findViewById(R.id.tv_record_phone).getVisibility());
	}

	/**
	 * Builds one history entry owned by the given user, with a fresh id from server.state. The
	 * incomeStr is shown in brackets after the description, as 订单收入(已到账).
	 */
	private JSONObject record(JSONObject user, double in, double out, String desc, String incomeStr, String phone) {
		JSONObject record = new JSONObject();
		record.put("id", server.state.newId());
		record.put("user_id", user.getIntValue("id"));
		record.put("add_time", "2024-03-01 09:00:00");
		record.put("ac_in_amount", in);
		record.put("ac_out_amount", out);
		record.put("ac_desc_name", desc);
		record.put("IncomeStr", incomeStr);
		record.put("Phone", phone);
		return record;
	}
}
