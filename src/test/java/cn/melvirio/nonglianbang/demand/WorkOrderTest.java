/*
 * Exercises the buyer's work-order list in tab 2 and the screens it opens. Each test seeds orders
 * and quotes directly in the server data, then reads the same JSONObjects back after the UI acts.
 * Orders come from DemandTest.order, may have fields set by hand or quotes added through
 * DemandEndpoints.addQuote, and workList opens the list once it shows the expected row count. The
 * assertions cover row texts, toasts, result codes and the status strings the screens write back.
 * For example, status 1 moves to 4 after a face-to-face payment, 5 moves to 6 after confirming
 * completion, and 1 moves to 0 after a cancel.
 */
package cn.melvirio.nonglianbang.demand;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.nonglianbang.AppTest;
import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.server.DemandEndpoints;
import cn.melvirio.nonglianbang.ui.RefreshListViewActivity;
import cn.melvirio.nonglianbang.ui.first.activity.WorkAddActivity;
import cn.melvirio.nonglianbang.ui.second.activity.AddEvaluationActivity;
import cn.melvirio.nonglianbang.ui.second.activity.CommitWorkOrderActivity;
import cn.melvirio.nonglianbang.ui.second.activity.UserWorkOrderDetailActivity;
import cn.melvirio.nonglianbang.ui.second.activity.WorkInfoDetailActivity;
import cn.melvirio.nonglianbang.ui.second.adapter.HistoryEvaluateAdapter;
import cn.melvirio.nonglianbang.ui.second.adapter.ServiceWorkOrderAdaoter;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The buyer's work orders in tab 2 "找人干活". */
@RunWith(RobolectricTestRunner.class)
public class WorkOrderTest {

	/**
	 * Fresh server data per test; the orders seeded below live in it.
	 */
	@Rule
	public final AppTest.Server server = AppTest.server();
	private JSONObject user;
	private JSONObject provider;
	private JSONObject other;

	@Before
	public void setUp() throws Exception {
		// The buyer logs in last, while provider and other supply the ids used for quotes.
		provider = AppTest.login(server, "13900000008");
		// The nickname is set on the returned user object before any screen reads it.
		provider.put("nick_name", "李师傅农机");
		other = AppTest.login(server, "13900000007");
		user = AppTest.login(server, "13800000004");
	}

	/** Tab 2, then its "找人干活" switch: the work-order list once it shows that many rows. */
	private static ListView workList(int rows) {
		// Opening the buy-order list with 0 rows is how workList reaches tab 2's activity; the
		// work list is then found in that same activity after the switch click.
		ListView buy = DemandTest.orderList(cn.melvirio.nonglianbang.ui.second.adapter.ServiceBuyOrderAdaoter.class, 0);
		Activity main = (Activity) buy.getContext();
		// tab1 is the "找人干活" switch inside tab 2, and its click swaps in the work-order adapter.
		main.findViewById(R.id.tab1).performClick();
		return DemandTest.listIn(main, ServiceWorkOrderAdaoter.class, rows);
	}

	@Test
	public void listByStatusAndCancel() {
		JSONObject open = DemandTest.order(server, user, "Work", "1");
		DemandTest.order(server, user, "Work", "4");
		// The status-4 order shows in row 0 and the status-1 order in row 1, as the cancel of row
		// 1 below changes open.
		ListView list = workList(2);
		assertEquals("待作业", AppTest.rowText(list, 0, R.id.tv_order_state));
		assertEquals("待报价", AppTest.rowText(list, 1, R.id.tv_order_state));
		assertEquals("结算方式：按亩结算", AppTest.rowText(list, 1, R.id.tv_num));
		assertEquals("作业时间：2026-12-20-2026-12-22", AppTest.rowText(list, 1, R.id.tv_remark));

		// On a row that is still awaiting a quote, tv_tab1 is the cancel button.
		DemandTest.rowButton(list, 1, R.id.tv_tab1).performClick(); // 取消订单
		// Waiting on the row count shows that the cancelled order has left the list before the
		// toast and status are checked.
		AppTest.idleUntil(() -> AppTest.rows(list) == 1);
		assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
		// The cancel writes status "0" straight onto the seeded order object.
		assertEquals("0", open.getString("status"));
	}

	@Test
	public void pickQuoteAndPay() {
		JSONObject order = DemandTest.order(server, user, "Work", "1");
		// Two quotes come from different accounts, at 40 and 30 per 亩; the provider's 30 is added
		// second.
		DemandEndpoints.addQuote(server.state, "Work", order.getString("id"), other.getString("id"), "40", "亩");
		DemandEndpoints.addQuote(server.state, "Work", order.getString("id"), provider.getString("id"), "30", "亩");
		ListView list = workList(1);
		Activity detail = AppTest.next(DemandTest.clickRow(list, 0), WorkInfoDetailActivity.class);
		TextView count = detail.findViewById(R.id.tv_count);
		AppTest.idleUntil(() -> count.getText().length() > 0);
		// The count covers both quotes.
		assertEquals("(共2个)", count.getText().toString());

		// The provider's quote is the one picked, leading to the commit screen.
		Activity commit = DemandTest.pickSecondQuote(detail, provider, CommitWorkOrderActivity.class);
		commit.findViewById(R.id.tv_pay).performClick();
		// ll_pay_money is the face-to-face row; payUnpaidFromTheList shows it writes pay_way "3".
		AppTest.inDialog(R.id.ll_pay_money).performClick(); // 面对面
		AppTest.inDialog(R.id.tv_pay_confirm).performClick();
		AppTest.idleUntil(() -> commit.isFinishing());
		// RESULT_OK is what the screen hands back to the list after a successful payment.
		assertEquals(Activity.RESULT_OK, shadowOf(commit).getResultCode());
		assertEquals("4", order.getString("status"));
		// The paid amount is written onto the order and comes from the picked 30-per-亩 quote.
		assertEquals("300.00", order.getString("s_pay_amount"));
	}

