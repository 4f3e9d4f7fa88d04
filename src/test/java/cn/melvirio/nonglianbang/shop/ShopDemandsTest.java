package cn.melvirio.nonglianbang.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.nonglianbang.AppTest;
import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.server.StubServer;
import cn.melvirio.nonglianbang.ui.first.activity.AddSuccessActivity;
import cn.melvirio.nonglianbang.ui.second.activity.ShopBuyOrderDetailActivity;
import cn.melvirio.nonglianbang.ui.second.activity.ShopBuyQuateActivity;
import cn.melvirio.nonglianbang.ui.second.activity.ShopBuyQuateActivity1;
import cn.melvirio.nonglianbang.ui.second.activity.ShopBuyToConfirmOrderDetailActivity;
import cn.melvirio.nonglianbang.ui.second.activity.ShopOrderMangerActivity;

import com.alibaba.fastjson.JSON;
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

/** B/D3, D4, D6: a purchase demand reaching a shop (订单管理 → 我要买) with the new-demand dot, quoting on it and following it; shipping a paid one from the list or its detail. */
@RunWith(RobolectricTestRunner.class)
public class ShopDemandsTest {

	private StubServer server;
	private JSONObject seller;
	private JSONObject buyer;
	private JSONArray demands;
	private ShopOrderMangerActivity activity;
	private View screen;

	@Before
	public void setUp() throws Exception {
		server = new StubServer().start();
		JSONObject buyer = AppTest.login(server, "13900000001");
		buyer.put("nick_name", "李四");
		seller = AppTest.login(server, "13800000008");
		seller.put("is_seller", 1);
		this.buyer = buyer;
		demands = server.state.data.getJSONObject("shop").getJSONArray("demands");
	}

	/** 买家发布的需求（字段同 ShopBuyOrderBean / BuyOrderDetailBean1）送到本店，打开 订单管理 → 我要买 */
	private void open(JSONObject demand, String state) {
		demands.add(demand);
		activity = Robolectric.buildActivity(ShopOrderMangerActivity.class).setup().get();
		activity.findViewById(R.id.btn2).performClick();
		screen = activity.getWindow().getDecorView();
		AppTest.idleUntil(() -> ShopScreens.texts(screen, R.id.tv_order_state).contains(state));
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
	}

	private static JSONObject demand(JSONObject buyer, String id, String status, String quotes) {
		JSONObject d = JSON.parseObject("{\"id\":\"" + id + "\",\"no\":\"DM2024030" + id + "\",\"user_name\":\"李四\",\"user_img\":\"\","
				+ "\"add_time\":\"2024-03-01 09:00:00\",\"goods_category\":\"化肥\",\"goods_name\":\"复合肥\",\"unit_category_names\":\"斤,袋\","
				+ "\"count\":\"100\",\"message\":\"送到村口\",\"status\":\"" + status + "\",\"comfirm_price\":\"240.00\",\"is_comment_sale\":\"0\","
				+ "\"quote\":" + quotes + ",\"address\":[{\"name\":\"李四\",\"tel\":\"13900000001\",\"area\":\"四川省成都市青羊区\"}]}");
		d.put("user_id", buyer.getString("id"));
		return d;
	}

	private View dot() {
		return ((android.view.ViewGroup) activity.findViewById(R.id.ll_dots)).getChildAt(1).findViewById(R.id.tv_count1);
	}

