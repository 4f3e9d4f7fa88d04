/*
 * Builds ShopManageActivity for a logged-in user, passing is_seller 0 and no shop_id, and taps
 * through its guide and menu entries in turn. Each entry's target is checked by the class name of
 * the next started activity. The goods entry is refused at first and opens once a shop_id has come
 * back from the shop-info screen. A second, fresh ShopManageActivity then shows whether the guide
 * is remembered.
 */
package cn.melvirio.nonglianbang.shop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.melvirio.nonglianbang.AppTest;
import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.server.StubServer;
import cn.melvirio.nonglianbang.ui.fifth.activity.BuyAdListActivity;
import cn.melvirio.nonglianbang.ui.fifth.activity.ShopGoodsActivity;
import cn.melvirio.nonglianbang.ui.fifth.activity.ShopInfoActivity;
import cn.melvirio.nonglianbang.ui.fifth.activity.ShopManageActivity;
import cn.melvirio.nonglianbang.ui.fifth.activity.ShopServiceActivity;
import cn.melvirio.nonglianbang.ui.second.activity.ShopOrderMangerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The my-shop hub of a user who has no shop yet: the guide, then the menu and its gate. */
@RunWith(RobolectricTestRunner.class)
public class ShopHubTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = new StubServer().start();
		AppTest.login(server, "13800000003");
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
	}

	/**
	 * Takes the next started activity off Robolectric's queue, so each call checks only the screen
	 * started by the click just before it.
	 */
	private static String next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void openShopMenu() {
		ShopManageActivity hub = Robolectric.buildActivity(ShopManageActivity.class,
				new Intent().putExtra("is_seller", 0).putExtra("shop_id", (String) null)).setup().get();
		// A user with no shop sees the guide image first, and clicking it reveals the menu.
		View guide = hub.findViewById(R.id.iv_shop_manage_guide);
		assertEquals(View.VISIBLE, guide.getVisibility());
		guide.performClick();
		assertEquals(View.VISIBLE, hub.findViewById(R.id.ll_shop_manage).getVisibility());
		// 还没有店铺：商品管理被拦下
		hub.findViewById(R.id.ll_shop_manage_goods).performClick();
		assertEquals("请先完善店铺资料", ShadowToast.getTextOfLatestToast());
		hub.findViewById(R.id.ll_shop_manage_service).performClick();
		assertEquals(ShopServiceActivity.class.getName(), next(hub));
		hub.findViewById(R.id.ll_my_order_manage).performClick();
		assertEquals(ShopOrderMangerActivity.class.getName(), next(hub));
		hub.findViewById(R.id.ll_ad_sale).performClick();
		assertEquals(BuyAdListActivity.class.getName(), next(hub));
		// 店铺资料保存后商品管理可以进入
		hub.findViewById(R.id.ll_shop_manage_info).performClick();
		// Shop info is started for a result. The result is faked below with RESULT_OK and shop_id
		// 1001, as if a shop had just been saved.
		ShadowActivity.IntentForResult info = shadowOf(hub).getNextStartedActivityForResult();
		assertEquals(ShopInfoActivity.class.getName(), info.intent.getComponent().getClassName());
		shadowOf(hub).receiveResult(info.intent, Activity.RESULT_OK, new Intent().putExtra("shop_id", "1001"));
		hub.findViewById(R.id.ll_shop_manage_goods).performClick();
		assertEquals(ShopGoodsActivity.class.getName(), next(hub));
		// 引导只出现一次
		ShopManageActivity again = Robolectric.buildActivity(ShopManageActivity.class).setup().get();
		assertEquals(View.VISIBLE, again.findViewById(R.id.ll_shop_manage).getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.iv_shop_manage_guide).getVisibility());
	}
}
