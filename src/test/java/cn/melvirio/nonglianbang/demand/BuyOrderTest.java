/*
 * Tests the buyer's side of purchase demands against StubServer. Each test writes orders, quotes
 * and addresses straight into server.state and opens tab 2 or a detail screen. It taps through the
 * UI, then checks the toasts shown and the order JSON the server changed. setUp logs in the seller
 * and a second quoter before the buyer, and every test acts as user. Status strings are the
 * server's codes as the list renders them: for example, 1 shows 待报价 and 3 shows 待支付.
 */
package cn.melvirio.nonglianbang.demand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.melvirio.nonglianbang.AppTest;
import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.RunApp;
import cn.melvirio.nonglianbang.jpush.JPushUtils;
import cn.melvirio.nonglianbang.server.DemandEndpoints;
import cn.melvirio.nonglianbang.ui.RefreshListViewActivity;
import cn.melvirio.nonglianbang.ui.first.activity.DemandAddActivity;
import cn.melvirio.nonglianbang.ui.second.activity.AddEvaluationActivity;
import cn.melvirio.nonglianbang.ui.second.activity.BuyInfoDetailActivity;
import cn.melvirio.nonglianbang.ui.second.activity.BuyOrderDetailActivity;
import cn.melvirio.nonglianbang.ui.second.activity.CommitBuyOrderActivity;
import cn.melvirio.nonglianbang.ui.second.adapter.HistoryEvaluateAdapter;
import cn.melvirio.nonglianbang.ui.second.adapter.ServiceBuyOrderAdaoter;
import cn.melvirio.nonglianbang.utils.SpUtils;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The buyer's purchase demands in tab 2 "我要买". */
@RunWith(RobolectricTestRunner.class)
public class BuyOrderTest {

	@Rule
	public final AppTest.Server server = AppTest.server();
	private JSONObject user;
	private JSONObject seller;
	private JSONObject other;

	@Before
	public void setUp() throws Exception {
		seller = AppTest.login(server, "13900000009");
		// The returned object is edited in place, and confirmReceipt later expects this name as
		// the service name on the order detail.
		seller.put("nick_name", "老王农资");
		other = AppTest.login(server, "13900000010");
		user = AppTest.login(server, "13800000003");
	}

	@Test
	public void listByStatusAndCancel() throws Exception {
		// open stays at status 1 and is the order cancelled later; the status-3 order, created
		// second, is listed first.
		JSONObject open = DemandTest.order(server, user, "Demand", "1");
		DemandTest.order(server, user, "Demand", "3");
		ListView list = DemandTest.orderList(ServiceBuyOrderAdaoter.class, 2);
		assertEquals("待支付", AppTest.rowText(list, 0, R.id.tv_order_state));
		assertEquals("待报价", AppTest.rowText(list, 1, R.id.tv_order_state));
		Activity main = (Activity) list.getContext();
		((RadioGroup) main.findViewById(R.id.mRadioGroup)).getChildAt(3).performClick(); // 待支付
		// After switching to the 待支付 filter, waits until a list holds exactly one row, and that
		// row is the status-3 order.
		DemandTest.listWhere(main, l -> DemandTest.adapter(l) instanceof ServiceBuyOrderAdaoter && AppTest.rows(l) == 1
				&& AppTest.rowText(l, 0, R.id.tv_order_state).equals("待支付"));

		// Row 1 is the status-1 order; after the cancel the list reloads to one row and the server
		// sets status 0.
		DemandTest.rowButton(list, 1, R.id.tv_tab1).performClick(); // 取消订单
		AppTest.idleUntil(() -> AppTest.rows(list) == 1);
		assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
		assertEquals("0", open.getString("status"));
		assertEquals("待支付", AppTest.rowText(list, 0, R.id.tv_order_state));

		// 翻到“待支付”再回“全部”，这一页重建；订单推送只让它重新加载一次
		DemandTest.settle(main);
		((RadioGroup) main.findViewById(R.id.mRadioGroup)).getChildAt(0).performClick();
		DemandTest.settle(main);
		// The page is found again because it was rebuilt; it must show the one order left.
		ListView all = DemandTest.listIn(main, ServiceBuyOrderAdaoter.class, 1);
		// The push carries message_type 2 and a null context; the row count is read only after 500
		// ms of idling, so any reload it triggers has run.
		JPushUtils.push(null, "cn.jpush.android.intent.NOTIFICATION_RECEIVED", "订单", "订单状态有变化", "{\"message_type\":\"2\"}");
		RunApp.idle(500);
		assertEquals(1, AppTest.rows(all));
	}

