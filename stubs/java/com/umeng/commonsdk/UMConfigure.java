// Stand-in for the Umeng common SDK (com.umeng.commonsdk): start-up of the analytics, kept on this device (nothing is sent).
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    static String sAppKey;
    static String sChannel;
    static boolean sInited;
    static boolean sLogEnabled;

    public static void preInit(Context context, String appKey, String channel) {
        sAppKey = appKey;
        sChannel = channel;
    }

    public static void init(Context context, int deviceType, String pushSecret) {
        sInited = true;
        log("init appKey=" + sAppKey + " channel=" + sChannel + " deviceType=" + deviceType);
    }

    public static boolean isInit() {
        return sInited;
    }

    public static void setLogEnabled(boolean enabled) {
        sLogEnabled = enabled;
    }

    public static void log(String message) {
        if (sLogEnabled) {
            Log.i("UMConfigure", message);
        }
    }
}
