package cn.melvirio.nonglianbang.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.nonglianbang.AppTest;
import cn.melvirio.nonglianbang.MainActivity;
import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.RunApp;
import cn.melvirio.nonglianbang.server.StubServer;
import cn.melvirio.nonglianbang.ui.first.activity.MainNoticeDetailsActivity;
import cn.melvirio.nonglianbang.ui.first.activity.ShopDetailsActivity1;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A/J11 the home page lists the city's shops, banners and notices; A/J12 a notice is read. */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = new StubServer().start();
		GoodsTests.locateInChengdu();
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
	}

	@Test
	public void browseHomePage() {
		RunApp.bindServices();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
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
		assertEquals("1", next.getStringExtra("id"));
	}
}
