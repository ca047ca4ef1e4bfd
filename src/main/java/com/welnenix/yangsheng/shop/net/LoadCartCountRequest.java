/*
 * Asks the server for the number of items in the shopping cart. Only when status equals 200 is
 * "count" read, and it is also stored through ShopModule.setShopCartCount. Otherwise 0 is returned
 * and the stored count is left unchanged.
 */
package com.welnenix.yangsheng.shop.net;

import com.android.volley.Response;
import com.welnenix.yangsheng.shop.ShopModule;
import com.utils.MyLog;

import org.json.JSONObject;

public class LoadCartCountRequest extends JSONRequest<Integer>{
    private static final String url = "mobile/index.php?m=custom&c=flow&a=countCart";
    private static final int SUCCESS = 200;

    public LoadCartCountRequest(Response.ErrorListener errorListener, Response.Listener<Integer> listener) {
        super(Method.POST, ShopModule.getBaseUrl() +url,errorListener, listener, 0, 0);
    }
    @Override
    public Integer parseJSON(String JSON) throws Exception {
        MyLog.log("TAG","LoadCartCount:"+JSON);
        JSONObject json = new JSONObject(JSON);
        int cnt=0;
        int n = json.optInt("status", 0) ;
        if(n == SUCCESS) {
            cnt = json.optInt("count",0);
            ShopModule.setShopCartCount(cnt);
        }
        return cnt;
    }
}
