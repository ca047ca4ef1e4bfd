/*
 * Loads one page of shop goods by POST, sending the page number as the "page" form field. Each
 * entry of the reply's "data" array becomes a GoodsList. Unlike HotSaleRequest, prices and flags
 * are kept as strings, so missing fields become empty strings instead of errors.
 */
package com.welnenix.yangsheng.shop.net;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.welnenix.yangsheng.shop.ShopModule;
import com.welnenix.yangsheng.shop.model.GoodsList;
import com.utils.MyLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainShopGoodListRequest extends JSONRequest<ArrayList<GoodsList>>{
    private static String url="mobile/index.php?m=custom&c=index&a=goods_list";
    private String REQUEST_SUCCEED="200";
    /**
     * Stays "1" until setPage is called, and setPage must run before the request is queued. For
     * example, setPage(3) sends page=3.
     */
    private String page="1";
    public MainShopGoodListRequest(Response.ErrorListener listener, Response.Listener<ArrayList<GoodsList>> responseListener) {
        super(Method.POST, ShopModule.getBaseUrl() +url, listener, responseListener, 0, 0);
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", page);

        return params;
    }

    public void setPage(int page){
        this.page = page + "";
    }



    @Override
    public ArrayList<GoodsList> parseJSON(String JSON) throws Exception {

        MyLog.logi("TAG","MainShopGoodListRequest-->JSON:"+JSON);
        JSONObject object = new JSONObject(JSON);
        // The status is compared as a string, so a numeric 200 also matches. For any other status
        // this stays null, and listeners receive null instead of an empty list.
        ArrayList<GoodsList> mGoodsLists = null;
        if (object.optString("status","").equals(REQUEST_SUCCEED)){

            JSONArray jsonArray = object.getJSONArray("data");
            mGoodsLists = new ArrayList<GoodsList>();
            for (int i = 0 ; i < jsonArray.length() ; i++){
                GoodsList goodsList = new GoodsList();
                JSONObject mJSONObject = jsonArray.getJSONObject(i);
                String adId = mJSONObject.optString("ad_id","");
                // An empty ad_id leaves the ad id unset. A non-numeric one makes Integer.valueOf
                // throw, which turns the whole reply into an error.
                if (adId.length() > 0) goodsList.setAd_id(Integer.valueOf(adId));
                goodsList.setAd_name(mJSONObject.optString("ad_name", ""));
                goodsList.setGoods_brief(mJSONObject.optString("goods_brief", ""));
                goodsList.setId(mJSONObject.optString("goods_id", ""));
                goodsList.setName(mJSONObject.optString("goods_name", ""));
                goodsList.setGoodsIcon(mJSONObject.optString("goods_thumb", ""));
                goodsList.setGoodsLink(mJSONObject.optString("link", ""));
                goodsList.setNumber(mJSONObject.optString("goods_number", ""));
                goodsList.setMarket_price(mJSONObject.optString("market_price",""));
                goodsList.setShop_price(mJSONObject.optString("shop_price",""));
                goodsList.setIs_shipping(mJSONObject.optString("is_shipping",""));
                goodsList.setLargeGoodsIcon(mJSONObject.optString("goods_img",""));
                mGoodsLists.add(goodsList);
            }
        }
        return mGoodsLists;
    }
}
