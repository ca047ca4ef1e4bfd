/*
 * Result of a login reply: success means status equals 1, not the 200 other requests check. A
 * missing status reads as 0 and fails.
 */
package com.welnenix.yangsheng.shop.net;

import org.json.JSONObject;

public class LoginResult extends BaseResult {
    private static final int SC_LOGIN_OK = 1;
    private static final long serialVersionUID = 8435458911422254292L;

    public static LoginResult createFrom(JSONObject json) {
        LoginResult result = new LoginResult();
        result.setStatusCode(json.optInt("status"));
        return result;
    }

    @Override
    public boolean isResultOk() {
        return getStatusCode() == SC_LOGIN_OK;
    }
}
