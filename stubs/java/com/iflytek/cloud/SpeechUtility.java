// Stand-in for the iFlytek speech SDK (com.iflytek.cloud): the SDK's start-up with the app's parameters (e.g. "appid=...").
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    private static SpeechUtility sUtility;
    private final String mParams;

    private SpeechUtility(String params) {
        mParams = params;
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        sUtility = new SpeechUtility(params);
        return sUtility;
    }
}
