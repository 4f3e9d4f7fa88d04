/*
 * Exercises the points prize draw and the draw-order screens against the stub server. Prizes, draw
 * orders, point records and addresses live in the points section of the server state, reached
 * through PointsTests.points, so each test arranges data there and asserts on those same objects
 * after the screens act. Lists come from the RefreshListViewFragment each screen hosts and are
 * kept in the list field, which row searches for a TextView showing given text.
 */
package cn.melvirio.nonglianbang.points;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.nonglianbang.AppTest;
import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.base.RefreshListViewFragment;
import cn.melvirio.nonglianbang.event.Bus;
import cn.melvirio.nonglianbang.event.BusProvider;
import cn.melvirio.nonglianbang.server.StubServer;
import cn.melvirio.nonglianbang.ui.fifth.activity.MyLuckyDrawOrderActivity;
import cn.melvirio.nonglianbang.ui.first.activity.IntegralDrawActivity;
import cn.melvirio.nonglianbang.ui.first.activity.IntegralPrizeDetailsActivity;

import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Join a points prize draw; the draw orders: give the prize address, confirm receipt. */
@RunWith(RobolectricTestRunner.class)
public class PointsDrawTest {

	@Rule
	public final AppTest.Server server = AppTest.server();
	/**
	 * Set by each test before row is used; addressAndReceipt reassigns it after rebuilding the
	 * screen.
	 */
	private ListView list;

	/** 列表中某个 TextView 显示 text 的一行 */
	private View row(int id, String text) {
		// Null while no row shows the text yet, which the waits below use as the not-loaded
		// signal.
		return PointsTests.rowWith(list, id, text);
	}

