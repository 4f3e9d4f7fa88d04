/*
 * Checks the favourites screen for three kinds of saved item. Favourite entries are written
 * straight into the test server, then rows are read, opened and removed through the UI. Shops sit
 * on the first tab; points goods and ordinary goods are child fragments of the goods tab, found by
 * goodsList. In each test the later-added favourite is listed first, and opening a row starts the
 * matching details activity with the item's id as "id". Cancelling a row removes both the row and
 * the server entry.
 */
package cn.melvirio.nonglianbang.money;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import cn.melvirio.nonglianbang.AppTest;
import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.base.RefreshListViewFragment;
import cn.melvirio.nonglianbang.ui.fifth.fragment.MyCollectFragment1;
import cn.melvirio.nonglianbang.ui.fifth.fragment.MyCollectFragment2;
import cn.melvirio.nonglianbang.ui.fifth.fragment.MyCollectGoodsFragment;
import cn.melvirio.nonglianbang.ui.first.activity.GoodsDetailsActivity;
import cn.melvirio.nonglianbang.ui.first.activity.IntegralGoodsDetailsActivity;
import cn.melvirio.nonglianbang.ui.first.activity.ShopDetailsActivity1;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** My favourites (shops, points goods, goods) from tab 5's 我的收藏: the rows, opening one, removing one. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

	@Rule
	public final AppTest.Server server = AppTest.server();
	/**
	 * The logged-in user, whose id each favourite entry carries.
	 */
	private JSONObject user;

	@Before
	public void setUp() throws Exception {
		user = AppTest.login(server, "13800138000");
	}

	@Test
	public void shops() {
		// Shop favourites live in the goods area under shop_id. With ids 1 then 2, row 0 is shop
		// 2.
		JSONArray collects = favourite("goods", "shop_id", "1", "2");
		Activity screen = AppTest.open(AppTest.my(), R.id.tv_fifth_collect);
		ListView list = MoneyTests.list(screen);
		AppTest.idleUntil(() -> AppTest.rows(list) == 2);
		assertEquals("武侯种苗店", AppTest.rowText(list, 0, R.id.tv_collect_shop_name));
		// Opening a shop row starts ShopDetailsActivity1 with the shop id as the "id" extra.
		MoneyTests.clickRow(list, 0);
		Intent shop = shadowOf(screen).getNextStartedActivity();
		assertEquals(ShopDetailsActivity1.class.getName(), shop.getComponent().getClassName());
		assertEquals("2", shop.getStringExtra("id"));

		// After row 0 is cancelled, the other shop moves up and one entry is left in the server's
		// array.
		cancel(list, 0);
		assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals("青羊农资服务站", AppTest.rowText(list, 0, R.id.tv_collect_shop_name));
		assertEquals(1, collects.size());
	}

	@Test
	public void pointsGoods() {
		// Points favourites use the points area and the key GoodsId. With ids 1 then 3, row 0
		// opens id 3.
		JSONArray collects = favourite("points", "GoodsId", "1", "3");
		FragmentActivity screen = (FragmentActivity) AppTest.open(AppTest.my(), R.id.tv_fifth_collect);
		// tab1 switches to the goods side, whose points list is the MyCollectFragment1 child.
		screen.findViewById(R.id.tab1).performClick();
		ListView list = goodsList(screen, MyCollectFragment1.class);
		AppTest.idleUntil(() -> AppTest.rows(list) == 2);
		assertEquals("不锈钢锄头", AppTest.rowText(list, 0, R.id.tv_goods_title));
		// Goods rows are opened through their ll_goods_list container.
		AppTest.row(list, 0).findViewById(R.id.ll_goods_list).performClick();
		Intent goods = shadowOf(screen).getNextStartedActivity();
		assertEquals(IntegralGoodsDetailsActivity.class.getName(), goods.getComponent().getClassName());
		assertEquals("3", goods.getStringExtra("id"));

		cancel(list, 0);
		assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals("五常大米 5kg", AppTest.rowText(list, 0, R.id.tv_goods_title));
		assertEquals(1, collects.size());
	}

	@Test
	public void goods() {
		JSONArray collects = favourite("goods", "goods_id", "2001", "2002");
		FragmentActivity screen = (FragmentActivity) AppTest.open(AppTest.my(), R.id.tv_fifth_collect);
		screen.findViewById(R.id.tab1).performClick();
		// The ordinary-goods button belongs to the goods tab's view, so it is looked up repeatedly
		// until it appears.
		AppTest.idleUntil(() -> screen.findViewById(R.id.rb_goods_type2) != null);
		screen.findViewById(R.id.rb_goods_type2).performClick();
		ListView list = goodsList(screen, MyCollectFragment2.class);
		AppTest.idleUntil(() -> AppTest.rows(list) == 2);
		assertEquals("有机肥 40kg", AppTest.rowText(list, 0, R.id.tv_goods_title));
		// The price is shown with a ¥ sign and two decimals.
		assertEquals("¥ 45.50", AppTest.rowText(list, 0, R.id.tv_goods_price));
		AppTest.row(list, 0).findViewById(R.id.ll_goods_list).performClick();
		Intent goods = shadowOf(screen).getNextStartedActivity();
		assertEquals(GoodsDetailsActivity.class.getName(), goods.getComponent().getClassName());
		assertEquals("2002", goods.getStringExtra("id"));

		cancel(list, 0);
		assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals("复合肥 50kg", AppTest.rowText(list, 0, R.id.tv_goods_title));
		assertEquals(1, collects.size());
	}

	/** The user's favourites in the stand-in's store, added in this order; returns the store. */
	private JSONArray favourite(String area, String key, String... ids) {
		// Each id becomes one entry holding the user id as a string and the id under the given
		// key, appended in argument order.
		JSONArray collects = server.state.data.getJSONObject(area).getJSONArray("collects");
		for (String id : ids) {
			JSONObject c = new JSONObject();
			c.put("user_id", user.getString("id"));
			c.put(key, id);
			collects.add(c);
		}
		return collects;
	}

	/** 取消收藏 on row i, confirmed, until the list has refreshed without it. */
	private static void cancel(ListView list, int i) {
		// The row count before the tap sets the target, so the wait ends once exactly one row has
		// gone.
		int before = AppTest.rows(list);
		AppTest.row(list, i).findViewById(R.id.tv_collect_shop_cancel).performClick();
		// Cancelling takes effect through the confirmation dialog's confirm button.
		AppTest.inDialog(R.id.tv_hint_confirm).performClick();
		AppTest.idleUntil(() -> AppTest.rows(list) == before - 1);
	}

	/** The list of one goods tab (积分商品 / 普通商品) on the 商品 side. */
	private static ListView goodsList(FragmentActivity screen, Class<?> kind) {
		// A one-slot array lets the waiting lambda hand back the fragment, because captured locals
		// must be effectively final.
		Fragment[] found = new Fragment[1];
		AppTest.idleUntil(() -> {
			for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
				if (f instanceof MyCollectGoodsFragment) {
					for (Fragment child : f.getChildFragmentManager().getFragments()) {
						// A child counts only once its view exists, so getListView is never called
						// on a fragment that has no view yet.
						if (kind.isInstance(child) && child.getView() != null) {
							found[0] = child;
						}
					}
				}
			}
			return found[0] != null;
		});
		// Both goods tabs are used as RefreshListViewFragment here, so the cast gives access to
		// their ListView.
		return ((RefreshListViewFragment<?>) found[0]).getListView();
	}
}
