/*
 * Shop-side tests for work requests; each test starts its own stub server and stops it in
 * tearDown. Each test puts a work order into the server with ShopScreens.order, opens the order
 * manager, switches to its third tab, and waits for a row whose state label matches. Quoting and
 * following a work up go through three activities started one after another: the list starts the
 * received-work detail, and the detail starts the quote form. The open and quote fields keep those
 * started intents so that results can be handed back by hand with receiveResult, first from the
 * form to the detail and then from the detail to the list. The works field is the server's live
 * array, so the asserts read the stored status and timestamps directly.
 */
package cn.melvirio.nonglianbang.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.nonglianbang.AppTest;
import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.server.StubServer;
import cn.melvirio.nonglianbang.ui.second.activity.ShopOrderMangerActivity;
import cn.melvirio.nonglianbang.ui.second.activity.ShopWorkOrderDetailActivity;
import cn.melvirio.nonglianbang.ui.second.activity.ShopWorkReceiveOrderDetailActivity;
import cn.melvirio.nonglianbang.ui.second.activity.ShopWorkToConfirmOrderDetailActivity;
import cn.melvirio.nonglianbang.ui.second.activity.ShopWorkyQuateActivity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** A work request reaching a shop (订单管理 → 找人干活) with the dot, quoting on it and following it; starting and finishing a paid one from the list or its detail. */
@RunWith(RobolectricTestRunner.class)
public class ShopWorksTest {

	/**
	 * Started in setUp and stopped in tearDown, because this class does not use the server rule.
	 */
	private StubServer server;
	private JSONObject seller;
	private JSONObject buyer;
	/**
	 * The server's own works array, read live by the asserts.
	 */
	private JSONArray works;
	private ShopOrderMangerActivity activity;
	private View screen;
	/**
	 * Intent the list started for the received-work detail, kept so the detail's result can be
	 * passed back to the list.
	 */
	private ShadowActivity.IntentForResult open;
	private ShopWorkReceiveOrderDetailActivity detail;
	/**
	 * Intent the detail started for the quote form, kept so the form's result can be passed back
	 * to the detail.
	 */
	private ShadowActivity.IntentForResult quote;

	@Before
	public void setUp() throws Exception {
		server = new StubServer().start();
		buyer = AppTest.login(server, "13900000002");
		// The seller logs in after the buyer and is marked as a seller; the works that are already
		// accepted are given this user as their shop.
		seller = AppTest.login(server, "13800000009");
		seller.put("is_seller", 1);
		works = server.state.data.getJSONObject("demand").getJSONArray("works");
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
	}

	/** 用户发布的工单（20 亩地旋耕）送到本店后，打开 订单管理 → 找人干活 */
	private void open(String state) {
		// btn3 switches the order manager to the work tab; the wait ends when any row's state
		// label equals state.
		activity = Robolectric.buildActivity(ShopOrderMangerActivity.class).setup().get();
		activity.findViewById(R.id.btn3).performClick();
		screen = activity.getWindow().getDecorView();
		AppTest.idleUntil(() -> ShopScreens.texts(screen, R.id.tv_order_state).contains(state));
	}

	/**
	 * The badge on the second dot of ll_dots; it is checked visible for an unquoted work and
	 * invisible once quoted.
	 */
	private View dot() {
		return ((ViewGroup) activity.findViewById(R.id.ll_dots)).getChildAt(1).findViewById(R.id.tv_count1);
	}

