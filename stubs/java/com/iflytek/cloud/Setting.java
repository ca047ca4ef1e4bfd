// Stand-in for the iFlytek speech SDK (com.iflytek.cloud): the SDK's log switch.
package com.iflytek.cloud;

public class Setting {

    static boolean sShowLog = true;

    public static void setShowLog(boolean show) {
        sShowLog = show;
    }
}
