/*
 * Loads the user's applications by GET and maps the reply into an ApplyListResult. The status
 * field, which defaults to 0 when absent, is stored first. The "apply_list" array is read only
 * when isResultOk accepts that status; if the array is then missing, getJSONArray throws and
 * JSONRequest delivers an error.
 */
package com.welnenix.yangsheng.shop.net;

import com.android.volley.Response;
import com.welnenix.yangsheng.shop.ShopModule;
import com.welnenix.yangsheng.shop.model.ApplyItem;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListApplyRequest extends JSONRequest<ApplyListResult> {

    private final static String LIST_APPLY_URI = "mobile/index.php?m=custom&c=service&a=listApplys";

    public ListApplyRequest(Response.ErrorListener errorListener, Response.Listener<ApplyListResult> listener) {
        super(Method.GET, ShopModule.getBaseUrl() + LIST_APPLY_URI, errorListener, listener);
    }

    @Override
    public ApplyListResult parseJSON(String JSON) throws Exception {

        System.out.println("json:" + JSON);

        ApplyListResult listResult = new ApplyListResult();

        JSONObject object = new JSONObject(JSON);
        listResult.setStatusCode(object.optInt("status", 0));
        if (listResult.isResultOk()) {
            JSONArray jsonArray = object.getJSONArray("apply_list");
            listResult.setApplyItems(ApplyItem.createListFrom(jsonArray));
        }
        return listResult;
    }
}
