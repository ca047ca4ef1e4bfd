/*
 * Callback interface letting a host move back or forward between fragments with a Bundle, and
 * apply a what/key/value update.
 */
package com.welnenix.yangsheng.interfaces;

import android.os.Bundle;

public interface EditUserInfoFragmentCallBack {

    /**
     * @param bundle
     * @功能描述：回到上一个fragment
     */
    void previousFragment(Bundle bundle);

    /**
     * @功能描述：更新用户信息fragment
     */
    void editPersonUserInfo(String what, String key, String value);

    /**
     * @功能描述：进入下一个fragment
     */
    void nextFragment(Bundle bundle);
}
