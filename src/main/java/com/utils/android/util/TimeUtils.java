package com.utils.android.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtils {

    /** 把一段时长(毫秒)按格式显示, 如 "mm:ss" */
    public static String formatTime(String pattern, long durationMillis) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.CHINA);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(durationMillis));
    }

    public static long getCurrentLongTime() {
        return System.currentTimeMillis();
    }

    /** 当前时间, 精确到分钟 */
    public static String getDateWithoutSecond() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
    }
}
