/*
 * Pays a points order from the confirm screen in several ways and checks what the test server
 * records. exchange opens the screen as the goods details would, with type 1 and a two-unit cart,
 * and waits until the contact block shows. pay places the order, waits for the dialog's balance
 * line and confirms the chosen way; typePayPwd fills the password grid. The refusals test reuses
 * one screen for every attempt, so each refusal has to leave it open for the next pay call.
 */
package cn.melvirio.nonglianbang.points;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.nonglianbang.AppTest;
import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.server.StubServer;
import cn.melvirio.nonglianbang.ui.first.activity.ConfirmIntegralGoodsOrderActivity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;

/** Pay a points order with the balance and the pay password, or through the billing stand-in (unpaid). */
@RunWith(RobolectricTestRunner.class)
public class PointsPayTest {

	@Rule
	public final AppTest.Server server = AppTest.server();

	/** 详情页“立即兑换”打开的确认订单：五常大米 5kg × 2 */
	private ConfirmIntegralGoodsOrderActivity exchange() {
		// The cart holds two units of goods 1 spec 11, each at 19.9 yuan and 300 points.
		String cart = "[{\"Id\":\"1\",\"GoodsId\":\"1\",\"Name\":\"五常大米 5kg\",\"SpecsId\":\"11\",\"SpecsName\":\"5kg\",\"Count\":2,"
				+ "\"OldPrice\":59.9,\"NowPrice\":19.9,\"Score\":300,\"Stock\":50}]";
		ConfirmIntegralGoodsOrderActivity activity = Robolectric.buildActivity(ConfirmIntegralGoodsOrderActivity.class,
				new Intent().putExtra("type", 1).putExtra("cart", cart)).setup().get();
		View contact = activity.findViewById(R.id.ll_order_contact);
		// The contact block becomes visible once the address answer has been applied.
		AppTest.idleUntil(() -> contact.getVisibility() == View.VISIBLE);
		return activity;
	}

	/** 下单，选一种支付方式并确认（等余额到达） */
	private void pay(Activity activity, int way) {
		activity.findViewById(R.id.tv_add_order).performClick();
		TextView balance = (TextView) AppTest.inDialog(R.id.tv_integral_balance);
		// The balance line starts with an available-balance prefix once it has loaded, which marks
		// the dialog as ready.
		AppTest.idleUntil(() -> balance.getText().toString().startsWith("(可用余额"));
		AppTest.inDialog(way).performClick();
		AppTest.inDialog(R.id.tv_pay_confirm).performClick();
	}

	private static void typePayPwd(String pwd) {
		// The last child of the grid is the input field.
		ViewGroup grid = (ViewGroup) AppTest.inDialog(R.id.gpv_pay_pwd);
		((EditText) grid.getChildAt(grid.getChildCount() - 1)).setText(pwd);
	}

	@Test
	public void payWithBalanceAndPoints() {
		JSONObject user = PointsTests.login(server, 1000, 100);
		ConfirmIntegralGoodsOrderActivity activity = exchange();
		assertEquals("收货人：张三", ((TextView) activity.findViewById(R.id.tv_order_contact_name)).getText().toString());
		// Totals are the unit values times two: 300 × 2 = 600 points, shown as negative, and 19.9
		// × 2 = 39.80 yuan.
		assertEquals("-600", ((TextView) activity.findViewById(R.id.tv_use_integral)).getText().toString());
		assertEquals("¥ 39.80", ((TextView) activity.findViewById(R.id.tv_price_all)).getText().toString());

		pay(activity, R.id.ll_pay_balance);
		typePayPwd("123456");
		AppTest.idleUntil(activity::isFinishing);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// From the 1000 points and 100 yuan given to login, 1000 − 600 = 400 and 100 − 39.8 = 60.2
		// remain.
		assertEquals(400, user.getIntValue("intergral_blance"));
		assertEquals(60.2, user.getDoubleValue("rmb_blance"), 0.001);
		JSONObject order = PointsTests.points(server).getJSONArray("orders").getJSONObject(0);
		assertEquals("2", order.getString("Status"));
		// The stored order carries the doubled money and the contact name from the address.
		assertEquals(39.8, order.getDoubleValue("Money"), 0.001);
		assertEquals("张三", order.getString("ContactsUser"));
		JSONObject record = PointsTests.points(server).getJSONArray("records").getJSONObject(0);
		// A ledger record of 600 points out is written, and the spec's stock reads 48 after the
		// two units are taken.
		assertEquals(600, record.getIntValue("ac_out_amount"));
		assertEquals(48, PointsTests.points(server).getJSONArray("goods").getJSONObject(0).getJSONArray("SpecList").getJSONObject(0).getIntValue("SurplusCount"));
	}

