/*
 * Drives the shop's 我要买 list through Robolectric against a StubServer, and checks both the screens
 * and the server's demand and quote arrays after each step. setUp logs in a buyer and then a
 * seller and edits the records that come back. Each test seeds a demand with ShopScreens.order or
 * posts one through DemandAddActivity, then calls open() to reach the list. quote() walks the
 * list, the demand detail and the quote form, and hands each finished screen's result back by
 * hand. Tests that act as someone else switch the stored user_id before building a screen.
 */
package cn.melvirio.nonglianbang.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.nonglianbang.AppTest;
import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.app.NongLianBangApp;
import cn.melvirio.nonglianbang.server.DemandEndpoints;
import cn.melvirio.nonglianbang.server.StubServer;
import cn.melvirio.nonglianbang.ui.first.activity.AddSuccessActivity;
import cn.melvirio.nonglianbang.ui.first.activity.DemandAddActivity;
import cn.melvirio.nonglianbang.ui.second.activity.BuyInfoDetailActivity;
import cn.melvirio.nonglianbang.ui.second.activity.ShopBuyOrderDetailActivity;
import cn.melvirio.nonglianbang.ui.second.activity.ShopBuyQuateActivity;
import cn.melvirio.nonglianbang.ui.second.activity.ShopBuyQuateActivity1;
import cn.melvirio.nonglianbang.ui.second.activity.ShopBuyToConfirmOrderDetailActivity;
import cn.melvirio.nonglianbang.ui.second.activity.ShopOrderMangerActivity;
import cn.melvirio.nonglianbang.utils.SpUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * A purchase demand reaching a shop (订单管理 → 我要买) with the new-demand dot, quoting on it and following it;
 * shipping a paid one from the list or its detail; a demand a buyer posts reaching the shop and the quote reaching the buyer.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopDemandsTest {

	private StubServer server;
	private JSONObject seller;
	private JSONObject buyer;
	/**
	 * These are the arrays held inside the stub server's state, so assertions on them see exactly
	 * what the app's requests wrote. The tests read index 0 as the demand or quote they just made,
	 * so both arrays must start empty.
	 */
	private JSONArray demands;
	private JSONArray quotes;
	/**
	 * Set by open(), so dot() and the row lookups only work after a test has called it.
	 */
	private ShopOrderMangerActivity activity;
	private View screen;

	@Before
	public void setUp() throws Exception {
		server = new StubServer().start();
		JSONObject buyer = AppTest.login(server, "13900000001");
		buyer.put("nick_name", "李四");
		// The seller logs in last, and tests that never change user_id act as this seller.
		seller = AppTest.login(server, "13800000008");
		seller.put("is_seller", 1);
		this.buyer = buyer;
		// This nick_name is what the buyer's demand detail lists as the quoting shop in
		// buyerDemandReachesShop.
		seller.put("nick_name", "丰收农资店");
		demands = server.state.data.getJSONObject("demand").getJSONArray("demands");
		quotes = server.state.data.getJSONObject("demand").getJSONArray("demandQuotes");
	}

	/** 买家发布的需求送到本店后，打开 订单管理 → 我要买 */
	private void open(String state) {
		// setup() takes the activity through create, start and resume before the 我要买 tab (btn2) is
		// clicked.
		activity = Robolectric.buildActivity(ShopOrderMangerActivity.class).setup().get();
		activity.findViewById(R.id.btn2).performClick();
		screen = activity.getWindow().getDecorView();
		// Rows arrive from the stub server after setup returns, so this waits until some row's
		// state text matches.
		AppTest.idleUntil(() -> ShopScreens.texts(screen, R.id.tv_order_state).contains(state));
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
	}

	/**
	 * The marker is the second child of ll_dots and the tv_count1 inside it, and it is only
	 * reachable after open().
	 */
	private View dot() {
		return ((android.view.ViewGroup) activity.findViewById(R.id.ll_dots)).getChildAt(1).findViewById(R.id.tv_count1);
	}

	@Test
	public void quoteOnDemand() {
		// Seeds a demand from the buyer with status 1, no seller and no price, which the list
		// shows as 待报价.
		ShopScreens.order(server, "Demand", buyer, "1", null, null);
		open("待报价");
		// A fresh unquoted demand shows the dot before anything is tapped.
		assertEquals(View.VISIBLE, dot().getVisibility());
		// The trailing space in the expected total is part of the text the form shows. At 2.5
		// each, 250.00 means the seeded demand is for 100 units.
		quote("商品名称：复合肥", "250.00元 ");
		// 列表改为待确认，新需求的红点消失
		AppTest.idleUntil(() -> ShopScreens.texts(screen, R.id.tv_order_state).contains("待确认") && dot().getVisibility() != View.VISIBLE);
		// The dot is hidden as INVISIBLE, not GONE, and the assertion checks that exact value.
		assertEquals(View.INVISIBLE, dot().getVisibility());
		// Status 2 is the stored value behind 待确认 once this shop has quoted.
		assertEquals("2", demands.getJSONObject(0).getString("status"));
		assertEquals("250.00", quotes.getJSONObject(0).getString("amount"));
		// The unit is stored as name and package joined by a comma, while the form displayed it as
		// 斤（散装）.
		assertEquals("斤,（散装）", quotes.getJSONObject(0).getString("unit_category_names"));
		// 跟进：待确认的单打开后显示本店的报价
		ShopScreens.tapRow(ShopScreens.text(screen, R.id.tv_order_state, "待确认"));
		// The to-confirm detail is started with a plain start, so getNextStartedActivity is used
		// rather than the for-result variant.
		ShopBuyToConfirmOrderDetailActivity waiting = Robolectric.buildActivity(ShopBuyToConfirmOrderDetailActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		TextView total = waiting.findViewById(R.id.tv_all_price);
		AppTest.idleUntil(() -> total.getText().toString().equals("250.00元"));
		// tv_quate shows the unit price over the first unit's name, 2.5 per 斤, not the total.
		assertEquals("2.5/斤", ((TextView) waiting.findViewById(R.id.tv_quate)).getText().toString());
	}

	/** 别家已报价（状态 2）的需求，本店仍是待报价：点这一行打开报价页 */
	@Test
	public void demandQuotedByAnotherShopOpensTheQuoteScreen() {
		JSONObject demand = ShopScreens.order(server, "Demand", buyer, "1", null, null);
		// Adds a status 2 quote under a freshly issued id, so it belongs to some shop other than
		// the seller.
		DemandEndpoints.addQuote(server.state, "Demand", demand.getString("id"), String.valueOf(server.state.newId()), "2", "斤,（袋装）");
		open("待报价");
		// Although another shop has quoted, this shop's row still shows 立即接单. What is checked is a
		// tap on the row itself, not on the button.
		ShopScreens.tapRow(ShopScreens.text(screen, "立即接单"));
		// Tapping the row goes straight to the quote screen rather than to the 待确认 detail used in
		// quoteOnDemand.
		assertEquals(ShopBuyQuateActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	/** 立即接单 → 需求详情 → 报价：第一个单位，单价 2.5；结果交回列表 */
	private void quote(String name, String total) {
		// 立即接单 starts the demand detail for a result, and open.intent is kept so the detail's
		// result can be routed back to the list at the end.
		ShopScreens.text(screen, "立即接单").performClick();
		ShadowActivity.IntentForResult open = shadowOf(activity).getNextStartedActivityForResult();
		ShopBuyQuateActivity detail = Robolectric.buildActivity(ShopBuyQuateActivity.class, open.intent).setup().get();
		TextView shown = detail.findViewById(R.id.tv_name);
		// The name arrives from the stub server, so the detail is ready only once tv_name equals
		// the expected text.
		AppTest.idleUntil(() -> shown.getText().toString().equals(name));
		detail.findViewById(R.id.tv_quate).performClick();
		ShadowActivity.IntentForResult quote = shadowOf(detail).getNextStartedActivityForResult();
		ShopBuyQuateActivity1 form = Robolectric.buildActivity(ShopBuyQuateActivity1.class, quote.intent).setup().get();
		// Saving before a unit is chosen must be refused with a toast.
		form.findViewById(R.id.tv_demand_add).performClick();
		assertEquals("请选择商品单位", ShadowToast.getTextOfLatestToast());
		// The unit picker shows as a dialog only after its choices load, hence the wait for a
		// showing dialog. Confirming at once takes the first unit.
		form.findViewById(R.id.tv_demand_unit).performClick();
		AppTest.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
		assertEquals("斤（散装）", ((TextView) form.findViewById(R.id.tv_demand_unit)).getText().toString());
		((EditText) form.findViewById(R.id.et_price)).setText("2.5");
		// The total follows the typed price: 2.5 times the demanded amount. For example, 2.5 × 100
		// = 250.00 in quoteOnDemand.
		assertEquals(total, ((TextView) form.findViewById(R.id.tv_total_price)).getText().toString());
		form.findViewById(R.id.tv_demand_add).performClick();
		// The form finishes only after the stub server accepts the quote, so this wait also covers
		// that request.
		AppTest.idleUntil(form::isFinishing);
		assertEquals("报价成功，等待买家确认", ShadowToast.getTextOfLatestToast());
		// A successful quote also starts the success screen, which is checked by class name only
		// and never built.
		assertEquals(AddSuccessActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
		// Robolectric does not pass results between separately built activities. So the form's
		// result goes to the detail first, and then the detail's result goes to the list, in the
		// order each would finish on a device.
		shadowOf(detail).receiveResult(quote.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		shadowOf(activity).receiveResult(open.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
	}

	/** 两方连起来：买家发布我要买，店铺在待报价里看到并报价，买家的需求详情列出这个报价 */
	@Test
	public void buyerDemandReachesShop() {
		// The app takes the current user from the user_id preference, so writing it makes the
		// buyer the poster. The same key is switched to the seller and back below.
		SpUtils.putData(NongLianBangApp.appContext, "user_id", buyer.getString("id"));
		DemandAddActivity post = Robolectric.buildActivity(DemandAddActivity.class).setup().get();
		// Category, name and unit are each picked from a dialog. Confirming straight away takes
		// the first choice, which for the name is 尿素.
		for (int id : new int[] { R.id.tv_demand_category, R.id.tv_demand_name, R.id.tv_demand_unit }) {
			// The previous dialog stays the latest until a new one shows, so the wait compares
			// against it instead of checking for a showing dialog.
			Dialog before = ShadowDialog.getLatestDialog();
			post.findViewById(id).performClick();
			AppTest.idleUntil(() -> ShadowDialog.getLatestDialog() != before);
			ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
		}
		((EditText) post.findViewById(R.id.et_demand_sum)).setText("200");
		// With 200 units, the quote made later at 2.5 comes to 2.5 × 200 = 500.00.
		post.findViewById(R.id.tv_demand_add).performClick();
		AppTest.idleUntil(post::isFinishing);
		// 店铺：新需求在待报价里，报价
		SpUtils.putData(NongLianBangApp.appContext, "user_id", seller.getString("id"));
		open("待报价");
		// Only the posted demand is listed, so the shop sees exactly what the buyer sent.
		assertEquals(Arrays.asList("商品名称：尿素"), ShopScreens.texts(screen, R.id.tv_name));
		quote("商品名称：尿素", "500.00元 ");
		AppTest.idleUntil(() -> ShopScreens.texts(screen, R.id.tv_order_state).contains("待确认"));
		// 买家：需求详情列出本店的报价
		SpUtils.putData(NongLianBangApp.appContext, "user_id", buyer.getString("id"));
		// The demand id read from the server array is what the buyer's detail takes as orderId.
		BuyInfoDetailActivity detail = Robolectric.buildActivity(BuyInfoDetailActivity.class,
				new Intent().putExtra("orderId", demands.getJSONObject(0).getString("id"))).setup().get();
		ListView list = detail.findViewById(R.id.listview);
		AppTest.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		// getView with no recycled view builds the row fresh from the adapter's data, so its texts
		// can be read without laying out the list.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("丰收农资店", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("500.00元", ((TextView) row.findViewById(R.id.tv_price)).getText().toString());
		assertEquals("2.5/斤", ((TextView) row.findViewById(R.id.tv_quate)).getText().toString());
	}

	@Test
	public void shipPaidDemand() {
		// Status 4 with a seller and a unit price of 2.4 is a demand the buyer has paid for, shown
		// as 待发货.
		ShopScreens.order(server, "Demand", buyer, "4", seller, "2.4");
		open("待发货");
		ShopScreens.text(screen, "立即发货").performClick();
		AppTest.idleUntil(() -> ShopScreens.texts(screen, R.id.tv_order_state).contains("待收货"));
		assertEquals("发货成功", ShadowToast.getTextOfLatestToast());
		// Shipping moves the stored status from 4 to 5, which the list shows as 待收货.
		assertEquals("5", demands.getJSONObject(0).getString("status"));
		// bound reads tv_price from the same row as the 待收货 state, so the price checked belongs to
		// the shipped demand.
		assertEquals("商品价格：2.4", ShopScreens.bound(ShopScreens.text(screen, R.id.tv_order_state, "待收货"), R.id.tv_price));
		assertFalse(ShopScreens.texts(screen, R.id.tv_order_state).contains("待发货"));
	}

	@Test
	public void followPaidDemand() {
		// The returned record is the one the server holds, so its status can be checked after
		// shipping without a lookup.
		JSONObject demand = ShopScreens.order(server, "Demand", buyer, "4", seller, "2.4");
		open("待发货");
		ShopScreens.tapRow(ShopScreens.text(screen, "立即发货"));
		// Unlike the to-confirm detail, this detail is started for a result.
		ShadowActivity.IntentForResult open = shadowOf(activity).getNextStartedActivityForResult();
		ShopBuyOrderDetailActivity detail = Robolectric.buildActivity(ShopBuyOrderDetailActivity.class, open.intent).setup().get();
		TextView state = detail.findViewById(R.id.tv_order_type);
		AppTest.idleUntil(() -> state.getText().toString().equals("待发货"));
		// The address and the 送货 mode come from the seeded demand, and the total is 2.4 × 100 =
		// 240.00.
		assertEquals("收货地址：四川省成都市青羊区", ((TextView) detail.findViewById(R.id.tv_goods_go_adress)).getText().toString());
		assertEquals("送货", ((TextView) detail.findViewById(R.id.tv_delivery_mode)).getText().toString());
		assertEquals("240.00元", ((TextView) detail.findViewById(R.id.tv_all_price)).getText().toString());
		// tv_tab2 ships from this screen, and the detail finishes once the server confirms.
		detail.findViewById(R.id.tv_tab2).performClick();
		AppTest.idleUntil(detail::isFinishing);
		assertEquals("发货成功", ShadowToast.getTextOfLatestToast());
		assertEquals("5", demand.getString("status"));
	}
}
