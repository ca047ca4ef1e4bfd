/*
 * Converts dp to px, rounded to the nearest pixel.
 */
package com.welnenix.yangsheng.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * dp 与 px 的换算
 */
public class DensityUtil {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(float dp) {
        // Uses the system resources, so no Context is needed; it reflects the device's display
        // density.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
