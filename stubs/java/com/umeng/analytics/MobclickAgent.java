// Stand-in for the Umeng analytics SDK (com.umeng.analytics): page visits are timed and logged on this device once the SDK is initialised (nothing is sent).
package com.umeng.analytics;

import android.content.Context;
import android.os.SystemClock;

import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;
import java.util.Map;

public class MobclickAgent {

    public enum PageMode { AUTO, MANUAL, LEGACY_AUTO, LEGACY_MANUAL }

    private static PageMode sPageMode = PageMode.AUTO;
    private static final Map<String, Long> sPageStarts = new HashMap<String, Long>();

    public static void setPageCollectionMode(PageMode mode) {
        sPageMode = mode;
    }

    public static void onPageStart(String page) {
        if (UMConfigure.isInit()) {
            sPageStarts.put(page, SystemClock.elapsedRealtime());
        }
    }

    public static void onPageEnd(String page) {
        Long start = sPageStarts.remove(page);
        if (start != null) {
            UMConfigure.log("page " + page + " " + (SystemClock.elapsedRealtime() - start) + "ms (" + sPageMode + ")");
        }
    }

    public static void onResume(Context context) {
        onPageStart(context.getClass().getName());
    }

    public static void onPause(Context context) {
        onPageEnd(context.getClass().getName());
    }
}
