/*
 * Date picker over three wheel views found in a given layout. It offers years from 1900 up to the
 * later of this year and the initial year, months 1 to 12, and days sized to the chosen month.
 * initDateTimePicker must run before use: it sets the adapters and positions, then listens to the
 * year and month wheels so that each change rebuilds the day wheel. getTime formats the selection
 * as yyyy-MM-dd.
 */
package com.welnenix.yangsheng.dialog;

import android.view.View;

import com.welnenix.yangsheng.v2.R;

import java.util.Calendar;
import java.util.Locale;

import kankan.wheel.widget.NumericWheelAdapter;
import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

/**
 * 年、月、日三个滚轮的日期选择（布局 timepicker），getTime() 给出 yyyy-MM-dd
 */
public class WheelMain {

	private static final int START_YEAR = 1900;

	public int screenheight;

	private final WheelView wvYear;
	private final WheelView wvMonth;
	private final WheelView wvDay;

	public WheelMain(View view) {
		wvYear = (WheelView) view.findViewById(R.id.year);
		wvMonth = (WheelView) view.findViewById(R.id.month);
		wvDay = (WheelView) view.findViewById(R.id.day);
	}

	/** month 从 0 开始（与 Calendar 相同） */
	public void initDateTimePicker(int year, int month, int day) {
		int endYear = Calendar.getInstance().get(Calendar.YEAR);
		wvYear.setAdapter(new NumericWheelAdapter(START_YEAR, Math.max(endYear, year), null));
		// Item index counts from 1900, so 2020 is index 120.
		wvYear.setCurrentItem(year - START_YEAR);
		wvMonth.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
		wvMonth.setCurrentItem(month);
		updateDays();
		// Days are 1-based and items 0-based; updateDays has already filled the wheel for this
		// month.
		wvDay.setCurrentItem(day - 1);
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		wvYear.addChangingListener(listener);
		wvMonth.addChangingListener(listener);
	}

	/** 按选中的年月设置当月天数 */
	private void updateDays() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(wvYear.getCurrentValue(), wvMonth.getCurrentValue() - 1, 1);
		// Month length for the chosen year and month: February 2024 gives 29 and February 2023
		// gives 28.
		int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		int current = wvDay.getCurrentItem();
		wvDay.setAdapter(new NumericWheelAdapter(1, days, "%02d"));
		// Keeps the chosen day, capped at the new month's last day: 31 March moved to April
		// becomes 30.
		wvDay.setCurrentItem(Math.min(current, days - 1));
	}

	public String getTime() {
		return String.format(Locale.US, "%04d-%02d-%02d", wvYear.getCurrentValue(),
				wvMonth.getCurrentValue(), wvDay.getCurrentValue());
	}
}