	@Test
	public void joinADraw() throws Exception {
		// 250 points, enough for one 100-point entry.
		JSONObject user = PointsTests.login(server, 250, 0);
		// 电动喷雾器本期只剩最后一个名额：参与即满员开奖
		PointsTests.points(server).getJSONArray("prizes").getJSONObject(0).put("SurplusCount", 1);
		// The controller is kept so the screen can be destroyed at the end.
		ActivityController<IntegralDrawActivity> controller = Robolectric.buildActivity(IntegralDrawActivity.class).setup();
		IntegralDrawActivity activity = controller.get();
		list = ((RefreshListViewFragment<?>) activity.getSupportFragmentManager().findFragmentById(R.id.fl_fragment)).getListView();
		TextView points = activity.findViewById(R.id.tv_integral_all);
		// The prize row and the balance arrive separately, so the wait covers both.
		AppTest.idleUntil(() -> row(R.id.tv_goods_title, "电动喷雾器") != null && points.getText().length() > 0);
		assertEquals("可用积分：250", points.getText().toString());

		row(R.id.tv_goods_title, "电动喷雾器").findViewById(R.id.tv_goods_buy).performClick();
		assertEquals("支付100积分参与抽奖？", ((TextView) AppTest.inDialog(R.id.tv_integral)).getText().toString());
		AppTest.inDialog(R.id.tv_dialog_confirm).performClick();
		// 250 − 100 = 150, shown once the join is answered.
		AppTest.idleUntil(() -> "可用积分：150".equals(points.getText().toString()));
		assertEquals("参与成功，本期已开奖", ShadowToast.getTextOfLatestToast());
		JSONObject order = PointsTests.points(server).getJSONArray("drawOrders").getJSONObject(0);
		// SurplusCount was set to 1, so this entry fills the period: the stored draw order is at
		// Status "2" and the toast says the draw took place.
		assertEquals("2", order.getString("Status"));
		assertEquals(100, PointsTests.points(server).getJSONArray("records").getJSONObject(0).getIntValue("ac_out_amount"));

		// 奖品详情：剩余名额为 0
		row(R.id.tv_goods_title, "电动喷雾器").findViewById(R.id.ll_goods_list).performClick();
		// The details screen is built from the intent the tapped row started.
		IntegralPrizeDetailsActivity details = Robolectric.buildActivity(IntegralPrizeDetailsActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		TextView max = details.findViewById(R.id.tv_goods_max);
		// 3 entries in total and 0 left after the last slot was taken.
		AppTest.idleUntil(() -> "总需3人次".equals(max.getText().toString()));
		assertEquals("剩余：0", ((TextView) details.findViewById(R.id.tv_goods_stock)).getText().toString());

		// 积分不够：服务端拒绝
		user.put("intergral_blance", 10);
		row(R.id.tv_goods_title, "五常大米 10kg").findViewById(R.id.tv_goods_buy).performClick();
		AppTest.inDialog(R.id.tv_dialog_confirm).performClick();
		AppTest.idleUntil(() -> "积分不足".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("积分不足", ShadowToast.getTextOfLatestToast());
		// The refused entry leaves the second prize's remaining count at 5.
		assertEquals(5, PointsTests.points(server).getJSONArray("prizes").getJSONObject(1).getIntValue("SurplusCount"));

		// 离开抽奖页：奖品列表不再留在事件总线上
		Object adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		controller.destroy();
		// Bus keeps its registered objects in a private targets list, read by reflection to prove
		// destroy removed the adapter.
		Field targets = Bus.class.getDeclaredField("targets");
		targets.setAccessible(true);
		assertFalse(((List<?>) targets.get(BusProvider.getInstance())).contains(adapter));
	}

	private static JSONObject drawOrder(StubServer server, JSONObject user, String id, String status) {
		// The order number is "CJ" plus the id, which is how the list rows are found below.
		JSONObject o = JSONObject.parseObject("{\"Id\":\"" + id + "\",\"OrderNum\":\"CJ" + id + "\",\"UserId\":\"" + user.getString("id")
				+ "\",\"UserName\":\"13800001111\",\"PrizeId\":\"1\",\"PeriodNum\":\"20260201\",\"GoodsName\":\"电动喷雾器\",\"GoodsPrice\":299.0,"
				+ "\"Score\":100,\"SumUserCount\":3,\"Status\":\"" + status + "\",\"AddTime\":\"2026-02-01 10:00:00\",\"DetailList\":[]}");
		PointsTests.points(server).getJSONArray("drawOrders").add(o);
		return o;
	}

	@Test
	public void addressAndReceipt() {
		JSONObject user = PointsTests.login(server, 0, 0);
		// 601 at "2" offers the address button, 602 at "4" the receipt button, and 603 at "1" is
		// left untouched.
		JSONObject won = drawOrder(server, user, "601", "2");
		JSONObject sent = drawOrder(server, user, "602", "4");
		drawOrder(server, user, "603", "1");
		PointsTests.address(server, user, "王五", "13900002222", "四川省成都市武侯区");
		ActivityController<MyLuckyDrawOrderActivity> screen = Robolectric.buildActivity(MyLuckyDrawOrderActivity.class).setup();
		MyLuckyDrawOrderActivity activity = screen.get();
		list = ((RefreshListViewFragment<?>) activity.getSupportFragmentManager().getFragments().get(0)).getListView();
		AppTest.idleUntil(() -> row(R.id.tv_order_number, "订单号：CJ602") != null);

		row(R.id.tv_order_number, "订单号：CJ601").findViewById(R.id.tv_order_button).performClick();
		EditText name = (EditText) AppTest.inDialog(R.id.et_address_name);
		// The dialog's fields are filled after it opens, so the wait avoids reading them empty.
		AppTest.idleUntil(() -> name.getText().length() > 0);
		assertEquals("四川省成都市青羊区", ((EditText) AppTest.inDialog(R.id.et_address_info)).getText().toString());
		name.setText("");
		AppTest.inDialog(R.id.tv_dialog_confirm).performClick();
		// Clearing the name makes confirm refuse with a toast at once, leaving the dialog open.
		assertEquals("请输入收件人姓名", ShadowToast.getTextOfLatestToast());
		// 选择：从地址簿里点第二个地址，框里换成它并保存
		View form = AppTest.dialog();
		form.findViewById(R.id.tv_dialog_choose).performClick();
		// The chooser is started through the activity, so next reads it from there.
		Activity picker = AppTest.next(activity);
		ListView addresses = AppTest.find(picker.getWindow().getDecorView(), ListView.class);
		AppTest.idleUntil(() -> AppTest.rows(addresses) == 2);
		// Row 1 is the address this test stored, as the name and address checked after the result
		// show.
		addresses.performItemClick(AppTest.row(addresses, 1), addresses.getHeaderViewsCount() + 1, 0);
		// The result fills the still-open dialog's fields.
		AppTest.returnResult(activity, picker);
		assertEquals("王五", name.getText().toString());
		form.findViewById(R.id.tv_dialog_confirm).performClick();
		// Saving moves the order from Status "2" to "3", and the reloaded list shows it as 待发货.
		AppTest.idleUntil(() -> "3".equals(won.getString("Status")) && row(R.id.tv_order_status, "待发货") != null);
		assertEquals("保存地址成功", ShadowToast.getTextOfLatestToast());
		assertEquals("王五", won.getString("TrueName"));
		assertEquals("四川省成都市武侯区", won.getString("Address"));

		row(R.id.tv_order_number, "订单号：CJ602").findViewById(R.id.tv_order_button).performClick();
		assertEquals("确认现在收货？", ((TextView) AppTest.inDialog(R.id.tv_hint_message)).getText().toString());
		AppTest.inDialog(R.id.tv_hint_confirm).performClick();
		AppTest.idleUntil(() -> row(R.id.tv_order_status, "已完成") != null);
		assertEquals("确认收货成功", ShadowToast.getTextOfLatestToast());
		// Confirming receipt moves 602 from "4" to "5", shown as 已完成.
		assertEquals("5", sent.getString("Status"));

		// 转屏重建后，「进行中」页仍只列进行中的订单
		list = AppTest.recreatedPage(screen, 1);
		AppTest.idleUntil(() -> AppTest.rows(list) > 0);
		assertEquals(1, AppTest.rows(list));
	}
}
