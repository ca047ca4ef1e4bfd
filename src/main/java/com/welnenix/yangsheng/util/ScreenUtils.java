/*
 * Captures the display's width and height in pixels once, when the object is built.
 */
package com.welnenix.yangsheng.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕宽高
 */
public class ScreenUtils {
    private final int mWidth;
    private final int mHeight;

    public ScreenUtils(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // Later rotation or resizing is not reflected; build a new instance to read the size
        // again.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        mWidth = dm.widthPixels;
        mHeight = dm.heightPixels;
    }

    public int getwidth() {
        return mWidth;
    }

    public int getHight() {
        return mHeight;
    }

    public static int dip2px(Context context, float dp) {
        return DensityUtil.dip2px(context, dp);
    }
}
