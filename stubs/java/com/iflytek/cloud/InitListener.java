// Stand-in for the iFlytek speech SDK (com.iflytek.cloud): the callback that reports a recogniser's start-up.
package com.iflytek.cloud;

public interface InitListener {

    void onInit(int code);
}
