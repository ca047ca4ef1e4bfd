// Stand-in for the iFlytek speech SDK (com.iflytek.cloud): a failed recognition, with its ErrorCode.
package com.iflytek.cloud;

public class SpeechError {

    private final int mCode;
    private final String mDescription;

    SpeechError(int code, String description) {
        mCode = code;
        mDescription = description;
    }

    public int getErrorCode() {
        return mCode;
    }

    public String getErrorDescription() {
        return mDescription;
    }
}
