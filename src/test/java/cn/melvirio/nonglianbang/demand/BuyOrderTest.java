package cn.melvirio.nonglianbang.demand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.nonglianbang.AppTest;
import cn.melvirio.nonglianbang.MainActivity;
import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.RunApp;
import cn.melvirio.nonglianbang.server.DemandEndpoints;
import cn.melvirio.nonglianbang.server.StubServer;
import cn.melvirio.nonglianbang.ui.second.activity.BuyInfoDetailActivity;
import cn.melvirio.nonglianbang.ui.second.activity.BuyOrderDetailActivity;
import cn.melvirio.nonglianbang.ui.second.activity.CommitBuyOrderActivity;
import cn.melvirio.nonglianbang.ui.second.adapter.ServiceBuyOrderAdaoter;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** B/A1-A5: the buyer's purchase demands in tab 2 "我要买". */
@RunWith(RobolectricTestRunner.class)
public class BuyOrderTest {

	private StubServer server;
	private JSONObject user;
	private JSONObject seller;

	@Before
	public void setUp() throws Exception {
		server = new StubServer().start();
		seller = AppTest.login(server, "13900000009");
		seller.put("nick_name", "老王农资");
		user = AppTest.login(server, "13800000003");
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
	}

	@Test
	public void a1_listByStatusAndCancel() {
		JSONObject open = DemandTest.order(server, user, "Demand", "1");
		DemandTest.order(server, user, "Demand", "3");
		ListView list = DemandTest.orderList(ServiceBuyOrderAdaoter.class, 2);
		assertEquals("待支付", DemandTest.rowText(list, 0, R.id.tv_order_state));
		assertEquals("待报价", DemandTest.rowText(list, 1, R.id.tv_order_state));

		DemandTest.rowButton(list, 1, R.id.tv_tab1).performClick(); // 取消订单
		AppTest.idleUntil(() -> DemandTest.rows(list) == 1);
		assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
		assertEquals("0", open.getString("status"));
		assertEquals("待支付", DemandTest.rowText(list, 0, R.id.tv_order_state));
	}

	@Test
	public void a1_cancelRefusedOnceShipped() {
		JSONObject order = DemandTest.order(server, user, "Demand", "3");
		ListView list = DemandTest.orderList(ServiceBuyOrderAdaoter.class, 1);
		order.put("status", "4"); // 列表显示之后卖家已发货
		DemandTest.rowButton(list, 0, R.id.tv_tab1).performClick();
		AppTest.idleUntil(() -> "订单当前状态不能取消".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("订单当前状态不能取消", ShadowToast.getTextOfLatestToast());
		assertEquals("4", order.getString("status"));
	}

	@Test
	public void a2_pickQuoteAndPay() {
		JSONObject order = DemandTest.order(server, user, "Demand", "1");
		DemandTest.address(server, user);
		user.put("intergral_blance", 500);
		JSONObject quote = DemandEndpoints.addQuote(server.state, "Demand", order.getString("id"), seller.getString("id"), "1.5", "斤,（袋装）");
		ListView list = DemandTest.orderList(ServiceBuyOrderAdaoter.class, 1);
		Activity detail = DemandTest.next(DemandTest.clickRow(list, 0), BuyInfoDetailActivity.class);
		TextView count = detail.findViewById(R.id.tv_count);
		AppTest.idleUntil(() -> count.getText().length() > 0);
		assertEquals("(共1个)", count.getText().toString());

		ListView quotes = detail.findViewById(R.id.listview);
		DemandTest.rowButton(quotes, 0, R.id.tv_select).performClick();
		Activity commit = DemandTest.next(detail, CommitBuyOrderActivity.class);
		TextView receiver = commit.findViewById(R.id.tv_goods_go_name);
		android.widget.CheckBox points = commit.findViewById(R.id.cb_use_integral);
		AppTest.idleUntil(() -> receiver.getText().length() > 0 && points.getText().length() > 0);
		assertEquals("收货人：张三", receiver.getText().toString());
		assertEquals("可用500积分抵¥ 5.00", points.getText().toString());
		points.performClick();

		commit.findViewById(R.id.tv_pay).performClick();
		DemandTest.click(ShadowDialog.getLatestDialog(), R.id.ll_pay_money); // 面对面
		DemandTest.click(ShadowDialog.getLatestDialog(), R.id.tv_pay_confirm);
		AppTest.idleUntil(() -> commit.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(commit).getResultCode());
		assertEquals("4", order.getString("status"));
		assertEquals(quote.getString("id"), order.getString("quote_id"));
		assertEquals("295.00", order.getString("s_pay_amount"));
		assertEquals(0, user.getIntValue("intergral_blance"));
	}

	@Test
	public void a2_payNeedsAWay() {
		JSONObject order = DemandTest.order(server, user, "Demand", "1");
		DemandTest.address(server, user);
		DemandEndpoints.addQuote(server.state, "Demand", order.getString("id"), seller.getString("id"), "2", "斤,（袋装）");
		Activity detail = Robolectric.buildActivity(BuyInfoDetailActivity.class,
				new Intent().putExtra("orderId", order.getString("id"))).setup().get();
		ListView quotes = detail.findViewById(R.id.listview);
		AppTest.idleUntil(() -> quotes.getAdapter() != null);
		DemandTest.rowButton(quotes, 0, R.id.tv_select).performClick();
		Activity commit = DemandTest.next(detail, CommitBuyOrderActivity.class);
		commit.findViewById(R.id.tv_pay).performClick();
		DemandTest.click(ShadowDialog.getLatestDialog(), R.id.tv_pay_confirm);
		assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
		assertEquals("2", order.getString("status"));
	}

	@Test
	public void a4_confirmReceipt() {
		JSONObject order = DemandTest.order(server, user, "Demand", "1");
		DemandEndpoints.addQuote(server.state, "Demand", order.getString("id"), seller.getString("id"), "2", "斤,（袋装）");
		order.put("quote_id", server.state.data.getJSONObject("demand").getJSONArray("demandQuotes").getJSONObject(0).getString("id"));
		order.put("pay_way", "1");
		order.put("delivery_way", "1");
		order.put("s_pay_amount", "400.00");
		order.put("status", "5"); // 已付款，卖家已发货
		ListView list = DemandTest.orderList(ServiceBuyOrderAdaoter.class, 1);
		Activity detail = DemandTest.next(DemandTest.clickRow(list, 0), BuyOrderDetailActivity.class);
		TextView state = detail.findViewById(R.id.tv_order_type);
		AppTest.idleUntil(() -> "待收货".equals(state.getText().toString()));
		assertEquals("支付宝", ((TextView) detail.findViewById(R.id.tv_pay_mode)).getText().toString());
		assertEquals("自提", ((TextView) detail.findViewById(R.id.tv_delivery_mode)).getText().toString());
		assertEquals("老王农资", ((TextView) detail.findViewById(R.id.tv_service_name)).getText().toString());

		TextView confirm = detail.findViewById(R.id.tv_tab2);
		assertEquals("确认收货", confirm.getText().toString());
		confirm.performClick();
		AppTest.idleUntil(() -> detail.isFinishing());
		assertEquals("已确认收货", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		assertEquals("6", order.getString("status"));
	}
}
