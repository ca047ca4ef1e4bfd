package com.hyphenate.easeui;

import android.content.Context;

import com.hyphenate.easeui.utils.MobileInfoUtil;
import com.telink.TelinkApplication;

import java.io.File;

/**
 * 应用的基础Application：保存登录令牌、用户名、渠道，提供版本、设备号及应用目录
 */
public class EaseUIApplication extends TelinkApplication {
    /** 用户登录令牌 */
    public static String token = "";
    /** 当前登录的用户名 */
    public static String userName = "";
    /** 应用渠道 */
    public static String sAppChannel = "";

    private static EaseUIApplication sInstance = null;

    @Override
    public void onCreate() {
        sInstance = this;
        super.onCreate();
    }

    public static EaseUIApplication getInstance() {
        return sInstance;
    }

    public static Context getContext() {
        return sInstance == null ? null : sInstance.getApplicationContext();
    }

    public static String getAndroidDeviceID() {
        return MobileInfoUtil.getAndroidDeviceID(sInstance);
    }

    public static String getVersionName() {
        return MobileInfoUtil.getVersionName(sInstance);
    }

    public static int getVersionCode() {
        return MobileInfoUtil.getVersionCode(sInstance);
    }

    public static String getAppChannel() {
        return sAppChannel;
    }

    /** 应用的文件目录，以分隔符结尾 */
    public static String getAppFilesPath() {
        File dir = sInstance.getExternalFilesDir(null);
        if (dir == null) {
            dir = sInstance.getFilesDir();
        }
        return dir.getPath() + File.separator;
    }

    /** 应用的缓存目录 */
    public static String getAppCachePath() {
        File dir = sInstance.getExternalCacheDir();
        if (dir == null) {
            dir = sInstance.getCacheDir();
        }
        return dir.getPath();
    }

    /** 打开商城，由应用实现 */
    public void intentMall(Context context) {
    }
}
