/*
 * Drives the points shop screens under Robolectric against the server from the AppTest.Server
 * rule. PointsTests.login seeds a logged-in user for the tests that need one. Each test builds an
 * activity, then uses AppTest.idleUntil to wait for the asynchronous list load to show the
 * expected rows, which the names helper reads back. browseByCategoryAndSort covers the default
 * sort, the reversed sales sort, the two-level category popup and a row tap. searchByKeyword goes
 * through the search screens, and tab4ShowsTheShopAndTheCartCount checks the cart badge and the
 * cart link on the main screen's fourth tab.
 */
package cn.melvirio.nonglianbang.points;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.melvirio.nonglianbang.AppTest;
import cn.melvirio.nonglianbang.MainActivity;
import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.app.NongLianBangApp;
import cn.melvirio.nonglianbang.bean.IntegralGoodsList;
import cn.melvirio.nonglianbang.ui.first.activity.IntegralGoodsCartActivity;
import cn.melvirio.nonglianbang.ui.first.activity.IntegralGoodsDetailsActivity;
import cn.melvirio.nonglianbang.ui.first.activity.IntegralShopActivity;
import cn.melvirio.nonglianbang.ui.first.activity.SearchInShopActivity;
import cn.melvirio.nonglianbang.ui.first.activity.SearchInShopResultActivity;
import cn.melvirio.nonglianbang.ui.first.fragment.IntegralGoodsListFragment;
import cn.melvirio.nonglianbang.ui.first.fragment.IntegralShopFragment;
import cn.melvirio.nonglianbang.ui.fourth.FourthFragment2;

import com.alibaba.fastjson.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The points shop lists goods by category and sort; a row opens the goods. */
@RunWith(RobolectricTestRunner.class)
public class PointsShopTest {

	/**
	 * JUnit creates a new test instance, and so a new rule object, for each test method;
	 * PointsTests.points(server) writes go into that test's server data.
	 */
	@Rule
	public final AppTest.Server server = AppTest.server();

	/** 列表上显示的商品名（去掉表头） */
	private static List<String> names(IntegralGoodsListFragment fragment) {
		ListAdapter adapter = fragment.getListView().getAdapter();
		List<String> names = new ArrayList<>();
		// Header views at the front and footer views at the end are excluded from the loop; with 1
		// header, 3 goods and 1 footer the count is 5 and i runs 1 to 3.
		for (int i = fragment.getListView().getHeaderViewsCount(); i < adapter.getCount() - fragment.getListView().getFooterViewsCount(); i++) {
			// Passing a null convertView makes the adapter build a fresh row from the current data
			// rather than reuse a view.
			View row = adapter.getView(i, null, fragment.getListView());
			names.add(((TextView) row.findViewById(R.id.tv_goods_title)).getText().toString());
		}
		return names;
	}