	@Test
	public void cancelRefusedOnceShipped() {
		JSONObject order = DemandTest.order(server, user, "Demand", "3");
		ListView list = DemandTest.orderList(ServiceBuyOrderAdaoter.class, 1);
		order.put("status", "4"); // 列表显示之后卖家已发货
		// The row still shows the buttons for status 3, so the click reaches the server, which
		// judges by the status it now holds and refuses.
		DemandTest.rowButton(list, 0, R.id.tv_tab1).performClick();
		AppTest.idleUntil(() -> "订单当前状态不能取消".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("订单当前状态不能取消", ShadowToast.getTextOfLatestToast());
		assertEquals("4", order.getString("status"));
	}

	@Test
	public void pickQuoteAndPay() {
		JSONObject order = DemandTest.order(server, user, "Demand", "1");
		DemandTest.address(server, user);
		// The screen later offers 500 points for ¥5.00, which is 100 points per yuan.
		user.put("intergral_blance", 500);
		// The seller quotes 2 and other quotes 1.5 per unit; the second quote, other's, is the one
		// picked.
		DemandEndpoints.addQuote(server.state, "Demand", order.getString("id"), seller.getString("id"), "2", "斤,（袋装）");
		JSONObject quote = DemandEndpoints.addQuote(server.state, "Demand", order.getString("id"), other.getString("id"), "1.5", "斤,（袋装）");
		ListView list = DemandTest.orderList(ServiceBuyOrderAdaoter.class, 1);
		Activity detail = AppTest.next(DemandTest.clickRow(list, 0), BuyInfoDetailActivity.class);
		TextView count = detail.findViewById(R.id.tv_count);
		AppTest.idleUntil(() -> count.getText().length() > 0);
		// Two quotes were added, so the detail screen counts 2.
		assertEquals("(共2个)", count.getText().toString());

		Activity commit = DemandTest.pickSecondQuote(detail, other, CommitBuyOrderActivity.class);
		// rb_send is delivery; it is stored as delivery_way 2 once the order is paid.
		commit.findViewById(R.id.rb_send).performClick(); // 送货
		TextView receiver = commit.findViewById(R.id.tv_goods_go_name);
		android.widget.CheckBox points = commit.findViewById(R.id.cb_use_integral);
		AppTest.idleUntil(() -> receiver.getText().length() > 0 && points.getText().length() > 0);
		assertEquals("收货人：张三", receiver.getText().toString());
		assertEquals("收货地址：四川省成都市青羊区苏坡乡8号", AppTest.text(commit, R.id.tv_goods_go_adress));
		assertEquals("可用500积分抵¥ 5.00", points.getText().toString());
		points.performClick();

		commit.findViewById(R.id.tv_pay).performClick();
		AppTest.inDialog(R.id.ll_pay_money).performClick(); // 面对面
		AppTest.inDialog(R.id.tv_pay_confirm).performClick();
		AppTest.idleUntil(() -> commit.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(commit).getResultCode());
		// Face-to-face payment moves the order straight to status 4 and records other's quote.
		assertEquals("4", order.getString("status"));
		assertEquals(quote.getString("id"), order.getString("quote_id"));
		assertEquals("2", order.getString("delivery_way"));
		assertEquals("四川省成都市青羊区苏坡乡8号", order.getJSONObject("address").getString("area"));
		// 200 units at the picked price of 1.5 make 300.00, and the 500 points take off 5.00,
		// leaving 295.00.
		assertEquals("295.00", order.getString("s_pay_amount"));
		// All 500 points are spent, so the balance ends at 0.
		assertEquals(0, user.getIntValue("intergral_blance"));
	}

	@Test
	public void payNeedsAWay() {
		JSONObject order = DemandTest.order(server, user, "Demand", "1");
		// is_default 0 keeps the address in the book but unselected, so the confirm screen opens
		// without a receiver.
		DemandTest.address(server, user).put("is_default", 0);
		DemandEndpoints.addQuote(server.state, "Demand", order.getString("id"), seller.getString("id"), "2", "斤,（袋装）");
		// Opened directly with the order id instead of through the list; the single quote is row
		// 0.
		Activity detail = Robolectric.buildActivity(BuyInfoDetailActivity.class,
				new Intent().putExtra("orderId", order.getString("id"))).setup().get();
		ListView quotes = detail.findViewById(R.id.listview);
		AppTest.idleUntil(() -> quotes.getAdapter() != null);
		DemandTest.rowButton(quotes, 0, R.id.tv_select).performClick();
		Activity commit = AppTest.next(detail, CommitBuyOrderActivity.class);
		// 没有默认地址：先选一个
		AppTest.idleUntil(() -> "请添加地址！".equals(ShadowToast.getTextOfLatestToast()));
		TextView receiver = commit.findViewById(R.id.tv_goods_go_name);
		assertEquals("", receiver.getText().toString());
		commit.findViewById(R.id.tv_pay).performClick();
		assertEquals("请添加收货地址", ShadowToast.getTextOfLatestToast());
		Activity picker = AppTest.open(commit, R.id.ll_select_address);
		ListView addresses = AppTest.find(picker.getWindow().getDecorView(), ListView.class);
		AppTest.idleUntil(() -> AppTest.rows(addresses) == 1);
		DemandTest.clickRow(addresses, 0);
		// Delivers the picker's result back to commit, which then fills the receiver and address.
		AppTest.returnResult(commit, picker);
		assertEquals("收货人：张三", receiver.getText().toString());
		assertEquals("收货地址：四川省成都市青羊区苏坡乡8号", AppTest.text(commit, R.id.tv_goods_go_adress));
		commit.findViewById(R.id.tv_pay).performClick();
		// With an address set but no payment way chosen, the confirm is refused.
		AppTest.inDialog(R.id.tv_pay_confirm).performClick();
		assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
		// The order started at 1 and is expected at 2 here, not at the paid status 4.
		assertEquals("2", order.getString("status"));
	}

	@Test
	public void confirmReceipt() {
		JSONObject order = DemandTest.order(server, user, "Demand", "1");
		DemandEndpoints.addQuote(server.state, "Demand", order.getString("id"), seller.getString("id"), "2", "斤,（袋装）");
		// Points quote_id at the first entry of data.demand.demandQuotes, the seller's quote just
		// added.
		order.put("quote_id", server.state.data.getJSONObject("demand").getJSONArray("demandQuotes").getJSONObject(0).getString("id"));
		// pay_way 1 and delivery_way 1 are the values the detail screen must render as the pay and
		// delivery modes asserted below.
		order.put("pay_way", "1");
		order.put("delivery_way", "1");
		order.put("s_pay_amount", "400.00");
		order.put("status", "5"); // 已付款，卖家已发货
		ListView list = DemandTest.orderList(ServiceBuyOrderAdaoter.class, 1);
		Activity detail = AppTest.next(DemandTest.clickRow(list, 0), BuyOrderDetailActivity.class);
		TextView state = detail.findViewById(R.id.tv_order_type);
		AppTest.idleUntil(() -> "待收货".equals(state.getText().toString()));
		assertEquals("支付宝", ((TextView) detail.findViewById(R.id.tv_pay_mode)).getText().toString());
		assertEquals("自提", ((TextView) detail.findViewById(R.id.tv_delivery_mode)).getText().toString());
		assertEquals("老王农资", ((TextView) detail.findViewById(R.id.tv_service_name)).getText().toString());

		TextView confirm = detail.findViewById(R.id.tv_tab2);
		assertEquals("确认收货", confirm.getText().toString());
		// Confirming moves the order from status 5 to 6 and finishes the detail screen with
		// RESULT_OK.
		confirm.performClick();
		AppTest.idleUntil(() -> detail.isFinishing());
		assertEquals("已确认收货", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		assertEquals("6", order.getString("status"));
	}
	/** An order whose seller's quote was picked, moved to the given status. */
	private JSONObject picked(String status) {
		// Builds the state after the seller's quote of 2 was chosen: 200 units × 2 gives the
		// 400.00 stored as both y_pay_amount and s_pay_amount.
		JSONObject order = DemandTest.order(server, user, "Demand", "1");
		JSONObject quote = DemandEndpoints.addQuote(server.state, "Demand", order.getString("id"), seller.getString("id"), "2", "斤,（袋装）");
		order.put("quote_id", quote.getString("id"));
		order.put("comfirm_price", "2");
		order.put("pay_way", "1");
		order.put("delivery_way", "1");
		order.put("y_pay_amount", "400.00");
		order.put("s_pay_amount", "400.00");
		order.put("status", status);
		return order;
	}

	@Test
	public void payUnpaidFromTheList() {
		JSONObject order = picked("3");
		order.put("intergral_discount", "300"); // 选报价时用了 300 积分，付款时才扣
		order.put("intergral_discount_amount", "3.00");
		// 397.00 is 400.00 minus the 3.00 that 300 points cover at 100 points per yuan.
		order.put("s_pay_amount", "397.00");
		user.put("intergral_blance", 200); // 积分已被另一单用掉一部分
		ListView list = DemandTest.orderList(ServiceBuyOrderAdaoter.class, 1);
		TextView pay = (TextView) DemandTest.rowButton(list, 0, R.id.tv_tab2);
		assertEquals("立即支付", pay.getText().toString());
		pay.performClick();
		AppTest.inDialog(R.id.ll_pay_ali).performClick();
		AppTest.inDialog(R.id.tv_pay_confirm).performClick();
		AppTest.idleUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())); // 支付宝替身：未支付
		assertEquals("3", order.getString("status"));

		pay.performClick();
		AppTest.inDialog(R.id.ll_pay_money).performClick(); // 面对面：积分不够抵扣
		// 200 points cannot cover the order's 300-point discount, so the confirm is refused and
		// both the status and the balance stay unchanged.
		assertEquals("积分不足", AppTest.toast(AppTest.inDialog(R.id.tv_pay_confirm)));
		assertEquals("3", order.getString("status"));
		assertEquals(200, user.getIntValue("intergral_blance"));

		// With 500 points the same 300-point discount now goes through.
		user.put("intergral_blance", 500);
		pay.performClick();
		AppTest.inDialog(R.id.ll_pay_money).performClick(); // 面对面
		AppTest.inDialog(R.id.tv_pay_confirm).performClick();
		AppTest.idleUntil(() -> "4".equals(order.getString("status")));
		assertEquals("4", order.getString("status"));
		// Face-to-face is stored as pay_way 3, and 500 − 300 leaves 200 points.
		assertEquals("3", order.getString("pay_way"));
		assertEquals(200, user.getIntValue("intergral_blance"));
	}

