/*
 * Drives the buyer's goods-order screens against the stub server. Each test logs one user in,
 * stores orders in the server's state, opens UserGoodsOrderMangerActivity and acts through its
 * first list, then checks both the shown text and the stored JSON objects the server changes in
 * place. openOrders sets screen, orders and list, and count and row read them, so openOrders must
 * run first; recreatedPage later points list at another page's list.
 */
package cn.melvirio.nonglianbang.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.nonglianbang.AppTest;
import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.ui.second.activity.GoodsEvaluateActivity;
import cn.melvirio.nonglianbang.ui.second.activity.UserGoodsOrderDetailActivity;
import cn.melvirio.nonglianbang.ui.second.activity.UserGoodsOrderMangerActivity;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** My goods orders by status, cancel; pay an unpaid one; confirm receipt; rate. */
@RunWith(RobolectricTestRunner.class)
public class GoodsOrderTest {

	/**
	 * A fresh stub server for each test, started before setUp runs, so the login below writes into
	 * this test's own state.
	 */
	@Rule
	public final AppTest.Server server = AppTest.server();
	private JSONObject user;
	private ActivityController<UserGoodsOrderMangerActivity> screen;
	private UserGoodsOrderMangerActivity orders;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		// Every order and points balance in these tests hangs off this one user object.
		user = AppTest.login(server, "13800000005");
	}

	/** 买到的商品，“全部”一页 */
	private void openOrders(int rows) {
		// setup() runs the whole create, start and resume lifecycle; the controller is kept so
		// recreatedPage can rebuild the screen later.
		screen = Robolectric.buildActivity(UserGoodsOrderMangerActivity.class).setup();
		orders = screen.get();
		// The first ListView under the pager belongs to the page shown at start, the all-orders
		// page.
		list = AppTest.find(orders.findViewById(R.id.mLazyViewPager), ListView.class);
		// Loading is asynchronous, so the wait ends only when exactly rows data rows show; a wrong
		// count waits the full five seconds and the caller's assertion fails.
		AppTest.idleUntil(() -> count() == rows);
	}

	private int count() {
		return AppTest.rows(list);
	}

	private View row(int position) {
		// Each call binds a new row view from the adapter, so it reflects the data at the moment
		// of the call.
		return AppTest.row(list, position);
	}

	@Test
	public void listOrdersByStatusAndCancelAnUnpaidOne() {
		JSONObject unpaid = GoodsTests.order(server, user, "1");
		unpaid.put("intergral_discount", "500.00"); // 下单时抵扣了 500 积分
		unpaid.put("intergral_discount_amount", "5.00");
		// 500 points were spent when ordering and 200 remain, so cancelling is expected to refund
		// them: 200 + 500 = 700, checked after the cancel.
		user.put("intergral_blance", "200");
		GoodsTests.order(server, user, "3");
		JSONObject other = new JSONObject();
		other.put("id", "999");
		// The order belongs to another user id; openOrders(2) seeing only two rows shows it is not
		// listed.
		GoodsTests.order(server, other, "1"); // 别人的订单
		openOrders(2);
		assertEquals(2, count());
		// 新的在前：待收货，待付款
		assertEquals("待收货", ((TextView) row(0).findViewById(R.id.tv_order_type)).getText().toString());
		// 订单详情
		unpaid.put("address_id", GoodsTests.address(server, user));
		// Row 1 is the unpaid order because newer orders come first; its address was attached just
		// before so the detail can show the consignee.
		row(1).performClick();
		UserGoodsOrderDetailActivity detail = AppTest.next(orders, UserGoodsOrderDetailActivity.class);
		TextView state = (TextView) detail.findViewById(R.id.tv_order_type);
		// The state text is filled after the detail answer arrives, so waiting for non-empty text
		// avoids reading the blank view.
		AppTest.idleUntil(() -> state.getText().length() > 0);
		assertEquals("等待买家付款", state.getText().toString());
		assertEquals(unpaid.getString("no"), ((TextView) detail.findViewById(R.id.tv_order_number)).getText().toString());
		assertEquals("收货人：王五", ((TextView) detail.findViewById(R.id.tv_goods_go_name)).getText().toString());

		TextView cancel = (TextView) row(1).findViewById(R.id.tv_tab1);
		assertEquals("取消订单", cancel.getText().toString());
		cancel.performClick();
		// Both conditions are needed, since the toast can appear before the list has reloaded to
		// one row.
		AppTest.idleUntil(() -> "取消订单成功".equals(ShadowToast.getTextOfLatestToast()) && count() == 1);
		assertEquals(1, count());
		// unpaid is the stored object itself, so this holds only once the server has removed that
		// order.
		assertTrue(!GoodsTests.rows(server, "orders").contains(unpaid));
		assertEquals(700, user.getIntValue("intergral_blance"));

		// 转屏重建后，「待付款」页仍只列待付款的订单
		GoodsTests.order(server, user, "1");
		// The new unpaid order gives the 待付款 page a row; exactly one row shows the shipped order
		// stays filtered out after the rebuild.
		list = AppTest.recreatedPage(screen, 1);
		AppTest.idleUntil(() -> count() > 0);
		assertEquals(1, count());
	}

	@Test
	public void payAnUnpaidOrderAlipayAnswersUnpaid() {
		JSONObject unpaid = GoodsTests.order(server, user, "1");
		openOrders(1);
		TextView pay = (TextView) row(0).findViewById(R.id.tv_tab2);
		assertEquals("立即支付", pay.getText().toString());
		pay.performClick();
		// The toast is asserted without waiting, so the refusal for a missing pay method happens
		// on the click itself.
		AppTest.inDialog(R.id.tv_pay_confirm).performClick();
		assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
		AppTest.inDialog(R.id.ll_pay_ali).performClick();
		AppTest.inDialog(R.id.tv_pay_confirm).performClick();
		AppTest.idleUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		// Choosing ll_pay_ali is expected to record pay_way "1", while the failed payment leaves
		// the status at "1".
		assertEquals("1", unpaid.getString("pay_way"));
		assertEquals("1", unpaid.getString("status"));
	}

	@Test
	public void payFromTheDetailsWithPoints() {
		// 1000 points are expected to show as ¥10.00, the same 100-points-per-yuan rate as 500
		// points for 5.00 in the cancel test.
		user.put("intergral_blance", "1000");
		JSONObject unpaid = GoodsTests.order(server, user, "1");
		openOrders(1);
		row(0).performClick();
		UserGoodsOrderDetailActivity detail = AppTest.next(orders, UserGoodsOrderDetailActivity.class);
		CheckBox points = (CheckBox) detail.findViewById(R.id.cb_use_integral);
		AppTest.idleUntil(() -> "可用1000积分抵¥ 10.00".equals(points.getText().toString()));
		// Ticking the box before paying makes the payment carry the points discount.
		points.performClick();
		TextView pay = (TextView) detail.findViewById(R.id.tv_tab2);
		assertEquals("立即支付", pay.getText().toString());
		pay.performClick();
		AppTest.inDialog(R.id.ll_pay_ali).performClick();
		AppTest.inDialog(R.id.tv_pay_confirm).performClick();
		AppTest.idleUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		// Although the payment fails, the discount is stored: 10.00 off, 230.00 to pay, and the
		// 1000-point balance spent down to 0.
		assertEquals("10.00", unpaid.getString("intergral_discount_amount"));
		assertEquals("230.00", unpaid.getString("s_pay_amount"));
		assertEquals("0", user.getString("intergral_blance"));
		assertEquals("1", unpaid.getString("status"));
	}

	@Test
	public void confirmReceipt() {
		JSONObject shipped = GoodsTests.order(server, user, "3");
		openOrders(1);
		TextView receive = (TextView) row(0).findViewById(R.id.tv_tab2);
		assertEquals("确认收货", receive.getText().toString());
		receive.performClick();
		AppTest.idleUntil(() -> "确认收货成功".equals(ShadowToast.getTextOfLatestToast()));
		// Confirmation moves the stored order from status "3" to "4".
		assertEquals("4", shipped.getString("status"));
		// The row is re-bound on each poll until the reloaded list shows one row whose second
		// button offers rating.
		AppTest.idleUntil(() -> count() == 1 && "去评价".equals(((TextView) row(0).findViewById(R.id.tv_tab2)).getText().toString()));
		assertEquals("待评价", ((TextView) row(0).findViewById(R.id.tv_order_type)).getText().toString());

		// 已收货的订单不能再确认收货
		receive.performClick();
		// The view clicked is the one bound before the reload; the server now refuses because the
		// order has left status "3", and its message becomes the toast.
		AppTest.idleUntil(() -> "订单不是待收货状态".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("订单不是待收货状态", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rateTheGoodsAndTheShop() {
		JSONObject received = GoodsTests.order(server, user, "4");
		// A copy of the first goods item with a fresh id and another goods id gives the order two
		// items to rate separately.
		JSONObject second = (JSONObject) received.getJSONArray("goods").getJSONObject(0).clone();
		second.put("id", String.valueOf(server.state.newId()));
		second.put("goods_id", "2002");
		second.put("goods_name", "有机肥 40kg");
		received.getJSONArray("goods").add(second);
		openOrders(1);
		row(0).findViewById(R.id.tv_tab2).performClick();
		// The rating screen is started for a result, so its intent is taken from the for-result
		// queue and the screen built by hand.
		Intent intent = shadowOf(orders).getNextStartedActivityForResult().intent;
		GoodsEvaluateActivity rate = Robolectric.buildActivity(GoodsEvaluateActivity.class, intent).setup().get();
		assertTrue(GoodsTests.shows(rate.getWindow().getDecorView(), "复合肥 50kg"));
		// 两个商品各自的星级和内容
		ViewGroup goods = rate.findViewById(R.id.ll_goods_list);
		((EditText) goods.getChildAt(0).findViewById(R.id.et_content)).setText("颗粒均匀，效果不错");
		// Only the second item gets a star tap; the first keeps its default, stored as score "5".
		goods.getChildAt(1).findViewById(R.id.iv_evaluation_star3).performClick();
		((EditText) goods.getChildAt(1).findViewById(R.id.et_content)).setText("有点结块");
		// One submit sends both items; the screen finishes on success, so waiting for isFinishing
		// ends once the answer is handled.
		rate.findViewById(R.id.tv_evaluation_add).performClick();
		AppTest.idleUntil(rate::isFinishing);
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(rate).getResultCode());
		assertEquals("5", received.getString("status"));
		// The assertions expect the second item's comment at index 0 and the first item's at index
		// 1.
		JSONObject comment = GoodsTests.rows(server, "comments").getJSONObject(1);
		assertEquals("2001", comment.getString("goods_id"));
		assertEquals("5", comment.getString("score"));
		assertEquals("颗粒均匀，效果不错", comment.getString("comment_content"));
		comment = GoodsTests.rows(server, "comments").getJSONObject(0);
		assertEquals("2002", comment.getString("goods_id"));
		assertEquals("3", comment.getString("score"));
		assertEquals("有点结块", comment.getString("comment_content"));
	}
}
