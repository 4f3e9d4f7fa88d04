/*
 * Feeds JPush broadcasts through JPushUtils.push, with a null context and the extras as JSON, and
 * checks where each message_type and skip_type leads. Received pushes act on the screen in front:
 * a dialog for type 1, the information badge for 10 and a refreshOrderData call for 2. Opened
 * pushes start activities, which show on the application shadow. For order pushes the order is
 * first looked up, so each test seeds it with ShopScreens.order and waits for the start.
 */
package cn.melvirio.nonglianbang.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.nonglianbang.AppTest;
import cn.melvirio.nonglianbang.MainActivity;
import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.RunApp;
import cn.melvirio.nonglianbang.base.BaseActivty;
import cn.melvirio.nonglianbang.jpush.JPushTestActivity;
import cn.melvirio.nonglianbang.jpush.JPushUtils;
import cn.melvirio.nonglianbang.shop.ShopScreens;
import cn.melvirio.nonglianbang.ui.fifth.activity.MessageDetailActivity;
import cn.melvirio.nonglianbang.ui.fifth.activity.ShopInfoActivity;
import cn.melvirio.nonglianbang.ui.second.activity.BuyInfoDetailActivity;
import cn.melvirio.nonglianbang.ui.second.activity.BuyOrderDetailActivity;
import cn.melvirio.nonglianbang.ui.second.activity.SHopGoodsOrderDetailActivity;
import cn.melvirio.nonglianbang.ui.second.activity.ShopBuyOrderDetailActivity;
import cn.melvirio.nonglianbang.ui.second.activity.ShopBuyQuateActivity;
import cn.melvirio.nonglianbang.ui.second.activity.ShopBuyToConfirmOrderDetailActivity;
import cn.melvirio.nonglianbang.ui.second.activity.ShopWorkOrderDetailActivity;
import cn.melvirio.nonglianbang.ui.second.activity.ShopWorkReceiveOrderDetailActivity;
import cn.melvirio.nonglianbang.ui.second.activity.ShopWorkToConfirmOrderDetailActivity;
import cn.melvirio.nonglianbang.ui.second.activity.UserWorkOrderDetailActivity;
import cn.melvirio.nonglianbang.ui.second.activity.WorkInfoDetailActivity;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Push: each message_type JPushReceiver routes reaches its dialog, badge, refresh or screen. */
@RunWith(RobolectricTestRunner.class)
public class StartPushTest {

	/**
	 * These are the JPush intent actions for a notification that arrived and for one the user
	 * tapped.
	 */
	private static final String RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	private static final String OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

	@Rule
	public final AppTest.Server server = AppTest.server();
	private JSONObject me;

	@Before
	public void setUp() throws Exception {
		// me is the buyer in some order routes below and the seller in others, depending on the
		// row.
		me = AppTest.login(server, "13800000003");
	}