	@Test
	public void quoteOnWork() {
		// An unquoted work (status 1) whose address area is set to 2.5, so the detail screen shows
		// 2.5 mu.
		ShopScreens.order(server, "Work", buyer, "1", null, null).getJSONObject("address").put("area", "2.5");
		open("待报价");
		assertEquals(View.VISIBLE, dot().getVisibility());
		ShopWorkyQuateActivity form = quoteForm("2.5");
		form.findViewById(R.id.tv_demand_add).performClick();
		// Submitting before any unit price is entered is rejected with a toast, and the form stays
		// open.
		assertEquals("请输入单价", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.et_price)).setText("12.5");
		// The total is unit price × area: 12.5 × 2.5 = 31.25, shown with a trailing space on this
		// form.
		assertEquals("31.25元 ", ((TextView) form.findViewById(R.id.tv_total_price)).getText().toString());
		form.findViewById(R.id.tv_demand_add).performClick();
		AppTest.idleUntil(form::isFinishing);
		assertEquals("报价成功，等待用户确认", ShadowToast.getTextOfLatestToast());
		// Results go back in the same order as the activities were started: form to detail, then
		// detail to list, which makes the list reload.
		shadowOf(detail).receiveResult(quote.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		shadowOf(activity).receiveResult(open.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		AppTest.idleUntil(() -> ShopScreens.texts(screen, R.id.tv_order_state).contains("待确认") && dot().getVisibility() != View.VISIBLE);
		// The badge is hidden with INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, dot().getVisibility());
		// After the quote the stored work has status "2", and a quote with amount 31.25 is stored
		// in the server's workQuotes.
		assertEquals("2", works.getJSONObject(0).getString("status"));
		assertEquals("31.25", server.state.data.getJSONObject("demand").getJSONArray("workQuotes").getJSONObject(0).getString("amount"));
		// 跟进：待确认的工单打开后显示本店的报价
		ShopScreens.tapRow(ShopScreens.text(screen, R.id.tv_order_state, "待确认"));
		// The follow-up detail is started as a plain activity, not for a result.
		ShopWorkToConfirmOrderDetailActivity waiting = Robolectric.buildActivity(ShopWorkToConfirmOrderDetailActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		TextView total = waiting.findViewById(R.id.tv_all_price);
		// Here the total shows without the trailing space that the quote form adds.
		AppTest.idleUntil(() -> total.getText().toString().equals("31.25元"));
		assertEquals("12.5元", ((TextView) waiting.findViewById(R.id.tv_quate)).getText().toString());
	}

	/** 立即接单 → 工单详情 → 报价 */
	private ShopWorkyQuateActivity quoteForm(String mu) {
		// Fills in open, detail and quote as it goes; the tests need all three to pass the results
		// back afterwards.
		ShopScreens.text(screen, "立即接单").performClick();
		open = shadowOf(activity).getNextStartedActivityForResult();
		detail = Robolectric.buildActivity(ShopWorkReceiveOrderDetailActivity.class, open.intent).setup().get();
		TextView area = detail.findViewById(R.id.tv_mj);
		// Waits for the area text, e.g. 土地面积：20亩 for a work seeded without an area.
		AppTest.idleUntil(() -> area.getText().toString().equals("土地面积：" + mu + "亩"));
		detail.findViewById(R.id.tv_quate).performClick();
		quote = shadowOf(detail).getNextStartedActivityForResult();
		return Robolectric.buildActivity(ShopWorkyQuateActivity.class, quote.intent).setup().get();
	}

	@Test
	public void quoteRefusedOnceTheWorkIsCancelled() {
		JSONObject work = ShopScreens.order(server, "Work", buyer, "1", null, null);
		open("待报价");
		ShopWorkyQuateActivity form = quoteForm("20");
		((EditText) form.findViewById(R.id.et_price)).setText("30");
		// Cancels the work on the server after the form has opened, so the submit is refused on
		// the server side and the form stays open.
		work.put("status", "0"); // 这时用户取消了工单
		assertEquals("订单当前状态不能报价", AppTest.toast(form.findViewById(R.id.tv_demand_add)));
		assertFalse(form.isFinishing());
		assertEquals("0", work.getString("status"));
		// 不报价就退出报价页：工单详情留着，不当作已报价
		shadowOf(detail).receiveResult(quote.intent, Activity.RESULT_CANCELED, null);
		assertFalse(detail.isFinishing());
	}

	@Test
	public void startAndFinishWork() {
		// An accepted work (status 4) with this seller; its detail total of 600.00元 equals 30 ×
		// the 20 mu a seeded work has by default.
		ShopScreens.order(server, "Work", buyer, "4", seller, "30");
		open("待作业");
		ShopScreens.text(screen, "开始作业").performClick();
		AppTest.idleUntil(() -> ShopScreens.texts(screen, R.id.tv_order_state).contains("待完成"));
		assertEquals("已开始作业", ShadowToast.getTextOfLatestToast());
		// Finishing sets the stored status to 5 and records sale_finish_time.
		ShopScreens.text(screen, "确认完成").performClick();
		AppTest.idleUntil(() -> "等待用户确认".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("等待用户确认", ShadowToast.getTextOfLatestToast());
		JSONObject stored = works.getJSONObject(0);
		assertEquals("5", stored.getString("status"));
		assertNotNull(stored.getString("sale_finish_time"));
		// 再点一次：服务器拒绝，显示其消息
		AppTest.idleUntil(() -> ShopScreens.text(screen, "确认完成") != null);
		ShopScreens.text(screen, "确认完成").performClick();
		AppTest.idleUntil(() -> "该工单不能确认完成".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("该工单不能确认完成", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void startWorkFromDetail() {
		JSONObject work = ShopScreens.order(server, "Work", buyer, "4", seller, "30");
		open("待作业");
		ShopScreens.tapRow(ShopScreens.text(screen, "开始作业"));
		// A local variable that hides the open field, used only inside this test.
		ShadowActivity.IntentForResult open = shadowOf(activity).getNextStartedActivityForResult();
		ShopWorkOrderDetailActivity detail = Robolectric.buildActivity(ShopWorkOrderDetailActivity.class, open.intent).setup().get();
		TextView state = detail.findViewById(R.id.tv_order_type);
		AppTest.idleUntil(() -> state.getText().toString().equals("待作业"));
		assertEquals("600.00元", ((TextView) detail.findViewById(R.id.tv_all_price)).getText().toString());
		// tv_tab2 is the detail's action button: it starts the work while the state is 待作业, and
		// later reads 确认完成.
		detail.findViewById(R.id.tv_tab2).performClick();
		AppTest.idleUntil(detail::isFinishing);
		assertEquals("已开始作业", ShadowToast.getTextOfLatestToast());
		// The detail closes with a result, which is handed to the list by hand so that the list
		// reloads to 待完成.
		shadowOf(activity).receiveResult(open.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		AppTest.idleUntil(() -> ShopScreens.texts(screen, R.id.tv_order_state).contains("待完成"));
		assertEquals("5", work.getString("status"));
		// 详情里确认完成：成功后带着结果关闭
		ShopScreens.tapRow(ShopScreens.text(screen, "确认完成"));
		ShopWorkOrderDetailActivity finish = Robolectric.buildActivity(ShopWorkOrderDetailActivity.class,
				shadowOf(activity).getNextStartedActivityForResult().intent).setup().get();
		// Waits for the button text, so the click happens only after the detail has loaded in the
		// 待完成 state.
		AppTest.idleUntil(() -> "确认完成".equals(AppTest.text(finish, R.id.tv_tab2)));
		finish.findViewById(R.id.tv_tab2).performClick();
		AppTest.idleUntil(finish::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(finish).getResultCode());
		assertNotNull(work.getString("sale_finish_time"));
	}
}
