/*
 * Covers the goods details screen and its shop cart. The open helper builds the details activity
 * for a goods id and waits for either a title or a toast. The tests check the shown details, the
 * comment tab, the favourite action and the stored collect row, then the refusal of missing or
 * delisted goods. They also step through the cart flow: add in a dialog, raise the count in the
 * cart, check out, and delete with a long press, reading the cart rows in the goods data after
 * each step.
 */
package cn.melvirio.nonglianbang.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.nonglianbang.AppTest;
import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.titlebar.DefaultTitlebar;
import cn.melvirio.nonglianbang.ui.first.activity.ConfirmGoodsOrderActivity;
import cn.melvirio.nonglianbang.ui.first.activity.GoodsDetailsActivity;

import com.alibaba.fastjson.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Goods details, reviews and favourite; the cart. */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailsTest {

	@Rule
	public final AppTest.Server server = AppTest.server();

	static GoodsDetailsActivity open(String id) {
		// The reset keeps an older toast from ending the wait below at once.
		ShadowToast.reset(); // 只等这次打开的应答
		GoodsDetailsActivity goods = Robolectric.buildActivity(GoodsDetailsActivity.class, new Intent().putExtra("id", id)).setup().get();
		TextView title = (TextView) goods.findViewById(R.id.tv_goods_title);
		// The wait ends on either outcome: a title for goods on sale, or a toast for goods that
		// are refused.
		AppTest.idleUntil(() -> title.getText().length() > 0 || ShadowToast.getTextOfLatestToast() != null);
		return goods;
	}

	@Test
	public void viewGoodsDetailsReviewsAndFavourite() {
		JSONObject user = AppTest.login(server, "13800000002");
		GoodsDetailsActivity goods = open("2001");
		assertEquals("复合肥 50kg", ((TextView) goods.findViewById(R.id.tv_goods_title)).getText().toString());
		assertEquals("¥ 120.00", ((TextView) goods.findViewById(R.id.tv_goods_price)).getText().toString());
		assertEquals("青羊农资服务站", ((TextView) goods.findViewById(R.id.tv_shop_name)).getText().toString());

		// The comment list fills only after its tab is chosen, hence the wait on its count.
		goods.findViewById(R.id.rb_goods_comment).performClick();
		ListView comments = (ListView) goods.findViewById(R.id.lv_goods_comment);
		AppTest.idleUntil(() -> comments.getAdapter().getCount() > 0);
		assertEquals(1, comments.getAdapter().getCount());

		// The title bar's menu icon is the favourite action here.
		AppTest.find(goods.getWindow().getDecorView(), DefaultTitlebar.class).iv_menu.performClick();
		AppTest.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("收藏商品成功", ShadowToast.getTextOfLatestToast());
		JSONObject collect = GoodsTests.rows(server, "collects").getJSONObject(0);
		assertEquals(user.getString("id"), collect.getString("user_id"));
		assertEquals("2001", collect.getString("goods_id"));
	}

	@Test
	public void goodsNotOnSaleClosesTheScreenAndIsNotCarted() {
		// The id 9999 is refused with a toast and the screen finishes.
		GoodsDetailsActivity goods = open("9999");
		assertEquals("商品不存在或已下架", ShadowToast.getTextOfLatestToast());
		assertTrue(goods.isFinishing());

		// 打开之后店铺下架了它：不能加入购物车
		AppTest.login(server, "13800000005");
		GoodsDetailsActivity shown = open("2002");
		// The second goods row is delisted after its screen is shown, so only the add-to-cart
		// request can refuse it.
		GoodsTests.rows(server, "goods").getJSONObject(1).put("status", 2);
		shown.findViewById(R.id.tv_goods_car).performClick();
		assertEquals("商品不存在或已下架", AppTest.toast(AppTest.inDialog(R.id.tv_add_cart)));
		assertTrue(GoodsTests.rows(server, "carts").isEmpty());
	}

	@Test
	public void addToCartAndCheckOutTheShopCart() {
		JSONObject user = AppTest.login(server, "13800000003");
		GoodsDetailsActivity goods = open("2001");
		goods.findViewById(R.id.tv_goods_car).performClick();
		// The dialog starts at 1, and minus at 1 is refused with a toast, as checked next.
		assertEquals("1", AppTest.text(AppTest.dialog(), R.id.tv_cart_sum));
		AppTest.inDialog(R.id.iv_cart_jian).performClick();
		assertEquals("受不了了，商品不能在减少了哦！", ShadowToast.getTextOfLatestToast());
		AppTest.inDialog(R.id.iv_cart_jia).performClick();
		AppTest.inDialog(R.id.tv_add_cart).performClick();
		TextView badge = (TextView) goods.findViewById(R.id.tv_shopping_car_num);
		// The badge shows the carted count once the add has been answered.
		AppTest.idleUntil(() -> "2".equals(badge.getText().toString()));
		assertEquals("2", badge.getText().toString());
		JSONObject cart = GoodsTests.rows(server, "carts").getJSONObject(0);
		assertEquals(user.getString("id"), cart.getString("user_id"));
		assertEquals(2, cart.getIntValue("count"));

		// 购物车：加一件，去结算
		goods.findViewById(R.id.iv_shopping_car).performClick();
		AppTest.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.lv_car_goods) != null
				&& ShadowDialog.getLatestDialog().isShowing());
		ListView rows = (ListView) AppTest.inDialog(R.id.lv_car_goods);
		assertEquals(1, rows.getAdapter().getCount());
		// A fresh row view from getView is clicked, and its plus raises the stored count from 2 to
		// 3, giving 3 × 120.00 = 360.00.
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.iv_cart_jia).performClick();
		TextView buy = (TextView) AppTest.inDialog(R.id.tv_car_buy);
		AppTest.idleUntil(() -> "去结算(3)".equals(buy.getText().toString()));
		assertEquals("合计：¥ 360.00", ((TextView) AppTest.inDialog(R.id.tv_price_all)).getText().toString());
		assertEquals(3, cart.getIntValue("count"));
		buy.performClick();
		ConfirmGoodsOrderActivity confirm = AppTest.next(goods, ConfirmGoodsOrderActivity.class);
		// The cart checkout passes type 1 to the confirm screen.
		assertEquals(1, confirm.getIntent().getIntExtra("type", 0));
		assertEquals("¥ 360.00", ((TextView) confirm.findViewById(R.id.tv_order_goods_price)).getText().toString());

		// 长按删除，购物车空了
		goods.findViewById(R.id.iv_shopping_car).performClick();
		// Waits until the reopened dialog has a different list from before, so the data read is
		// from the second opening.
		AppTest.idleUntil(() -> AppTest.inDialog(R.id.lv_car_goods) != rows);
		ListView again = (ListView) AppTest.inDialog(R.id.lv_car_goods);
		AppTest.idleUntil(() -> again.getAdapter().getCount() == 1);
		// The long-click listener is called directly with a null view; only the position 0 is used
		// to choose the row.
		again.getOnItemLongClickListener().onItemLongClick(again, null, 0, 0);
		AppTest.inDialog(R.id.tv_hint_confirm).performClick();
		AppTest.idleUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(GoodsTests.rows(server, "carts").isEmpty());
		// Once the cart is empty, the badge is hidden.
		assertEquals(View.INVISIBLE, badge.getVisibility());
	}
}
