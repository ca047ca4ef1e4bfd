package com.utils.android.util;

/**
 * 判断是否为快速重复点击
 */
public class NoDoubleClickUtils {
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    private static long sLastClickTime = 0;

    /** 距上一次点击不到一秒时返回 true */
    public static synchronized boolean isDoubleClick() {
        long now = System.currentTimeMillis();
        if (now - sLastClickTime < MIN_CLICK_DELAY_TIME) {
            return true;
        }
        sLastClickTime = now;
        return false;
    }
}
