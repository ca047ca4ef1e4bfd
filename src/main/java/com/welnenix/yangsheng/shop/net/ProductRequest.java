/*
 * Fetches a product list by POST, sends the query condition as form parameters if one was set, and
 * parses the reply as a bare JSON array of products.
 */
package com.welnenix.yangsheng.shop.net;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.welnenix.yangsheng.shop.ShopModule;
import com.welnenix.yangsheng.shop.model.Product;
import com.welnenix.yangsheng.shop.model.ProductQueryCondition;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;

public class ProductRequest extends JSONRequest<ArrayList<Product>> {
	private ProductQueryCondition condition;
	
	static String PRODUCT_LIST_URL="mobile/index.php?&m=custom&c=goods&a=goods_list";
	public ProductRequest(Response.ErrorListener listener,
			Response.Listener<ArrayList<Product>> ls) {
		super(Method.POST, ShopModule.getBaseUrl()+PRODUCT_LIST_URL, listener, ls, 0, 0);
	}

	/**
	 * Must be called before the request is queued, since getParams reads this field when Volley
	 * builds the body.
	 */
	public void setCondition(ProductQueryCondition condition) {
		this.condition = condition;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		if (condition != null) {
			return condition.toHttpParams();
		}

		// Without a condition no form parameters are sent.
		return null;
	}

	@Override
	public ArrayList<Product> parseJSON(String json) throws Exception {
		// The reply must be a top-level array, and an object reply throws JSONException out of
		// parseJSON; an empty array yields an empty list.
		JSONArray Array = new JSONArray(json);
		ArrayList<Product> list = new ArrayList<Product>();

		for (int i = 0; i < Array.length(); i++) {
			list.add(Product.createFromJSON(Array.getJSONObject(i)));
		}

		return list;
	}
}
