// Stand-in for the iFlytek speech SDK (com.iflytek.cloud): the parameter names the app sets.
package com.iflytek.cloud;

public class SpeechConstant {

    public static final String RESULT_TYPE = "result_type";
}
