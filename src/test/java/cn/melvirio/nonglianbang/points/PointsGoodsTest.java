/*
 * Covers the points goods details screen. The tests load a goods item, toggle its favourite,
 * choose a spec and count in the dialog, add to the cart, and go straight to the confirm-order
 * screen. open builds the screen for a goods id and waits until the title is filled, which shows
 * that the details answer has been applied. The spec dialog and the details screen share state:
 * picking a spec in the dialog also changes the spec text on the screen. Effects on the server are
 * read back from the points data it keeps.
 */
package cn.melvirio.nonglianbang.points;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.nonglianbang.AppTest;
import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.ui.first.activity.ConfirmIntegralGoodsOrderActivity;
import cn.melvirio.nonglianbang.ui.first.activity.IntegralGoodsDetailsActivity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Points goods details, favourite, spec and count, add to the points cart. */
@RunWith(RobolectricTestRunner.class)
public class PointsGoodsTest {

	@Rule
	public final AppTest.Server server = AppTest.server();

	private IntegralGoodsDetailsActivity open(String id) {
		IntegralGoodsDetailsActivity activity = Robolectric.buildActivity(IntegralGoodsDetailsActivity.class,
				new Intent().putExtra("id", id)).setup().get();
		TextView title = activity.findViewById(R.id.tv_goods_title);
		// An empty title means the details have not loaded yet, and every later check depends on
		// them.
		AppTest.idleUntil(() -> title.getText().length() > 0);
		return activity;
	}

	@Test
	public void favouriteAndAddToCart() throws Exception {
		JSONObject user = PointsTests.login(server, 1000, 0);
		IntegralGoodsDetailsActivity activity = open("1");
		assertEquals("五常大米 5kg", ((TextView) activity.findViewById(R.id.tv_goods_title)).getText().toString());
		// The price line joins the cash price and the points price: 19.90 yuan plus 300 points for
		// goods 1.
		assertEquals("现价：¥19.90+300积分", ((TextView) activity.findViewById(R.id.tv_goods_price)).getText().toString());
		assertEquals("5kg", ((TextView) activity.findViewById(R.id.tv_goods_spec)).getText().toString());

		// The same menu action favourites and then unfavourites, so collects goes from 1 back to
		// 0.
		PointsTests.menu(activity).performClick();
		AppTest.idleUntil(() -> "收藏商品成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("收藏商品成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, PointsTests.points(server).getJSONArray("collects").size());
		PointsTests.menu(activity).performClick();
		AppTest.idleUntil(() -> "取消收藏商品成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, PointsTests.points(server).getJSONArray("collects").size());

		// 加入购物车：选 10kg，数量 2
		activity.findViewById(R.id.tv_goods_cart).performClick();
		// The tag flow holds one child per spec. The inner view of its second child is the 10kg
		// tag, which is stored as SpecsId 12.
		View flow = AppTest.inDialog(R.id.mTagFlowLayout);
		((android.view.ViewGroup) ((android.view.ViewGroup) flow).getChildAt(1)).getChildAt(0).performClick();
		assertEquals("10kg", ((TextView) activity.findViewById(R.id.tv_goods_spec)).getText().toString());
		// One plus click raises the count from 1 to 2.
		AppTest.inDialog(R.id.iv_goods_jia).performClick();
		assertEquals("2", ((TextView) AppTest.inDialog(R.id.tv_goods_count)).getText().toString());
		AppTest.inDialog(R.id.tv_goods_cart).performClick();
		AppTest.idleUntil(() -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()));
		JSONArray carts = PointsTests.points(server).getJSONArray("carts");
		assertEquals(1, carts.size());
		// The cart line stores the spec and count chosen in the dialog, not the 5kg spec shown
		// when the screen opened.
		assertEquals("12", carts.getJSONObject(0).getString("SpecsId"));
		assertEquals(2, carts.getJSONObject(0).getIntValue("Count"));
		assertEquals(user.getString("id"), carts.getJSONObject(0).getString("user_id"));
		TextView badge = activity.findViewById(R.id.tv_shopping_car_num);
		// The badge is updated by a later request, so the test waits for it. It shows one cart
		// line.
		AppTest.idleUntil(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals("1", badge.getText().toString());

		// 立即兑换：确认订单（type 1）带上所选规格和数量
		activity.findViewById(R.id.tv_goods_exchange).performClick();
		// The exchange button in the dialog starts the confirm screen with type 1 and a cart JSON
		// that carries the spec picked earlier.
		AppTest.inDialog(R.id.tv_goods_exchange).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ConfirmIntegralGoodsOrderActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("type", 0));
		assertTrue(next.getStringExtra("cart").contains("\"SpecsId\":\"12\""));
	}

	@Test
	public void countStaysWithinStockAndTheStandInRefusesMore() {
		PointsTests.login(server, 0, 0);
		// Goods index 1 is the item opened as id 2. Both its total stock and its first spec's
		// stock are cut to 1.
		JSONObject oil = PointsTests.points(server).getJSONArray("goods").getJSONObject(1);
		oil.put("SurplusCount", 1);
		oil.getJSONArray("SpecList").getJSONObject(0).put("SurplusCount", 1);
		IntegralGoodsDetailsActivity activity = open("2");
		activity.findViewById(R.id.tv_goods_cart).performClick();
		AppTest.inDialog(R.id.iv_goods_jia).performClick();
		// One plus click leaves the count at 1, because the count cannot go past the stock of 1.
		assertEquals("1", ((TextView) AppTest.inDialog(R.id.tv_goods_count)).getText().toString());
		AppTest.inDialog(R.id.tv_goods_cart).performClick();
		AppTest.idleUntil(() -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()));
		// 购物车里已有 1 件，库存只有 1
		activity.findViewById(R.id.tv_goods_cart).performClick();
		// The second add is answered with an out-of-stock toast.
		AppTest.inDialog(R.id.tv_goods_cart).performClick();
		AppTest.idleUntil(() -> "库存不足".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aMissingGoodsClosesWithTheMessage() {
		PointsTests.login(server, 0, 0);
		IntegralGoodsDetailsActivity activity = Robolectric.buildActivity(IntegralGoodsDetailsActivity.class,
				new Intent().putExtra("id", "99")).setup().get();
		// An unknown id makes the screen close itself after showing the not-found toast.
		AppTest.idleUntil(activity::isFinishing);
		assertEquals("商品不存在或已下架", ShadowToast.getTextOfLatestToast());
	}
}
