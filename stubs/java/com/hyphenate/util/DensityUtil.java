// Stand-in for the Hyphenate chat SDK's com.hyphenate.util.DensityUtil (not served by any registry).
package com.hyphenate.util;

import android.content.Context;

public class DensityUtil {
    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
