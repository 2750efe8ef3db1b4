package com.selbenix.monitor.calendar;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A month grid under a week-day header. Only the days of the last recordKeepDays days up to today
 * can be clicked; a click gives the listener the cell index, and getSelectDate(index) gives that
 * day as yyyy-MM-dd.
 */
public class CalendarView extends LinearLayout {

	private static final String[] WEEK_DAYS = { "日", "一", "二", "三", "四", "五", "六" };
	private static final int ROWS = 6;
	private static final int COLUMNS = 7;
	private static final int CELL_HEIGHT_DP = 40;

	private static final int COLOR_ALLOWED = Color.rgb(0x1e, 0x90, 0xd6);
	private static final int COLOR_DISABLED = Color.rgb(0xaa, 0xaa, 0xaa);
	private static final int COLOR_TODAY = Color.RED;

	private final int mRecordKeepDays;
	private final LinearLayout mHeader;
	private final TextView[] mCells = new TextView[ROWS * COLUMNS];
	// the date of each cell, null for cells outside the month shown
	private final Calendar[] mCellDates = new Calendar[ROWS * COLUMNS];
	private OnItemClickListener mListener;

	private final OnClickListener mCellClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mListener != null) {
				mListener.onClick((Integer) v.getTag());
			}
		}
	};

	/**
	 * recordKeepDays: how many days back, today included, have records; 0 makes no day clickable.
	 */
	public CalendarView(Context context, int recordKeepDays) {
		super(context);
		mRecordKeepDays = recordKeepDays;
		setOrientation(LinearLayout.VERTICAL);
		setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		mHeader = new LinearLayout(context);
		mHeader.setOrientation(LinearLayout.HORIZONTAL);
		for (String day : WEEK_DAYS) {
			TextView tv = new TextView(context);
			tv.setText(day);
			tv.setGravity(Gravity.CENTER);
			mHeader.addView(tv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
		addView(mHeader, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip(25)));

		for (int row = 0; row < ROWS; row++) {
			LinearLayout line = new LinearLayout(context);
			line.setOrientation(LinearLayout.HORIZONTAL);
			for (int column = 0; column < COLUMNS; column++) {
				int index = row * COLUMNS + column;
				TextView cell = new TextView(context);
				cell.setGravity(Gravity.CENTER);
				cell.setTag(index);
				mCells[index] = cell;
				line.addView(cell, new LinearLayout.LayoutParams(0, dip(CELL_HEIGHT_DP), 1));
			}
			addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		rebuildCalendar(Calendar.getInstance());
	}

	/**
	 * Header height in dp.
	 */
	public void setHeaderHeight(int height) {
		mHeader.getLayoutParams().height = dip(height);
		mHeader.requestLayout();
	}

	/**
	 * Header text size in pixels.
	 */
	public void setHeaderTextSize(int size) {
		for (int i = 0; i < mHeader.getChildCount(); i++) {
			((TextView) mHeader.getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		}
	}

	public void setHeaderBackgroundResource(int resid) {
		mHeader.setBackgroundResource(resid);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mListener = listener;
	}

	/**
	 * The day of the cell at index as yyyy-MM-dd, or null for a cell outside the month.
	 */
	public String getSelectDate(int index) {
		Calendar date = mCellDates[index];
		if (date == null) {
			return null;
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date.getTime());
	}

	/**
	 * Shows the month of the given date.
	 */
	public void rebuildCalendar(Calendar month) {
		Calendar day = (Calendar) month.clone();
		day.set(Calendar.DAY_OF_MONTH, 1);
		clearTime(day);
		int monthShown = day.get(Calendar.MONTH);
		int firstCell = day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;

		Calendar today = Calendar.getInstance();
		clearTime(today);
		// the first day with records
		Calendar firstAllowed = (Calendar) today.clone();
		firstAllowed.add(Calendar.DAY_OF_MONTH, 1 - mRecordKeepDays);

		for (int i = 0; i < mCells.length; i++) {
			TextView cell = mCells[i];
			if (i < firstCell || day.get(Calendar.MONTH) != monthShown) {
				mCellDates[i] = null;
				cell.setText("");
				cell.setOnClickListener(null);
				cell.setClickable(false);
				continue;
			}
			mCellDates[i] = (Calendar) day.clone();
			cell.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
			boolean allowed = mRecordKeepDays > 0 && !day.before(firstAllowed) && !day.after(today);
			if (allowed) {
				cell.setTextColor(day.compareTo(today) == 0 ? COLOR_TODAY : COLOR_ALLOWED);
				cell.setOnClickListener(mCellClickListener);
			} else {
				cell.setTextColor(COLOR_DISABLED);
				cell.setOnClickListener(null);
				cell.setClickable(false);
			}
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
	}

	private static void clearTime(Calendar c) {
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
	}

	private int dip(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}
}
