/*
 * Loads the list of goods categories by POST and turns each entry of the reply's categoryList
 * array into a CategoryGoodsList holding its name and id.
 */
package com.welnenix.yangsheng.shop.net;

import com.android.volley.Response;
import com.welnenix.yangsheng.shop.ShopModule;
import com.welnenix.yangsheng.shop.model.CategoryGoodsList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryGoodsListRequest extends JSONRequest<ArrayList<CategoryGoodsList>> {

	private static final String classifyGoodsUrl = "mobile/index.php?m=custom&c=goods&a=categoryList";
	
	public CategoryGoodsListRequest(Response.ErrorListener listener,
			Response.Listener<ArrayList<CategoryGoodsList>> successListener) {
		super(Method.POST, ShopModule.getBaseUrl() + classifyGoodsUrl, listener, successListener, 0, 0);
	}

	@Override
	public ArrayList<CategoryGoodsList> parseJSON(String json) throws Exception {
		
		ArrayList<CategoryGoodsList> categoryGoodsLists = new ArrayList<CategoryGoodsList>();
		JSONObject jsonObj = new JSONObject(json);
		// status is compared as text, and optString also renders a numeric 200 as "200", so both
		// forms count as success. Any other value returns an empty list, never null.
		String status = jsonObj.optString("status", "");
		if(status.equals("200")){
			// With status 200, a missing categoryList makes getJSONArray throw.
			JSONArray categorylists = jsonObj.getJSONArray("categoryList");
			for(int i = 0; i < categorylists.length(); i ++){
				CategoryGoodsList list = new CategoryGoodsList();
				JSONObject jsonarr = categorylists.getJSONObject(i);
				String cat_name = jsonarr.optString("cat_name", "");
				String cat_id = jsonarr.optString("cat_id", "");
				list.setCat_name(cat_name);
				list.setCat_id(cat_id);
				categoryGoodsLists.add(list);
			}
		}
		return categoryGoodsLists;
	}
}
