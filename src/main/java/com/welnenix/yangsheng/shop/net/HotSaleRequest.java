/*
 * Fetches a list of goods from the shop server by POST and turns each entry of the reply's "data"
 * array into a GuessLike. The two-argument constructor targets the hot-list path. The
 * three-argument one takes any relative path, such as addPrice, and parses the reply the same way,
 * so that endpoint's reply must have the same field layout.
 */
package com.welnenix.yangsheng.shop.net;

import com.android.volley.Response;
import com.welnenix.yangsheng.shop.ShopModule;
import com.welnenix.yangsheng.shop.model.GuessLike;
import com.utils.MyLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotSaleRequest extends JSONRequest<List<GuessLike>> {
    private static final String url = "mobile/index.php?m=custom&c=goods&a=hotList";

    public static final String addPrice="mobile/index.php?m=custom&c=flow&a=fittingList";

    public HotSaleRequest(Response.ErrorListener errorListener, Response.Listener<List<GuessLike>> listener) {
        super(Method.POST, ShopModule.getBaseUrl() +url, errorListener, listener, 0, 0);
    }


    /**
     * url1 is appended to ShopModule.getBaseUrl() unchanged, so it must be a relative path like
     * addPrice.
     */
    public HotSaleRequest(Response.ErrorListener errorListener, Response.Listener<List<GuessLike>> listener, String url1) {
        super(Method.POST, ShopModule.getBaseUrl() +url1, errorListener, listener, 0, 0);
    }




    @Override
    public List<GuessLike> parseJSON(String JSON) throws Exception {
        MyLog.log("TAG","HotSaleRequest:"+JSON);
        List<GuessLike> list = new ArrayList<>();
        JSONObject object = new JSONObject(JSON);
        // The status is read as a string, so a numeric 200 also matches. Any other status yields
        // an empty list rather than an error.
        if (object.optString("status","").equals("200")) {
            JSONArray jsonReceipts = object.getJSONArray("data");
            for (int n = 0; n < jsonReceipts.length(); n++) {
                GuessLike item = new GuessLike();
                JSONObject jsonReceipt = jsonReceipts.getJSONObject(n);
                item.setId(jsonReceipt.optInt("goods_id",-1));
                item.setImgUrl(jsonReceipt.optString("goods_img",""));
                item.setName(jsonReceipt.optString("goods_name",""));
                item.setThumbUrl(jsonReceipt.optString("goods_thumb",""));
                item.setShipping(jsonReceipt.optBoolean("is_shipping",false));
                item.setUrl(jsonReceipt.optString("link_url",""));
                // A missing price falls back to "", which Float.parseFloat rejects. The exception
                // reaches JSONRequest.parseResponse, and the whole reply is delivered as an error.
                item.setMarketPrice(Float.parseFloat(jsonReceipt.optString("market_price","")));
                item.setSaleVolume(jsonReceipt.optInt("sales_volume",0));
                item.setShopPrice(Float.parseFloat(jsonReceipt.optString("shop_price","")));
                list.add(item);
            }
        }
        MyLog.logi("TAG", "HotSale list size:" + list.size());
        return list;
    }

}
