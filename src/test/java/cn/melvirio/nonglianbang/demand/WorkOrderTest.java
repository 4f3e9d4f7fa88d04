package cn.melvirio.nonglianbang.demand;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.nonglianbang.AppTest;
import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.server.DemandEndpoints;
import cn.melvirio.nonglianbang.server.StubServer;
import cn.melvirio.nonglianbang.ui.second.activity.CommitWorkOrderActivity;
import cn.melvirio.nonglianbang.ui.second.activity.UserWorkOrderDetailActivity;
import cn.melvirio.nonglianbang.ui.second.activity.WorkInfoDetailActivity;
import cn.melvirio.nonglianbang.ui.second.adapter.ServiceWorkOrderAdaoter;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** B/B1-B5: the buyer's work orders in tab 2 "找人干活". */
@RunWith(RobolectricTestRunner.class)
public class WorkOrderTest {

	private StubServer server;
	private JSONObject user;
	private JSONObject provider;

	@Before
	public void setUp() throws Exception {
		server = new StubServer().start();
		provider = AppTest.login(server, "13900000008");
		provider.put("nick_name", "李师傅农机");
		user = AppTest.login(server, "13800000004");
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
	}

	/** Tab 2, then its "找人干活" switch: the work-order list once it shows that many rows. */
	private static ListView workList(int rows) {
		ListView buy = DemandTest.orderList(cn.melvirio.nonglianbang.ui.second.adapter.ServiceBuyOrderAdaoter.class, 0);
		Activity main = (Activity) buy.getContext();
		main.findViewById(R.id.tab1).performClick();
		return DemandTest.listIn(main, ServiceWorkOrderAdaoter.class, rows);
	}

	@Test
	public void b1_listByStatusAndCancel() {
		JSONObject open = DemandTest.order(server, user, "Work", "1");
		DemandTest.order(server, user, "Work", "4");
		ListView list = workList(2);
		assertEquals("待作业", DemandTest.rowText(list, 0, R.id.tv_order_state));
		assertEquals("待报价", DemandTest.rowText(list, 1, R.id.tv_order_state));

		DemandTest.rowButton(list, 1, R.id.tv_tab1).performClick(); // 取消订单
		AppTest.idleUntil(() -> DemandTest.rows(list) == 1);
		assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
		assertEquals("0", open.getString("status"));
	}

	@Test
	public void b2_pickQuoteAndPay() {
		JSONObject order = DemandTest.order(server, user, "Work", "1");
		DemandEndpoints.addQuote(server.state, "Work", order.getString("id"), provider.getString("id"), "30", "亩");
		ListView list = workList(1);
		Activity detail = DemandTest.next(DemandTest.clickRow(list, 0), WorkInfoDetailActivity.class);
		TextView count = detail.findViewById(R.id.tv_count);
		AppTest.idleUntil(() -> count.getText().length() > 0);
		assertEquals("(共1个)", count.getText().toString());

		DemandTest.rowButton(detail.findViewById(R.id.listview), 0, R.id.tv_select).performClick();
		Activity commit = DemandTest.next(detail, CommitWorkOrderActivity.class);
		commit.findViewById(R.id.tv_pay).performClick();
		DemandTest.click(ShadowDialog.getLatestDialog(), R.id.ll_pay_money); // 面对面
		DemandTest.click(ShadowDialog.getLatestDialog(), R.id.tv_pay_confirm);
		AppTest.idleUntil(() -> commit.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(commit).getResultCode());
		assertEquals("4", order.getString("status"));
		assertEquals("300.00", order.getString("s_pay_amount"));
	}

	@Test
	public void b4_confirmWorkDone() {
		JSONObject order = DemandTest.order(server, user, "Work", "1");
		JSONObject quote = DemandEndpoints.addQuote(server.state, "Work", order.getString("id"), provider.getString("id"), "30", "亩");
		order.put("quote_id", quote.getString("id"));
		order.put("pay_way", "3");
		order.put("s_pay_amount", "300.00");
		order.put("status", "5"); // 服务商已开始作业
		ListView list = workList(1);
		Activity detail = DemandTest.next(DemandTest.clickRow(list, 0), UserWorkOrderDetailActivity.class);
		TextView state = detail.findViewById(R.id.tv_order_type);
		AppTest.idleUntil(() -> "待完成".equals(state.getText().toString()));

		TextView confirm = detail.findViewById(R.id.tv_tab2);
		assertEquals("确认完成", confirm.getText().toString());
		confirm.performClick();
		AppTest.idleUntil(() -> detail.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		AppTest.idleUntil(() -> "已确认完成".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("已确认完成", ShadowToast.getTextOfLatestToast());
		assertEquals("6", order.getString("status"));
	}
}
