/*
 * Shared request code, result codes and intent extra key used between screens.
 */
package com.welnenix.yangsheng.util;

public class IntentExtraAndResultUtils {

    /**预留请求码**/
    public static final int REQUEST_CODE_0 = 0;

    /**预留返回码0**/
    public static final int RESULT_CODE_0x60 = 96;

    /**
     * Differs from Activity.RESULT_OK, which is -1.
     */
    public static final int RESULT_OK = 200;

    /**通过标志自动跳转的标志***/
    public static final String EXTRA_WHAT_JUMP = "what_jump";
}
