package com.welnenix.moxa.utils;

import android.graphics.Bitmap;

public class ImageUtils {

    /** 释放不再显示的图片 */
    public static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
