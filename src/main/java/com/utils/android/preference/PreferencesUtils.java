package com.utils.android.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按名字读写 SharedPreferences
 */
public class PreferencesUtils {

    public static String getString(Context context, String name, String key, String defValue) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void putString(Context context, String name, String key, String value) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static void remove(Context context, String name, int mode, String[] keys) {
        SharedPreferences.Editor editor = context.getSharedPreferences(name, mode).edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }
}
