/*
 * Drives the after-sale flows of a points-shop order through the UI against the test server rule.
 * One test reviews a received item; the other asks for a refund and then checks the refund details
 * screen and the refund list. Each test seeds one order with PointsOrdersTest.order, opens the
 * order list and takes its only row through onlyRow. Each following screen is built from the
 * intent the previous one started. Results are checked on toasts, on the seeded order object and
 * on the server's points data, which the server changes in place.
 */
package cn.melvirio.nonglianbang.points;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.nonglianbang.AppTest;
import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.base.RefreshListViewFragment;
import cn.melvirio.nonglianbang.ui.fifth.activity.AddOrderEvaluationActivity;
import cn.melvirio.nonglianbang.ui.fifth.activity.AddRefundOrderActivity;
import cn.melvirio.nonglianbang.ui.fifth.activity.MyRechargeOrderActivity;
import cn.melvirio.nonglianbang.ui.fifth.activity.MyRefundOrderDetailsActivity;
import cn.melvirio.nonglianbang.ui.fifth.activity.MyRefundOrderListActivity;
import cn.melvirio.nonglianbang.ui.fifth.fragment.MyRechargeOrderListFragment;

import com.alibaba.fastjson.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Review a received points item; ask for a refund and follow it. */
@RunWith(RobolectricTestRunner.class)
public class PointsAfterSaleTest {

	@Rule
	public final AppTest.Server server = AppTest.server();

	/** 兑换订单列表里唯一的一行 */
	private static View onlyRow(MyRechargeOrderActivity activity) {
		// The first fragment the activity holds is taken as the order list. Waiting for exactly
		// one row lets the asynchronous load finish before any row view is built.
		ListView list = ((MyRechargeOrderListFragment) activity.getSupportFragmentManager().getFragments().get(0)).getListView();
		AppTest.idleUntil(() -> AppTest.rows(list) == 1);
		// The adapter position is offset by the header count, so the first data row is built even
		// when the list has header rows.
		return list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
	}

	@Test
	public void reviewAReceivedItem() {
		JSONObject user = PointsTests.login(server, 0, 0);
		// Status "4" is the state the orders test shows as waiting for review. The order's single
		// detail gets Id "9011", the order id with "1" appended, which is the detail_id the review
		// screen must receive.
		JSONObject order = PointsOrdersTest.order(server, user, "901", "4");
		MyRechargeOrderActivity orders = Robolectric.buildActivity(MyRechargeOrderActivity.class).setup().get();
		ListView goods = onlyRow(orders).findViewById(R.id.lv_goods);
		// The item row is a nested list inside the order row. The comment button on its first item
		// starts the review screen, and the test only reads the started intent.
		goods.getAdapter().getView(0, null, goods).findViewById(R.id.tv_goods_comment).performClick();
		Intent review = shadowOf(orders).getNextStartedActivity();
		assertEquals("9011", review.getStringExtra("detail_id"));

		AddOrderEvaluationActivity activity = Robolectric.buildActivity(AddOrderEvaluationActivity.class, review).setup().get();
		// Submitting before any text is typed is refused with a toast.
		activity.findViewById(R.id.tv_evaluation_add).performClick();
		assertEquals("请输入评价内容", ShadowToast.getTextOfLatestToast());
		((EditText) activity.findViewById(R.id.et_evaluation_content)).setText("米很香");
		activity.findViewById(R.id.tv_evaluation_add).performClick();
		// Waiting for the screen to finish makes sure the server answer has arrived before the
		// order status and the stored comment are checked.
		AppTest.idleUntil(activity::isFinishing);
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
		// After a review the order moves from "4" to "5", the first stored comment carries the
		// typed text, and the first goods entry counts one evaluation.
		assertEquals("5", order.getString("Status"));
		JSONObject comment = PointsTests.points(server).getJSONArray("comments").getJSONObject(0);
		assertEquals("米很香", comment.getString("Contents"));
		assertEquals(1, PointsTests.points(server).getJSONArray("goods").getJSONObject(0).getIntValue("EvaluateCount"));
	}

	@Test
	public void askForARefundAndFollowIt() {
		JSONObject user = PointsTests.login(server, 0, 0);
		// Status "2" is the paid, waiting-for-shipment state. From it, the cancel button opens a
		// refund request form.
		JSONObject order = PointsOrdersTest.order(server, user, "902", "2");
		MyRechargeOrderActivity orders = Robolectric.buildActivity(MyRechargeOrderActivity.class).setup().get();
		onlyRow(orders).findViewById(R.id.tv_order_cancel).performClick();
		AddRefundOrderActivity activity = AppTest.next(orders, AddRefundOrderActivity.class);
		// The refund amount shown is the order's Money of 19.9, written with two decimals.
		assertEquals("19.90", ((TextView) activity.findViewById(R.id.tv_refund_money)).getText().toString());

		// Validation is checked in steps. An empty reason is reported first, then a seven-digit
		// phone is rejected, and only the third attempt, with an eleven-digit phone, is sent.
		activity.findViewById(R.id.tv_apply_refund).performClick();
		assertEquals("输入退款原因", ShadowToast.getTextOfLatestToast());
		((EditText) activity.findViewById(R.id.et_refund_reason)).setText("不想要了");
		((EditText) activity.findViewById(R.id.et_refund_phone)).setText("1380000");
		activity.findViewById(R.id.tv_apply_refund).performClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		((EditText) activity.findViewById(R.id.et_refund_phone)).setText("13800001111");
		activity.findViewById(R.id.tv_apply_refund).performClick();
		AppTest.idleUntil(activity::isFinishing);
		assertEquals("退款申请已提交，请等待审核", ShadowToast.getTextOfLatestToast());
		// A submitted refund sets the order to "-2", which the refund list shows as pending
		// review.
		assertEquals("-2", order.getString("Status"));

		// Finishing the refund form starts the refund details screen. Its fields fill in only
		// after its own request returns, so the test waits on the reason text.
		MyRefundOrderDetailsActivity details = AppTest.next(activity, MyRefundOrderDetailsActivity.class);
		TextView reason = details.findViewById(R.id.tv_refund_reason);
		AppTest.idleUntil(() -> reason.getText().length() > 0);
		assertEquals("不想要了", reason.getText().toString());
		// The details repeat the amount with a yuan suffix and show the refund-only type.
		assertEquals("19.90元", ((TextView) details.findViewById(R.id.tv_refund_price)).getText().toString());
		assertEquals("仅退款", ((TextView) details.findViewById(R.id.tv_refund_type)).getText().toString());

		// 退款/退货列表：待审核
		MyRefundOrderListActivity refunds = Robolectric.buildActivity(MyRefundOrderListActivity.class).setup().get();
		// The refund list sits in the fragment container and is found by that id. It is cast only
		// to RefreshListViewFragment because only its list is needed.
		ListView list = ((RefreshListViewFragment<?>) refunds.getSupportFragmentManager().findFragmentById(R.id.fl_fragment)).getListView();
		AppTest.idleUntil(() -> AppTest.rows(list) == 1);
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("待审核", ((TextView) row.findViewById(R.id.tv_order_status)).getText().toString());
	}
}
