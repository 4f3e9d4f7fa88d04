/*
 * Robolectric tests that buy a VIP gift pack and then manage VIP gift orders, against the stub
 * server held by the rule. openVipMembership goes from the gift-pack grid to the pack's details,
 * then to the order-confirm screen, then pays from the balance with the pay password in the pay
 * dialog, and finally checks the user record and the stored gift order. vipOrders puts gift orders
 * with chosen statuses straight into the server's points data. It then cancels, asks for a refund
 * and confirms receipt through the list rows and their confirm dialogs, and does one more receipt
 * from the detail screen before recreating the page. The row, status and act helpers all read the
 * shared list field, so it must be set before any of them runs.
 */
package cn.melvirio.nonglianbang.points;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.nonglianbang.AppTest;
import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.server.StubServer;
import cn.melvirio.nonglianbang.ui.fifth.activity.MyVipOrderActivity;
import cn.melvirio.nonglianbang.ui.fifth.activity.MyVipOrderDetailsActivity;
import cn.melvirio.nonglianbang.ui.fifth.fragment.MyVipOrderListFragment;
import cn.melvirio.nonglianbang.ui.first.activity.ConfirmIntegralGoodsOrderActivity;
import cn.melvirio.nonglianbang.ui.first.activity.VipGoodsDetailsActivity;
import cn.melvirio.nonglianbang.ui.first.activity.VipGoodsListActivity;
import cn.melvirio.nonglianbang.ui.first.fragment.VipGoodsListFragment;

import com.alibaba.fastjson.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Open a VIP membership by buying a gift pack; the VIP (gift) orders. */
@RunWith(RobolectricTestRunner.class)
public class PointsVipTest {

	/**
	 * Gives each test its own stub server; it is passed wherever a StubServer is expected, as with
	 * PointsTests.login.
	 */
	@Rule
	public final AppTest.Server server = AppTest.server();
	/**
	 * Order list searched by the row helpers; vipOrders sets it once the screen is built and sets
	 * it again after recreation.
	 */
	private ListView list;

	@Test
	public void openVipMembership() {
		// Zero points and a balance of 500; the pack costs 199, so paying from the balance should
		// leave 500 − 199 = 301.
		JSONObject user = PointsTests.login(server, 0, 500);
		VipGoodsListActivity activity = Robolectric.buildActivity(VipGoodsListActivity.class).setup().get();
		VipGoodsListFragment fragment = (VipGoodsListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_fragment);
		TextView rule = activity.findViewById(R.id.tv_rule);
		// Waits for both the rule text and more than two grid items, so the pack searched for
		// below has a chance to be loaded.
		AppTest.idleUntil(() -> rule.getText().length() > 0 && fragment.getGridView().getAdapter().getCount() > 2);
		assertTrue(rule.getText().toString().startsWith("购买任意一款会员大礼包"));
		ListAdapter adapter = fragment.getGridView().getAdapter();
		View first = null;
		// Finds the pack by its title, not by position; if no item matches, first stays null and
		// the click below throws.
		for (int i = 0; i < adapter.getCount() && first == null; i++) {
			View row = adapter.getView(i, null, fragment.getGridView());
			TextView title = row.findViewById(R.id.tv_goods_title);
			if (title != null && "会员大礼包（粮油套装）".equals(title.getText().toString())) {
				first = row;
			}
		}
		first.findViewById(R.id.ll_goods_list).performClick();
		VipGoodsDetailsActivity details = AppTest.next(activity, VipGoodsDetailsActivity.class);
		TextView title = details.findViewById(R.id.tv_goods_title);
		AppTest.idleUntil(() -> title.getText().length() > 0);
		details.findViewById(R.id.tv_goods_buy).performClick();
		// The buy button starts the confirm screen on its own, and the test builds it by hand from
		// this intent; type 4 marks the order as a VIP gift-pack order.
		Intent confirm = shadowOf(details).getNextStartedActivity();
		assertEquals(4, confirm.getIntExtra("type", 0));

		ConfirmIntegralGoodsOrderActivity order = Robolectric.buildActivity(ConfirmIntegralGoodsOrderActivity.class, confirm).setup().get();
		View contact = order.findViewById(R.id.ll_order_contact);
		// The contact section turns visible once the order data has loaded, so the price is only
		// read after that.
		AppTest.idleUntil(() -> contact.getVisibility() == View.VISIBLE);
		assertEquals("¥ 199.00", ((TextView) order.findViewById(R.id.tv_price_all)).getText().toString());
		order.findViewById(R.id.tv_add_order).performClick();
		// The pay dialog fills in the balance asynchronously, so the test waits for it before
		// choosing to pay from the balance.
		TextView balance = (TextView) AppTest.inDialog(R.id.tv_integral_balance);
		AppTest.idleUntil(() -> balance.getText().length() > 0);
		AppTest.inDialog(R.id.ll_pay_balance).performClick();
		AppTest.inDialog(R.id.tv_pay_confirm).performClick();
		// The editable box is the grid view's last child; typing the six digits that login set as
		// the pay password submits the payment.
		ViewGroup grid = (ViewGroup) AppTest.inDialog(R.id.gpv_pay_pwd);
		((EditText) grid.getChildAt(grid.getChildCount() - 1)).setText("123456");
		AppTest.idleUntil(order::isFinishing);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		// These asserts read the user object returned by login, which the test expects the server
		// to update in place.
		assertTrue(user.getBooleanValue("IsVip"));
		assertEquals(301, user.getDoubleValue("rmb_blance"), 0.001);
		assertEquals("2", PointsTests.points(server).getJSONArray("giftOrders").getJSONObject(0).getString("Status"));
	}

