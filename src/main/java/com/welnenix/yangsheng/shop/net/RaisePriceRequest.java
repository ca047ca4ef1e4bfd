/*
 * Loads add-on items offered at a raised price: it posts with no parameters and maps each entry of
 * the reply's "fittingList" into a GuessLike.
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

/** 加价购 */
public class RaisePriceRequest extends JSONRequest<List<GuessLike>> {
	
	public static final String url = "mobile/index.php?m=custom&c=flow&a=fittingList";
	public RaisePriceRequest(Response.ErrorListener listener,
			Response.Listener<List<GuessLike>> ls) {
		super(Method.POST, ShopModule.getBaseUrl() + url, listener, ls, 0, 0);
	}

	@Override
	public List<GuessLike> parseJSON(String json) throws Exception {
		List<GuessLike> list = new ArrayList<GuessLike>();
		JSONObject obj = new JSONObject(json);
		// Status is compared as a string, so a numeric 200 still matches through optString; any
		// other status returns an empty list.
		if (obj.optString("status", "").equals("200")) {
			JSONArray array = obj.getJSONArray("fittingList");
			for (int i = 0; i < array.length(); i++) {
				JSONObject json2 = array.getJSONObject(i);
				GuessLike guess = new GuessLike();
				// Missing ids become -1 and missing text fields become empty strings.
				guess.setId(json2.optInt("goods_id", -1));
				guess.setParentId(json2.optInt("parent_id",-1));
				guess.setName(json2.optString("goods_name",""));
				guess.setParentName(json2.optString("parent_name",""));
				guess.setImgUrl(json2.optString("goods_thumb",""));
				guess.setUrl(json2.optString("url",""));
				// shop_price goes to the market price and fittings_price to the shop price;
				// Float.parseFloat throws on a missing or non-numeric price, which ends the whole
				// parse.
				guess.setMarketPrice(Float.parseFloat(json2.optString("shop_price","")));
				guess.setSaleVolume(json2.optInt("inv_num",0));
				guess.setShopPrice(Float.parseFloat(json2.optString("fittings_price","")));
				list.add(guess);
			}
		}
		MyLog.logi("TAG", "RaisePrice list size:" + list.size());

		return list;
	}
}
