/*
 * Turns a date-time string into a relative label such as just now, some minutes, hours, days or
 * months ago. It compares the parsed time with the device's current time and builds each label
 * from localized strings in the app resources.
 */
package com.welnenix.yangsheng.shop.model;

import android.text.format.Time;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.v2.R;

public class RelativeTime {
	/**
	 * Unit lengths in seconds: 60, 3600, 86400, a 30-day month of 2592000 and a 365-day year of
	 * 31536000.
	 */
	private static long mMinutes = 60;
	private static long mhours = mMinutes * 60;
	private static long mDays = mhours * 24;
	private static long mMonths = mDays * 30;
	private static long mYears = mDays * 365;

	public static String getTime(String langitude) {
		long pastTime = getPastTime(langitude);

		// The input itself is the fallback. A gap of a year or more matches no branch below and
		// returns the string unchanged. A null input parses to time 0, which is always more than a
		// year back, so null is returned.
		String timeStr = langitude;

		Time time = new Time();
		time.setToNow();

		int year = time.year;
		int month = time.month + 1;
		int day = time.monthDay;
		int hour = time.hour;
		int minute = time.minute;
		int second = time.second;

		// Both times are compared in whole seconds since the epoch.
		long dateTime = time.toMillis(false) / 1000;
		long delattime = 0;
		if (dateTime > pastTime) {
			delattime = dateTime - pastTime;
			// For example, a 90-second gap gives 90/60 = 1 followed by the min_bef string, and a
			// 2-hour gap gives 2 followed by hour_bef.
			if (delattime < mMinutes)
				timeStr = MyApp.getInstance().getString(R.string.just_now);
			else if (delattime >= mMinutes && delattime < mhours)
				timeStr = delattime / mMinutes
						+ MyApp.getInstance().getString(R.string.min_bef);
			else if (delattime >= mhours && delattime < mDays)
				timeStr = delattime / mhours
						+ MyApp.getInstance().getString(R.string.hour_bef);
			else if (delattime >= mDays && delattime < mMonths) {
				// Whole days: 1 and 2 use their own strings, and 3 to 29 days give the count
				// followed by day_bef.
				long num = delattime / mDays;
				if (num == 1) {
					timeStr = MyApp.getInstance().getString(R.string.yestoday);
				} else if (num == 2) {
					timeStr = MyApp.getInstance().getString(R.string.qian_day);
				} else
					timeStr = num
							+ MyApp.getInstance().getString(R.string.day_bef);
			} else if (delattime >= mMonths && delattime < mYears) {
				timeStr = delattime / mMonths
						+ MyApp.getInstance().getString(R.string.month_bef);
			}
		} else {
			// A past time equal to or later than now also shows as just now.
			timeStr = MyApp.getInstance().getString(R.string.just_now);
		}
		return timeStr;
	}

	/**
	 * Expects "year-month-day hour:minute:second" with a single space between date and time. Other
	 * shapes throw ArrayIndexOutOfBoundsException or NumberFormatException.
	 */
	private static long getPastTime(String date) {
		if(date == null)
			return 0;
		String[] ds = date.split(" ");
		String[] d1 = ds[0].split("-");
		String[] d2 = ds[1].split(":");

		int year = Integer.parseInt(d1[0]);
		int month = Integer.parseInt(d1[1]);
		int day = Integer.parseInt(d1[2]);
		int hour = Integer.parseInt(d2[0]);
		int minute = Integer.parseInt(d2[1]);
		int second = Integer.parseInt(d2[2]);

		Time past = new Time();
		// Time months are 0-based, hence month - 1, and the fields are read in the Time object's
		// default time zone.
		past.set(second, minute, hour, day, month - 1, year);
		return past.toMillis(false) / 1000;
	}
}
