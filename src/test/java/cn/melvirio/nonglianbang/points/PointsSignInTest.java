/*
 * Checks daily sign-in on MySignInActivity and on the sign-in list screen. signInOnceADay seeds
 * yesterday's sign so the run starts at one day, then signs and checks the run, toast, calendar
 * mark, balance and points record. It then covers a repeat tap and a freshly opened screen.
 * signInFromTheSignInList opens RefreshListViewActivity with type 12 and signs from its header.
 */
package cn.melvirio.nonglianbang.points;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.nonglianbang.AppTest;
import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.base.RefreshListViewFragment;
import cn.melvirio.nonglianbang.ui.RefreshListViewActivity;
import cn.melvirio.nonglianbang.ui.fifth.activity.MySignInActivity;

import com.alibaba.fastjson.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** Daily sign-in: points, the run of days, the calendar mark, once a day. */
@RunWith(RobolectricTestRunner.class)
public class PointsSignInTest {

	@Rule
	public final AppTest.Server server = AppTest.server();

	/** 日历上今天那一格的标记图 */
	private static int todayMark(MySignInActivity activity) {
		// The calendar view's first child holds the rows of day cells.
		ViewGroup table = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.mKCalendar)).getChildAt(0);
		String today = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
		// Row 0 is skipped; the search starts at row 1.
		for (int r = 1; r < table.getChildCount(); r++) {
			ViewGroup row = (ViewGroup) table.getChildAt(r);
			for (int c = 0; c < row.getChildCount(); c++) {
				TextView day = (TextView) row.getChildAt(c);
				// Cells are matched on today's day-of-month text; the first match wins, and -1
				// means no cell showed that number.
				if (today.equals(day.getText().toString())) {
					// 0 means the cell has no background; otherwise the shadow gives the resource
					// id the drawable was loaded from.
					return day.getBackground() == null ? 0 : shadowOf(day.getBackground()).getCreatedFromResId();
				}
			}
		}
		return -1;
	}

	@Test
	public void signInOnceADay() {
		JSONObject user = PointsTests.login(server, 10, 0);
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DATE, -1);
		// A sign dated yesterday, formatted yyyy-MM-dd to match the server's day field, makes the
		// run one day before today's sign.
		PointsTests.points(server).getJSONArray("signs").add(JSONObject.parseObject("{\"id\":\"1\",\"user_id\":\"" + user.getString("id")
				+ "\",\"day\":\"" + new SimpleDateFormat("yyyy-MM-dd").format(yesterday.getTime()) + "\",\"amount\":\"5\",\"ac_type_id\":\"1\"}"));
		MySignInActivity activity = Robolectric.buildActivity(MySignInActivity.class).setup().get();
		TextView days = activity.findViewById(R.id.tv_sign_in_day);
		TextView sign = activity.findViewById(R.id.tv_sign_in);
		AppTest.idleUntil(() -> days.getText().length() > 0);
		assertEquals("已连续签到1天", days.getText().toString());
		assertEquals("签到", sign.getText().toString());
		// Before signing, today's cell has no background at all.
		assertEquals(0, todayMark(activity));

		sign.performClick();
		AppTest.idleUntil(() -> "已连续签到2天".equals(days.getText().toString()));
		assertEquals("签到成功，获得5积分", ShadowToast.getTextOfLatestToast());
		assertEquals("已签到", sign.getText().toString());
		// The balance starts at 10, and a sign worth 5 makes 15.
		assertEquals(R.drawable.qian_dao, todayMark(activity));
		assertEquals(15, user.getIntValue("intergral_blance"));
		assertEquals("每日签到", PointsTests.points(server).getJSONArray("records").getJSONObject(0).getString("ac_desc_name"));

		sign.performClick();
		// A second tap on the same day is refused with this toast.
		assertEquals("今日已签到", ShadowToast.getTextOfLatestToast());

		// 再进来：日历从 GetUserSignList 标出今天，按钮已是“已签到”
		MySignInActivity again = Robolectric.buildActivity(MySignInActivity.class).setup().get();
		// The new screen loads its mark and button text asynchronously, so both are awaited.
		AppTest.idleUntil(() -> todayMark(again) != 0 && "已签到".equals(((TextView) again.findViewById(R.id.tv_sign_in)).getText().toString()));
		assertEquals(R.drawable.qian_dao, todayMark(again));
	}

	@Test
	public void signInFromTheSignInList() {
		JSONObject user = PointsTests.login(server, 0, 0);
		// Type 12 with this name selects the sign-in list variant of the generic list screen.
		RefreshListViewActivity activity = Robolectric.buildActivity(RefreshListViewActivity.class,
				new Intent().putExtra("type", 12).putExtra("name", "每日签到")).setup().get();
		ListView list = ((RefreshListViewFragment<?>) activity.getSupportFragmentManager().getFragments().get(0)).getListView();
		TextView status = activity.findViewById(R.id.tv_sign_status);
		AppTest.idleUntil(() -> "签到".equals(status.getText().toString()));
		assertEquals("已累计签到0天", ((TextView) activity.findViewById(R.id.tv_sign_num)).getText().toString());
		activity.findViewById(R.id.iv_sgin).performClick();
		// After signing, the list holds exactly one record row.
		AppTest.idleUntil(() -> AppTest.rows(list) == 1);
		assertEquals("已签到", status.getText().toString());
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("5", ((TextView) row.findViewById(R.id.tv_signin_num)).getText().toString());
		// The balance starts at 0, and one sign of 5 gives 5.
		assertEquals(5, user.getIntValue("intergral_blance"));
	}
}
