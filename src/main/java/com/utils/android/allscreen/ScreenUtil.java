package com.utils.android.allscreen;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowInsets;
import android.view.WindowManager;

/**
 * 全面屏与虚拟导航栏的判断
 */
public class ScreenUtil {

    /** 高宽比不小于此值视为全面屏 */
    private static final float ALL_SCREEN_RATIO = 1.97f;

    /** 屏幕真实尺寸 {宽, 高}（像素） */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getRealMetrics(dm);
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public static boolean isAllScreenDevice(Context context) {
        int[] size = getScreenSize(context);
        float shortSide = Math.min(size[0], size[1]);
        float longSide = Math.max(size[0], size[1]);
        return shortSide > 0 && longSide / shortSide >= ALL_SCREEN_RATIO;
    }

    /** 当前窗口底部是否显示了虚拟导航栏 */
    public static boolean isNavigationBarExist(Activity activity) {
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getStableInsetBottom() > 0;
    }

    /** 虚拟导航栏高度（像素） */
    public static int getNavigationHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
