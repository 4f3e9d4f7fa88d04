/*
 * Drives the app's information screens under Robolectric against the per-test server rule. One
 * test goes from the home screen's information tile through a category list to a details page. The
 * other builds the details activity directly with a range of "type" extras. Both read the rendered
 * page through the page helper, which takes the HTML from the WebView's last loadDataWithBaseURL
 * call.
 */
package cn.melvirio.nonglianbang.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.melvirio.nonglianbang.AppTest;
import cn.melvirio.nonglianbang.MainActivity;
import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.ui.first.activity.InformationListActivity;
import cn.melvirio.nonglianbang.ui.first.activity.MainNoticeDetailsActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Local information by category and its details; the rule, price, agreement and help pages. */
@RunWith(RobolectricTestRunner.class)
public class InformationTest {

	@Rule
	public final AppTest.Server server = AppTest.server();

	@Before
	public void setUp() throws Exception {
		// The city set here is the one the first test waits to see on the home screen before it
		// clicks anything.
		AppTest.locate("成都市", "青羊区");
	}

	/**
	 * Returns only the data of the most recent loadDataWithBaseURL call. The wait covers a page
	 * that is loaded after the activity is set up rather than during setup.
	 */
	private static String page(MainNoticeDetailsActivity activity) {
		WebView web = AppTest.find(activity.getWindow().getDecorView(), WebView.class);
		AppTest.idleUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		return shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void readLocalInformation() {
		MainActivity main = AppTest.main();
		AppTest.idleUntil(() -> ((TextView) main.findViewById(R.id.tv_city)).getText().toString().equals("成都市"));
		main.findViewById(R.id.rl_information_list).performClick();
		InformationListActivity info = AppTest.next(main, InformationListActivity.class);
		RadioGroup categories = (RadioGroup) info.findViewById(R.id.mRadioGroup);
		// Category tabs are built from server data, so the count of two is awaited rather than
		// read at once.
		AppTest.idleUntil(() -> categories.getChildCount() == 2);
		assertEquals("农业政策", ((TextView) categories.getChildAt(0)).getText().toString());
		ListView list = AppTest.find(info.findViewById(R.id.mLazyViewPager), ListView.class);
		// The first data row sits after any header views, which is why the row below is fetched at
		// getHeaderViewsCount().
		AppTest.idleUntil(() -> AppTest.rows(list) == 2);
		// 新的在前
		TextView title = (TextView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.tv_information_title);
		assertEquals("成都市农机购置补贴申报指南", title.getText().toString());

		// A fresh row view is built from the adapter and clicked. The click therefore reaches the
		// listener the adapter attaches to the row, not ListView item-click handling.
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
		MainNoticeDetailsActivity details = AppTest.next(info, MainNoticeDetailsActivity.class);
		assertTrue(page(details).contains("农机补贴系统"));
	}

	@Test
	public void readRulePriceAgreementAndHelpPages() {
		AppTest.login(server, "13800000008");
		// Each pair holds a "type" extra, parsed to int for the intent, and a phrase the loaded
		// page must contain. The type string is also the assertion message, so a failure names the
		// type.
		String[][] pages = { { "2", "复合肥每袋" }, { "3", "机耕每亩" }, { "5", "100积分抵1元" }, { "6", "同意本协议" }, { "10", "每日签到" },
				{ "11", "联系客服" }, { "12", "每次抽奖" }, { "13", "到账" } };
		for (String[] p : pages) {
			MainNoticeDetailsActivity activity = Robolectric.buildActivity(MainNoticeDetailsActivity.class,
					new Intent().putExtra("type", Integer.parseInt(p[0]))).setup().get();
			assertTrue(p[0], page(activity).contains(p[1]));
		}
	}
}