	@Test
	public void refusals() {
		JSONObject user = PointsTests.login(server, 1000, 100);
		ConfirmIntegralGoodsOrderActivity activity = exchange();
		JSONArray orders = PointsTests.points(server).getJSONArray("orders");
		pay(activity, R.id.ll_pay_balance);
		// A wrong password is refused with a toast.
		typePayPwd("654321");
		AppTest.idleUntil(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("支付密码错误", ShadowToast.getTextOfLatestToast());

		// 规格只剩 1 件，订单要 2 件
		JSONObject spec = PointsTests.points(server).getJSONArray("goods").getJSONObject(0).getJSONArray("SpecList").getJSONObject(0);
		// A stock of 1 against an order of 2 is refused and leaves the stock unchanged. The stock
		// is then reset so that later attempts get past the stock check.
		spec.put("SurplusCount", 1);
		pay(activity, R.id.ll_pay_balance);
		typePayPwd("123456");
		AppTest.idleUntil(() -> "库存不足".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
		assertEquals(1, spec.getIntValue("SurplusCount"));
		spec.put("SurplusCount", 50);

		// 500 points cannot cover the 600 the order needs.
		user.put("intergral_blance", 500);
		pay(activity, R.id.ll_pay_balance);
		typePayPwd("123456");
		AppTest.idleUntil(() -> "积分不足".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("积分不足", ShadowToast.getTextOfLatestToast());

		// 10 yuan cannot cover 39.80. This refusal comes before the password step, so no password
		// is typed.
		user.put("rmb_blance", 10);
		pay(activity, R.id.ll_pay_balance);
		AppTest.idleUntil(() -> "余额不足，请选择其他支付方式".equals(ShadowToast.getTextOfLatestToast()));
		// None of the attempts stored an order or spent points, and the screen is still open.
		assertEquals(0, orders.size());
		assertEquals(500, user.getIntValue("intergral_blance"));
		assertTrue(!activity.isFinishing());
	}

	@Test
	public void alipayAnswersUnpaid() {
		PointsTests.login(server, 1000, 0);
		ConfirmIntegralGoodsOrderActivity activity = exchange();
		pay(activity, R.id.ll_pay_ali);
		// Paying by Alipay closes the screen with a failure toast but keeps the order, unpaid with
		// status "1" and PayType 1.
		AppTest.idleUntil(activity::isFinishing);
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		JSONObject order = PointsTests.points(server).getJSONArray("orders").getJSONObject(0);
		assertEquals("1", order.getString("Status"));
		assertEquals(1, order.getIntValue("PayType"));
	}

	@Test
	public void needsAnAddress() {
		PointsTests.login(server, 1000, 100);
		AtomicBoolean asked = new AtomicBoolean();
		// Replaces the address answer with an empty list and records that it was asked for, so the
		// test can tell the screen has loaded without any address.
		server.on("Address_GetList", p -> {
			asked.set(true);
			return StubServer.answer(200, "获取成功", new JSONArray());
		});
		ConfirmIntegralGoodsOrderActivity activity = Robolectric.buildActivity(ConfirmIntegralGoodsOrderActivity.class,
				new Intent().putExtra("type", 2).putExtra("cart", "[{\"Id\":\"2\",\"GoodsId\":\"3\",\"SpecsId\":\"31\",\"Count\":1,\"OldPrice\":35.0}]")).setup().get();
		AppTest.idleUntil(asked::get);
		// Without an address, placing the order is refused with a toast.
		activity.findViewById(R.id.tv_add_order).performClick();
		assertEquals("请添加收货地址", ShadowToast.getTextOfLatestToast());
	}
}
