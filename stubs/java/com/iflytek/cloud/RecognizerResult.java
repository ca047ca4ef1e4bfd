// Stand-in for the iFlytek speech SDK (com.iflytek.cloud): the text a recognition heard.
package com.iflytek.cloud;

public class RecognizerResult {

    private final String mText;

    RecognizerResult(String text) {
        mText = text;
    }

    public String getResultString() {
        return mText;
    }
}
