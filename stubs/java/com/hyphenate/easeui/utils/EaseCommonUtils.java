// Stand-in for the EaseUI kit's com.hyphenate.easeui.utils.EaseCommonUtils (kit missing from the tree).
package com.hyphenate.easeui.utils;

import android.content.Context;

import com.hyphenate.util.NetUtils;

public class EaseCommonUtils {
    public static boolean isNetWorkConnected(Context context) {
        return NetUtils.hasNetwork(context);
    }
}
