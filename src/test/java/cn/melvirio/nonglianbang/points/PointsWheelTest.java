/*
 * Exercises the lucky-draw wheel. setUp grabs the server's prize list so only() can force one
 * winning prize. open() builds LuckyDrawActivity and reads its private isInited flag by
 * reflection, waiting until that flag and the points label are ready. spinUntil advances the main
 * looper in large steps, so the spin animation finishes in simulated time. The tests cover a
 * points prize followed by a physical prize with its address dialog, a refusal once the balance
 * has dropped, and handling the prize orders in MyLuckyOrderActivity.
 */
package cn.melvirio.nonglianbang.points;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.nonglianbang.AppTest;
import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.base.RefreshListViewFragment;
import cn.melvirio.nonglianbang.ui.fifth.activity.MyLuckyOrderActivity;
import cn.melvirio.nonglianbang.ui.first.activity.LuckyDrawActivity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

/** Spin the lucky wheel: points prize, physical prize with its address, too few points; the wheel prize orders. */
@RunWith(RobolectricTestRunner.class)
public class PointsWheelTest {

	@Rule
	public final AppTest.Server server = AppTest.server();
	/**
	 * only() edits these prize objects in place, and later spins rely on those edits being seen by
	 * the server.
	 */
	private JSONArray prizes;

	@Before
	public void setUp() throws Exception {
		prizes = PointsTests.points(server).getJSONObject("wheel").getJSONArray("PrizeList");
	}

	/** 只有这一个奖品能抽中 */
	private void only(int index) {
		for (int i = 0; i < prizes.size(); i++) {
			// For only(1), prize 1 gets Rate 1 and every other prize gets Rate 0.
			prizes.getJSONObject(i).put("Rate", i == index ? 1 : 0);
		}
	}

