/*
 * Drives the shop's rating of a finished order against a StubServer. setUp logs in a buyer and
 * then a seller flagged is_seller 1. open seeds a status-6 order won by the seller's 2.4 quote and
 * opens its tab. rate fills in and publishes AddEvaluationActivity and hands its result back to
 * the list. open sets activity and screen for rate, so it must run first. The assertions read the
 * JSONObject that order() stored in the server's data, which the rating request updates.
 */
package cn.melvirio.nonglianbang.shop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.melvirio.nonglianbang.AppTest;
import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.server.StubServer;
import cn.melvirio.nonglianbang.ui.second.activity.AddEvaluationActivity;
import cn.melvirio.nonglianbang.ui.second.activity.ShopOrderMangerActivity;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The shop rates the buyer of a finished purchase demand, and the customer of a finished work order. */
@RunWith(RobolectricTestRunner.class)
public class ShopRatingTest {

	private StubServer server;
	private JSONObject seller;
	private JSONObject buyer;
	private ShopOrderMangerActivity activity;
	private View screen;

	@Before
	public void setUp() throws Exception {
		server = new StubServer().start();
		buyer = AppTest.login(server, "13900000003");
		seller = AppTest.login(server, "13800000010");
		seller.put("is_seller", 1);
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
	}

	/** 一单待评价（6）、选了本店报价的订单（kind Demand 或 Work），打开订单管理的 tab（btn2 我要买，btn3 找人干活） */
	private JSONObject open(String kind, int tab) {
		// Status "6" makes the row offer 立即评价, and the price 2.4 comes back in rateDemandBuyer as
		// 商品价格：2.4.
		JSONObject order = ShopScreens.order(server, kind, buyer, "6", seller, "2.4");
		activity = Robolectric.buildActivity(ShopOrderMangerActivity.class).setup().get();
		activity.findViewById(tab).performClick();
		screen = activity.getWindow().getDecorView();
		// The rows arrive from the server, so the test waits for the button rather than reading
		// the screen at once.
		AppTest.idleUntil(() -> ShopScreens.text(screen, "立即评价") != null);
		return order;
	}

	/** 立即评价 → 评价页：五星亮着，点第三颗星、选标签、写内容、发布，结果交回列表 */
	private void rate(boolean checks) {
		ShopScreens.text(screen, "立即评价").performClick();
		// Robolectric only records the for-result start, so the form is built by hand from the
		// captured intent.
		ShadowActivity.IntentForResult open = shadowOf(activity).getNextStartedActivityForResult();
		AddEvaluationActivity form = Robolectric.buildActivity(AddEvaluationActivity.class, open.intent).setup().get();
		View formScreen = form.getWindow().getDecorView();
		AppTest.idleUntil(() -> ShopScreens.text(formScreen, "付款爽快") != null);
		if (checks) {
			form.findViewById(R.id.tv_evaluation_add).performClick();
			// Publishing before any tag is chosen is refused with this toast; only the Demand test
			// checks this.
			assertEquals("请选择评价标签", ShadowToast.getTextOfLatestToast());
		}
		View stars = form.findViewById(R.id.view_evaluation_user);
		for (int star : new int[] {R.id.iv_evaluation_star1, R.id.iv_evaluation_star2, R.id.iv_evaluation_star3, R.id.iv_evaluation_star4, R.id.iv_evaluation_star5}) {
			assertEquals(R.drawable.goods_star_selected, shadowOf(((ImageView) stars.findViewById(star)).getDrawable()).getCreatedFromResId());
		}
		// Every star starts selected, and tapping the third sets the score that rateDemandBuyer
		// reads back as sale_td "3".
		stars.findViewById(R.id.iv_evaluation_star3).performClick();
		((View) ShopScreens.text(formScreen, "付款爽快").getParent()).performClick();
		((EditText) form.findViewById(R.id.et_evaluation_content)).setText("人很好，下次还合作");
		form.findViewById(R.id.tv_evaluation_add).performClick();
		AppTest.idleUntil(form::isFinishing);
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
		// Robolectric does not deliver results, so the form's code and intent go back by hand; the
		// list then reloads and the row turns 已完成.
		shadowOf(activity).receiveResult(open.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		AppTest.idleUntil(() -> ShopScreens.texts(screen, R.id.tv_order_state).contains("已完成"));
	}

	@Test
	public void rateDemandBuyer() {
		JSONObject demand = open("Demand", R.id.btn2);
		rate(true);
		assertEquals("1", demand.getString("is_comment_sale"));
		assertEquals("付款爽快", demand.getString("sale_label_names"));
		// bound rebinds the row through the adapter, so the price comes from the reloaded order
		// and not from a recycled view.
		assertEquals("商品价格：2.4", ShopScreens.bound(ShopScreens.text(screen, R.id.tv_order_state, "已完成"), R.id.tv_price));
		assertEquals("人很好，下次还合作", demand.getString("sale_content"));
		assertEquals("3", demand.getString("sale_td"));
	}

	@Test
	public void rateWorkCustomer() {
		JSONObject work = open("Work", R.id.btn3);
		rate(false);
		// Work orders keep this flag in sale_comment, which order() seeds as "2" and rating sets
		// to "1".
		assertEquals("1", work.getString("sale_comment"));
	}
}