	@Test
	public void receivedNotificationsReachTheForegroundScreen() throws Exception {
		// MainActivity must be in front for the received pushes to show their dialog and badge.
		MainActivity main = Start.main();
		RunApp.idle(300);
		// 1：认证为服务商
		assertTrue(JPushUtils.push(null, RECEIVED, "认证通过", "您已成功认证为平台服务商", "{\"message_type\":\"1\"}"));
		RunApp.idle(100);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(Start.texts(dialog.getWindow().getDecorView()).contains("您已成功认证为平台服务商！立即完善店铺资料。"));
		dialog.findViewById(R.id.tv_hint_confirm).performClick();
		assertEquals(ShopInfoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// 10：民生信息有新内容的角标
		View badge = main.findViewById(R.id.iv_information_list);
		// The badge starts hidden, and only the type-10 push shows it.
		assertEquals(View.GONE, badge.getVisibility());
		JPushUtils.push(null, RECEIVED, "民生信息", "有新的信息", "{\"message_type\":\"10\"}");
		RunApp.idle(100);
		assertEquals(View.VISIBLE, badge.getVisibility());

		// 2：前台的订单界面刷新
		OrderScreen order = Robolectric.buildActivity(OrderScreen.class).setup().get();
		JPushUtils.push(null, RECEIVED, "订单", "订单状态有变化", "{\"message_type\":\"2\"}");
		RunApp.idle(100);
		// Exactly one refresh shows that the type-2 push reached the activity in front once.
		assertEquals(1, order.refreshed);
	}

	@Test
	public void openedNotificationsOpenTheirScreens() throws Exception {
		// Opened pushes are started without an activity, so their intents are read from the
		// application's shadow.
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		JPushUtils.push(null, OPENED, "系统消息", "计步领积分上线啦", "{\"id\":\"2\",\"message_type\":\"1\",\"skip_type\":\"\"}");
		RunApp.idle(100);
		Intent message = app.getNextStartedActivity();
		assertEquals(MessageDetailActivity.class.getName(), message.getComponent().getClassName());
		// Type 1 passes the message id through as the extra "id".
		assertEquals("2", message.getStringExtra("id"));

		JPushUtils.push(null, OPENED, "订单", "您的订单已发货", "{\"id\":\"88\",\"message_type\":\"2\",\"skip_type\":\"5\"}");
		RunApp.idle(100);
		Intent order = app.getNextStartedActivity();
		assertEquals(SHopGoodsOrderDetailActivity.class.getName(), order.getComponent().getClassName());
		// skip_type 5 opens the goods order detail, with the push id as orderId.
		assertEquals("88", order.getStringExtra("orderId"));

		JPushUtils.push(null, OPENED, "活动", "积分商城上新", "{\"id\":\"5\",\"message_type\":\"3\",\"skip_type\":\"\"}");
		RunApp.idle(100);
		assertNull(app.getNextStartedActivity()); // 3~6 不打开界面

		JPushUtils.push(null, OPENED, "测试", "一条测试通知", "{\"id\":\"\",\"message_type\":\"\",\"skip_type\":\"\"}");
		RunApp.idle(100);
		Intent other = app.getNextStartedActivity();
		// An empty type and skip type fall back to JPushTestActivity, which shows the pushed
		// content.
		assertEquals(JPushTestActivity.class.getName(), other.getComponent().getClassName());
		JPushTestActivity shown = Robolectric.buildActivity(JPushTestActivity.class, other).setup().get();
		assertTrue(Start.texts(shown.getWindow().getDecorView()).get(0).contains("推送通知内容 : 一条测试通知"));
	}

	@Test
	public void openedOrderNotificationsOpenTheScreenOfTheOrdersStatus() throws Exception {
		JSONObject other = other();
		// skip_type、订单类型、我是买家还是服务商、订单状态、是否有我方（服务商）的报价、打开的界面
		Object[][] routes = {
				{ "1", "Demand", "buyer", "2", true, BuyInfoDetailActivity.class },
				{ "1", "Demand", "buyer", "4", true, BuyOrderDetailActivity.class },
				{ "2", "Demand", "seller", "1", false, ShopBuyQuateActivity.class },
				{ "2", "Demand", "seller", "2", true, ShopBuyToConfirmOrderDetailActivity.class },
				{ "2", "Demand", "seller", "4", true, ShopBuyOrderDetailActivity.class },
				{ "3", "Work", "buyer", "2", true, WorkInfoDetailActivity.class },
				{ "3", "Work", "buyer", "5", true, UserWorkOrderDetailActivity.class },
				{ "4", "Work", "seller", "1", false, ShopWorkReceiveOrderDetailActivity.class },
				{ "4", "Work", "seller", "2", false, ShopWorkReceiveOrderDetailActivity.class },
				{ "4", "Work", "seller", "2", true, ShopWorkToConfirmOrderDetailActivity.class },
				{ "4", "Work", "seller", "5", true, ShopWorkOrderDetailActivity.class } };
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		for (Object[] r : routes) {
			boolean buyer = r[2].equals("buyer");
			JSONObject seller = (Boolean) r[4] ? (buyer ? other : me) : null;
			// Each route seeds its own order, so each push looks up an order with that row's
			// status.
			String id = ShopScreens.order(server, (String) r[1], buyer ? me : other, (String) r[3], seller, "2.5").getString("id");
			JPushUtils.push(null, OPENED, "订单", "订单状态有变化",
					"{\"id\":\"" + id + "\",\"message_type\":\"2\",\"skip_type\":\"" + r[0] + "\"}");
			// The screen starts only after the order lookup returns, so the test waits for it.
			AppTest.idleUntil(() -> app.peekNextStartedActivity() != null);
			Intent opened = app.getNextStartedActivity();
			// This names the failing row, since several rows share an activity or differ only in
			// status or quote.
			String route = "skip_type " + r[0] + ", status " + r[3];
			assertEquals(route, ((Class<?>) r[5]).getName(), opened.getComponent().getClassName());
			assertEquals(route, id, opened.getStringExtra("orderId"));
		}
	}

	@Test
	public void openedOrderNotificationOfAnOrderNotFoundToastsTheMessage() throws Exception {
		// 别人的订单：查不到
		String id = ShopScreens.order(server, "Demand", other(), "2", null, null).getString("id");
		JPushUtils.push(null, OPENED, "订单", "订单状态有变化", "{\"id\":\"" + id + "\",\"message_type\":\"2\",\"skip_type\":\"1\"}");
		AppTest.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("订单不存在", ShadowToast.getTextOfLatestToast());
		// A missing order opens no screen; only the toast reports it.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** 另一个用户（订单的另一方） */
	private JSONObject other() {
		JSONObject other = new JSONObject();
		// The user takes a fresh id from the server state and joins its users, so orders can name
		// it as a party.
		other.put("id", server.state.newId());
		other.put("nick_name", "李四");
		other.put("mobile", "13900000001");
		server.state.users.add(other);
		return other;
	}

	/** 一个前台的订单界面：收到刷新广播时重新加载 */
	public static class OrderScreen extends BaseActivty {
		int refreshed;

		@Override
		public void initContent(Bundle savedInstanceState) {
			// A single TextView is enough content, since the test only needs the activity to
			// exist.
			setContent(new TextView(this));
		}

		@Override
		public void initView() {
		}

		@Override
		public void initData() {
		}

		@Override
		public void refreshOrderData() {
			refreshed++;
		}
	}
}
