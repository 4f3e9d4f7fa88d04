/*
 * Exercises the seller's goods manager, ShopGoodsActivity with a ShopGoodsFragment per shelf,
 * against goods placed straight into the stub server's goods array. setUp seeds two goods on sale
 * (status 1) and one taken down (status 2) before building the activity, so the first load already
 * sees them. The helpers read the list through its inner adapter and build rows whose buttons
 * work, and stored() checks the server array after each action. Forms opened for a result are
 * built separately and their results handed back by hand.
 */
package cn.melvirio.nonglianbang.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.nonglianbang.AppTest;
import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.server.StubServer;
import cn.melvirio.nonglianbang.ui.fifth.activity.AddShopGoodsActivity;
import cn.melvirio.nonglianbang.ui.fifth.activity.ShopGoodsActivity;
import cn.melvirio.nonglianbang.ui.fifth.fragment.ShopGoodsFragment;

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

/** A seller's goods from 我的店铺 → 商品管理: the shelves, taking down, putting up, deleting, adding and editing. */
@RunWith(RobolectricTestRunner.class)
public class ShopGoodsTest {

	private StubServer server;
	private JSONArray goods;
	private ShopGoodsActivity activity;

	@Before
	public void setUp() throws Exception {
		server = new StubServer().start();
		JSONObject user = AppTest.login(server, "13800000005");
		user.put("is_seller", 1);
		user.put("shop_id", "950");
		// This array lives in the stub state. What is added here is what the app's list requests
		// return, and the app's writes show up here.
		goods = server.state.data.getJSONObject("goods").getJSONArray("goods");
		// Status 1 is on sale and status 2 is taken down, one status for each shelf.
		goods.add(goods(user, 901, "复合肥 50kg", 1));
		goods.add(goods(user, 902, "玉米种子 1kg", 1));
		goods.add(goods(user, 903, "旧款喷雾器", 2));
		activity = Robolectric.buildActivity(ShopGoodsActivity.class).setup().get();
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
	}

	/**
	 * Builds a goods record in the user's shop with a fixed price of 120 and category 化肥; the
	 * status decides the shelf.
	 */
	private static JSONObject goods(JSONObject user, int id, String title, int status) {
		JSONObject g = new JSONObject();
		g.put("id", id);
		g.put("shop_id", user.getString("shop_id"));
		g.put("title", title);
		g.put("price", 120);
		g.put("category_id", 2);
		g.put("category_name", "化肥");
		g.put("details", title);
		g.put("status", status);
		g.put("banner", new JSONArray());
		return g;
	}

	/**
	 * Fragments come in the order the manager holds them. Index 0 is the on-sale shelf, and index
	 * 1 is read only after the off-sale radio button has been clicked.
	 */
	private ShopGoodsFragment tab(int index) {
		return (ShopGoodsFragment) activity.getSupportFragmentManager().getFragments().get(index);
	}

	/**
	 * The list wraps its adapter in a HeaderViewListAdapter. Unwrapping it gives counts and
	 * positions of goods alone, without header or footer rows.
	 */
	private static BaseAdapter rows(ShopGoodsFragment tab) {
		return (BaseAdapter) ((HeaderViewListAdapter) tab.getListView().getAdapter()).getWrappedAdapter();
	}

	/** The row at position as the list shows it, its buttons bound. */
	private static View row(ShopGoodsFragment tab, int position) {
		ListView list = tab.getListView();
		// Passing no recycled view builds a new row on every call, so clicks act on whatever the
		// data holds at that position at call time.
		return rows(tab).getView(position, null, list);
	}

	private static String title(ShopGoodsFragment tab, int position) {
		return ((TextView) row(tab, position).findViewById(R.id.tv_goods_title)).getText().toString();
	}

