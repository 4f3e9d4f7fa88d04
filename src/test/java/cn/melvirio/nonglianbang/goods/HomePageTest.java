/*
 * Checks the home screen after the location is set to a city and district. One case checks that
 * the shop list holds only that city's shops, that notices are shown, and that tapping a shop
 * opens its details with the shop id. The other case opens the first notice for a result, waits
 * for its page to load, then returns the result to the home screen. It then checks that the
 * notices reload with the read one greyed and that the read is stored against the user.
 */
package cn.melvirio.nonglianbang.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.nonglianbang.AppTest;
import cn.melvirio.nonglianbang.MainActivity;
import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.ui.first.activity.MainNoticeDetailsActivity;
import cn.melvirio.nonglianbang.ui.first.activity.ShopDetailsActivity1;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home page lists the city's shops, banners and notices; a notice is read. */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

	@Rule
	public final AppTest.Server server = AppTest.server();

	@Before
	public void setUp() throws Exception {
		// The location is set before the home screen is built, so the shop list is filtered by
		// this city.
		AppTest.locate("成都市", "青羊区");
	}

	@Test
	public void browseHomePage() {
		MainActivity main = AppTest.main();
		ListView shops = (ListView) main.findViewById(R.id.mListView);
		AppTest.idleUntil(() -> shops.getAdapter().getCount() > 0);
		// 成都市的两家店，近的在前；南京的店不在
		assertEquals(2, shops.getAdapter().getCount());
		assertEquals("青羊农资服务站", ((TextView) shops.getAdapter().getView(0, null, shops).findViewById(R.id.tv_shop_name)).getText().toString());
		ViewGroup notices = (ViewGroup) main.findViewById(R.id.mUPMarqueeView);
		assertTrue(notices.getChildCount() > 0);

		shops.performItemClick(shops.getAdapter().getView(0, null, shops), 0, 0);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(ShopDetailsActivity1.class.getName(), next.getComponent().getClassName());
		// The shop id travels as a string extra.
		assertEquals("1", next.getStringExtra("id"));
	}

	@Test
	public void readNotice() {
		JSONObject user = AppTest.login(server, "13800000007");
		MainActivity main = AppTest.main();
		ViewGroup notices = (ViewGroup) main.findViewById(R.id.mUPMarqueeView);
		// Waits until both notices have been added to the marquee before reading the first one.
		AppTest.idleUntil(() -> notices.getChildCount() == 2);
		TextView first = (TextView) notices.getChildAt(0);
		assertEquals("成都春耕农资下乡活动开始啦", first.getText().toString());
		// An unread notice is drawn in colorRed.
		assertEquals(main.getResources().getColor(R.color.colorRed), first.getCurrentTextColor());

		first.performClick();
		// The notice is started for a result, and the same intent is used below to return that
		// result.
		Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
		MainNoticeDetailsActivity notice = Robolectric.buildActivity(MainNoticeDetailsActivity.class, intent).setup().get();
		WebView page = AppTest.find(notice.getWindow().getDecorView(), WebView.class);
		// Waits until the WebView has been given its HTML before the content is checked.
		AppTest.idleUntil(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("农资九折"));

		// 返回首页：公告重新获取，已读的变灰
		notice.finish();
		// Returning the notice screen's result to the home screen is what makes it fetch the
		// notices again.
		shadowOf(main).receiveResult(intent, shadowOf(notice).getResultCode(), shadowOf(notice).getResultIntent());
		// Both the count and the colour are waited on, so the check runs on the reloaded rows.
		AppTest.idleUntil(() -> notices.getChildCount() == 2
				&& ((TextView) notices.getChildAt(0)).getCurrentTextColor() == main.getResources().getColor(R.color.color_darker_gray));
		assertEquals(main.getResources().getColor(R.color.color_darker_gray), ((TextView) notices.getChildAt(0)).getCurrentTextColor());
		assertEquals(main.getResources().getColor(R.color.colorRed), ((TextView) notices.getChildAt(1)).getCurrentTextColor());
		// noticeReads is keyed by notice id, here "1", and lists the ids of users who have read
		// it.
		assertEquals(user.getString("id"), server.state.data.getJSONObject("goods").getJSONObject("noticeReads").getJSONArray("1").getString(0));
	}
}
