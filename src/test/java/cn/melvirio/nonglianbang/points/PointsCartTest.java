/*
 * Exercises the points cart screen with two cart lines written straight into the server's carts
 * array before the activity starts. setUp waits until the list shows both lines. row reads a data
 * row past any headers, and total reads the footer total text. One test selects a line, changes
 * its count and checks out; the other switches to edit mode and deletes a selected line. Count
 * changes and deletions are checked on the seeded JSON objects, which the server edits in place.
 */
package cn.melvirio.nonglianbang.points;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.nonglianbang.AppTest;
import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.ui.first.activity.ConfirmIntegralGoodsOrderActivity;
import cn.melvirio.nonglianbang.ui.first.activity.IntegralGoodsCartActivity;
import cn.melvirio.nonglianbang.ui.first.fragment.IntegralGoodsCartFragment;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The points cart: select, change the count, total, check out, delete. */
@RunWith(RobolectricTestRunner.class)
public class PointsCartTest {

	@Rule
	public final AppTest.Server server = AppTest.server();
	private JSONArray carts;
	private IntegralGoodsCartActivity activity;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		JSONObject user = PointsTests.login(server, 0, 0);
		// Both lines belong to the logged-in user: goods 1 spec 11 with count 1, and goods 3 spec
		// 31 with count 2.
		carts = PointsTests.points(server).getJSONArray("carts");
		carts.add(JSONObject.parseObject("{\"Id\":\"501\",\"user_id\":\"" + user.getString("id") + "\",\"GoodsId\":\"1\",\"SpecsId\":\"11\",\"Count\":1}"));
		carts.add(JSONObject.parseObject("{\"Id\":\"502\",\"user_id\":\"" + user.getString("id") + "\",\"GoodsId\":\"3\",\"SpecsId\":\"31\",\"Count\":2}"));
		activity = Robolectric.buildActivity(IntegralGoodsCartActivity.class).setup().get();
		IntegralGoodsCartFragment fragment = (IntegralGoodsCartFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_fragment);
		list = fragment.getListView();
		// The adapter can still be null before the first answer arrives, so the wait checks for it
		// before counting rows.
		AppTest.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);
	}

	private View row(int i) {
		return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
	}

	private String total() {
		return ((TextView) activity.findViewById(R.id.tv_order_price)).getText().toString();
	}

	@Test
	public void selectChangeCountAndCheckOut() {
		assertEquals("五常大米 5kg", ((TextView) row(0).findViewById(R.id.tv_goods_title)).getText().toString());
		assertEquals("¥ 59.90", ((TextView) row(0).findViewById(R.id.tv_goods_price)).getText().toString());
		// Checking out with nothing selected is refused with a toast.
		activity.findViewById(R.id.tv_confim).performClick();
		assertEquals("请选择要结算的商品", ShadowToast.getTextOfLatestToast());

		// At count 1 the minus button refuses and keeps the count, which the later 59.90 total
		// confirms.
		row(0).findViewById(R.id.iv_goods_jian).performClick();
		assertEquals("受不了了，宝贝不能在减少了哦！", ShadowToast.getTextOfLatestToast());
		row(0).findViewById(R.id.iv_selected).performClick();
		assertEquals("合计：¥ 59.90", total());
		// The plus click goes through the server, so the new total is awaited. It is 2 × 59.90 =
		// 119.80, and the seeded line's Count becomes 2.
		row(0).findViewById(R.id.iv_goods_jia).performClick();
		AppTest.idleUntil(() -> total().equals("合计：¥ 119.80"));
		assertEquals("合计：¥ 119.80", total());
		assertEquals(2, carts.getJSONObject(0).getIntValue("Count"));

		// Select-all adds the second line, which contributes 189.80 − 119.80 = 70.00 for its two
		// units.
		activity.findViewById(R.id.tv_selected_all).performClick();
		assertEquals("合计：¥ 189.80", total());
		activity.findViewById(R.id.tv_confim).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ConfirmIntegralGoodsOrderActivity.class.getName(), next.getComponent().getClassName());
		// Checkout from the cart opens the confirm screen with type 3, while the goods details
		// screen uses type 1.
		assertEquals(3, next.getIntExtra("type", 0));
	}

	@Test
	public void deleteSelected() {
		// Delete mode is entered through the edit text in the decor view, found by its text rather
		// than by an id.
		AppTest.withText(activity.getWindow().getDecorView(), "编辑").performClick();
		activity.findViewById(R.id.tv_delete).performClick();
		assertEquals("请选择要删除的商品", ShadowToast.getTextOfLatestToast());
		row(1).findViewById(R.id.iv_selected).performClick();
		activity.findViewById(R.id.tv_delete).performClick();
		assertEquals("确定删除所选商品？", ((TextView) AppTest.inDialog(R.id.tv_hint_message)).getText().toString());
		AppTest.inDialog(R.id.tv_hint_confirm).performClick();
		// Waiting for both the toast and the shorter list makes sure the reload has finished
		// before the array is checked.
		AppTest.idleUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && list.getAdapter().getCount() == 1);
		assertEquals(1, carts.size());
		assertEquals("501", carts.getJSONObject(0).getString("Id"));
	}
}
