package com.utils.android.util;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;

import com.utils.android.allscreen.ScreenUtil;

/**
 * 定位开关、虚拟导航栏等杂项判断
 */
public class OtherUtils {

    /** 系统定位服务是否打开（蓝牙扫描需要） */
    public static boolean isLocationEnable(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return false;
        }
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public static int getNavigationBarHeight(Context context) {
        return ScreenUtil.getNavigationHeight(context);
    }

    public static boolean isNavigationBarShow(Activity activity) {
        return ScreenUtil.isNavigationBarExist(activity);
    }
}
