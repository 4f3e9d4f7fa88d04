/*
 * Checks that a daily sign-in raises the points balance and appears as a ledger row next to a
 * seeded spending record. The sign-in screen is driven first. Then the points screen is opened
 * through RefreshListViewActivity with type 2; its fragment holds the ledger list and its header
 * view shows the balance.
 */
package cn.melvirio.nonglianbang.points;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.nonglianbang.AppTest;
import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.ui.RefreshListViewActivity;
import cn.melvirio.nonglianbang.ui.fifth.activity.MySignInActivity;
import cn.melvirio.nonglianbang.ui.fifth.fragment.MyIntegrationFragment;

import com.alibaba.fastjson.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The points balance and the ledger list each change (a sign-in here). */
@RunWith(RobolectricTestRunner.class)
public class PointsLedgerTest {

	@Rule
	public final AppTest.Server server = AppTest.server();

	@Test
	public void balanceAndLedger() {
		JSONObject user = PointsTests.login(server, 700, 0);
		// The seeded record spends 300 points with no income and belongs to the logged-in user.
		PointsTests.points(server).getJSONArray("records").add(JSONObject.parseObject("{\"id\":1,\"user_id\":\"" + user.getString("id")
				+ "\",\"ac_in_amount\":0,\"ac_out_amount\":300,\"ac_desc_name\":\"积分兑换商品\",\"add_time\":\"2026-03-01 10:00:00\"}"));
		MySignInActivity signIn = Robolectric.buildActivity(MySignInActivity.class).setup().get();
		TextView sign = signIn.findViewById(R.id.tv_sign_in);
		// Waiting for the unsigned text makes sure the status answer has arrived before the click.
		AppTest.idleUntil(() -> "签到".equals(sign.getText().toString()));
		sign.performClick();
		AppTest.idleUntil(() -> "已签到".equals(sign.getText().toString()));

		RefreshListViewActivity activity = Robolectric.buildActivity(RefreshListViewActivity.class,
				new Intent().putExtra("type", 2)).setup().get();
		MyIntegrationFragment fragment = (MyIntegrationFragment) activity.getSupportFragmentManager().getFragments().get(0);
		ListView list = fragment.getListView();
		TextView num = activity.findViewById(R.id.tv_integration_num);
		// The balance of 705 is the 700 passed to login plus 5 from the sign-in. The wait needs
		// both the balance and two rows before any check.
		AppTest.idleUntil(() -> "705".equals(num.getText().toString()) && AppTest.rows(list) == 2);
		assertEquals("705", num.getText().toString());
		View first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("每日签到", ((TextView) first.findViewById(R.id.tv_record_state)).getText().toString());
		// Amounts show a sign and one decimal: an income of 5 becomes +5.0, and an out amount of
		// 300 becomes -300.0.
		assertEquals("+5.0", ((TextView) first.findViewById(R.id.tv_record_money)).getText().toString());
		View second = list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list);
		assertEquals("积分兑换商品", ((TextView) second.findViewById(R.id.tv_record_state)).getText().toString());
		assertEquals("-300.0", ((TextView) second.findViewById(R.id.tv_record_money)).getText().toString());
		// The time is shown with dots in place of the record's dashes.
		assertEquals("2026.03.01 10:00:00", ((TextView) second.findViewById(R.id.tv_record_time)).getText().toString());
	}
}
