/*
 * Loads one order's details by POST. setOrderId supplies the order_id form field; the reply is
 * logged and then turned into an OrderDetailsResult by OrderDetailsResult.createFrom.
 */
package com.welnenix.yangsheng.shop.net;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.welnenix.yangsheng.shop.ShopModule;
import com.utils.MyLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OrderDetailsRequest extends JSONRequest<OrderDetailsResult> {

    private static final String ORDER_DETAILS_URL = "mobile/index.php?m=custom&c=order&a=get_details";

    private String orderId;

    public OrderDetailsRequest(Response.ErrorListener errorListener, Response.Listener<OrderDetailsResult> listener) {
        super(Method.POST, ShopModule.getBaseUrl() + ORDER_DETAILS_URL, errorListener, listener, 0, 0);
    }

    /**
     * Call this before queueing the request, because getParams reads orderId when the body is
     * built.
     */
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> params = new HashMap<String, String>();
        params.put("order_id", orderId);
        return params;
    }

    @Override
    public OrderDetailsResult parseJSON(String JSON) throws Exception {
        MyLog.logi("csl",JSON);
        // Any exception from createFrom, including one from Order.createFrom, propagates to
        // JSONRequest.parseResponse and is delivered as an error.
        return OrderDetailsResult.createFrom(new JSONObject(JSON));
    }
}
