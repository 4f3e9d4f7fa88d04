/*
 * Drives the points-shop order list: paying an unpaid order from the balance, viewing its details,
 * cancelling another order, confirming receipt of a shipped one, and filtering by tab. order
 * writes an order straight into the server's orders array and returns that same object, so status
 * checks read what the server wrote back. The row and status helpers find rows by order number
 * through PointsTests and return null when no row has that number. The list field must be set from
 * the shown fragment before those helpers run.
 */
package cn.melvirio.nonglianbang.points;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.nonglianbang.AppTest;
import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.server.StubServer;
import cn.melvirio.nonglianbang.ui.fifth.activity.AddOrderEvaluationActivity;
import cn.melvirio.nonglianbang.ui.fifth.activity.MyRechargeOrderActivity;
import cn.melvirio.nonglianbang.ui.fifth.activity.MyRechargeOrderDetailsActivity;
import cn.melvirio.nonglianbang.ui.fifth.fragment.MyRechargeOrderListFragment;

import com.alibaba.fastjson.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Points-shop orders: pay an unpaid one with the balance and see it in the details, cancel one, confirm receipt. */
@RunWith(RobolectricTestRunner.class)
public class PointsOrdersTest {

	@Rule
	public final AppTest.Server server = AppTest.server();
	private ListView list;

	/** 一张兑换订单：五常大米 5kg × 1（19.9 元 + 300 积分） */
	static JSONObject order(StubServer server, JSONObject user, String id, String status) {
		// Each order has one detail whose Id is the order id with "1" appended. The order and its
		// detail share the given status, and the order number is the id prefixed with JF.
		JSONObject o = JSONObject.parseObject("{\"Id\":\"" + id + "\",\"OrderNum\":\"JF" + id + "\",\"UserId\":\"" + user.getString("id")
				+ "\",\"AddTime\":\"2026-03-01 10:00:00\",\"ContactsUser\":\"张三\",\"ContactsPhone\":\"13800001111\",\"ContactsAddress\":\"四川省成都市青羊区\",\"BuyType\":0,\"Money\":19.9,\"ScoreDeduction\":300,\"Status\":\"" + status + "\","
				+ "\"DetailList\":[{\"Id\":\"" + id + "1\",\"OrderId\":\"" + id + "\",\"GoodsId\":\"1\",\"GoodsName\":\"五常大米 5kg\",\"SpecsId\":\"11\","
				+ "\"OldPrice\":59.9,\"NowPrice\":19.9,\"Score\":300,\"Count\":1,\"Status\":\"" + status + "\"}]}");
		PointsTests.points(server).getJSONArray("orders").add(o);
		return o;
	}

	/** 列表中订单号为 num 的一行 */
	private View row(String num) {
		return PointsTests.orderRow(list, num);
	}

	private String status(String num) {
		return PointsTests.orderStatus(list, num);
	}

