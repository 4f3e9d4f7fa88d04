/*
 * Covers the farm market under Robolectric with a per-test server rule, asserting both on screens
 * and on the server's question.market array, which the market helper indexes. Posting and its
 * input checks go through tab 3's floating button into the add screen. Browsing and listing
 * details start from tab 3's list, with openListing opening the first row, and my posts start from
 * tab 5. Several tests rewrite seeded listings (owner, status) before opening any screen, so the
 * app then shows the altered rows. Clicking, typing, waiting and row reading go through static
 * helpers from AppTest and Screens.
 */
package cn.melvirio.nonglianbang.market;

import static cn.melvirio.nonglianbang.AppTest.click;
import static cn.melvirio.nonglianbang.AppTest.dialog;
import static cn.melvirio.nonglianbang.AppTest.next;
import static cn.melvirio.nonglianbang.AppTest.row;
import static cn.melvirio.nonglianbang.AppTest.text;
import static cn.melvirio.nonglianbang.AppTest.type;
import static cn.melvirio.nonglianbang.market.Screens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.nonglianbang.AppTest;
import cn.melvirio.nonglianbang.MainActivity;
import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.ui.fifth.activity.MyReleaseListActivity;
import cn.melvirio.nonglianbang.ui.first.activity.AddSuccessActivity;
import cn.melvirio.nonglianbang.ui.first.activity.MarketAddActivity;
import cn.melvirio.nonglianbang.ui.first.activity.SearchInShopActivity;
import cn.melvirio.nonglianbang.ui.first.activity.SearchInShopResultActivity;
import cn.melvirio.nonglianbang.ui.third.activity.MarketGoodsDetailsActivity;
import cn.melvirio.nonglianbang.ui.third.fragment.MarketGoodsListFragment;

import com.alibaba.fastjson.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The farm market: posting, browsing and searching, a listing's messages, my posts. */
@RunWith(RobolectricTestRunner.class)
public class MarketTest {

	@Rule
	public final AppTest.Server server = AppTest.server();

	/**
	 * Tests write to the returned object to change seeded listings before screens open, and read
	 * it after app actions to see what was stored.
	 */
	private JSONObject market(int i) {
		return server.state.data.getJSONObject("question").getJSONArray("market").getJSONObject(i);
	}

	/** Tab 3's floating button → 我要卖: fill in, pick a category, post. */
	private MarketAddActivity openMarketAdd() {
		MainActivity main = AppTest.main();
		// The iv_return_to_top view is only found once tab 3's content is in place, so it is
		// awaited before the click that opens the add screen.
		main.btn_main_tab3.performClick();
		AppTest.idleUntil(() -> main.findViewById(R.id.iv_return_to_top) != null);
		click(main.getWindow().getDecorView(), R.id.iv_return_to_top);
		return next(main, MarketAddActivity.class);
	}

	/**
	 * Opens the category dialog and confirms its preselected entry. postToTheMarket expects this
	 * to show 农机具 and to store category "1".
	 */
	private static void pickCategory(Activity add) {
		click(add.getWindow().getDecorView(), R.id.tv_market_category);
		// The dialog is not yet showing when the click returns, so the latest dialog is awaited
		// before confirm is pressed.
		AppTest.idleUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
		dialog().findViewById(R.id.tv_dialog_confirm).performClick();
	}

