/*
 * Tests the question-and-answer screens under Robolectric with a per-test server rule, reaching
 * them from tab 1's tile through openQuestions. Lists live in visible RefreshListViewFragment
 * instances, found by Screens.shownList, so each tab switch or new screen reads whichever fragment
 * is showing. Questions are asked through a dialog, either on a question's details or from a list
 * row's count button. The tests check both the screen and the server's question.threads array,
 * reached by threads(), and read new threads from the end of that array. The last test checks the
 * login prompt for 我的提问.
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

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.nonglianbang.AppTest;
import cn.melvirio.nonglianbang.MainActivity;
import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.ui.MyFragmentActivity;
import cn.melvirio.nonglianbang.ui.first.activity.QuestionDetailsActivity;
import cn.melvirio.nonglianbang.ui.first.activity.QuestionListActivity;
import cn.melvirio.nonglianbang.ui.first.activity.SearchQuestionListActivity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Questions and answers (问答): browse and search, ask and follow up, my questions. */
@RunWith(RobolectricTestRunner.class)
public class QuestionTest {

	@Rule
	public final AppTest.Server server = AppTest.server();

	/**
	 * New threads are expected at the end of this array; askFromTheList and myQuestionsAndFollowUp
	 * read the last element as the one just created.
	 */
	private JSONArray threads() {
		return server.state.data.getJSONObject("question").getJSONArray("threads");
	}

	/** Tab 1's 问答 tile. */
	private static QuestionListActivity openQuestions() {
		MainActivity main = AppTest.main();
		click(main.getWindow().getDecorView(), R.id.rl_question_list);
		return next(main, QuestionListActivity.class);
	}

	@Test
	public void browseAndSearchQuestions() {
		QuestionListActivity questions = openQuestions();
		View v = questions.getWindow().getDecorView();
		android.widget.RadioGroup tabs = v.findViewById(R.id.mRadioGroup);
		// Three tabs come from the server. The first tab's list has two questions and none about
		// wheat, which is on the second tab.
		AppTest.idleUntil(() -> tabs.getChildCount() == 3);
		assertEquals("种植技术", ((TextView) tabs.getChildAt(0)).getText().toString());
		ListView list = Screens.shownList(questions);
		String shown = String.join("|", rows(list, 2));
		assertTrue(shown, shown.contains("水稻育秧有哪些要点？") && shown.contains("玉米什么时候追肥最好？") && !shown.contains("小麦"));

		((android.widget.RadioButton) tabs.getChildAt(1)).setChecked(true);
		// Checking the radio button switches which fragment is visible, so shownList is called
		// again instead of reusing the old list.
		String second = String.join("|", rows(Screens.shownList(questions), 1));
		assertTrue(second, second.contains("小麦条锈病怎么防治？"));
		((android.widget.RadioButton) tabs.getChildAt(0)).setChecked(true);
		list = Screens.shownList(questions);
		rows(list, 2);

		// The assertions above do not fix the order of the two rows, so the loop finds the row
		// with the rice question before clicking it.
		int first = 0;
		while (!Screens.texts(row(list, first)).contains("水稻育秧")) {
			first++;
		}
		row(list, first).findViewById(R.id.ll_question_list).performClick();
		QuestionDetailsActivity details = next(questions, QuestionDetailsActivity.class);
		View dv = details.getWindow().getDecorView();
		// The details arrive after the activity starts, so the count text is awaited before any
		// field is read.
		AppTest.idleUntil(() -> !text(dv, R.id.tv_all_question_num).isEmpty());
		assertEquals("张林", text(dv, R.id.tv_question_name));
		assertEquals("全部提问(1)", text(dv, R.id.tv_all_question_num));
		String thread = Screens.rows(dv.findViewById(R.id.mListView), 1).get(0);
		assertTrue(thread, thread.contains("浸种要泡多久？") && thread.contains("一般浸种两到三天，每天换水。"));

		// The search icon is on the list activity's view, and the search activity is looked up as
		// started by that activity.
		click(v, R.id.iv_search);
		SearchQuestionListActivity search = next(questions, SearchQuestionListActivity.class);
		View sv = search.getWindow().getDecorView();
		click(sv, R.id.tv_shop_search);
		// An empty keyword only toasts.
		assertEquals("输入搜索关键字", ShadowToast.getTextOfLatestToast());
		type(sv, R.id.et_shop_search, "条锈病");
		click(sv, R.id.tv_shop_search);
		shown = String.join("|", rows(Screens.shownList(search), 1));
		assertTrue(shown, shown.contains("小麦条锈病怎么防治？") && !shown.contains("水稻"));
	}

