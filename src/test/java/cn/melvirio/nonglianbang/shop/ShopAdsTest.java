/*
 * Covers ad slots in BuyAdListActivity, which holds one BuyAdListFragment per status tab. setUp
 * starts a StubServer by hand, logs in, keeps the server's ads array and builds the list activity;
 * tearDown stops the server. buyAdSlot chains the type-select and confirm screens by building each
 * for-result intent into the next activity. It then feeds the results back with receiveResult,
 * innermost screen first. payReviewedAdUnpaid seeds an approved, unpaid ad and tries to pay it
 * with Alipay.
 */
package cn.melvirio.nonglianbang.shop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.melvirio.nonglianbang.AppTest;
import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.RunApp;
import cn.melvirio.nonglianbang.server.StubServer;
import cn.melvirio.nonglianbang.ui.fifth.activity.AdShopConfirmActivity;
import cn.melvirio.nonglianbang.ui.fifth.activity.AdShopTyPeSelectActivity;
import cn.melvirio.nonglianbang.ui.fifth.activity.BuyAdListActivity;
import cn.melvirio.nonglianbang.ui.fifth.fragment.BuyAdListFragment;
import cn.melvirio.nonglianbang.widget.wheel.WheelView;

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

/** Ad slots from 我的店铺 → 广告购买: buying one (it goes into review) and paying a reviewed one. */
@RunWith(RobolectricTestRunner.class)
public class ShopAdsTest {

	/**
	 * The server is started in setUp and stopped in tearDown, so each test gets its own.
	 */
	private StubServer server;
	private JSONObject user;
	private JSONArray ads;
	private BuyAdListActivity activity;

	@Before
	public void setUp() throws Exception {
		server = new StubServer().start();
		user = AppTest.login(server, "13800000006");
		ads = server.state.data.getJSONObject("shop").getJSONArray("ads");
		activity = Robolectric.buildActivity(BuyAdListActivity.class).setup().get();
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
	}

	/** The ad rows of a status tab (1 审核中 … 4 已拒绝), after tapping it. */
	private BaseAdapter tab(int status) {
		RadioGroup tabs = activity.findViewById(R.id.mRadioGroup);
		// Tabs are numbered from 1, so status 2 taps child index 1.
		tabs.getChildAt(status - 1).performClick();
		AppTest.idleUntil(() -> fragment(status) != null && fragment(status).getView() != null);
		ListView list = fragment(status).getListView();
		// The list's adapter is a HeaderViewListAdapter; unwrapping it gives positions that count
		// only ad rows.
		return (BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private BuyAdListFragment fragment(int status) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			// A fragment is matched on the type value it sends as a request parameter; each
			// fragment is cast to BuyAdListFragment.
			if (String.valueOf(status).equals(((BuyAdListFragment) f).setParams().get("type"))) {
				return (BuyAdListFragment) f;
			}
		}
		return null;
	}

