/*
 * Fetches a message list by POST. setBackSn supplies the back_sn form field, and parseJSON fills a
 * LoadMessageResult whose messages are built from "msg_list" only when isResultOk accepts the
 * status.
 */
package com.welnenix.yangsheng.shop.net;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.welnenix.yangsheng.shop.ShopModule;
import com.welnenix.yangsheng.shop.model.Message;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadMessageRequest extends JSONRequest<LoadMessageResult> {

    private final static String LIST_MSG_URI = "mobile/index.php?m=custom&c=service&a=getMessages";

    private String backSn;

    public LoadMessageRequest(Response.ErrorListener errorListener, Response.Listener<LoadMessageResult> listener) {
        super(Method.POST, ShopModule.getBaseUrl() + LIST_MSG_URI, errorListener, listener, 0, 0);
    }

    /**
     * Must be called before the request is queued, since getParams reads this field when Volley
     * builds the body.
     */
    public void setBackSn(String backSn) {
        this.backSn = backSn;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> params = new HashMap<String, String>();
        params.put("back_sn", backSn);
        return params;
    }

    @Override
    public LoadMessageResult parseJSON(String JSON) throws Exception {
        // The status defaults to 0 when absent. If the status is accepted but "msg_list" is
        // missing, getJSONArray throws and the reply is delivered as an error.
        JSONObject object = new JSONObject(JSON);

        LoadMessageResult msgResult = new LoadMessageResult();

        msgResult.setStatusCode(object.optInt("status", 0));
        if (msgResult.isResultOk()) {
            JSONArray jsonArray = object.getJSONArray("msg_list");
            msgResult.setMessages(Message.createListFrom(jsonArray));
        }
        return msgResult;
    }
}