	/** From a question's details: 我要提问 opens AddQuestionDialog; the new question joins the thread list. */
	@Test
	public void askAQuestion() {
		AppTest.login(server, "13800000004");
		QuestionListActivity questions = openQuestions();
		ListView list = Screens.shownList(questions);
		rows(list, 1);
		row(list, 0).findViewById(R.id.ll_question_list).performClick();
		QuestionDetailsActivity details = next(questions, QuestionDetailsActivity.class);
		View dv = details.getWindow().getDecorView();
		AppTest.idleUntil(() -> !text(dv, R.id.tv_all_question_num).isEmpty());

		// The action button opens the ask dialog. Submitting it empty toasts the placeholder text
		// and asks nothing.
		click(dv, R.id.tv_do_question_action);
		click(dialog(), R.id.tv_add_question);
		assertEquals("写下你的问题...", ShadowToast.getTextOfLatestToast());
		type(dialog(), R.id.et_add_question, "秧苗发黄怎么办？");
		click(dialog(), R.id.tv_add_question);
		// The count goes from 1 to 2, and the new question is row 1 of the details list.
		AppTest.idleUntil(() -> "全部提问(2)".equals(text(dv, R.id.tv_all_question_num)));
		assertEquals("提问成功", ShadowToast.getTextOfLatestToast());
		String mine = Screens.rows(dv.findViewById(R.id.mListView), 2).get(1);
		assertTrue(mine, mine.contains("13800000004") && mine.contains("秧苗发黄怎么办？"));
	}

	/** A question list row's count button asks about that row's article; the count goes up. */
	@Test
	public void askFromTheList() {
		AppTest.login(server, "13800000005");
		ListView list = Screens.shownList(openQuestions());
		rows(list, 1);
		View row = row(list, 0);
		// The count is read before the click so the test can require it to rise by exactly one,
		// for example from 1 to 2.
		String before = text(row, R.id.tv_question_num);
		click(row, R.id.tv_question_num);
		type(dialog(), R.id.et_add_question, "什么时候播种？");
		click(dialog(), R.id.tv_add_question);
		AppTest.idleUntil(() -> !before.equals(text(row, R.id.tv_question_num)));
		assertEquals("提问成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Integer.parseInt(before) + 1, Integer.parseInt(text(row, R.id.tv_question_num)));
		// The newest thread is last, and the first entry of its "list" is the question just typed.
		JSONObject asked = threads().getJSONObject(threads().size() - 1);
		assertEquals("什么时候播种？", asked.getJSONArray("list").getJSONObject(0).getString("content"));
	}

	/** 我的提问 from the question list: my question, then a follow-up (追加) that joins its thread. */
	@Test
	public void myQuestionsAndFollowUp() {
		JSONObject me = AppTest.login(server, "13800000006");
		QuestionListActivity questions = openQuestions();
		// 先在详情里提一个问题
		ListView list = Screens.shownList(questions);
		rows(list, 1);
		// A question is asked first, so that 我的提问 has a row for this user.
		row(list, 0).findViewById(R.id.ll_question_list).performClick();
		QuestionDetailsActivity details = next(questions, QuestionDetailsActivity.class);
		click(details.getWindow().getDecorView(), R.id.tv_do_question_action);
		type(dialog(), R.id.et_add_question, "育秧用什么土？");
		click(dialog(), R.id.tv_add_question);
		AppTest.idleUntil(() -> "提问成功".equals(ShadowToast.getTextOfLatestToast()));

		// The list activity's iv_question icon opens MyFragmentActivity, whose visible list
		// fragment holds this user's questions.
		click(questions.getWindow().getDecorView(), R.id.iv_question);
		MyFragmentActivity mine = next(questions, MyFragmentActivity.class);
		ListView my = Screens.shownList(mine);
		String row = rows(my, 1).get(0);
		assertTrue(row, row.contains("育秧用什么土？") && row.contains("张林"));
		// The row's follow-up button opens the same ask dialog, and success toasts 追问成功.
		click(row(my, 0), R.id.tv_question_market_reply_add);
		type(dialog(), R.id.et_add_question, "沙土可以吗？");
		click(dialog(), R.id.tv_add_question);
		AppTest.idleUntil(() -> "追问成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("追问成功", ShadowToast.getTextOfLatestToast());
		// The follow-up shows inside the existing row rather than as a new one, so row 0 is
		// checked again.
		AppTest.idleUntil(() -> Screens.texts(my).contains("沙土可以吗？"));
		assertTrue(Screens.texts(my), rows(my, 1).get(0).contains("沙土可以吗？"));
		// The last thread in the server array must belong to the logged-in user.
		assertEquals(me.getString("id"), threads().getJSONObject(threads().size() - 1).getString("user_id"));
	}

	/** My questions need a login. */
	@Test
	public void myQuestionsNeedLogin() {
		QuestionListActivity questions = openQuestions();
		// Without a login, the icon opens a hint dialog asking the user to log in.
		click(questions.getWindow().getDecorView(), R.id.iv_question);
		assertEquals("您还没有登录，是否立即登录!", text(dialog(), R.id.tv_hint_message));
	}
}
