/*
 * Builds a grid for the current month when constructed: one horizontal row per week, blank cells
 * before day 1 so it falls under its weekday column, and numbered cells tagged with their day
 * number. addCheckDays finds cells by that Integer tag and marks them selected, so the
 * calendar_day colour list and background can show the selected state.
 */
package com.elvania.mobile.appfactory.widget.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvania.mobile.appfactory.R;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 本月日历：一周一行，标记的日子（签到日）高亮
 */
public class SimpleMonthView extends LinearLayout {

	public SimpleMonthView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		Calendar calendar = Calendar.getInstance();
		int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		// Blank cells before day 1, counted from Sunday: a month starting on Wednesday gives 4 - 1
		// = 3.
		int offset = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		LinearLayout week = null;
		for (int cell = 0; cell < offset + days; cell++) {
			// Every seventh cell starts a new week row, so week is set before the first addView.
			if (cell % 7 == 0) {
				week = new LinearLayout(context);
				addView(week, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
			TextView day = new TextView(context);
			day.setGravity(Gravity.CENTER);
			day.setPadding(0, 8, 0, 8);
			day.setTextColor(getResources().getColorStateList(R.color.calendar_day));
			// Leading cells stay blank and untagged, so findViewWithTag never matches them.
			if (cell >= offset) {
				day.setText(String.valueOf(cell - offset + 1));
				day.setTag(cell - offset + 1);
				day.setBackgroundResource(R.drawable.calendar_day);
			}
			week.addView(day, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		// Pads the last row to seven equal-weight cells so its columns line up: 3 + 31 = 34 cells,
		// 34 % 7 = 6, one filler added. A multiple of 7 gives 0 and skips the loop.
		for (int cell = (offset + days) % 7; cell != 0 && cell < 7; cell++) {
			week.addView(new TextView(context), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
	}

	/** 标记这些日子；已标记的不受影响 */
	public void addCheckDays(ArrayList<Integer> days) {
		for (Integer day : days) {
			// Tags are boxed Integers compared with equals; a day with no cell, such as 31 in a
			// 30-day month, returns null and is skipped.
			TextView view = (TextView) findViewWithTag(day);
			if (view != null) {
				view.setSelected(true);
			}
		}
	}
}