	@Test
	public void payCancelAndConfirm() {
		JSONObject user = PointsTests.login(server, 1000, 100);
		JSONObject unpaid = order(server, user, "801", "1");
		JSONObject other = order(server, user, "802", "1");
		JSONObject sent = order(server, user, "803", "3");
		MyRechargeOrderActivity activity = Robolectric.buildActivity(MyRechargeOrderActivity.class).setup().get();
		MyRechargeOrderListFragment all = (MyRechargeOrderListFragment) activity.getSupportFragmentManager().getFragments().get(0);
		list = all.getListView();
		// JF803 is the last seeded order, so waiting for its row means all three rows are shown.
		AppTest.idleUntil(() -> row("JF803") != null);
		// Status "1" shows as waiting for payment.
		assertEquals("待付款", status("JF801"));
		assertEquals("小计：¥ 19.90+300积分", ((TextView) row("JF801").findViewById(R.id.tv_order_price)).getText().toString());

		// 立即支付：余额 + 支付密码
		row("JF801").findViewById(R.id.tv_order_button).performClick();
		// The dialog's balance is filled by a request, so the test waits for it before choosing
		// the balance payment.
		TextView balance = (TextView) AppTest.inDialog(R.id.tv_integral_balance);
		AppTest.idleUntil(() -> balance.getText().length() > 0);
		AppTest.inDialog(R.id.ll_pay_balance).performClick();
		AppTest.inDialog(R.id.tv_pay_confirm).performClick();
		// The last child of the password grid is the EditText that takes the input. Setting the
		// full password is enough to submit it.
		ViewGroup grid = (ViewGroup) AppTest.inDialog(R.id.gpv_pay_pwd);
		((EditText) grid.getChildAt(grid.getChildCount() - 1)).setText("123456");
		AppTest.idleUntil(() -> "待发货".equals(status("JF801")));
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		// Paying moves the order to "2". With 1000 and 100 given to login, 1000 − 300 = 700 points
		// and 100 − 19.9 = 80.1 yuan remain.
		assertEquals("2", unpaid.getString("Status"));
		assertEquals(700, user.getIntValue("intergral_blance"));
		assertEquals(80.1, user.getDoubleValue("rmb_blance"), 0.001);

		// 订单详情：已付款，余额支付
		row("JF801").performClick();
		// The row click only starts an intent, so the details screen is built from that intent by
		// hand.
		MyRechargeOrderDetailsActivity details = Robolectric.buildActivity(MyRechargeOrderDetailsActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		TextView number = details.findViewById(R.id.tv_order_number);
		AppTest.idleUntil(() -> "JF801".equals(number.getText().toString()));
		assertEquals("待发货", ((TextView) details.findViewById(R.id.tv_order_status)).getText().toString());
		assertEquals("余额", ((TextView) details.findViewById(R.id.tv_pay_type)).getText().toString());
		// Points used are shown as a negative number.
		assertEquals("-300", ((TextView) details.findViewById(R.id.tv_order_integral)).getText().toString());
		assertEquals("收货人：张三", ((TextView) details.findViewById(R.id.tv_order_contact_name)).getText().toString());

		// 取消订单
		row("JF802").findViewById(R.id.tv_order_cancel).performClick();
		// Cancelling asks for confirmation in a hint dialog, and only its confirm button goes on.
		assertEquals("确认取消订单？", ((TextView) AppTest.inDialog(R.id.tv_hint_message)).getText().toString());
		AppTest.inDialog(R.id.tv_hint_confirm).performClick();
		AppTest.idleUntil(() -> "已取消".equals(status("JF802")));
		assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
		// A cancelled order has status "-1" and shows as cancelled.
		assertEquals("-1", other.getString("Status"));

		// 确认收货
		row("JF803").findViewById(R.id.tv_order_button).performClick();
		assertEquals("确认现在收货？", ((TextView) AppTest.inDialog(R.id.tv_hint_message)).getText().toString());
		AppTest.inDialog(R.id.tv_hint_confirm).performClick();
		AppTest.idleUntil(() -> "待评价".equals(status("JF803")));
		assertEquals("确认收货成功", ShadowToast.getTextOfLatestToast());
		// Confirming receipt moves the order from "3" to "4", which shows as waiting for review.
		assertEquals("4", sent.getString("Status"));

		// 待评价的订单详情：评价订单
		row("JF803").performClick();
		MyRechargeOrderDetailsActivity toRate = Robolectric.buildActivity(MyRechargeOrderDetailsActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		TextView rate = toRate.findViewById(R.id.tv_order_button);
		// The rate button's text is set once the details load, so the test waits for it before
		// checking that it is visible.
		AppTest.idleUntil(() -> "评价订单".equals(rate.getText().toString()));
		assertEquals(View.VISIBLE, rate.getVisibility());
		rate.performClick();
		// The review screen is only started here, not built.
		assertEquals(AddOrderEvaluationActivity.class.getName(), shadowOf(toRate).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void tabsFilterByStatus() {
		JSONObject user = PointsTests.login(server, 0, 0);
		order(server, user, "811", "1");
		order(server, user, "812", "3");
		MyRechargeOrderActivity activity = Robolectric.buildActivity(MyRechargeOrderActivity.class).setup().get();
		ViewGroup tabs = activity.findViewById(R.id.mRadioGroup);
		// The fourth radio button opens the received tab. Its fragment appears only after the
		// click, so the test waits for a second fragment.
		tabs.getChildAt(3).performClick();
		AppTest.idleUntil(() -> activity.getSupportFragmentManager().getFragments().size() > 1);
		MyRechargeOrderListFragment received = null;
		// Of all the fragments, the one whose user-visible hint is set is the shown tab. If
		// several match, the last one wins.
		for (Object f : activity.getSupportFragmentManager().getFragments()) {
			MyRechargeOrderListFragment fragment = (MyRechargeOrderListFragment) f;
			if (fragment.getUserVisibleHint()) {
				received = fragment;
			}
		}
		list = received.getListView();
		AppTest.idleUntil(() -> row("JF812") != null);
		// JF811, with status "1", is filtered out, while JF812, with status "3", shows as waiting
		// for receipt.
		assertEquals(null, row("JF811"));
		assertEquals("待收货", status("JF812"));
	}
}
