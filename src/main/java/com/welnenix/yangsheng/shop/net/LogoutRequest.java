/*
 * Sends a GET to the logout path and hands the reply to BaseResult.createFrom. It uses the
 * four-argument JSONRequest constructor, so the 30 s retry policy is not set.
 */
package com.welnenix.yangsheng.shop.net;

import com.android.volley.Response;
import com.welnenix.yangsheng.shop.ShopModule;

import org.json.JSONObject;

public class LogoutRequest extends JSONRequest<BaseResult> {

    private final static String LOGOUT_URI = "mobile/index.php?m=custom&c=user&a=logout";

    public LogoutRequest(Response.ErrorListener errorListener, Response.Listener<BaseResult> listener) {
        super(Method.GET, ShopModule.getBaseUrl() + LOGOUT_URI, errorListener, listener);
    }

    @Override
    public BaseResult parseJSON(String JSON) throws Exception {
        return BaseResult.createFrom(new JSONObject(JSON));
    }
}
