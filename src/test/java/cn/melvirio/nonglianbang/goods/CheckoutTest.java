/*
 * Walks goods checkout from the details screen. buyNow raises the quantity to 2 in the purchase
 * dialog and waits until the confirm screen has loaded the points offer; pay submits with a chosen
 * pay row and waits for the screen to finish. The tests then read the order row from the goods
 * data and the user's point balance. A face-to-face payment completes the order with points used,
 * Alipay leaves the order unpaid with the points kept, and a missing address, a missing pay way
 * and delisted goods are each refused.
 */
package cn.melvirio.nonglianbang.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import cn.melvirio.nonglianbang.AppTest;
import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.ui.first.activity.ConfirmGoodsOrderActivity;
import cn.melvirio.nonglianbang.ui.first.activity.GoodsDetailsActivity;
import cn.melvirio.nonglianbang.ui.second.activity.UserGoodsOrderMangerActivity;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Checking out goods and paying: face to face completes the order, Alipay's stand-in answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {

	@Rule
	public final AppTest.Server server = AppTest.server();
	private JSONObject user;

	@Before
	public void setUp() throws Exception {
		user = AppTest.login(server, "13800000004");
		// 1000 points show as ¥10.00 off, which takes 240.00 down to 230.00 below.
		user.put("intergral_blance", "1000");
	}

	/** 商品详情 → 立即购买 → 确认订单 */
	private ConfirmGoodsOrderActivity buyNow(GoodsDetailsActivity goods) {
		goods.findViewById(R.id.tv_goods_buy).performClick();
		// One plus click takes the quantity from 1 to 2, so the order totals 2 × 120.00 = 240.00.
		AppTest.inDialog(R.id.iv_cart_jia).performClick();
		AppTest.inDialog(R.id.tv_add_cart).performClick();
		ConfirmGoodsOrderActivity confirm = AppTest.next(goods, ConfirmGoodsOrderActivity.class);
		CheckBox points = (CheckBox) confirm.findViewById(R.id.cb_use_integral);
		// Waits until the points text no longer starts with "可用0", so the balance has loaded
		// before the checkbox is clicked.
		AppTest.idleUntil(() -> !points.getText().toString().startsWith("可用0"));
		return confirm;
	}

	private void pay(ConfirmGoodsOrderActivity confirm, int row) {
		confirm.findViewById(R.id.tv_add_order).performClick();
		AppTest.inDialog(row).performClick();
		AppTest.inDialog(R.id.tv_pay_confirm).performClick();
		// Waiting on isFinishing makes the order read afterwards reflect the finished payment.
		AppTest.idleUntil(confirm::isFinishing);
	}

	@Test
	public void checkOutWithPointsAndPayFaceToFace() {
		String home = GoodsTests.address(server, user);
		// This second address is stored first but is not the default, and the confirm screen must
		// still pick the default one.
		GoodsTests.address(server, user, "四川省成都市武侯区人民南路4号", 2); // 后加的，不是默认
		GoodsDetailsActivity goods = GoodsDetailsTest.open("2001");
		ConfirmGoodsOrderActivity confirm = buyNow(goods);
		AppTest.idleUntil(() -> confirm.findViewById(R.id.ll_order_contact).isShown());
		assertEquals("收货地址：四川省成都市青羊区草市街1号", AppTest.text(confirm, R.id.tv_order_contact_address));
		CheckBox points = (CheckBox) confirm.findViewById(R.id.cb_use_integral);
		assertEquals("可用1000积分抵¥ 10.00", points.getText().toString());
		points.performClick();
		pay(confirm, R.id.ll_pay_money);
		assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
		JSONObject order = GoodsTests.rows(server, "orders").getJSONObject(0);
		// Status 2 follows the face-to-face payment; alipayAnswersUnpaid shows status 1 for an
		// unpaid order.
		assertEquals("2", order.getString("status"));
		assertEquals(home, order.getString("address_id"));
		assertEquals("240.00", order.getString("y_pay_amount"));
		assertEquals("230.00", order.getString("s_pay_amount"));
		// All 1000 points were spent on the 10.00 discount.
		assertEquals("0", user.getString("intergral_blance"));

		// Delivering RESULT_OK back to the details screen makes it open the order manager.
		shadowOf(goods).receiveResult(shadowOf(goods).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
		assertEquals(UserGoodsOrderMangerActivity.class.getName(), shadowOf(goods).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void alipayAnswersUnpaid() {
		GoodsTests.address(server, user);
		ConfirmGoodsOrderActivity confirm = buyNow(GoodsDetailsTest.open("2001"));
		pay(confirm, R.id.ll_pay_ali);
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		JSONObject order = GoodsTests.rows(server, "orders").getJSONObject(0);
		assertEquals("1", order.getString("status"));
		// The balance is unchanged because the order stayed unpaid.
		assertEquals("1000", user.getString("intergral_blance"));
	}

	@Test
	public void noAddressAndNoPayWayAreRefused() {
		ConfirmGoodsOrderActivity confirm = buyNow(GoodsDetailsTest.open("2001"));
		confirm.findViewById(R.id.tv_add_order).performClick();
		assertEquals("请添加收货地址", ShadowToast.getTextOfLatestToast());

		// 添加地址，返回
		confirm.findViewById(R.id.tv_add_address).performClick();
		GoodsTests.address(server, user);
		// The address is stored before the result arrives, so the reload the result triggers can
		// find it.
		shadowOf(confirm).receiveResult(shadowOf(confirm).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
		AppTest.idleUntil(() -> confirm.findViewById(R.id.ll_order_contact).isShown());
		confirm.findViewById(R.id.tv_add_order).performClick();
		AppTest.inDialog(R.id.tv_pay_confirm).performClick();
		// Confirming without picking a pay row is refused before any order is made.
		assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
		// 这时店铺下架了商品：不能下单
		GoodsTests.rows(server, "goods").getJSONObject(0).put("status", 2);
		AppTest.inDialog(R.id.ll_pay_money).performClick();
		assertEquals("商品不存在或已下架", AppTest.toast(AppTest.inDialog(R.id.tv_pay_confirm)));
		// None of the three refused attempts left an order.
		assertTrue(GoodsTests.rows(server, "orders").isEmpty());
	}
}