	/** 转盘要转 3 秒再减速停下：按大步推进主线程时钟 */
	private static void spinUntil(BooleanSupplier done) throws InterruptedException {
		// At most 200 steps of 100 ms, that is 20 s of simulated time, stopping early once done
		// holds.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// The short real sleep gives work off the main thread time to post its results before
			// the next step.
			Thread.sleep(20);
		}
	}

	private LuckyDrawActivity open() throws Exception {
		LuckyDrawActivity activity = Robolectric.buildActivity(LuckyDrawActivity.class).setup().get();
		// isInited is private, so it is read by reflection.
		Field inited = LuckyDrawActivity.class.getDeclaredField("isInited");
		inited.setAccessible(true);
		TextView points = activity.findViewById(R.id.tv_integral_all);
		AppTest.idleUntil(() -> {
			try {
				return inited.getBoolean(activity) && points.getText().length() > 0;
			} catch (IllegalAccessException e) {
				// BooleanSupplier cannot throw the checked IllegalAccessException, so it is
				// rethrown as an AssertionError.
				throw new AssertionError(e);
			}
		});
		return activity;
	}

	@Test
	public void spinAndClaimAPhysicalPrize() throws Exception {
		JSONObject user = PointsTests.login(server, 100, 0);
		only(1);
		LuckyDrawActivity activity = open();
		TextView points = activity.findViewById(R.id.tv_integral_all);
		assertEquals("可用积分：100", points.getText().toString());
		// Each spin costs 20 points.
		assertEquals("消耗20积分可得一次抽奖机会", ((TextView) activity.findViewById(R.id.tv_count_all)).getText().toString());

		activity.findViewById(R.id.luck_center).performClick();
		spinUntil(() -> "10积分".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("10积分", ShadowToast.getTextOfLatestToast());
		// The balance goes 100 − 20 for the spin + 10 for the prize = 90.
		AppTest.idleUntil(() -> "可用积分：90".equals(points.getText().toString()));
		assertEquals(90, user.getIntValue("intergral_blance"));

		only(3);
		activity.findViewById(R.id.luck_center).performClick();
		spinUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.et_address_name) != null);
		EditText name = (EditText) AppTest.inDialog(R.id.et_address_name);
		// The name field is filled from the address that PointsTests.login stored; the wait lets
		// it load.
		AppTest.idleUntil(() -> name.getText().length() > 0);
		((EditText) AppTest.inDialog(R.id.et_address_phone)).setText("1380000");
		AppTest.inDialog(R.id.tv_dialog_confirm).performClick();
		// A seven-digit phone number is rejected and the dialog stays open for a second try.
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		((EditText) AppTest.inDialog(R.id.et_address_phone)).setText("13800001111");
		AppTest.inDialog(R.id.tv_dialog_confirm).performClick();
		AppTest.idleUntil(() -> "保存地址成功".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject order = PointsTests.points(server).getJSONArray("wheelOrders").getJSONObject(0);
		assertEquals("菜籽油 5L", order.getString("PrizeName"));
		// A claimed physical prize order is stored with Status "2".
		assertEquals("2", order.getString("Status"));
		assertEquals("张三", order.getString("TrueName"));
		// A second spin costs 20, so 90 − 20 = 70; the physical prize adds no points.
		assertEquals(70, user.getIntValue("intergral_blance"));
	}

	@Test
	public void tooFewPoints() throws Exception {
		JSONObject user = PointsTests.login(server, 100, 0);
		LuckyDrawActivity shown = open();
		user.put("intergral_blance", 10); // 积分在别处用掉了：服务器拒绝，转盘还能再点
		shown.findViewById(R.id.luck_center).performClick();
		AppTest.idleUntil(() -> "可用积分不足".equals(ShadowToast.getTextOfLatestToast()));
		// After the server refuses, the centre button is enabled again.
		assertTrue(shown.findViewById(R.id.luck_center).isEnabled());
		// Resetting clears the earlier toast, so the assertion below can only see a new one.
		ShadowToast.reset();
		LuckyDrawActivity activity = open();
		activity.findViewById(R.id.luck_center).performClick();
		// The fresh screen loaded a balance of 10, below the cost of 20, so the toast shows right
		// after the click without waiting.
		assertEquals("可用积分不足", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.findViewById(R.id.luck_center).isEnabled());
		// No points record is written for either refused spin.
		assertEquals(0, PointsTests.points(server).getJSONArray("records").size());
	}

	@Test
	public void prizeOrders() {
		JSONObject user = PointsTests.login(server, 0, 0);
		JSONArray orders = PointsTests.points(server).getJSONArray("wheelOrders");
		// Two orders: ZP501 with Status "1" and ZP502 with Status "3".
		for (String[] o : new String[][] { { "501", "1" }, { "502", "3" } }) {
			orders.add(JSONObject.parseObject("{\"Id\":\"" + o[0] + "\",\"OrderNum\":\"ZP" + o[0] + "\",\"UserId\":\"" + user.getString("id")
					+ "\",\"PrizeName\":\"菜籽油 5L\",\"Count\":3,\"Status\":\"" + o[1] + "\",\"AddTime\":\"2026-02-01 10:00:00\",\"DetailList\":[]}"));
		}
		MyLuckyOrderActivity activity = Robolectric.buildActivity(MyLuckyOrderActivity.class).setup().get();
		ListView list = ((RefreshListViewFragment<?>) activity.getSupportFragmentManager().getFragments().get(0)).getListView();
		Function<String, View> row = num -> PointsTests.orderRow(list, num);
		Function<String, String> status = num -> PointsTests.orderStatus(list, num);
		// Waiting for the second seeded order means the whole list has loaded.
		AppTest.idleUntil(() -> row.apply("ZP502") != null);
		// Status "1" is shown as 已中奖.
		assertEquals("已中奖", status.apply("ZP501"));

		row.apply("ZP501").findViewById(R.id.tv_order_button).performClick();
		EditText name = (EditText) AppTest.inDialog(R.id.et_address_name);
		AppTest.idleUntil(() -> name.getText().length() > 0);
		// Confirming the pre-filled address saves it on the order, which then shows 待发货.
		AppTest.inDialog(R.id.tv_dialog_confirm).performClick();
		AppTest.idleUntil(() -> "待发货".equals(status.apply("ZP501")));
		assertEquals("保存地址成功", ShadowToast.getTextOfLatestToast());
		assertEquals("四川省成都市青羊区", orders.getJSONObject(0).getString("Address"));

		row.apply("ZP502").findViewById(R.id.tv_order_button).performClick();
		// A Status "3" row opens a hint dialog instead of the address form; confirming it sets
		// Status "5", shown as 已完成.
		AppTest.inDialog(R.id.tv_hint_confirm).performClick();
		AppTest.idleUntil(() -> "已完成".equals(status.apply("ZP502")));
		assertEquals("5", orders.getJSONObject(1).getString("Status"));
	}
}
