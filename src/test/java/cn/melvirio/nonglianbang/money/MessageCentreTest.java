/*
 * Checks the message centre against messages in the stub server's state. setUp adds two unread
 * service messages for the logged-in user beside the two system messages the server already holds,
 * so the 我的 tab badge starts at 4. Each screen is reached from a fresh MainActivity, and
 * unreadOnTab5 builds yet another one each time it is called, so the badge is read anew after each
 * step.
 */
package cn.melvirio.nonglianbang.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.nonglianbang.AppTest;
import cn.melvirio.nonglianbang.MainActivity;
import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.server.StubServer;
import cn.melvirio.nonglianbang.ui.second.activity.SHopGoodsOrderDetailActivity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The message centre: the tab-5 unread count, system messages and their details, service messages read, opened and deleted. */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest {

	@Rule
	public final AppTest.Server server = AppTest.server();
	private JSONObject user;

	@Before
	public void setUp() throws Exception {
		user = AppTest.login(server, "13800138000");
		// 两条系统消息来自 data.json；两条发给该用户的服务消息（商城订单）
		server.state.messages.add(serviceMessage("订单已发货", "88", "2024-03-06 08:00:00"));
		// The later time makes the message for order 89 the newest, listed first.
		server.state.messages.add(serviceMessage("订单支付成功", "89", "2024-03-07 08:00:00"));
	}

	@Test
	public void systemMessages() {
		// 2 system plus 2 service messages, all unread.
		assertEquals("4", unreadOnTab5());
		Activity centre = AppTest.open(AppTest.my(), R.id.tv_fifth_message);
		// The test waits for this icon to show before clicking, taking it as the sign that the
		// centre's data has arrived.
		AppTest.idleUntil(() -> centre.findViewById(R.id.iv_system_message).getVisibility() == View.VISIBLE);
		centre.findViewById(R.id.rl_system_message).performClick();
		Activity system = AppTest.next(centre);
		ListView list = MoneyTests.list(system);
		AppTest.idleUntil(() -> AppTest.rows(list) == 2);
		// Goes through performItemClick, so the list's item listener receives the tap.
		MoneyTests.clickRow(list, 0);
		Activity detail = AppTest.next(system);
		TextView title = detail.findViewById(R.id.tv_message_title);
		AppTest.idleUntil(() -> title.getText().length() > 0);
		assertEquals("计步领积分上线啦", title.getText().toString());
		// Opening one system message drops the badge from 4 to 3.
		assertEquals("3", unreadOnTab5());
	}

	@Test
	public void serviceMessages() {
		Activity service = serviceMessageList();
		ListView list = service.findViewById(R.id.mListView);
		// Counts adapter items directly; no header adjustment is made for this list.
		AppTest.idleUntil(() -> list.getAdapter().getCount() == 2);
		assertEquals("订单支付成功", AppTest.rowText(list, 0, R.id.tv_my_service_message_title));

		// 打开：记为已读，进入订单详情
		View row = AppTest.row(list, 0);
		// Message group "5" opens the shop order detail and passes the message's data_id, here
		// "89", as orderId.
		row.findViewById(R.id.ll_seriver_item).performClick();
		Intent order = shadowOf(service).getNextStartedActivity();
		assertEquals(SHopGoodsOrderDetailActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("89", order.getStringExtra("orderId"));
		// The same bound view is polled until its unread mark is hidden.
		AppTest.idleUntil(() -> row.findViewById(R.id.iv_read_stats).getVisibility() == View.GONE);

		// 编辑 → 勾选另一条 → 删除
		AppTest.clickText(service, "编辑");
		// In edit mode this marks row 1, the older and still unread message, for deletion.
		AppTest.row(list, 1).findViewById(R.id.iv_delete).performClick();
		AppTest.clickText(service, "删除");
		AppTest.idleUntil(() -> list.getAdapter().getCount() == 1);
		assertEquals("订单支付成功", AppTest.rowText(list, 0, R.id.tv_my_service_message_title));
		// 4, minus the service message read above, minus the unread one deleted: 2.
		assertEquals("2", unreadOnTab5());
	}

	@Test
	public void serviceMessageOfAGoneOrder() {
		// 求购单已不在：服务端应答成功但没有数据，点开消息不出错，也不打开页面
		JSONObject m = serviceMessage("商家已报价", "90", "2024-03-08 08:00:00");
		// Group "1" makes the tap ask Demand_GetInfo instead of opening the order screen.
		m.put("msg_group_id", "1");
		server.state.messages.add(m);
		AtomicBoolean asked = new AtomicBoolean();
		// The handler notes that the request came and answers success with an empty data array.
		server.on("Demand_GetInfo", p -> {
			asked.set(true);
			return StubServer.answer(200, "获取成功", new JSONArray());
		});
		Activity service = serviceMessageList();
		ListView list = service.findViewById(R.id.mListView);
		// The two messages from setUp plus this one; as the newest it is row 0.
		AppTest.idleUntil(() -> list.getAdapter().getCount() == 3);
		AppTest.row(list, 0).findViewById(R.id.ll_seriver_item).performClick();
		AppTest.idleUntil(asked::get);
		// With no data returned, no screen is started.
		assertNull(shadowOf(service).getNextStartedActivity());
	}

	/** The message centre → 服务消息. */
	private static Activity serviceMessageList() {
		Activity centre = AppTest.open(AppTest.my(), R.id.tv_fifth_message);
		AppTest.idleUntil(() -> centre.findViewById(R.id.iv_service_message).getVisibility() == View.VISIBLE);
		centre.findViewById(R.id.rl_service_message).performClick();
		return AppTest.next(centre);
	}

	/** The unread count on the "my" tab. */
	private String unreadOnTab5() {
		// A new MainActivity on each call, so the badge reflects the server's state at that
		// moment.
		MainActivity main = AppTest.my();
		TextView count = main.findViewById(R.id.tv_unread_count5);
		AppTest.idleUntil(() -> count.getVisibility() == View.VISIBLE);
		return count.getText().toString();
	}

	private JSONObject serviceMessage(String title, String orderId, String time) {
		JSONObject m = new JSONObject();
		m.put("id", String.valueOf(server.state.newId()));
		// Type "2", msg_group_id "5" and data_id set to the order id are the fields these tests
		// rely on to route a tap.
		m.put("type", "2");
		m.put("user_id", user.getString("id"));
		m.put("title", title);
		m.put("sub_title", "订单号 " + orderId);
		m.put("add_time", time);
		m.put("content", "<p>" + title + "</p>");
		m.put("img", "");
		m.put("msg_group_id", "5");
		m.put("data_id", orderId);
		return m;
	}
}
