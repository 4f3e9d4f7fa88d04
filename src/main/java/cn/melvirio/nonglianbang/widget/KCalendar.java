/*
 * Calendar view that shows the current month as a 7-column grid under a weekday header, starting
 * on Sunday. marks maps a normalized yyyy-MM-dd key to a background drawable. addMark and addMarks
 * store keys through putMark, then redraw with showMonth, which looks up each cell's date in that
 * map. Marks for other months are kept but never shown.
 */
package cn.melvirio.nonglianbang.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 月历：显示本月（星期日开头），被标记的日期以给定的图片为背景（如已签到的日子）
 */
public class KCalendar extends ViewFlipper {

	private static final String[] WEEKS = { "日", "一", "二", "三", "四", "五", "六" };
	private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	private final Map<String, Integer> marks = new HashMap<String, Integer>();// 日期 -> 标记的背景图
	/**
	 * 42 cells cover the worst case: a 31-day month that begins on Saturday needs 6 leading blanks
	 * plus 31 days.
	 */
	private final TextView[] days = new TextView[42];// 6行7列的日期格子

	public KCalendar(Context context) {
		super(context);
		init();
	}

	public KCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		LinearLayout table = new LinearLayout(getContext());
		table.setOrientation(LinearLayout.VERTICAL);
		int rowHeight = (int) (40 * getResources().getDisplayMetrics().density);
		LinearLayout row = null;
		// 第一行是星期，其后6行是日期
		for (int i = 0; i < 49; i++) {
			if (i % 7 == 0) {
				row = new LinearLayout(getContext());
				table.addView(row, LayoutParams.MATCH_PARENT, rowHeight);
			}
			TextView tv = new TextView(getContext());
			tv.setGravity(Gravity.CENTER);
			row.addView(tv, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
			if (i < 7) {
				tv.setText(WEEKS[i]);
			} else {
				days[i - 7] = tv;
			}
		}
		addView(table);
		showMonth();
	}

	// 按本月填日期和标记
	private void showMonth() {
		Calendar day = Calendar.getInstance();
		day.set(Calendar.DAY_OF_MONTH, 1);
		// SUNDAY is 1, so a month that starts on Wednesday (4) leaves 3 blank cells and day 1
		// lands in cell 3.
		int first = day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;// 1号前空出的格子数
		int count = day.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int i = 0; i < days.length; i++) {
			int date = i - first + 1;
			if (date < 1 || date > count) {
				// Cells outside the month clear both text and background, so nothing is left over
				// from an earlier fill.
				days[i].setText(null);
				days[i].setBackgroundResource(0);
				continue;
			}
			day.set(Calendar.DAY_OF_MONTH, date);
			Integer mark = marks.get(format.format(day.getTime()));
			days[i].setText(String.valueOf(date));
			days[i].setBackgroundResource(mark == null ? 0 : mark);
		}
	}

	/**
	 * 标记一天
	 *
	 * @param date 日期，yyyy-MM-dd开头（后面可带时间）
	 * @param id 标记的背景图
	 */
	public void addMark(String date, int id) {
		putMark(date, id);
		showMonth();
	}

	public void addMarks(List<String> dates, int id) {
		for (String date : dates) {
			putMark(date, id);
		}
		showMonth();
	}

	private void putMark(String date, int id) {
		try {
			// Parsing and then reformatting gives a string with a time after the date part the
			// same key as the bare date. Text that does not parse is ignored.
			marks.put(format.format(format.parse(date)), id);
		} catch (ParseException e) {
			// 不是日期的不标记
		}
	}
}