	@Test
	public void quoteOnDemand() {
		open(demand(buyer, "971", "1", "[]"), "待报价");
		assertEquals(View.VISIBLE, dot().getVisibility());
		ShopScreens.text(screen, "立即接单").performClick();
		ShadowActivity.IntentForResult open = shadowOf(activity).getNextStartedActivityForResult();
		ShopBuyQuateActivity detail = Robolectric.buildActivity(ShopBuyQuateActivity.class, open.intent).setup().get();
		TextView name = detail.findViewById(R.id.tv_name);
		AppTest.idleUntil(() -> name.getText().toString().equals("商品名称：复合肥"));
		detail.findViewById(R.id.tv_quate).performClick();
		ShadowActivity.IntentForResult quote = shadowOf(detail).getNextStartedActivityForResult();
		ShopBuyQuateActivity1 form = Robolectric.buildActivity(ShopBuyQuateActivity1.class, quote.intent).setup().get();
		form.findViewById(R.id.tv_demand_add).performClick();
		assertEquals("请选择商品单位", ShadowToast.getTextOfLatestToast());
		form.findViewById(R.id.tv_demand_unit).performClick();
		AppTest.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
		assertEquals("斤袋", ((TextView) form.findViewById(R.id.tv_demand_unit)).getText().toString());
		((EditText) form.findViewById(R.id.et_price)).setText("2.5");
		assertEquals("250.0元 ", ((TextView) form.findViewById(R.id.tv_total_price)).getText().toString());
		form.findViewById(R.id.tv_demand_add).performClick();
		AppTest.idleUntil(form::isFinishing);
		assertEquals("报价成功，等待买家确认", ShadowToast.getTextOfLatestToast());
		assertEquals(AddSuccessActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
		shadowOf(detail).receiveResult(quote.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		shadowOf(activity).receiveResult(open.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		// 列表改为待确认，新需求的红点消失
		AppTest.idleUntil(() -> ShopScreens.texts(screen, R.id.tv_order_state).contains("待确认") && dot().getVisibility() != View.VISIBLE);
		assertEquals(View.INVISIBLE, dot().getVisibility());
		JSONObject stored = demands.getJSONObject(0);
		assertEquals("2", stored.getString("status"));
		assertEquals("250.00", stored.getJSONArray("quote").getJSONObject(0).getString("amount"));
		assertEquals("斤,袋", stored.getJSONArray("quote").getJSONObject(0).getString("unit_category_names"));
		// 跟进：待确认的单打开后显示本店的报价
		ShopScreens.tapRow(ShopScreens.text(screen, R.id.tv_order_state, "待确认"));
		ShopBuyToConfirmOrderDetailActivity waiting = Robolectric.buildActivity(ShopBuyToConfirmOrderDetailActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		TextView total = waiting.findViewById(R.id.tv_all_price);
		AppTest.idleUntil(() -> total.getText().toString().equals("250.00元"));
		assertEquals("2.5/斤", ((TextView) waiting.findViewById(R.id.tv_quate)).getText().toString());
	}

	@Test
	public void shipPaidDemand() {
		open(demand(buyer, "972", "4", "[{\"id\":\"973\",\"user_id\":\"" + seller.getString("id")
				+ "\",\"price\":\"2.4\",\"amount\":\"240.00\",\"unit_category_names\":\"斤,袋\",\"is_choose\":\"1\"}]"), "待发货");
		ShopScreens.text(screen, "立即发货").performClick();
		AppTest.idleUntil(() -> ShopScreens.texts(screen, R.id.tv_order_state).contains("待收货"));
		assertEquals("发货成功", ShadowToast.getTextOfLatestToast());
		assertEquals("5", demands.getJSONObject(0).getString("status"));
		assertFalse(ShopScreens.texts(screen, R.id.tv_order_state).contains("待发货"));
	}

	@Test
	public void followPaidDemand() {
		JSONObject demand = demand(buyer, "974", "4", "[{\"id\":\"975\",\"user_id\":\"" + seller.getString("id")
				+ "\",\"price\":\"2.4\",\"amount\":\"240.00\",\"unit_category_names\":\"斤,袋\",\"server_tel\":\"13800000008\",\"is_choose\":\"1\"}]");
		demand.put("delivery_way", "2");
		demand.put("s_pay_amount", "240.00");
		open(demand, "待发货");
		ShopScreens.tapRow(ShopScreens.text(screen, "立即发货"));
		ShadowActivity.IntentForResult open = shadowOf(activity).getNextStartedActivityForResult();
		ShopBuyOrderDetailActivity detail = Robolectric.buildActivity(ShopBuyOrderDetailActivity.class, open.intent).setup().get();
		TextView state = detail.findViewById(R.id.tv_order_type);
		AppTest.idleUntil(() -> state.getText().toString().equals("待发货"));
		assertEquals("收货地址：四川省成都市青羊区", ((TextView) detail.findViewById(R.id.tv_goods_go_adress)).getText().toString());
		assertEquals("送货", ((TextView) detail.findViewById(R.id.tv_delivery_mode)).getText().toString());
		assertEquals("240.00元", ((TextView) detail.findViewById(R.id.tv_all_price)).getText().toString());
		detail.findViewById(R.id.tv_tab2).performClick();
		AppTest.idleUntil(detail::isFinishing);
		assertEquals("发货成功", ShadowToast.getTextOfLatestToast());
		assertEquals("5", demand.getString("status"));
	}
}