	/**
	 * Searches by id one record at a time; null means no such goods remain, which is how deletion
	 * is checked.
	 */
	private static JSONObject stored(JSONArray goods, int id) {
		for (Object o : goods) {
			if (((JSONObject) o).getIntValue("id") == id) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	@Test
	public void takeDownPutUpAndDelete() {
		ShopGoodsFragment onSale = tab(0);
		AppTest.idleUntil(() -> rows(onSale).getCount() == 2);
		assertEquals("复合肥 50kg", title(onSale, 0));
		// 下架第一件
		row(onSale, 0).findViewById(R.id.tv_goods_status).performClick();
		// Taking down 复合肥 leaves one row on sale and sets its stored status to 2.
		AppTest.idleUntil(() -> rows(onSale).getCount() == 1);
		assertEquals("下架商品成功", ShadowToast.getTextOfLatestToast());
		assertEquals(2, stored(goods, 901).getIntValue("status"));
		// 下架页签：两件，删除旧款喷雾器
		activity.findViewById(R.id.rb_goods_type2).performClick();
		ShopGoodsFragment offSale = tab(1);
		// The off-sale shelf now holds the taken-down 复合肥 and 旧款喷雾器, the latter at position 1.
		AppTest.idleUntil(() -> rows(offSale).getCount() == 2);
		row(offSale, 1).findViewById(R.id.tv_goods_del).performClick();
		// Deletion asks for confirmation in a dialog first, and nothing is removed until
		// tv_hint_confirm is clicked.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_hint_confirm).performClick();
		AppTest.idleUntil(() -> rows(offSale).getCount() == 1);
		assertEquals("删除商品成功", ShadowToast.getTextOfLatestToast());
		assertNull(stored(goods, 903));
		// 没选商品时批量上架被拦下；全选后批量上架
		ShopScreens.click(activity, "批量上架");
		assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
		ShopScreens.text(offSale.getView(), "全选").performClick();
		ShopScreens.text(offSale.getView(), "批量上架").performClick();
		// Putting everything on the off-sale shelf back up empties it and returns 901 to status 1.
		AppTest.idleUntil(() -> rows(offSale).getCount() == 0);
		assertEquals("上架商品成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, stored(goods, 901).getIntValue("status"));
	}

	@Test
	public void addAndEditGoods() throws Exception {
		ShopGoodsFragment onSale = tab(0);
		AppTest.idleUntil(() -> rows(onSale).getCount() == 2);
		// The add form is started for a result so the on-sale shelf can reload when the form comes
		// back.
		ShopScreens.click(activity, "添加");
		ShadowActivity.IntentForResult add = shadowOf(activity).getNextStartedActivityForResult();
		AddShopGoodsActivity form = Robolectric.buildActivity(AddShopGoodsActivity.class, add.intent).setup().get();
		form.findViewById(R.id.tv_goods_category).performClick();
		// The category dialog shows after its choices load. Confirming at once takes the first
		// category, 种子, as asserted below.
		AppTest.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
		((EditText) form.findViewById(R.id.et_goods_name)).setText("水稻种子 5kg");
		((EditText) form.findViewById(R.id.et_goods_price)).setText("0");
		((EditText) form.findViewById(R.id.et_goods_info)).setText("杂交水稻，亩产高");
		// A price of 0 is refused, so the first save only shows the toast.
		form.findViewById(R.id.tv_goods_save).performClick();
		assertEquals("商品价格必需大于0", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.et_goods_price)).setText("35.5");
		// The logo is picked and cropped through ShopScreens, after which saving with a price of
		// 35.5 goes through.
		ShopScreens.pickPicture(form, form.findViewById(R.id.iv_goods_logo));
		ShopScreens.crop(form);
		form.findViewById(R.id.tv_goods_save).performClick();
		AppTest.idleUntil(form::isFinishing);
		assertEquals("添加商品成功", ShadowToast.getTextOfLatestToast());
		// The form's result is handed to the list by hand, and the shelf then grows to three with
		// the new goods first.
		shadowOf(activity).receiveResult(add.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		AppTest.idleUntil(() -> rows(onSale).getCount() == 3);
		assertEquals("水稻种子 5kg", title(onSale, 0));
		// The new goods sit at the front of the server array, at index 0, with the picked
		// category.
		assertEquals("种子", goods.getJSONObject(0).getString("category_name"));
		// 编辑下架的商品：载入原资料，改价格
		activity.findViewById(R.id.rb_goods_type2).performClick();
		ShopGoodsFragment offSale = tab(1);
		// Only 旧款喷雾器 is off sale in this test.
		AppTest.idleUntil(() -> rows(offSale).getCount() == 1);
		row(offSale, 0).findViewById(R.id.tv_goods_edit).performClick();
		ShadowActivity.IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
		AddShopGoodsActivity editForm = Robolectric.buildActivity(AddShopGoodsActivity.class, edit.intent).setup().get();
		EditText price = editForm.findViewById(R.id.et_goods_price);
		// The edit form loads the saved goods from the server, so the test waits until the price
		// field is filled.
		AppTest.idleUntil(() -> price.getText().length() > 0);
		assertEquals("旧款喷雾器", ((EditText) editForm.findViewById(R.id.et_goods_name)).getText().toString());
		price.setText("99");
		editForm.findViewById(R.id.tv_goods_save).performClick();
		AppTest.idleUntil(editForm::isFinishing);
		assertEquals("修改商品成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(editForm).getResultCode());
		// The stored price is compared as a double with a small tolerance.
		assertEquals(99.0, stored(goods, 903).getDoubleValue("price"), 0.001);
	}
}
