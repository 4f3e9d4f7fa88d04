/*
 * Tests the shop profile screen, with the device location fixed through bdlocation.* system
 * properties that setUp sets and tearDown clears. openShop fills a new shop from the located
 * address and saves it. It then reopens the shop as a seller and finds it on the buyer's home
 * list. checksAndSavedProfile covers the empty-form check and loading a shop placed straight into
 * the stub server.
 */
package cn.melvirio.nonglianbang.shop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.nonglianbang.AppTest;
import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.app.NongLianBangApp;
import cn.melvirio.nonglianbang.server.StubServer;
import cn.melvirio.nonglianbang.ui.fifth.activity.ShopInfoActivity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The shop profile from 我的店铺 → 店铺资料: opening a shop at the located address, and editing it. */
@RunWith(RobolectricTestRunner.class)
public class ShopProfileTest {

	/**
	 * Name and value pairs set as system properties with the bdlocation. prefix. Province, city
	 * and district make up the shown address, and poi fills the detail line.
	 */
	private static final String[][] LOCATION = { { "latitude", "30.6598" }, { "longitude", "104.0657" },
			{ "province", "四川省" }, { "city", "成都市" }, { "district", "青羊区" }, { "street", "人民南路" },
			{ "streetNumber", "一段" }, { "poi", "天府广场" } };

	private StubServer server;
	private JSONObject user;

	@Before
	public void setUp() throws Exception {
		// These are set before the server and any screen start, so the first location lookup
		// already reads them.
		for (String[] p : LOCATION) {
			System.setProperty("bdlocation." + p[0], p[1]);
		}
		server = new StubServer().start();
		user = AppTest.login(server, "13800000004");
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
		// Cleared so that later tests in the same JVM do not inherit the fixed location.
		for (String[] p : LOCATION) {
			System.clearProperty("bdlocation." + p[0]);
		}
	}

	private static ShopInfoActivity open(int isSeller, String shopId) {
		return Robolectric.buildActivity(ShopInfoActivity.class,
				new Intent().putExtra("is_seller", isSeller).putExtra("shop_id", shopId)).setup().get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The width of the picture the image view shows: 40 px for the one picked (ShopScreens), 24 px for a placeholder. */
	private static int width(Activity activity, int id) {
		Drawable shown = ((ImageView) activity.findViewById(id)).getDrawable();
		// A view with no drawable reads as 0, so a wait for 40 keeps going until a picture is set.
		return shown == null ? 0 : shown.getIntrinsicWidth();
	}

	@Test
	public void openShop() throws Exception {
		ShopInfoActivity activity = open(0, null);
		// The address comes from the location lookup after setup, so the test waits until the
		// field is filled.
		AppTest.idleUntil(() -> !text(activity, R.id.tv_shop_address).isEmpty());
		assertEquals("四川省成都市青羊区", text(activity, R.id.tv_shop_address));
		assertEquals("天府广场", text(activity, R.id.et_shop_detail));
		// The background is picked through tv_shop_bg and later checked on iv_shop_bg.
		ShopScreens.pickPicture(activity, activity.findViewById(R.id.tv_shop_bg));
		ShopScreens.crop(activity);
		ShopScreens.pickPicture(activity, activity.findViewById(R.id.iv_shop_logo));
		ShopScreens.crop(activity);
		((EditText) activity.findViewById(R.id.et_shop_name)).setText("丰收农资店");
		((EditText) activity.findViewById(R.id.et_shop_phone)).setText("13800000004");
		((EditText) activity.findViewById(R.id.et_shop_intro)).setText("种子化肥农药，送货上门");
		ShopScreens.click(activity, "保存");
		AppTest.idleUntil(activity::isFinishing);
		assertEquals("保存店铺资料成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// The new shop's id comes back in the result and is also written into the user record,
		// which now has is_seller 1.
		String shopId = shadowOf(activity).getResultIntent().getStringExtra("shop_id");
		assertEquals(shopId, user.getString("shop_id"));
		assertEquals(1, user.getIntValue("is_seller"));
		JSONArray shops = server.state.data.getJSONObject("goods").getJSONArray("shops");
		// The new shop is the last entry in the server's shops array.
		JSONObject shop = shops.getJSONObject(shops.size() - 1);
		assertEquals("丰收农资店", shop.getString("name"));
		assertEquals("天府广场", shop.getString("address_details"));
		// 再打开店铺资料：上传过的图片显示出来，不重选也能保存
		ShopInfoActivity again = open(1, shopId);
		// Opened as a seller with that id, both pictures load at 40 px wide, and saving again
		// needs no new picture.
		AppTest.idleUntil(() -> width(again, R.id.iv_shop_bg) == 40 && width(again, R.id.iv_shop_logo) == 40);
		ShopScreens.click(again, "保存");
		AppTest.idleUntil(again::isFinishing);
		assertEquals("保存店铺资料成功", ShadowToast.getTextOfLatestToast());
		// 买家的首页：本市的店铺里有新开的店（就在定位处，最近）
		NongLianBangApp.city_id = ""; // 新启动的程序：城市等定位后再定，店铺只载入一次
		// The home list shows three shops in this city once loaded, and the new one comes first
		// because it sits at the located point.
		ListView home = AppTest.main().findViewById(R.id.mListView);
		AppTest.idleUntil(() -> AppTest.rows(home) == 3);
		assertEquals("丰收农资店", AppTest.rowText(home, 0, R.id.tv_shop_name));
	}

	@Test
	public void checksAndSavedProfile() throws Exception {
		ShopInfoActivity activity = open(0, null);
		// With nothing filled in, the first check to fail is the background picture.
		ShopScreens.click(activity, "保存");
		assertEquals("请上传店铺背景图", ShadowToast.getTextOfLatestToast());
		// 卖家打开时载入已保存的资料
		JSONObject shop = new JSONObject();
		shop.put("id", 900);
		shop.put("name", "老王农机");
		shop.put("tel", "13800000004");
		shop.put("intro", "农机维修");
		shop.put("address_sheng", "四川省");
		shop.put("address_shi", "成都市");
		shop.put("address_xian", "金牛区");
		shop.put("address_details", "交大路1号");
		server.state.data.getJSONObject("goods").getJSONArray("shops").add(shop);
		// Opened as a seller with id 900, the form loads the saved shop, and its address joins
		// province, city and district with no separators.
		ShopInfoActivity seller = open(1, "900");
		AppTest.idleUntil(() -> !text(seller, R.id.et_shop_name).isEmpty());
		assertEquals("老王农机", text(seller, R.id.et_shop_name));
		assertEquals("四川省成都市金牛区", text(seller, R.id.tv_shop_address));
		assertEquals("交大路1号", text(seller, R.id.et_shop_detail));
	}
}