	@Test
	public void rateTheSellerAndSeeReviews() {
		// Status 6 is a received order, so the row's tv_tab2 offers the review.
		JSONObject order = picked("6");
		ListView list = DemandTest.orderList(ServiceBuyOrderAdaoter.class, 1);
		DemandTest.rowButton(list, 0, R.id.tv_tab2).performClick(); // 立即评价
		Activity main = (Activity) list.getContext();
		Activity rate = AppTest.next(main, AddEvaluationActivity.class);
		ViewGroup tags = rate.findViewById(R.id.mTagFlowLayout);
		AppTest.idleUntil(() -> tags.getChildCount() > 0);
		// Submits first without a tag and then without text, checking both validations in that
		// order before the valid submit.
		rate.findViewById(R.id.tv_evaluation_add).performClick();
		assertEquals("请选择评价标签", ShadowToast.getTextOfLatestToast());
		tags.getChildAt(0).performClick(); // 质量好
		rate.findViewById(R.id.tv_evaluation_add).performClick();
		assertEquals("请输入评价内容", ShadowToast.getTextOfLatestToast());
		((EditText) rate.findViewById(R.id.et_evaluation_content)).setText("尿素质量不错，送货及时");
		rate.findViewById(R.id.tv_evaluation_add).performClick();
		AppTest.idleUntil(() -> rate.isFinishing());
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
		assertEquals("1", order.getString("is_comment_buy"));
		// Hands the rating screen's result to main, after which the list reloads and the row reads
		// 已完成.
		AppTest.returnResult(main, rate);
		AppTest.idleUntil(() -> AppTest.rows(list) == 1 && "已完成".equals(AppTest.rowText(list, 0, R.id.tv_order_state)));
		// The price line is built from comfirm_price 2 and the unit 斤.
		assertEquals("支付价格：2/斤", AppTest.rowText(list, 0, R.id.tv_price));

		// The review history is started from the rating screen, not from main; its one row shows
		// the buyer's nick_name and the new text.
		Activity reviews = AppTest.next(rate, RefreshListViewActivity.class);
		ListView rows = DemandTest.listIn(reviews, HistoryEvaluateAdapter.class, 1);
		assertEquals(user.getString("nick_name"), AppTest.rowText(rows, 0, R.id.tv_history_evaluate_name));
		assertEquals("尿素质量不错，送货及时", AppTest.rowText(rows, 0, R.id.tv_question_content));
	}

	@Test
	public void newDemandFromTab2() {
		// No orders exist, so the page shows its empty view, whose tv_buy button is found by
		// climbing from the list.
		ListView list = DemandTest.orderList(ServiceBuyOrderAdaoter.class, 0);
		Activity main = (Activity) list.getContext();
		View page = list;
		while (page.findViewById(R.id.tv_buy) == null) {
			page = (View) page.getParent(); // the list's page, with its empty view
		}
		View buy = page.findViewById(R.id.tv_buy);
		buy.performClick();
		AppTest.next(main, DemandAddActivity.class);

		// With is_login false, the same button starts no activity and shows a login dialog
		// instead.
		SpUtils.putData(main, "is_login", false);
		buy.performClick();
		assertEquals(null, AppTest.started(main));
		assertTrue(ShadowDialog.getLatestDialog().isShowing()); // 您还没有登录，是否立即登录!
	}
}
