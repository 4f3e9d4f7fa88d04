package cn.melvirio.nonglianbang.market;

import static cn.melvirio.nonglianbang.market.Screens.click;
import static cn.melvirio.nonglianbang.market.Screens.dialog;
import static cn.melvirio.nonglianbang.market.Screens.next;
import static cn.melvirio.nonglianbang.market.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import cn.melvirio.nonglianbang.AppTest;
import cn.melvirio.nonglianbang.MainActivity;
import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.server.StubServer;
import cn.melvirio.nonglianbang.ui.first.activity.AddSuccessActivity;
import cn.melvirio.nonglianbang.ui.first.activity.MarketAddActivity;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The farm market: posting, browsing and searching, a listing's messages, my posts. */
@RunWith(RobolectricTestRunner.class)
public class MarketTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = new StubServer().start();
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
	}

	private JSONObject market(int i) {
		return server.state.data.getJSONObject("question").getJSONArray("market").getJSONObject(i);
	}

	/** Tab 3's floating button → 我要卖: fill in, pick a category, post. */
	private MarketAddActivity openMarketAdd() {
		MainActivity main = Screens.main();
		main.btn_main_tab3.performClick();
		AppTest.idleUntil(() -> main.findViewById(R.id.iv_return_to_top) != null);
		click(main.getWindow().getDecorView(), R.id.iv_return_to_top);
		return next(main, MarketAddActivity.class);
	}

	private static void pickCategory(Activity add) {
		click(add.getWindow().getDecorView(), R.id.tv_market_category);
		AppTest.idleUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
		dialog().findViewById(R.id.tv_dialog_confirm).performClick();
	}

	@Test
	public void j20_postToTheMarket() {
		AppTest.login(server, "13800000001");
		MarketAddActivity add = openMarketAdd();
		View v = add.getWindow().getDecorView();
		type(v, R.id.et_market_title, "自家小麦种子");
		type(v, R.id.et_market_name, "张三");
		pickCategory(add);
		assertEquals("农机具", ((android.widget.TextView) v.findViewById(R.id.tv_market_category)).getText().toString());
		type(v, R.id.et_market_price, "25.5");
		click(v, R.id.tv_market_add);
		AppTest.idleUntil(add::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		next(add, AddSuccessActivity.class);
		JSONObject posted = market(0);
		assertEquals("自家小麦种子", posted.getString("title"));
		assertEquals("13800000001", posted.getString("mobile"));
		assertEquals("1", posted.getString("category"));
		assertEquals(25.5, posted.getDoubleValue("price"), 0);
	}

	@Test
	public void j20_inputChecks() {
		AppTest.login(server, "13800000001");
		MarketAddActivity add = openMarketAdd();
		View v = add.getWindow().getDecorView();
		int before = server.state.data.getJSONObject("question").getJSONArray("market").size();
		click(v, R.id.tv_market_add);
		assertEquals("填写商品类型更容易被买家搜到", ShadowToast.getTextOfLatestToast());
		type(v, R.id.et_market_title, "玉米");
		type(v, R.id.et_market_name, "张三");
		type(v, R.id.et_market_mobile, "1380000");
		click(v, R.id.tv_market_add);
		assertEquals("请填写正确的手机号", ShadowToast.getTextOfLatestToast());
		type(v, R.id.et_market_mobile, "13800000001");
		click(v, R.id.tv_market_add);
		assertEquals("请选择商品分类", ShadowToast.getTextOfLatestToast());
		pickCategory(add);
		click(v, R.id.tv_market_add);
		assertEquals("请填写商品价格", ShadowToast.getTextOfLatestToast());
		assertEquals(before, server.state.data.getJSONObject("question").getJSONArray("market").size());
		assertTrue(!add.isFinishing());
	}
}
