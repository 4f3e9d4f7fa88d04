/*
 * Checks the shop side of goods orders, using orders placed straight into the stub server's goods
 * orders array plus one placed through the buyer's checkout. setUp logs in a buyer and a seller
 * with shop 960 and seeds two of the buyer's orders in that shop. order() builds each one from a
 * JSON template, and address() adds the buyer's address when a test needs it. Shipping from the
 * list or the detail moves the stored status from 2 to 3. checkoutReachesShop switches the stored
 * user_id between buyer and seller to play both sides.
 */
package cn.melvirio.nonglianbang.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.nonglianbang.AppTest;
import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.app.NongLianBangApp;
import cn.melvirio.nonglianbang.server.StubServer;
import cn.melvirio.nonglianbang.ui.first.activity.ConfirmGoodsOrderActivity;
import cn.melvirio.nonglianbang.ui.first.activity.GoodsDetailsActivity;
import cn.melvirio.nonglianbang.ui.second.activity.SHopGoodsOrderDetailActivity;
import cn.melvirio.nonglianbang.ui.second.activity.ShopOrderMangerActivity;
import cn.melvirio.nonglianbang.utils.SpUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** A shop's received goods orders (我的店铺 → 订单管理, 商品) and one in detail; shipping a paid one; a buyer's checkout reaching the shop. */
@RunWith(RobolectricTestRunner.class)
public class ShopOrdersTest {

	private StubServer server;
	private JSONArray orders;
	private JSONObject buyer;
	private JSONObject seller;

	@Before
	public void setUp() throws Exception {
		server = new StubServer().start();
		buyer = AppTest.login(server, "13900000001");
		seller = AppTest.login(server, "13800000007");
		seller.put("is_seller", 1);
		seller.put("shop_id", "960");
		// 买家在本店下的两单（如下单所存，data.goods.orders）：一单已付款待发货，一单待付款
		orders = server.state.data.getJSONObject("goods").getJSONArray("orders");
		// The orders are seeded before any screen is built, so the first list load includes them.
		orders.add(order("961", "2"));
		orders.add(order("962", "1"));
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
	}

	/**
	 * Builds one order from the buyer for two 复合肥 at 120.00, 240.00 in all. The id makes the order
	 * number and the goods line id unique, status picks the list state, and delivery_way 1 is the
	 * pick-up mode.
	 */
	private JSONObject order(String id, String status) {
		JSONObject o = JSON.parseObject("{\"id\":\"" + id + "\",\"no\":\"GO20240301" + id + "\",\"shop_id\":\"960\",\"shop_name\":\"丰收农资店\","
				+ "\"add_time\":\"2024-03-01 10:00:00\",\"status\":\"" + status + "\",\"delivery_way\":\"1\",\"message\":\"周六来取\",\"address_id\":\"\","
				+ "\"intergral_discount\":\"0.00\",\"intergral_discount_amount\":\"0.00\",\"y_pay_amount\":\"240.00\",\"s_pay_amount\":\"240.00\","
				+ "\"goods\":[{\"id\":\"" + id + "1\",\"goods_id\":\"901\",\"goods_name\":\"复合肥 50kg\",\"goods_img\":\"\",\"price\":\"120.00\",\"count\":\"2\",\"amount\":\"240.00\"}]}");
		// user_id ties the order to the buyer's server id, which is known only after login.
		o.put("user_id", buyer.getString("id"));
		return o;
	}

	/** 买家的收货地址（data.money.addresses） */
	private void address() {
		JSONObject address = JSON.parseObject("{\"id\":\"963\",\"name\":\"李四\",\"mobile\":\"13900000001\",\"area\":\"四川省成都市青羊区\"}");
		address.put("user_id", buyer.getString("id"));
		// The address goes into data.money.addresses, where an order whose address_id is 963 can
		// find it.
		server.state.data.getJSONObject("money").getJSONArray("addresses").add(address);
	}

	@Test
	public void shipPaidOrder() {
		ShopOrderMangerActivity activity = Robolectric.buildActivity(ShopOrderMangerActivity.class).setup().get();
		View screen = activity.getWindow().getDecorView();
		// 全部页签：两单
		AppTest.idleUntil(() -> ShopScreens.texts(screen, R.id.tv_order_type).containsAll(Arrays.asList("待发货", "待付款")));
		// Only the paid order offers 确认发货.
		ShopScreens.text(screen, "确认发货").performClick();
		AppTest.idleUntil(() -> ShopScreens.texts(screen, R.id.tv_order_type).contains("待收货"));
		assertEquals("发货成功", ShadowToast.getTextOfLatestToast());
		// Shipping moves the stored status from 2 to 3, shown as 待收货.
		assertEquals("3", orders.getJSONObject(0).getString("status"));
		assertFalse(ShopScreens.texts(screen, R.id.tv_order_type).contains("待发货"));
	}

