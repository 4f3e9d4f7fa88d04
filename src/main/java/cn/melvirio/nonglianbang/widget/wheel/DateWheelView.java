/*
 * Holds year, month and day wheels whose labels count up from a first value, so each getter adds
 * the wheel index to that value. A year change rebuilds months and days, and a month change
 * rebuilds days. With afterNow, the first month and day move up to the setYear date when the year,
 * or the year and month, match it.
 */
package cn.melvirio.nonglianbang.widget.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import cn.melvirio.nonglianbang.widget.wheel.adapter.ArrayWheelAdapter;
import cn.melvirio.nonglianbang.widget.wheel.listener.OnWheelChangedListener;

import java.util.Calendar;

/**
 * 年、月、日三个联动滚轮；换年重建月份，换年或月重建日期（按当月天数）。
 */
public class DateWheelView extends LinearLayout implements OnWheelChangedListener {
	private WheelView yearWheel, monthWheel, dayWheel;
	/** 为 true 时只能选 setYear 给出的日期及以后 */
	private boolean afterNow;
	/**
	 * These are the values at index 0 of each wheel; the getters rely on them matching the current
	 * adapters.
	 */
	private int startYear, firstMonth = 1, firstDay = 1;
	private int minYear, minMonth, minDay;
	/** 程序设置滚轮时不处理联动 */
	private boolean updating;

	public DateWheelView(Context context) {
		super(context);
		init(context);
	}

	public DateWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(HORIZONTAL);
		yearWheel = addWheel(context);
		monthWheel = addWheel(context);
		dayWheel = addWheel(context);
	}

	private WheelView addWheel(Context context) {
		WheelView wheel = new WheelView(context);
		wheel.addChangingListener(this);
		addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return wheel;
	}

	public void setAfterNow(boolean afterNow) {
		this.afterNow = afterNow;
	}

	/**
	 * 年份范围 startYear~endYear，选中 year 年 month 月 day 日（月份从 1 起）
	 */
	public void setYear(int year, int startYear, int endYear, int month, int day) {
		this.startYear = startYear;
		minYear = year;
		minMonth = month;
		minDay = day;
		setRange(yearWheel, startYear, endYear, year, "年");
		// The year wheel must be set first, because updateMonths reads getYear.
		updateMonths(month, day);
	}

	public int getYear() {
		return startYear + yearWheel.getCurrentItem();
	}

	public int getMonth() {
		return firstMonth + monthWheel.getCurrentItem();
	}

	public int getDay() {
		return firstDay + dayWheel.getCurrentItem();
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (updating) {
			return;
		}
		if (wheel == yearWheel) {
			// Passes the current month and day so they are kept where the new range allows.
			updateMonths(getMonth(), getDay());
		} else if (wheel == monthWheel) {
			updateDays(getDay());
		}
	}

	private void updateMonths(int month, int day) {
		// For example, with afterNow, minYear selected and minMonth 5, the wheel lists 5月 to 12月.
		firstMonth = afterNow && getYear() == minYear ? minMonth : 1;
		setRange(monthWheel, firstMonth, 12, Math.max(month, firstMonth), "月");
		updateDays(day);
	}

	private void updateDays(int day) {
		int year = getYear();
		int month = getMonth();
		firstDay = afterNow && year == minYear && month == minMonth ? minDay : 1;
		Calendar c = Calendar.getInstance();
		c.clear();
		// Calendar months start at 0, hence month - 1; clear() drops the current time fields
		// first.
		c.set(year, month - 1, 1);
		int last = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Clamps the kept day into the range, e.g. day 31 in a leap-year February becomes 29.
		setRange(dayWheel, firstDay, last, Math.min(Math.max(day, firstDay), last), "日");
	}

	private void setRange(WheelView wheel, int first, int last, int value, String unit) {
		String[] items = new String[last - first + 1];
		for (int i = 0; i < items.length; i++) {
			items[i] = (first + i) + unit;
		}
		// Raised while setCurrentItem notifies this view, so onChanged skips the rebuild that is
		// already under way.
		updating = true;
		wheel.setAdapter(new ArrayWheelAdapter<String>(getContext(), items));
		wheel.setCurrentItem(value - first);
		updating = false;
	}
}