	@Test
	public void postToTheMarket() throws Exception {
		AppTest.login(server, "13800000001");
		MarketAddActivity add = openMarketAdd();
		View v = add.getWindow().getDecorView();
		type(v, R.id.et_market_title, "自家小麦种子");
		type(v, R.id.et_market_name, "张三");
		pickCategory(add);
		assertEquals("农机具", ((android.widget.TextView) v.findViewById(R.id.tv_market_category)).getText().toString());
		type(v, R.id.et_market_price, "25.5");
		// 添加一张图片：系统选图返回一个文件
		android.widget.GridView photos = v.findViewById(R.id.mPhotoPickerGridView);
		// Clicking the first grid cell starts a picker activity. The test answers that request
		// through receiveResult with a file URI, so no picker actually runs.
		photos.getAdapter().getView(0, null, photos).performClick();
		// A three-byte temp file lets the final assertion compare the stored copy's size with what
		// was written here.
		java.io.File photo = java.io.File.createTempFile("seed", ".jpg");
		java.nio.file.Files.write(photo.toPath(), new byte[] { 1, 2, 3 });
		shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(photo)));
		click(v, R.id.tv_market_add);
		// A successful post finishes the add screen, so the toast and the success activity are
		// checked only after isFinishing turns true.
		AppTest.idleUntil(add::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		next(add, AddSuccessActivity.class);
		JSONObject posted = market(0);
		assertEquals("自家小麦种子", posted.getString("title"));
		assertEquals("13800000001", posted.getString("mobile"));
		assertEquals("1", posted.getString("category"));
		assertEquals(25.5, posted.getDoubleValue("price"), 0);
		// The server records the image's original_path as a URI string, and the file behind it
		// must hold the same 3 bytes.
		java.net.URI stored = java.net.URI.create(posted.getJSONArray("img").getJSONObject(0).getString("original_path"));
		assertEquals(3, java.nio.file.Files.size(java.nio.file.Paths.get(stored)));
	}

	@Test
	public void inputChecks() {
		AppTest.login(server, "13800000001");
		MarketAddActivity add = openMarketAdd();
		View v = add.getWindow().getDecorView();
		// The array size before any click lets the test prove that no rejected attempt posted
		// anything.
		int before = server.state.data.getJSONObject("question").getJSONArray("market").size();
		// Each rejected submit shows one toast. The messages appear here in the order the form
		// reports them as fields are filled in: title hint, phone, category, price.
		click(v, R.id.tv_market_add);
		assertEquals("填写商品类型更容易被买家搜到", ShadowToast.getTextOfLatestToast());
		type(v, R.id.et_market_title, "玉米");
		type(v, R.id.et_market_name, "张三");
		// A seven-digit number is rejected as a phone number.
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
		// After the failed checks, the add screen stays open.
		assertTrue(!add.isFinishing());
	}

	/** Tab 3's list, newest first, sorted by price on demand; the search finds listings by keyword. */
	@Test
	public void browseAndSearchTheMarket() {
		MainActivity main = AppTest.main();
		main.btn_main_tab3.performClick();
		AppTest.idleUntil(() -> main.findViewById(R.id.lv_market_goods) != null);
		View v = main.getWindow().getDecorView();
		ListView list = v.findViewById(R.id.lv_market_goods);
		// Waits for at least two rows. Newest first puts the tractor above the potatoes, and
		// sorting by price swaps them.
		List<String> rows = rows(list, 2);
		assertTrue(rows.get(0), rows.get(0).contains("二手手扶拖拉机"));
		assertTrue(rows.get(1), rows.get(1).contains("自家种的土豆"));
		click(v, R.id.rb_sort_price);
		assertTrue(rows(list, 2).get(0).contains("自家种的土豆"));

		click(v, R.id.tv_market_search);
		SearchInShopActivity search = next(main, SearchInShopActivity.class);
		View sv = search.getWindow().getDecorView();
		click(sv, R.id.tv_shop_search);
		assertEquals("输入搜索商品关键字", ShadowToast.getTextOfLatestToast());
		type(sv, R.id.et_shop_search, "土豆");
		click(sv, R.id.tv_shop_search);
		SearchInShopResultActivity result = next(search, SearchInShopResultActivity.class);
		// The result screen hosts a MarketGoodsListFragment in fl_fragment. Screens.texts gathers
		// both the list's laid-out children and every adapter row, so the count line and the rows
		// are searched together.
		MarketGoodsListFragment found = (MarketGoodsListFragment) result.getSupportFragmentManager().findFragmentById(R.id.fl_fragment);
		// Called only for its wait, which holds until one row exists.
		rows(found.getListView(), 1);
		String shown = Screens.texts(found.getListView());
		assertTrue(shown, shown.contains("搜索结果1条") && shown.contains("黄心土豆，五百斤起卖") && !shown.contains("拖拉机"));
	}

	/** A listing from tab 3: the seller's phone, a new message, and its author's reply. */
	@Test
	public void listingDetailsCallAndMessages() {
		// This user writes a message below and may reply only to that message; the seeded message
		// is someone else's.
		AppTest.login(server, "13800000002");
		MarketGoodsDetailsActivity details = openListing();
		View v = details.getWindow().getDecorView();
		ListView replies = v.findViewById(R.id.lv_market_goods_reply);
		assertTrue(rows(replies, 1).get(0).contains("还能便宜吗？"));
		assertEquals("全部留言(1条)", text(v, R.id.tv_market_goods_reply));

		assertEquals("13900000001", text(v, R.id.tv_market_goods_tel));
		// CALL_PHONE is granted up front, so confirming the dialog starts an ACTION_CALL intent.
		// The test reads that intent back instead of dialling.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		click(v, R.id.tv_market_goods_tel);
		assertEquals("13900000001", text(dialog(), R.id.tv_hint_message));
		click(dialog(), R.id.tv_hint_confirm);
		Intent call = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900000001", call.getDataString());

		// An empty message only toasts, and the reply count stays at one.
		click(v, R.id.tv_market_reply);
		assertEquals("请输入留言", ShadowToast.getTextOfLatestToast());
		type(v, R.id.et_market_reply, "明天能看货吗？");
		click(v, R.id.tv_market_reply);
		AppTest.idleUntil(() -> "留言成功".equals(ShadowToast.getTextOfLatestToast()));
		// The header count goes from 1 to 2 after the new message, and to 3 after the reply below.
		assertEquals("全部留言(2条)", text(v, R.id.tv_market_goods_reply));
		assertTrue(rows(replies, 2).get(1).contains("明天能看货吗？"));

		// 别人的留言不能回复，自己的可以
		row(replies, 0).findViewById(R.id.tv_market_reply_add).performClick();
		assertEquals("只有发布人和留言人才能回复", ShadowToast.getTextOfLatestToast());
		// Replying to one's own message opens a popup window, not a dialog. Its content view is
		// therefore taken from the application shadow's latest popup.
		row(replies, 1).findViewById(R.id.tv_market_reply_add).performClick();
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		type(pop, R.id.et_market_reply, "下午三点可以吗");
		click(pop, R.id.tv_market_reply);
		AppTest.idleUntil(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("全部留言(3条)", text(v, R.id.tv_market_goods_reply));
		// The reply is expected inside row 1's text, next to the message it answers. So the list
		// still has two rows while the header reads three.
		String mine = rows(replies, 2).get(1);
		assertTrue(mine, mine.contains("13800000002回复老王：") && mine.contains("下午三点可以吗"));
	}

	/** The publisher calls the author of a message and replies to it. */
	@Test
	public void publisherCallsAndReplies() {
		JSONObject me = AppTest.login(server, "13800000003");
		// Making this user the listing's owner lets them call and reply to the seeded message from
		// its row.
		market(0).put("user_id", me.getIntValue("id"));
		MarketGoodsDetailsActivity details = openListing();
		ListView replies = details.findViewById(R.id.lv_market_goods_reply);
		rows(replies, 1);
		// 拨打留言人的电话
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		// The row's phone icon opens a dialog titled 联系人电话. Confirming it starts a call to the
		// number of that message's author.
		click(row(replies, 0), R.id.iv_market_reply_tel);
		assertEquals("联系人电话", text(dialog(), R.id.tv_hint_title));
		click(dialog(), R.id.tv_hint_confirm);
		assertEquals("tel:13900000002", shadowOf(details).getNextStartedActivity().getDataString());

		row(replies, 0).findViewById(R.id.tv_market_reply_add).performClick();
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// An empty reply in the popup is refused with the same toast as an empty message.
		click(pop, R.id.tv_market_reply);
		assertEquals("请输入留言", ShadowToast.getTextOfLatestToast());
		type(pop, R.id.et_market_reply, "最低三千");
		click(pop, R.id.tv_market_reply);
		AppTest.idleUntil(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
		String row = rows(replies, 1).get(0);
		assertTrue(row, row.contains("13800000003：") && row.contains("最低三千"));
	}

	/** Tab 3 → the first listing (二手手扶拖拉机, seeded with one message). */
	private MarketGoodsDetailsActivity openListing() {
		MainActivity main = AppTest.main();
		main.btn_main_tab3.performClick();
		AppTest.idleUntil(() -> main.findViewById(R.id.lv_market_goods) != null);
		ListView list = main.findViewById(R.id.lv_market_goods);
		// Waits for the first row, then clicks its inner layout, since that view carries the click
		// handling.
		rows(list, 1);
		row(list, 0).findViewById(R.id.ll_market_goods_list).performClick();
		return next(main, MarketGoodsDetailsActivity.class);
	}

	/** 我的发布 from tab 5: take a listing down, delete taken-down ones, put one back. */
	@Test
	public void myMarketPosts() {
		JSONObject me = AppTest.login(server, "13800000007");
		// Both seeded listings become this user's, and the potatoes get status 2. As a result the
		// on-sale tab shows only the tractor, and the taken-down tab shows both.
		JSONObject tractor = market(0);
		JSONObject potatoes = market(1);
		tractor.put("user_id", me.getIntValue("id"));
		potatoes.put("user_id", me.getIntValue("id"));
		potatoes.put("status", 2);
		MainActivity main = AppTest.main();
		main.btn_main_tab5.performClick();
		AppTest.idleUntil(() -> main.findViewById(R.id.tv_fifth_release) != null);
		click(main.getWindow().getDecorView(), R.id.tv_fifth_release);
		MyReleaseListActivity mine = next(main, MyReleaseListActivity.class);
		View v = mine.getWindow().getDecorView();

		// shownList returns the list of whichever list fragment is visible. After the tab switch
		// below, the test waits until that is a different list from this one.
		ListView onSale = Screens.shownList(mine);
		String row = rows(onSale, 1).get(0);
		assertTrue(row, row.contains("二手手扶拖拉机") && row.contains("下架") && !row.contains("土豆"));
		// Taking a listing down sets status 2 on its server row.
		click(row(onSale, 0), R.id.tv_release_button);
		AppTest.idleUntil(() -> "下架成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, tractor.getIntValue("status"));

		click(v, R.id.rb_goods_type2);
		AppTest.idleUntil(() -> Screens.shown(mine).getListView() != onSale);
		ListView off = Screens.shownList(mine);
		// The delete button lives in the fragment's own view, outside the list rows.
		View footer = Screens.shown(mine).getView();
		List<String> rows = rows(off, 2);
		assertTrue(rows.get(0).contains("二手手扶拖拉机") && rows.get(1).contains("自家种的土豆") && rows.get(1).contains("上架"));
		// Pressing delete with nothing selected only toasts.
		click(footer, R.id.tv_selected_ok);
		assertEquals("请选择要删除的发布", ShadowToast.getTextOfLatestToast());
		click(row(off, 0), R.id.iv_release_selected);
		click(footer, R.id.tv_selected_ok);
		assertEquals("确定删除所选发布？", text(dialog(), R.id.tv_hint_message));
		click(dialog(), R.id.tv_hint_confirm);
		AppTest.idleUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// The deleted listing is gone from the server array and from the list, which keeps only
		// the potatoes.
		assertTrue(!server.state.data.getJSONObject("question").getJSONArray("market").contains(tractor));
		rows = rows(off, 1);
		assertTrue(rows.size() == 1 && rows.get(0).contains("自家种的土豆"));

		// Putting the potatoes back sets their status to 1.
		click(row(off, 0), R.id.tv_release_button);
		AppTest.idleUntil(() -> "上架成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, potatoes.getIntValue("status"));
	}
}