	@Test
	public void shipFromDetail() {
		address();
		JSONObject paid = orders.getJSONObject(0);
		// Linking the paid order to address 963 lets the detail show the buyer's address.
		paid.put("address_id", "963");
		ShopOrderMangerActivity activity = Robolectric.buildActivity(ShopOrderMangerActivity.class).setup().get();
		View screen = activity.getWindow().getDecorView();
		AppTest.idleUntil(() -> ShopScreens.text(screen, "确认发货") != null);
		// Tapping the row, not its button, opens the detail instead of shipping.
		ShopScreens.row(ShopScreens.text(screen, "确认发货")).performClick();
		SHopGoodsOrderDetailActivity detail = Robolectric.buildActivity(SHopGoodsOrderDetailActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		TextView state = detail.findViewById(R.id.tv_order_type);
		// A paid order reads 等待卖家发货 on the detail, where the list shows 待发货.
		AppTest.idleUntil(() -> state.getText().toString().equals("等待卖家发货"));
		// delivery_way 1 is shown as 自提.
		assertEquals("自提", ((TextView) detail.findViewById(R.id.tv_send_mode)).getText().toString());
		assertEquals("收货地址：四川省成都市青羊区", ((TextView) detail.findViewById(R.id.tv_goods_go_adress)).getText().toString());
		detail.findViewById(R.id.tv_tab2).performClick();
		AppTest.idleUntil(detail::isFinishing);
		assertEquals("发货成功", ShadowToast.getTextOfLatestToast());
		assertEquals("3", paid.getString("status"));
	}

	/** 两方连起来：买家在本店的商品详情里立即购买、面对面付款，这一单到了店铺的订单管理，店铺发货后买家的订单待收货 */
	@Test
	public void checkoutReachesShop() {
		// Moving the seller to shop 1 leaves the two seeded shop 960 orders outside its list.
		// Goods 2001, opened below, is expected to belong to shop 1, so only the new order should
		// appear.
		seller.put("shop_id", "1");
		address();
		SpUtils.putData(NongLianBangApp.appContext, "user_id", buyer.getString("id"));
		GoodsDetailsActivity goods = Robolectric.buildActivity(GoodsDetailsActivity.class, new Intent().putExtra("id", "2001")).setup().get();
		TextView title = goods.findViewById(R.id.tv_goods_title);
		AppTest.idleUntil(() -> title.getText().length() > 0);
		goods.findViewById(R.id.tv_goods_buy).performClick();
		// Buying opens a dialog, and its tv_add_cart button continues to the order confirmation.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_add_cart).performClick();
		ConfirmGoodsOrderActivity confirm = Robolectric.buildActivity(ConfirmGoodsOrderActivity.class, shadowOf(goods).getNextStartedActivity()).setup().get();
		TextView points = confirm.findViewById(R.id.cb_use_integral);
		// The confirmation is ready once the contact block is shown and the points text has
		// loaded.
		AppTest.idleUntil(() -> confirm.findViewById(R.id.ll_order_contact).isShown() && points.getText().length() > 0);
		confirm.findViewById(R.id.tv_add_order).performClick();
		// The first dialog chooses the pay-money option, and the dialog shown next confirms the
		// payment.
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_pay_money).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_pay_confirm).performClick();
		AppTest.idleUntil(confirm::isFinishing);
		// Index 2 is the new order, after the two seeded in setUp, and it is stored as paid.
		JSONObject placed = orders.getJSONObject(2);
		assertEquals("2", placed.getString("status"));
		// 店铺：订单管理里只有本店的这一单
		SpUtils.putData(NongLianBangApp.appContext, "user_id", seller.getString("id"));
		ShopOrderMangerActivity activity = Robolectric.buildActivity(ShopOrderMangerActivity.class).setup().get();
		View screen = activity.getWindow().getDecorView();
		AppTest.idleUntil(() -> ShopScreens.texts(screen, R.id.tv_order_type).contains("待发货"));
		// The seller's list holds exactly this one order.
		assertEquals(Arrays.asList("待发货"), ShopScreens.texts(screen, R.id.tv_order_type));
		// Tapping 确认发货 yields 发货成功, after which the stored status is 3.
		assertEquals("发货成功", AppTest.toast(ShopScreens.text(screen, "确认发货")));
		assertEquals("3", placed.getString("status"));
	}
}
