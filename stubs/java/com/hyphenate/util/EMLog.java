// Stand-in for the Hyphenate chat SDK's com.hyphenate.util.EMLog (not served by any registry).
package com.hyphenate.util;

import android.util.Log;

public class EMLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