	/**
	 * Puts a gift order straight into the server's giftOrders; OrderNum is "LB" plus id, so id 701
	 * appears in the list as 订单号：LB701.
	 */
	private static JSONObject giftOrder(StubServer server, JSONObject user, String id, String status) {
		JSONObject o = JSONObject.parseObject("{\"Id\":\"" + id + "\",\"OrderNum\":\"LB" + id + "\",\"UserId\":\"" + user.getString("id")
				+ "\",\"GoodsId\":\"1\",\"GoodsName\":\"会员大礼包（粮油套装）\",\"Money\":199.0,\"AddTime\":\"2026-03-01 10:00:00\",\"Status\":\"" + status
				+ "\",\"DetailList\":[]}");
		PointsTests.points(server).getJSONArray("giftOrders").add(o);
		return o;
	}

	private View row(String num) {
		return PointsTests.orderRow(list, num);
	}

	private String status(String num) {
		return PointsTests.orderStatus(list, num);
	}

	/** 点一行的按钮，在确认框里确认，等状态变化 */
	private void act(String num, int button, String question, String status) {
		// Rows are rebuilt from the adapter each time, so row(num) must be called again after any
		// change; the button must open a confirm dialog whose message equals question.
		row(num).findViewById(button).performClick();
		assertEquals(question, ((TextView) AppTest.inDialog(R.id.tv_hint_message)).getText().toString());
		AppTest.inDialog(R.id.tv_hint_confirm).performClick();
		// status(num) re-reads the current adapter data, so the wait ends once the server's change
		// has been reloaded into the list.
		AppTest.idleUntil(() -> status.equals(status(num)));
		assertEquals(status, status(num));
	}

	@Test
	public void vipOrders() {
		// No money is needed, because these orders are only cancelled, refunded or received.
		JSONObject user = PointsTests.login(server, 0, 0);
		JSONObject unpaid = giftOrder(server, user, "701", "1");
		JSONObject paid = giftOrder(server, user, "702", "2");
		JSONObject sent = giftOrder(server, user, "703", "3");
		// fluentPut returns the order itself, so the second put lands on the same object; the
		// drawable image lets the detail screen show something other than the placeholder.
		giftOrder(server, user, "704", "3").fluentPut("Phone", "13800001111").put("GoodsImg", "drawable://" + R.drawable.add_car_success);
		// A second unpaid order: after LB701 is cancelled it is the only one left with status 1,
		// which the recreated unpaid page must show as exactly one row.
		giftOrder(server, user, "705", "1");
		ActivityController<MyVipOrderActivity> screen = Robolectric.buildActivity(MyVipOrderActivity.class).setup();
		MyVipOrderActivity activity = screen.get();
		// Takes the first fragment the manager holds as the page under test.
		list = ((MyVipOrderListFragment) activity.getSupportFragmentManager().getFragments().get(0)).getListView();
		// Waits until LB703, the last seeded order that is checked, has a row, so the list has
		// loaded before any action.
		AppTest.idleUntil(() -> row("LB703") != null);
		assertEquals("待付款", status("LB701"));

		act("LB701", R.id.tv_order_cancel, "确认取消订单？", "已取消");
		assertEquals("-1", unpaid.getString("Status"));
		act("LB702", R.id.tv_order_cancel, "确认申请退款？", "退款中");
		assertEquals("-2", paid.getString("Status"));
		act("LB703", R.id.tv_order_button, "确认现在收货？", "已完成");
		assertEquals("5", sent.getString("Status"));
		assertEquals("确认收货成功", ShadowToast.getTextOfLatestToast());

		// 详情里确认收货：重新加载的订单仍显示商品图片，不是占位图
		row("LB704").performClick();
		MyVipOrderDetailsActivity details = AppTest.next(activity, MyVipOrderDetailsActivity.class);
		ImageView picture = details.findViewById(R.id.iv_goods_img);
		// Waits until the image is loaded from the order's own drawable and not the default_img
		// placeholder; after the reload the image must still not be the placeholder.
		AppTest.idleUntil(() -> shadowOf(picture.getDrawable()).getCreatedFromResId() != R.drawable.default_img);
		details.findViewById(R.id.tv_order_button).performClick();
		AppTest.inDialog(R.id.tv_hint_confirm).performClick();
		TextView state = details.findViewById(R.id.tv_order_status);
		AppTest.idleUntil(() -> "已完成".equals(state.getText().toString()));
		assertNotEquals(R.drawable.default_img, shadowOf(picture.getDrawable()).getCreatedFromResId());

		// 转屏重建后，「待付款」页仍只列待付款的订单
		list = AppTest.recreatedPage(screen, 1);
		AppTest.idleUntil(() -> AppTest.rows(list) > 0);
		assertEquals(1, AppTest.rows(list));
	}
}
