/*
 * Exercises a shop's screens under Robolectric against the per-test server rule, with the device
 * located before each test. openShop builds the first details activity for shop "1" and waits for
 * its name. From there one test checks the profile, toggles the collect action twice and follows
 * the address to the map screen. The other adds an off-sale item to the server's goods, then
 * filters, sorts and searches the shop's goods. Rows read from the server through GoodsTests
 * confirm what each click changed.
 */
package cn.melvirio.nonglianbang.goods;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.melvirio.nonglianbang.AppTest;
import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.ui.first.activity.BMapViewActivity;
import cn.melvirio.nonglianbang.ui.first.activity.SearchInShopActivity;
import cn.melvirio.nonglianbang.ui.first.activity.SearchInShopResultActivity;
import cn.melvirio.nonglianbang.ui.first.activity.ShopDetailsActivity1;
import cn.melvirio.nonglianbang.ui.first.activity.ShopDetailsActivity2;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A shop's profile, collecting it and its place on the map; its goods and the search in the shop. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

	@Rule
	public final AppTest.Server server = AppTest.server();

	@Before
	public void setUp() throws Exception {
		AppTest.locate("成都市", "青羊区");
	}

	/**
	 * Builds the activity directly with an "id" extra instead of navigating to it. It returns only
	 * once the name text is non-empty, so callers can read server-filled fields at once.
	 */
	private ShopDetailsActivity1 openShop() {
		ShopDetailsActivity1 shop = Robolectric.buildActivity(ShopDetailsActivity1.class,
				new Intent().putExtra("id", "1")).setup().get();
		TextView name = (TextView) shop.findViewById(R.id.tv_shop_name);
		AppTest.idleUntil(() -> name.getText().length() > 0);
		return shop;
	}

	@Test
	public void viewShopCollectItAndFindItOnTheMap() {
		JSONObject user = AppTest.login(server, "13800000001");
		ShopDetailsActivity1 shop = openShop();
		assertEquals("青羊农资服务站", ((TextView) shop.findViewById(R.id.tv_shop_name)).getText().toString());
		assertEquals("四川省成都市青羊区草市街12号", ((TextView) shop.findViewById(R.id.tv_shop_address)).getText().toString());

		// The collect view acts as a toggle. The first click adds one "collects" row whose user_id
		// is the logged-in user's id, and the second click removes it, leaving zero rows.
		shop.findViewById(R.id.tv_shop_collect).performClick();
		AppTest.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("收藏店铺成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, GoodsTests.rows(server, "collects").size());
		assertEquals(user.getString("id"), GoodsTests.rows(server, "collects").getJSONObject(0).getString("user_id"));
		// 再点一次取消收藏
		shop.findViewById(R.id.tv_shop_collect).performClick();
		// The wait is for this exact text, because the earlier success toast is still the latest
		// toast when the click returns.
		AppTest.idleUntil(() -> "取消收藏店铺成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, GoodsTests.rows(server, "collects").size());

		shop.findViewById(R.id.tv_shop_address).performClick();
		BMapViewActivity map = AppTest.next(shop, BMapViewActivity.class);
		// The map screen gets its coordinates as double intent extras. A missing extra would read
		// as the default 0 and fail the comparison.
		assertEquals(30.67, map.getIntent().getDoubleExtra("latitude", 0), 1e-6);
		assertEquals(104.07, map.getIntent().getDoubleExtra("longitude", 0), 1e-6);
	}

	@Test
	public void browseShopGoodsAndSearchInShop() {
		// The clone copies the first seeded goods row, and only id, title and status are then
		// changed. With status 2 the row must not appear: the list below still counts three items
		// and the search still finds two.
		JSONObject offSale = (JSONObject) GoodsTests.rows(server, "goods").getJSONObject(0).clone();
		offSale.put("id", 2009);
		offSale.put("title", "钾肥 25kg");
		offSale.put("status", 2); // 已下架：列表和搜索里都没有
		GoodsTests.rows(server, "goods").add(offSale);
		ShopDetailsActivity1 shop = openShop();
		shop.findViewById(R.id.tv_shop_go).performClick();
		ShopDetailsActivity2 goods = AppTest.next(shop, ShopDetailsActivity2.class);
		ListView list = (ListView) goods.findViewById(R.id.lv_shop_goods);
		AppTest.idleUntil(() -> list.getAdapter().getCount() == 3);
		assertEquals(3, list.getAdapter().getCount());
		// 分类“种子”
		RadioGroup categories = (RadioGroup) goods.findViewById(R.id.mRadioGroup);
		// The third child of the category group is expected to be the seed category, and clicking
		// it narrows the list to one item.
		assertEquals("种子", ((TextView) categories.getChildAt(2)).getText().toString());
		categories.getChildAt(2).performClick();
		AppTest.idleUntil(() -> list.getAdapter().getCount() == 1);
		assertEquals("杂交水稻种子 1kg", title(list, 0));
		// 全部商品，按价格
		categories.getChildAt(0).performClick();
		AppTest.idleUntil(() -> list.getAdapter().getCount() == 3);
		// After going back to all goods, the wait checks both the count and the first title. The
		// list can hold three rows in the old order before the price sort takes effect.
		goods.findViewById(R.id.rb_sort_price).performClick();
		AppTest.idleUntil(() -> list.getAdapter().getCount() == 3 && "有机肥 40kg".equals(title(list, 0)));
		assertEquals("有机肥 40kg", title(list, 0));

		goods.findViewById(R.id.tv_shop_search).performClick();
		SearchInShopActivity search = AppTest.next(goods, SearchInShopActivity.class);
		// With the field empty, the click only toasts, so the result activity is looked up only
		// after a keyword is typed.
		search.findViewById(R.id.tv_shop_search).performClick();
		assertEquals("输入搜索商品关键字", ShadowToast.getTextOfLatestToast());
		((EditText) search.findViewById(R.id.et_shop_search)).setText("肥");
		search.findViewById(R.id.tv_shop_search).performClick();
		SearchInShopResultActivity result = AppTest.next(search, SearchInShopResultActivity.class);
		AppTest.idleUntil(() -> GoodsTests.shows(result.getWindow().getDecorView(), "搜索结果2条"));
		ListView found = AppTest.find(result.getWindow().getDecorView(), ListView.class);
		assertEquals(2, AppTest.rows(found));
		assertEquals("复合肥 50kg", title(found, found.getHeaderViewsCount()));
		// 第一次用时记下的关键字，点一下再搜
		ListView history = (ListView) search.findViewById(R.id.lv_history);
		// The search screen's history list holds the keyword used above. Clicking its first item
		// starts an activity whose "key" extra is that keyword.
		history.performItemClick(history.getAdapter().getView(0, null, history), 0, 0);
		assertEquals("肥", AppTest.started(search).getStringExtra("key"));
	}

	/** The title in a row of a goods list. */
	private static String title(ListView list, int position) {
		// Builds a fresh row view at a raw adapter position, so header views count toward the
		// position. That is why callers pass getHeaderViewsCount() for the first data row of a
		// list with headers.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tv_goods_title)).getText().toString();
	}
}
