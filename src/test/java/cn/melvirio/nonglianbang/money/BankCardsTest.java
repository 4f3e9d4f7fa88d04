/*
 * Checks the cash account's bank-card screens. openCards walks from the 我的 tab through the account
 * menu to the card list; the add and edit screens are built from the intents that list starts, and
 * their results are handed back with returnResult so the list reloads. The stored field is the
 * server's live card array, read after the actions to prove what was saved or removed.
 */
package cn.melvirio.nonglianbang.money;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.nonglianbang.AppTest;
import cn.melvirio.nonglianbang.R;

import com.alibaba.fastjson.JSONArray;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Bank cards from the cash account's menu: bind, edit, delete (picking a card: WithdrawTest). */
@RunWith(RobolectricTestRunner.class)
public class BankCardsTest {

	@Rule
	public final AppTest.Server server = AppTest.server();
	private JSONArray stored;

	@Before
	public void setUp() throws Exception {
		AppTest.login(server, "13800138000");
		// The live array inside the stub's state, so its size always matches what the server
		// holds.
		stored = server.state.data.getJSONObject("money").getJSONArray("cards");
	}

	@Test
	public void manageBankCards() {
		Activity cards = openCards();
		ListView list = MoneyTests.list(cards);
		// The title-bar menu item is found by its shown text rather than by an id.
		AppTest.clickText(cards, "添加");
		Activity add = AppTest.next(cards);
		assertEquals("绑定", ((TextView) add.findViewById(R.id.tv_bind_bank_card)).getText().toString());
		add.findViewById(R.id.ll_add_search_bank).performClick();
		// Wheel row 1 is expected to be the bank the list later shows for the card.
		MoneyTests.pickWheel(R.id.mWheelView, 1);
		((EditText) add.findViewById(R.id.et_bank_card_num)).setText("6222020012345678");
		((EditText) add.findViewById(R.id.et_bank_card_name)).setText("张三");
		add.findViewById(R.id.tv_bind_bank_card).performClick();
		AppTest.idleUntil(add::isFinishing);
		assertEquals("绑定银行卡成功", ShadowToast.getTextOfLatestToast());
		// The add screen finished with a result; handing it back makes the card list reload, hence
		// the wait for one row.
		AppTest.returnResult(cards, add);
		AppTest.idleUntil(() -> AppTest.rows(list) == 1);
		assertEquals("中国工商银行", AppTest.rowText(list, 0, R.id.tv_bank_card_name));
		// Only the last four digits of the 16-digit number are shown in the row.
		assertEquals("5678", AppTest.rowText(list, 0, R.id.tv_bank_card_num));

		// 修改户主
		AppTest.row(list, 0).findViewById(R.id.tv_bank_card_edit).performClick();
		Activity edit = AppTest.next(cards);
		// The same screen serves both adding and editing, told apart here by its button label.
		assertEquals("修改", ((TextView) edit.findViewById(R.id.tv_bind_bank_card)).getText().toString());
		((EditText) edit.findViewById(R.id.et_bank_card_name)).setText("张三丰");
		edit.findViewById(R.id.tv_bind_bank_card).performClick();
		AppTest.idleUntil(edit::isFinishing);
		assertEquals("修改银行卡成功", ShadowToast.getTextOfLatestToast());
		AppTest.returnResult(cards, edit);
		AppTest.idleUntil(() -> AppTest.rows(list) == 1);
		assertEquals("张三丰", AppTest.rowText(list, 0, R.id.tv_bank_card_user));

		// 删除
		AppTest.row(list, 0).findViewById(R.id.tv_bank_card_del).performClick();
		// Deleting goes through a confirmation dialog before any request.
		AppTest.inDialog(R.id.tv_hint_confirm).performClick();
		AppTest.idleUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, stored.size());
	}

	@Test
	public void bankCardInputChecks() {
		Activity cards = openCards();
		AppTest.clickText(cards, "添加");
		Activity add = AppTest.next(cards);
		// Each click stops at the first failing field, in the order bank, number, valid number,
		// owner name, and the toasts are set on the click without waiting.
		add.findViewById(R.id.tv_bind_bank_card).performClick();
		assertEquals("请选择银行", ShadowToast.getTextOfLatestToast());
		add.findViewById(R.id.ll_add_search_bank).performClick();
		MoneyTests.pickWheel(R.id.mWheelView, 1);
		add.findViewById(R.id.tv_bind_bank_card).performClick();
		assertEquals("请输入银行卡号", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.et_bank_card_num)).setText("622202001234567");
		add.findViewById(R.id.tv_bind_bank_card).performClick();
		assertEquals("请输入正确的银行卡号", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.et_bank_card_num)).setText("6222020012345678");
		add.findViewById(R.id.tv_bind_bank_card).performClick();
		assertEquals("请输入银行卡户主姓名", ShadowToast.getTextOfLatestToast());
		// None of the refused attempts reaches the server's card array.
		assertEquals(0, stored.size());
	}

	/** 米粒账户 → 菜单“绑定银行卡” */
	private Activity openCards() {
		// open drains intents started earlier before its click, so next returns the account screen
		// rather than an older one.
		Activity account = AppTest.open(AppTest.my(), R.id.tv_fifth_account);
		AppTest.clickText(account, "绑定银行卡");
		return AppTest.next(account);
	}
}
