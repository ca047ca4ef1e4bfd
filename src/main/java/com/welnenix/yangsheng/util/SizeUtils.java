/*
 * dp to px conversion that delegates to DensityUtil.
 */
package com.welnenix.yangsheng.util;

import android.content.Context;

/**
 * 尺寸换算
 */
public class SizeUtils {

    public static int dp2px(Context context, float dp) {
        return DensityUtil.dip2px(context, dp);
    }
}
