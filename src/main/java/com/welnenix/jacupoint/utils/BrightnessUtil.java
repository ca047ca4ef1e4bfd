/*
 * Reads and changes screen brightness in two places: the system settings (the brightness mode and
 * the stored level) and the brightness attribute of the current Activity window. The
 * progress-based setters map a 0–100 slider value onto a level between a given start value and
 * 250. They switch the system out of automatic mode first, then apply the level to the window. One
 * variant also writes the level to the system setting.
 */
package com.welnenix.jacupoint.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.net.Uri;
import android.provider.Settings;
import android.view.WindowManager;

public class BrightnessUtil {

	public final static int DEFAULT_MIN_VALUE = 50;

	/**
	 * 是否为自动亮度
	 * 
	 * @return
	 */
	public static boolean isAutoBrightness(ContentResolver aContentResolver) {
		// Falls back to false, meaning manual mode, when the mode setting cannot be found.
		boolean automicBrightness = false;
		try {
			automicBrightness = Settings.System.getInt(aContentResolver,
					Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		return automicBrightness;
	}

	/**
	 * 获取当前亮度
	 * 
	 * @param activity
	 * @return 亮度值
	 */
	public static int getScreenBrightness(Activity activity) {
		// Any exception while reading leaves the result at 0.
		int nowBrightnessValue = 0;
		ContentResolver resolver = activity.getContentResolver();
		try {
			nowBrightnessValue = android.provider.Settings.System.getInt(
					resolver, Settings.System.SCREEN_BRIGHTNESS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nowBrightnessValue;
	}

	/**
	 * 设置亮度
	 * 
	 * @param activity
	 * @param brightness
	 */
	public static void setBrightness(Activity activity, int brightness) {
		 WindowManager.LayoutParams lp =
		 activity.getWindow().getAttributes();
		 // Window brightness is a 0–1 fraction, so the 0–255 level is scaled down: 255 becomes 1.0
		 // and 128 becomes about 0.5.
		 lp.screenBrightness = Float.valueOf(brightness) *
		 (1f / 255f);
		 activity.getWindow().setAttributes(lp);
	}

	/**
	 * 停止自动亮度调节
	 */
	public static void stopAutoBrightness(Activity activity) {
		Settings.System.putInt(activity.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
	}

	/**
	 * 开启亮度自动调节
	 * 
	 * @param activity
	 */
	public static void startAutoBrightness(Activity activity) {
		Settings.System.putInt(activity.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
	}

	/**
	 * 保存亮度设置状态
	 * 
	 * @param resolver
	 * @param brightness
	 */
	public static void saveBrightness(ContentResolver resolver, int brightness) {

		// The level is written to the system setting, then observers of that setting's URI are
		// notified so they see the change.
		Uri uri = android.provider.Settings.System
				.getUriFor("screen_brightness");

		Settings.System.putInt(resolver, "screen_brightness", brightness);

		resolver.notifyChange(uri, null);
	}

	/**
	 * 设置当前亮度
	 * 
	 * @param startProgress
	 * @param progress
	 */
	public static void setBrightnessByProgress(int startProgress,
			int progress, ContentResolver resolver, Activity activity) {
		// Only this variant returns early on a null activity.
		if (activity == null) {
			return;
		}
		if (isAutoBrightness(resolver)) {
			stopAutoBrightness(activity);
		}
		// Linear map with rounding: with startProgress 50, progress 0 gives 50.5 → 50, progress 50
		// gives 150.5 → 150, and progress 100 gives 250.5 → 250.
		float axis = startProgress
				+ ((float) progress) * ((250 - startProgress) * 1.0f / 100f)
				+ 0.5f;
		int progressValue = (int) axis;
		setBrightness(activity, progressValue);
		saveBrightness(resolver, progressValue);
	}
	
	/**
	 * 设置当前亮度
	 * 
	 * @param startProgress
	 * @param progress
	 */
	public static void setBrightnessByProgressOnly(int startProgress,
			int progress, ContentResolver resolver, Activity activity) {
		if (isAutoBrightness(resolver)) {
			stopAutoBrightness(activity);
		}
		// Same mapping as setBrightnessByProgress, but the level is only applied to the window and
		// is not saved to the system setting.
		float axis = startProgress
				+ ((float) progress) * ((250 - startProgress) * 1.0f / 100f)
				+ 0.5f;
		int progressValue = (int) axis;
		setBrightness(activity, progressValue);
	}

	/**
	 * 设置当前亮度
	 * 
	 * @param aScreenBrightness
	 */
	public static void setBrightnessByValue(int aScreenBrightness,
			ContentResolver resolver, Activity activity) {
		if (isAutoBrightness(resolver)) {
			stopAutoBrightness(activity);
		}
		// aScreenBrightness is applied directly as a 0–255 level, with no progress mapping and no
		// saving.
		setBrightness(activity, aScreenBrightness);
	}
}
