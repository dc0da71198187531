/*
 * Draws one month as a weekday header row above a fixed 6×7 grid of day cells, with Sunday first,
 * and repaints every cell whenever the month or a mark changes. Every mutator funnels into
 * showCalendar, which reads the two date-keyed maps. Keys are always the zero-padded form built by
 * format, and normalize converts caller strings into that form, so lookups match no matter how the
 * caller padded the date. Only lastMonth and nextMonth notify the listener; calling showCalendar
 * directly does not.
 */
package com.mimedex.yst.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mimedex.yst.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 签到日历：一个月的日期表（周日开始，6行7列）。
 * 已签到的日期用addMark/addMarks标记，setCalendarDayBgColor给某天单独设背景；
 * lastMonth/nextMonth翻月，并通知OnCalendarDateChangedListener。日期格式yyyy-MM-dd。
 */
public class SignCalendar extends LinearLayout {

	public interface OnCalendarDateChangedListener {
		void onCalendarDateChanged(int year, int month);
	}

	/**
	 * Header labels in cell order; index 0 is Sunday, which matches DAY_OF_WEEK - 1 in
	 * showCalendar.
	 */
	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };
	/** 标记样式，addMark的id是它的下标 */
	private static final int[] MARKS = { R.drawable.calendar_bg_tag };

	private int calendarYear;
	private int calendarMonth;
	/**
	 * Maps a date key to an index into MARKS; an id outside that array is stored but never drawn.
	 */
	private final Map<String, Integer> marksMap = new HashMap<String, Integer>();
	/**
	 * Maps a date key to a drawable resource id passed to setBackgroundResource. It is applied
	 * after the mark, so it wins when both exist for the same day.
	 */
	private final Map<String, Integer> dayBgColorMap = new HashMap<String, Integer>();
	/**
	 * Forty-two cells cover the worst case: a month whose 1st falls on Saturday (offset 6) with 31
	 * days ends in cell 36.
	 */
	private final TextView[] cells = new TextView[42];
	private OnCalendarDateChangedListener onCalendarDateChangedListener;

	public SignCalendar(Context context) {
		super(context);
		init();
	}

	public SignCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		// The weekday row is added before the six day rows, so it sits on top; cells[r * 7 + c]
		// then runs in reading order.
		LinearLayout week = newRow();
		for (String w : WEEK) {
			week.addView(newCell(w));
		}
		for (int r = 0; r < 6; r++) {
			LinearLayout row = newRow();
			for (int c = 0; c < 7; c++) {
				TextView cell = newCell("");
				cells[r * 7 + c] = cell;
				row.addView(cell);
			}
		}
		Calendar now = Calendar.getInstance();
		// Calendar.MONTH is 0-based, while this class keeps months as 1-12.
		showCalendar(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
	}

	private LinearLayout newRow() {
		LinearLayout row = new LinearLayout(getContext());
		row.setOrientation(HORIZONTAL);
		addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return row;
	}

	private TextView newCell(String text) {
		TextView tv = new TextView(getContext());
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(0, 12, 0, 12);
		tv.setText(text);
		tv.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return tv;
	}

	public int getCalendarYear() {
		return calendarYear;
	}

	/** 1-12 */
	public int getCalendarMonth() {
		return calendarMonth;
	}

	public void showCalendar(int year, int month) {
		calendarYear = year;
		calendarMonth = month;
		Calendar c = Calendar.getInstance();
		// Stays -1 unless the shown month is the current one, so in any other month no cell gets
		// the today colour.
		int today = -1;
		if (c.get(Calendar.YEAR) == year && c.get(Calendar.MONTH) + 1 == month) {
			today = c.get(Calendar.DAY_OF_MONTH);
		}
		// clear() drops the current time fields, so set() lands exactly on the 1st without
		// leftover hour or day values.
		c.clear();
		c.set(year, month - 1, 1);
		// Offset of day 1 in the grid; Sunday gives 0. Example: if the 1st is a Wednesday,
		// DAY_OF_WEEK is 4 and first is 3, so cells 0-2 stay blank and cell 3 shows 1.
		int first = c.get(Calendar.DAY_OF_WEEK) - 1;
		int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int i = 0; i < cells.length; i++) {
			TextView cell = cells[i];
			int day = i - first + 1;
			// Reset first, because cells are reused across months and would otherwise keep an old
			// mark or background.
			cell.setBackgroundResource(0);
			if (day < 1 || day > days) {
				cell.setText("");
				cell.setTag(null);
				continue;
			}
			String date = format(year, month, day);
			cell.setText(String.valueOf(day));
			// The tag carries the cell's date key; blank cells get null.
			cell.setTag(date);
			cell.setTextColor(day == today ? Color.parseColor("#FF2AA5E9") : Color.parseColor("#FF333333"));
			Integer mark = marksMap.get(date);
			if (mark != null && mark >= 0 && mark < MARKS.length) {
				cell.setBackgroundResource(MARKS[mark]);
			}
			Integer bg = dayBgColorMap.get(date);
			if (bg != null) {
				cell.setBackgroundResource(bg);
			}
		}
	}

	public void lastMonth() {
		// January wraps to December of the previous year; nextMonth wraps the other way, from
		// December to January of the next year.
		if (calendarMonth == 1) {
			showCalendar(calendarYear - 1, 12);
		} else {
			showCalendar(calendarYear, calendarMonth - 1);
		}
		notifyChanged();
	}

	public void nextMonth() {
		if (calendarMonth == 12) {
			showCalendar(calendarYear + 1, 1);
		} else {
			showCalendar(calendarYear, calendarMonth + 1);
		}
		notifyChanged();
	}

	private void notifyChanged() {
		if (onCalendarDateChangedListener != null) {
			onCalendarDateChangedListener.onCalendarDateChanged(calendarYear, calendarMonth);
		}
	}

	public void setCalendarDayBgColor(String date, int drawableRes) {
		String key = normalize(date);
		if (key != null) {
			dayBgColorMap.put(key, drawableRes);
			// Redraws so the change shows at once. addMarks instead redraws a single time after
			// the whole list.
			showCalendar(calendarYear, calendarMonth);
		}
	}

	public void addMark(String date, int id) {
		String key = normalize(date);
		if (key != null) {
			marksMap.put(key, id);
			showCalendar(calendarYear, calendarMonth);
		}
	}

	public void addMarks(List<String> dates, int id) {
		for (String date : dates) {
			String key = normalize(date);
			if (key != null) {
				marksMap.put(key, id);
			}
		}
		showCalendar(calendarYear, calendarMonth);
	}

	public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener listener) {
		this.onCalendarDateChangedListener = listener;
	}

	private static String format(int y, int m, int d) {
		return String.format("%04d-%02d-%02d", y, m, d);
	}

	/** "2016-5-3"、"2016-05-03 08:00:00"都归为"2016-05-03"；认不出的返回null */
	private static String normalize(String date) {
		if (date == null) {
			return null;
		}
		// Keeps the text before the first space or T, then expects exactly three dash-separated
		// numbers. Anything else, such as "2016/05/03" (one part) or "2016-05-xx" (parse error),
		// yields null, and callers then ignore the date.
		String[] p = date.trim().split("[ T]")[0].split("-");
		if (p.length != 3) {
			return null;
		}
		try {
			return format(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
