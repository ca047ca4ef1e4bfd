// Stand-in for the JiGuang core SDK (cn.jiguang.api): the user's consent to the push SDK's data collection; JPush works only while it is given.
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {

    private static boolean sAuth = true;
    private static boolean sAutoWakeup = true;

    public static void setAuth(Context context, boolean auth) {
        sAuth = auth;
    }

    public static boolean getAuth(Context context) {
        return sAuth;
    }

    public static void enableAutoWakeup(Context context, boolean enable) {
        sAutoWakeup = enable;
    }
}
