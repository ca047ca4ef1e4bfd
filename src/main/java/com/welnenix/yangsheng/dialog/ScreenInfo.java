/*
 * Snapshot of the default display's width and height in pixels and its density, read once at
 * construction through the activity's window manager. The fields are final, so the values do not
 * follow a later rotation.
 */
package com.welnenix.yangsheng.dialog;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕的宽高 (像素) 与密度, 用来按屏幕比例设对话框的大小.
 */
public class ScreenInfo {
	private final int width;
	private final int height;
	private final float density;

	public ScreenInfo(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		width = metrics.widthPixels;
		height = metrics.heightPixels;
		density = metrics.density;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public float getDensity() {
		return density;
	}
}
