package com.welnenix.ble.utils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 灸疗记录使用的时间格式 yyyy-MM-dd HH:mm:ss
 */
public class MyUtils {

    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    /** 当前时间 */
    public static String getStringDate() {
        return new SimpleDateFormat(PATTERN, Locale.CHINA).format(new Date());
    }

    /** 把 yyyy-MM-dd HH:mm:ss 格式的时间转为Date */
    public static Date strToDateLong(String strDate) {
        return new SimpleDateFormat(PATTERN, Locale.CHINA).parse(strDate, new ParsePosition(0));
    }
}