	@Test
	public void browseByCategoryAndSort() {
		PointsTests.login(server, 0, 0);
		// The app-wide static is set before the activity is built, because setup() runs create,
		// start and resume at once.
		NongLianBangApp.city_id = "510105";
		IntegralShopActivity activity = Robolectric.buildActivity(IntegralShopActivity.class).setup().get();
		IntegralShopFragment fragment = (IntegralShopFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_fragment);
		// Waiting for exactly three rows means the first load has rendered before the order is
		// asserted.
		AppTest.idleUntil(() -> names(fragment).size() == 3);
		// 默认销量从高到低
		assertEquals("[不锈钢锄头, 五常大米 5kg, 压榨菜籽油 5L]", names(fragment).toString());

		// 再点一次销量：从低到高
		View sales = fragment.getListView().findViewById(R.id.rl_sort_sales);
		sales.performClick();
		// The first sales tap reloads the list; the wait lets that reload settle before the second
		// tap.
		AppTest.idleUntil(() -> names(fragment).size() == 3);
		sales.performClick();
		// The size alone is 3 both before and after the reorder, so the first name is checked too.
		AppTest.idleUntil(() -> names(fragment).size() == 3 && names(fragment).get(0).startsWith("压榨"));
		assertEquals("[压榨菜籽油 5L, 五常大米 5kg, 不锈钢锄头]", names(fragment).toString());

		// 分类：粮油副食 → 大米
		fragment.getListView().findViewById(R.id.rl_sort_default).performClick();
		// The category chooser is a PopupWindow, and the application shadow hands back the most
		// recently shown one.
		PopupWindow pop = shadowOf(activity.getApplication()).getLatestPopupWindow();
		RadioGroup first = pop.getContentView().findViewById(R.id.rg_category1);
		// Three first-level categories must be loaded with one checked by default before a child
		// is tapped.
		AppTest.idleUntil(() -> first.getChildCount() == 3 && first.getCheckedRadioButtonId() != -1);
		// Index 1 is the second first-level category; the assertion below expects two second-level
		// choices under it.
		first.getChildAt(1).performClick();
		RadioGroup second = pop.getContentView().findViewById(R.id.rg_category2);
		assertEquals(2, second.getChildCount());
		second.getChildAt(0).performClick();
		AppTest.idleUntil(() -> names(fragment).size() == 1);
		assertEquals("[五常大米 5kg]", names(fragment).toString());
		// The default-sort header label takes the name of the chosen second-level category.
		assertEquals("大米", ((TextView) fragment.getListView().findViewById(R.id.tv_sort_default)).getText().toString());

		// 点一行：打开商品详情
		IntegralGoodsList.DataBean rice = (IntegralGoodsList.DataBean) fragment.getListView().getAdapter().getItem(fragment.getListView().getHeaderViewsCount());
		fragment.getListView().getAdapter().getView(fragment.getListView().getHeaderViewsCount(), null, fragment.getListView())
				.findViewById(R.id.ll_goods_list).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(IntegralGoodsDetailsActivity.class.getName(), next.getComponent().getClassName());
		// The id extra is compared as a string, hence the concatenation with an empty string.
		assertEquals(rice.Id + "", next.getStringExtra("id"));
	}

	@Test
	public void searchByKeyword() {
		// No login is done here; the keyword search runs without a user.
		IntegralShopActivity activity = Robolectric.buildActivity(IntegralShopActivity.class).setup().get();
		activity.findViewById(R.id.et_goods_search).performClick();
		SearchInShopActivity search = AppTest.next(activity, SearchInShopActivity.class);
		search.findViewById(R.id.tv_shop_search).performClick();
		// Searching with an empty keyword only shows this toast and starts nothing.
		assertEquals("输入搜索商品关键字", ShadowToast.getTextOfLatestToast());

		((EditText) search.findViewById(R.id.et_shop_search)).setText("菜籽");
		search.findViewById(R.id.tv_shop_search).performClick();
		SearchInShopResultActivity result = AppTest.next(search, SearchInShopResultActivity.class);
		IntegralGoodsListFragment fragment = (IntegralGoodsListFragment) result.getSupportFragmentManager().findFragmentById(R.id.fl_fragment);
		AppTest.idleUntil(() -> names(fragment).size() > 0);
		assertEquals("[压榨菜籽油 5L]", names(fragment).toString());
	}

	@Test
	public void tab4ShowsTheShopAndTheCartCount() {
		JSONObject user = PointsTests.login(server, 0, 0);
		// One cart line with Count 1 for goods 1, spec 11, owned by the logged-in user; the badge
		// below expects "1".
		PointsTests.points(server).getJSONArray("carts").add(JSONObject.parseObject("{\"Id\":\"501\",\"user_id\":\"" + user.getString("id")
				+ "\",\"GoodsId\":\"1\",\"SpecsId\":\"11\",\"Count\":1}"));
		MainActivity main = AppTest.main();
		main.btn_main_tab4.performClick();
		// Tab 4 shows its fragment asynchronously, so the wait requires a FourthFragment2 that is
		// already visible.
		AppTest.idleUntil(() -> main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof FourthFragment2 && f.isVisible()));
		FourthFragment2 tab = (FourthFragment2) main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof FourthFragment2).findFirst().get();
		// The shop list is nested inside the tab, so it is found through the tab's child fragment
		// manager.
		IntegralShopFragment fragment = (IntegralShopFragment) tab.getChildFragmentManager().findFragmentById(R.id.fl_fragment);
		TextView badge = tab.getView().findViewById(R.id.tv_shopping_car_num);
		// The badge becomes visible only after the cart count is loaded, so the list rows and the
		// badge are awaited together.
		AppTest.idleUntil(() -> fragment != null && names(fragment).size() == 3 && badge.getVisibility() == View.VISIBLE);
		assertEquals("1", badge.getText().toString());
		tab.getView().findViewById(R.id.iv_shopping_car).performClick();
		assertEquals(IntegralGoodsCartActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
