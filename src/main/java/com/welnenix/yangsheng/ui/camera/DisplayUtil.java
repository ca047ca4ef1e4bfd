/*
 * Screen size helpers used to size the camera preview to the screen.
 */
package com.welnenix.yangsheng.ui.camera;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸换算（拍照预览按屏幕比例铺满）。
 */
public class DisplayUtil {

	public static int dip2px(Context context, float dipValue) {
		// Rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, plus 0.5 is 28.
		return (int) (dipValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 屏幕宽高（像素）。 */
	public static Point getScreenMetrics(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new Point(dm.widthPixels, dm.heightPixels);
	}

	/** 屏幕高宽比。 */
	public static float getScreenRate(Context context) {
		Point p = getScreenMetrics(context);
		// Height divided by width: 1080x2340 gives about 2.17. A zero width returns 1 instead of
		// dividing by zero.
		return p.x == 0 ? 1f : (float) p.y / p.x;
	}
}