	private static Dialog shownDialog() {
		// The dialog is shown asynchronously, so the wait requires it both to exist and to be
		// showing.
		AppTest.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void buyAdSlot() throws Exception {
		ShopScreens.click(activity, "购买");
		// 购买 starts the type chooser for a result, which is then built from that intent.
		ShadowActivity.IntentForResult select = shadowOf(activity).getNextStartedActivityForResult();
		AdShopTyPeSelectActivity types = Robolectric.buildActivity(AdShopTyPeSelectActivity.class, select.intent).setup().get();
		ListView typeList = types.findViewById(R.id.lv_ad_shop_type_select);
		// Two ad types are loaded; position 0 is taken.
		AppTest.idleUntil(() -> typeList.getAdapter().getCount() == 2);
		typeList.performItemClick(null, 0, 0);
		ShadowActivity.IntentForResult confirm = shadowOf(types).getNextStartedActivityForResult();
		AdShopConfirmActivity form = Robolectric.buildActivity(AdShopConfirmActivity.class, confirm.intent).setup().get();
		assertEquals("1.首页轮播广告", ((TextView) form.findViewById(R.id.tv_ad_shop_type)).getText().toString());
		form.findViewById(R.id.tv_now_buy).performClick();
		// Buying without an area is refused with this toast.
		assertEquals("请选择投放地区", ShadowToast.getTextOfLatestToast());
		// 地区：等三级滚轮载入（页面打开时请求）后确定第一项
		RunApp.idle(500);
		form.findViewById(R.id.rl_launch_area).performClick();
		// Confirming without scrolling keeps the first item of each wheel.
		shownDialog().findViewById(R.id.tv_dialog_confirm).performClick();
		assertEquals("北京市北京市东城区", ((TextView) form.findViewById(R.id.tv_area_select)).getText().toString());
		form.findViewById(R.id.tv_now_buy).performClick();
		// With the area set, the next missing field reported is the period.
		assertEquals("请选择周期", ShadowToast.getTextOfLatestToast());
		// 周期：滚到 3 月
		form.findViewById(R.id.rl_select_cycle).performClick();
		Dialog cycle = shownDialog();
		((WheelView) cycle.findViewById(R.id.mWheelView)).setCurrentItem(2);
		cycle.findViewById(R.id.tv_dialog_confirm).performClick();
		form.findViewById(R.id.tv_now_buy).performClick();
		AppTest.idleUntil(form::isFinishing);
		assertEquals("提交成功，请等待审核", ShadowToast.getTextOfLatestToast());
		// Results travel back in launch order reversed: form to the type chooser, then the chooser
		// to the list.
		shadowOf(types).receiveResult(confirm.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		shadowOf(activity).receiveResult(select.intent, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
		BaseAdapter review = tab(1);
		AppTest.idleUntil(() -> review.getCount() == 1);
		View row = review.getView(0, null, null);
		assertEquals("审核中", ((TextView) row.findViewById(R.id.tv_ad_status)).getText().toString());
		assertEquals("投放地区：北京市北京市东城区", ((TextView) row.findViewById(R.id.tv_ad_area)).getText().toString());
		// The three-month slot in the chosen area is billed at 900.00.
		assertEquals("¥ 900.00", ((TextView) row.findViewById(R.id.tv_ad_amount)).getText().toString());
	}

	@Test
	public void payReviewedAdUnpaid() {
		JSONObject ad = new JSONObject();
		ad.put("id", 950);
		ad.put("user_id", user.getString("id"));
		ad.put("no", "AD20240301950");
		ad.put("amount", 300);
		ad.put("period", 1);
		ad.put("daily_price", 10);
		ad.put("area_names", "四川省成都市青羊区");
		// Status 2 puts the ad on the second tab, the unpaid one.
		ad.put("status", 2);
		ad.put("verify_remark", "审核通过，请支付");
		ads.add(ad);
		BaseAdapter unpaid = tab(2);
		AppTest.idleUntil(() -> unpaid.getCount() == 1);
		View row = unpaid.getView(0, null, null);
		assertEquals("审核意见：审核通过，请支付", ((TextView) row.findViewById(R.id.tv_ad_remark)).getText().toString());
		row.findViewById(R.id.tv_ad_button).performClick();
		Dialog pay = shownDialog();
		// 只有支付宝和微信（没有余额支付）
		assertEquals(View.GONE, pay.findViewById(R.id.ll_pay_balance).getVisibility());
		pay.findViewById(R.id.tv_pay_confirm).performClick();
		// Confirming with no payment method chosen is refused.
		assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
		pay.findViewById(R.id.ll_pay_ali).performClick();
		pay.findViewById(R.id.tv_pay_confirm).performClick();
		// 支付服务答复未付款：广告仍待支付，已生成支付单
		AppTest.idleUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		// A failed payment leaves the ad at status 2 and records pay_way "1" for Alipay.
		assertEquals(2, ad.getIntValue("status"));
		assertEquals("1", ad.getString("pay_way"));
		// The ad stays on the unpaid tab.
		assertEquals(1, unpaid.getCount());
	}
}
