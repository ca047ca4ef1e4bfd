/*
 * Wraps one private preferences file holding night mode, screen brightness, searched acupoint
 * names and a scroll-tip flag behind static getters and setters. init must run first, because
 * every accessor uses the static mSP that it sets; later init calls do nothing.
 */
package com.welnenix.jacupoint.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences Practical tools
 */
public class SharedPreferenceUtil {
    public static final String NAME = "about_theme";
    private final static String IS_NIGHT = "is_night";
    private final static String SCREEN_BRIGHT = "screen_bright";
    // Screen brightness default
    private final static int DEF_BRIGHTNUM = 50;

    private static SharedPreferences mSP;
    private static boolean isInit = false;
    private static final String SEARCHED_ACU_NAME = "searched_acu_name";


    /**
     * Initialization
     */
    private SharedPreferenceUtil(Context context, String name) {
        // The instance is discarded; its only effect is assigning the shared static preferences
        // handle.
        mSP = context.getApplicationContext().getSharedPreferences(name,
                Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        if (null == mSP) {
            new SharedPreferenceUtil(context.getApplicationContext(), NAME);
            // isInit is set only on the first call, when mSP is still null.
            setInit(true);
        }
    }

    /**
     * Night Mode
     */
    public static void setIsNight(boolean isNight) {
        // commit writes synchronously and returns a success flag, which these setters ignore.
        mSP.edit().putBoolean(IS_NIGHT, isNight).commit();
    }

    public static boolean isNight() {
        return mSP.getBoolean(IS_NIGHT, false);
    }

    /**
     * Set Screen Brightness
     */
    public static void setBrightNum(int num) {
        mSP.edit().putInt(SCREEN_BRIGHT, num).commit();
    }

    public static int getBrightNum() {
        // Returns 50 when no brightness has been stored.
        return mSP.getInt(SCREEN_BRIGHT, DEF_BRIGHTNUM);
    }

    public static boolean isInit() {
        return isInit;
    }

    public static void setInit(boolean isInit) {
        SharedPreferenceUtil.isInit = isInit;
    }

    public static void putAcuNames(String names){
        mSP.edit().putString(SEARCHED_ACU_NAME, names).commit();
    }

    public static String getAcuNames(){
        // Empty string when nothing has been stored.
        return mSP.getString(SEARCHED_ACU_NAME, "");
    }

    /*
    to show the tip of how to know more acutpoints
     */
    private static final String IS_SHOW_ACU_SCROLL_TIP = "show_acu_tip";

    public static boolean isShowAcuScrollTip() {
        // Defaults to true, so the tip shows until setShowAcuScrollTip(false) is stored.
        return mSP.getBoolean(IS_SHOW_ACU_SCROLL_TIP, true);
    }

    public static void setShowAcuScrollTip(boolean showAcuScrollTip) {
        mSP.edit().putBoolean(IS_SHOW_ACU_SCROLL_TIP, showAcuScrollTip).commit();
    }
}
