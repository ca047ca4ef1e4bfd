/*
 * Converts between Date and text in the "yyyy-MM-dd HH:mm:ss" format and shifts epoch seconds by a
 * fixed eight-hour offset. Each call creates its own SimpleDateFormat.
 */
package com.welnenix.yangsheng.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
	/**
	 * A fixed offset of 8 hours in seconds (28800), applied whatever the device's time zone is.
	 */
	private static final long TIME_ZONE_SECONDS = 3600 * 8;

	/**
	 * The int is widened to long before multiplying, so it does not overflow. For example gmt 0
	 * gives new Date(28800000).
	 */
	public static Date gmtime2local(int gmt) {
		return new Date((gmt + TIME_ZONE_SECONDS) * 1000);
	}

	public static String date2str(Date d) {
		return date2str(d, "yyyy-MM-dd HH:mm:ss");
	}

	public static String date2str(Date d, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		return format.format(d);
	}

	public static Date str2date(String s) throws ParseException {
		SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return simpleDate.parse(s);
	}

	/**
	 * Compares the two dates as calendar days in the default time zone. Times on the same day,
	 * such as 00:01 and 23:59, count as equal.
	 */
	public static boolean isSameDay(Date t1, Date t2) {
		SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd");
		return simpleDate.format(t1).equals(simpleDate.format(t2));
	}
}
