package com.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * 页面统计：转给友盟统计
 */
public class JDFStatService {

    public static void onResume(Context context) {
        MobclickAgent.onResume(context);
    }

    public static void onPause(Context context) {
        MobclickAgent.onPause(context);
    }

    public static void onPageStart(String pageName) {
        MobclickAgent.onPageStart(pageName);
    }

    public static void onPageEnd(String pageName) {
        MobclickAgent.onPageEnd(pageName);
    }
}
