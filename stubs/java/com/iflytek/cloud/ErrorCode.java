// Stand-in for the iFlytek speech SDK (com.iflytek.cloud): the result codes the app checks.
package com.iflytek.cloud;

public class ErrorCode {

    public static final int SUCCESS = 0;
    public static final int MSP_ERROR_NO_DATA = 10118;
    public static final int ERROR_NO_NETWORK = 20001;
}
