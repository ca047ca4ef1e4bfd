/*
 * Debounces clicks with a one-second window. One method remembers only the last view id; the other
 * keeps a time per list item key.
 */
package com.welnenix.yangsheng.util;

import android.util.SparseArray;

/**
 * 判断同一个按钮（或列表中同一项）是否在短时间内被重复点击
 */
public class ButtonUtil {

    private static final long MIN_CLICK_DELAY_TIME = 1000;

    private static int sLastId;
    private static long sLastClickTime;

    /** 列表中各项（以id或位置区分）最近一次点击的时间 */
    private static final SparseArray<Long> sItemClickTimes = new SparseArray<Long>();

    /** 同一个控件（view id）在一秒内再次点击时返回true */
    public static synchronized boolean isFastDoubleClick(int viewId) {
        long now = System.currentTimeMillis();
        // Example: view 5 at 0 ms then 800 ms is fast. A click on view 6 in between resets it, so
        // view 5 again is not fast.
        boolean fast = viewId == sLastId && now - sLastClickTime < MIN_CLICK_DELAY_TIME;
        sLastId = viewId;
        // Updated even on a fast click, so taps every 900 ms stay blocked.
        sLastClickTime = now;
        return fast;
    }

    /** 列表中同一项在一秒内再次点击时返回true，不同项互不影响 */
    public static synchronized boolean isFastDoubleClick2(int itemKey) {
        long now = System.currentTimeMillis();
        Long last = sItemClickTimes.get(itemKey);
        // The first click on a key has no earlier time and is never fast; keys never expire from
        // the map.
        sItemClickTimes.put(itemKey, now);
        return last != null && now - last < MIN_CLICK_DELAY_TIME;
    }
}
