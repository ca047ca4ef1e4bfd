/*
 * Holds app-wide constants (build flags, preference keys, and cache paths built under the app's
 * files directory) along with static getters and setters for one private SharedPreferences file
 * named by SHARE_SETTINGS. Every accessor reads through sp(context) and writes through
 * ed(context), so any Context of the app reaches the same store. All setters except
 * setMoxaUnknownDevices write synchronously with commit. Getters return a fixed default when a key
 * is absent: null for the udid, an empty string for the other strings, 0 for ints, and a new empty
 * set for the device set.
 */
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.hyphenate.easeui.EaseUIApplication;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class AppConfig {
    public static final boolean DEBUG = true;

    public final static boolean IS_TEST_VERSION = false;

    public final static String LOG_TAG = "welnenix";
    public final static boolean IS_HTTPS = true;

    public final static boolean IS_ETAG = true;
    public final static boolean IS_GZIP = false;
    public final static String PACK_NAME = "com.welnenix.yangsheng";

    public static final String UDID_PREF_KEY = "welnenix_udid";
    public static final String DELETE_CHUFANG_ID = "delete_id";
    private static final String MOBILE_REGEX = "mobile_regex";
    private static final String MALL_URL = "mall_url";
    private static final String SAVE_USER_TOKEN = "token";
    public static final String TAB_HEIGHT = "tab_height";
    /**
     * Evaluated once, at class initialization, so EaseUIApplication.getAppFilesPath() must already
     * work the first time AppConfig is touched. The cache paths below are derived from it, for
     * example VIDEO_CACHE becomes <files path>/cache/videoCache.
     */
    public static final String JDF_DATA_PATH = EaseUIApplication.getAppFilesPath();
    public static final String JDF_CACHE = JDF_DATA_PATH + File.separator + "cache";
    public static final String VIDEO_CACHE = JDF_CACHE + File.separator + "videoCache";
    public static final String DATA_CACHE = JDF_CACHE + File.separator + "dataCache";
    /**
     * These two paths join with a literal "/" rather than File.separator. UPLOAD_IMAGE_CACHE_DIR
     * ends in a slash, so a file name can be appended to it directly.
     */
    public static final String JDF_LOG_PATH = JDF_DATA_PATH + "/log";
    public static final String UPLOAD_IMAGE_CACHE_DIR = JDF_DATA_PATH + "/upload/cache/";

    //sp中保存灸模式的key
    public final static String CHILD_MOXA_MODE = "child_moxa_mode";
    // sp中保存未知的灸类型的key
    public final static String MOXA_UNKNOWN_DEVICES = "moxa_unknown_devices";
    //灸设备相关通知
    public final static String MOXA_NET_MSG = "moxa_net_msg";
    //切换灸模式
    public final static String CHANGE_MOXA_MODE = "com.action.change_moxa_mode";

    /**
     * Name of the single preferences file behind every accessor; renaming it makes values stored
     * under the old name unreachable.
     */
    protected final static String SHARE_SETTINGS = "settings";

    /**
     * Returns the application singleton as a Context, for package or subclass code that has no
     * Activity at hand.
     */
    protected static Context getContext() {
        return EaseUIApplication.getInstance();
    }

    protected static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SHARE_SETTINGS,
                Context.MODE_PRIVATE);
    }

    /**
     * Each call returns a new editor. Nothing is persisted until commit or apply is called on it,
     * which every setter here does in the same chained expression.
     */
    protected static SharedPreferences.Editor ed(Context context) {
        return sp(context).edit();
    }

    public static String getUdid(Context context) {
        // Returns null, not an empty string, when nothing is stored. MobileInfoUtil.getSavedUuid
        // relies on that null to decide whether to fall back to its file.
        return sp(context).getString(UDID_PREF_KEY, null);
    }

    public static void setUdid(Context context, String id) {
        ed(context).putString(UDID_PREF_KEY, id).commit();
    }

    public static String getDeleteChuFangId(Context context) {
        return sp(context).getString(DELETE_CHUFANG_ID, "");
    }

    public static void setDeleteChuFangId(Context context, String id) {
        ed(context).putString(DELETE_CHUFANG_ID, id).commit();
    }

    public static void setMobileRegex(Context context, String regex) {
        ed(context).putString(MOBILE_REGEX, regex).commit();
    }

    public static String getMobileRegex(Context context) {
        return sp(context).getString(MOBILE_REGEX, "");
    }

    public static void setMallUrl(Context context, String url) {
        ed(context).putString(MALL_URL, url).commit();
    }

    public static String getMallUrl(Context context) {
        return sp(context).getString(MALL_URL, "");
    }

    //保存用户UserToken
    public static String getUserToken(Context context) {
        return sp(context).getString(SAVE_USER_TOKEN, "");
    }

    public static void setUserToken(Context context, String token) {
        ed(context).putString(SAVE_USER_TOKEN, token).commit();
    }

    public static int getTabLayoutHeight(Context context) {
        // A result of 0 means no height has been stored yet.
        return sp(context).getInt(TAB_HEIGHT, 0);
    }

    public static void setTabLayoutHeight(Context context, int height) {
        ed(context).putInt(TAB_HEIGHT, height).commit();
    }

    /**
     * 获取保存在sp中的模式
     */
    public static int getMoxaMode(Context context) {
        // Returns mode 0 when no mode has been saved.
        return sp(context).getInt(CHILD_MOXA_MODE, 0);
    }

    /**
     * 保存模式到sp
     */
    public static void setMoxaMode(Context context, int mode) {
        ed(context).putInt(CHILD_MOXA_MODE, mode).commit();
    }

    /**
     * 获取保存未知的灸设备
     */
    public static Set<String> getMoxaUnknownDevices(Context context) {
        // The default is a fresh empty HashSet, so callers never receive null.
        return sp(context).getStringSet(MOXA_UNKNOWN_DEVICES, new HashSet<String>());
    }

    /**
     * 保存未知的灸到sp
     */
    public static void setMoxaUnknownDevices(Context context, Set<String> devices) {
        // Unlike the other setters, this one uses apply: the write is queued and the method
        // returns before the value reaches disk.
        ed(context).putStringSet(MOXA_UNKNOWN_DEVICES, devices).apply();
    }

}