	@Test
	public void confirmWorkDone() {
		JSONObject order = DemandTest.order(server, user, "Work", "1");
		JSONObject quote = DemandEndpoints.addQuote(server.state, "Work", order.getString("id"), provider.getString("id"), "30", "亩");
		// The quote is linked by hand and status 5 is set, so the order enters the detail screen
		// already in progress.
		order.put("quote_id", quote.getString("id"));
		order.put("pay_way", "3");
		order.put("s_pay_amount", "300.00");
		order.put("status", "5"); // 服务商已开始作业
		ListView list = workList(1);
		Activity detail = AppTest.next(DemandTest.clickRow(list, 0), UserWorkOrderDetailActivity.class);
		TextView state = detail.findViewById(R.id.tv_order_type);
		// Status 5 shows as "待完成", which is the state where the confirm button is offered.
		AppTest.idleUntil(() -> "待完成".equals(state.getText().toString()));

		TextView confirm = detail.findViewById(R.id.tv_tab2);
		assertEquals("确认完成", confirm.getText().toString());
		confirm.performClick();
		AppTest.idleUntil(() -> detail.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		// The toast is awaited on its own after the finish, rather than assumed to be shown
		// already.
		AppTest.idleUntil(() -> "已确认完成".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("已确认完成", ShadowToast.getTextOfLatestToast());
		assertEquals("6", order.getString("status"));
	}
	/** An order whose provider's quote was picked, moved to the given status. */
	private JSONObject picked(String status) {
		JSONObject order = DemandTest.order(server, user, "Work", "1");
		JSONObject quote = DemandEndpoints.addQuote(server.state, "Work", order.getString("id"), provider.getString("id"), "30", "亩");
		order.put("quote_id", quote.getString("id"));
		order.put("comfirm_price", "30");
		order.put("pay_way", "2");
		order.put("y_pay_amount", "300.00");
		order.put("s_pay_amount", "300.00");
		order.put("status", status);
		return order;
	}

	@Test
	public void payUnpaidFromTheList() {
		// Status 3 is an accepted but unpaid order, whose row button reads "立即支付".
		JSONObject order = picked("3");
		ListView list = workList(1);
		TextView pay = (TextView) DemandTest.rowButton(list, 0, R.id.tv_tab2);
		assertEquals("立即支付", pay.getText().toString());
		pay.performClick();
		AppTest.inDialog(R.id.ll_pay_money).performClick(); // 面对面
		AppTest.inDialog(R.id.tv_pay_confirm).performClick();
		// The list screen stays open, so the wait watches the order's stored status instead of a
		// finishing activity.
		AppTest.idleUntil(() -> "4".equals(order.getString("status")));
		assertEquals("4", order.getString("status"));
		assertEquals("3", order.getString("pay_way"));
	}

	@Test
	public void rateTheProviderAndSeeReviews() {
		// Status 6, the value written by confirming completion, gives the row a "立即评价" button.
		JSONObject order = picked("6");
		ListView list = workList(1);
		TextView rateButton = (TextView) DemandTest.rowButton(list, 0, R.id.tv_tab2);
		assertEquals("立即评价", rateButton.getText().toString());
		rateButton.performClick();
		Activity rate = AppTest.next((Activity) list.getContext(), AddEvaluationActivity.class);
		ViewGroup tags = rate.findViewById(R.id.mTagFlowLayout);
		AppTest.idleUntil(() -> tags.getChildCount() > 0);
		// Child 2 is the tag whose label is checked below in label_names.
		tags.getChildAt(2).performClick(); // 效率高
		((EditText) rate.findViewById(R.id.et_evaluation_content)).setText("打药及时，很专业");
		rate.findViewById(R.id.tv_evaluation_add).performClick();
		AppTest.idleUntil(() -> rate.isFinishing());
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
		// buy_comment "1" on the order records that the buyer has rated it.
		assertEquals("1", order.getString("buy_comment"));

		// Sending the rating opens the reviews list, which is expected to hold the one new review.
		Activity reviews = AppTest.next(rate, RefreshListViewActivity.class);
		ListView rows = DemandTest.listIn(reviews, HistoryEvaluateAdapter.class, 1);
		assertEquals("打药及时，很专业", AppTest.rowText(rows, 0, R.id.tv_question_content));
		JSONObject rating = server.state.data.getJSONObject("demand").getJSONArray("ratings").getJSONObject(0);
		// The rating is stored against the provider whose quote was picked.
		assertEquals(provider.getString("id"), rating.getString("shop_id"));
		assertEquals("效率高", rating.getString("label_names"));
	}

	@Test
	public void newWorkRequestFromTab2() {
		// With zero rows the page shows its empty view, which carries the new-request button.
		ListView list = workList(0);
		View page = list;
		// Climbs from the list through its parents until a subtree holds tv_buy.
		while (page.findViewById(R.id.tv_buy) == null) {
			page = (View) page.getParent(); // the list's page, with its empty view
		}
		page.findViewById(R.id.tv_buy).performClick();
		AppTest.next((Activity) list.getContext(), WorkAddActivity.class);
	}
}
