/*
 * Covers withdrawing from the cash account; setUp gives the user a balance of 500 and two bank
 * cards on the test server. The successful run switches to the second card, withdraws 200, and
 * checks the balance and history after returning to the account screen. The check tests walk
 * through the screen's own refusals, one refusal that only the server makes, and the cases of no
 * card and a zero balance. openWithdraw opens the screen from the account header and waits until
 * its data is shown.
 */
package cn.melvirio.nonglianbang.money;

import static cn.melvirio.nonglianbang.AppTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.melvirio.nonglianbang.AppTest;
import cn.melvirio.nonglianbang.R;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Withdraw 米粒 from the cash account to a picked bank card; the checks and the stand-in's refusal. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawTest {

	@Rule
	public final AppTest.Server server = AppTest.server();
	private JSONObject user;
	private JSONArray records;

	@Before
	public void setUp() throws Exception {
		user = AppTest.login(server, "13800138000");
		// 500 is the balance the screen's checks compare against; 500.01 is the first amount tried
		// above it.
		user.put("rmb_blance", 500);
		JSONObject money = server.state.data.getJSONObject("money");
		records = money.getJSONArray("records");
		// The first card added is the one the withdraw screen preselects.
		money.getJSONArray("cards").add(card("中国农业银行", "6228480012341111"));
		money.getJSONArray("cards").add(card("中国银行", "6216610012342222"));
	}

	@Test
	public void withdrawToAPickedCard() {
		Activity account = AppTest.open(AppTest.my(), R.id.tv_fifth_account);
		ListView history = MoneyTests.list(account);
		Activity withdraw = openWithdraw(account);
		assertEquals("中国农业银行", text(withdraw, R.id.tv_bank_card_name));

		// 换一张卡
		withdraw.findViewById(R.id.ll_search_bank_card).performClick();
		Activity cards = AppTest.next(withdraw);
		ListView list = MoneyTests.list(cards);
		AppTest.idleUntil(() -> AppTest.rows(list) == 2);
		// Picking the second row finishes the card list and returns that card.
		MoneyTests.clickRow(list, 1);
		assertTrue(cards.isFinishing());
		AppTest.returnResult(withdraw, cards);
		assertEquals("中国银行", text(withdraw, R.id.tv_bank_card_name));
		// Only the last four digits of the card number are shown, in brackets.
		assertEquals("(2222)", text(withdraw, R.id.tv_bank_card_num));

		((EditText) withdraw.findViewById(R.id.tv_get_money_number)).setText("200");
		withdraw.findViewById(R.id.tv_commit_get_money).performClick();
		AppTest.idleUntil(withdraw::isFinishing);
		assertEquals("提交兑换申请成功", ShadowToast.getTextOfLatestToast());
		// 500 minus 200 leaves 300 in the server's user record.
		assertEquals(300, user.getDoubleValue("rmb_blance"), 0);

		// 回到米粒账户：余额和记录刷新
		AppTest.returnResult(account, withdraw);
		View header = AppTest.row(history, -1);
		// After the returned result the account screen reloads: one -200.0 record and a header
		// balance of 300.00米.
		AppTest.idleUntil(() -> AppTest.rows(history) == 1 && "300.00米".equals(text(header, R.id.tv_account_num)));
		assertEquals("-200.0", AppTest.rowText(history, 0, R.id.tv_record_money));
	}

	@Test
	public void withdrawChecks() {
		Activity withdraw = openWithdraw(AppTest.open(AppTest.my(), R.id.tv_fifth_account));
		EditText amount = withdraw.findViewById(R.id.tv_get_money_number);
		View commit = withdraw.findViewById(R.id.tv_commit_get_money);
		commit.performClick();
		// An empty amount is refused first.
		assertEquals("请输入兑换数量", ShadowToast.getTextOfLatestToast());
		amount.setText("50");
		commit.performClick();
		// 50 is below the minimum of 100.0.
		assertEquals("至少兑换100.0米", ShadowToast.getTextOfLatestToast());
		amount.setText("500.01");
		commit.performClick();
		// 500.01 exceeds the balance of 500 that the screen loaded.
		assertEquals("账户米粒数量不足", ShadowToast.getTextOfLatestToast());

		// 余额在别处已用掉：替身拒绝超过余额的提现
		user.put("rmb_blance", 150);
		amount.setText("200");
		// The screen's own refusal left the same toast text, so it is cleared; otherwise the wait
		// below could not tell the server's answer from the earlier refusal.
		ShadowToast.reset();
		commit.performClick();
		AppTest.idleUntil(() -> "账户米粒数量不足".equals(ShadowToast.getTextOfLatestToast()));
		// The refused withdrawal left both the balance and the record list untouched.
		assertEquals(150, user.getDoubleValue("rmb_blance"), 0);
		assertEquals(0, records.size());
	}

	@Test
	public void withdrawNeedsBalanceAndCard() {
		// With no cards, the screen shows its add-card entry and refuses to submit.
		server.state.data.getJSONObject("money").getJSONArray("cards").clear();
		Activity withdraw = openWithdraw(AppTest.open(AppTest.my(), R.id.tv_fifth_account));
		assertEquals(View.VISIBLE, withdraw.findViewById(R.id.tv_add_bank_card).getVisibility());
		((EditText) withdraw.findViewById(R.id.tv_get_money_number)).setText("100");
		withdraw.findViewById(R.id.tv_commit_get_money).performClick();
		assertEquals("请添加银行卡", ShadowToast.getTextOfLatestToast());

		user.put("rmb_blance", 0);
		withdraw = openWithdraw(AppTest.open(AppTest.my(), R.id.tv_fifth_account));
		// No amount is typed, yet the zero-balance toast appears, so a zero balance is checked
		// before the amount.
		withdraw.findViewById(R.id.tv_commit_get_money).performClick();
		assertEquals("账户米粒为零，请稍后重试...", ShadowToast.getTextOfLatestToast());
	}

	/** The account header's "提现", once the balance arrived. */
	private Activity openWithdraw(Activity account) {
		ListView history = MoneyTests.list(account);
		AppTest.row(history, -1).findViewById(R.id.tv_get_money).performClick();
		Activity withdraw = AppTest.next(account);
		// With no cards only the balance text is waited for; with cards the card row must also be
		// visible.
		boolean noCard = server.state.data.getJSONObject("money").getJSONArray("cards").isEmpty();
		AppTest.idleUntil(() -> !text(withdraw, R.id.tv_get_money_num).isEmpty()
				&& (noCard || withdraw.findViewById(R.id.ll_search_bank_card).getVisibility() == View.VISIBLE));
		return withdraw;
	}

	private JSONObject card(String bank, String no) {
		JSONObject card = new JSONObject();
		card.put("id", server.state.newId());
		// Cards are tied to the logged-in user's id. The bank name and the number feed the
		// preselected card and the last-four display.
		card.put("user_id", user.getIntValue("id"));
		card.put("bi_name", bank);
		card.put("name", "张三");
		card.put("no", no);
		return card;
	}
}
