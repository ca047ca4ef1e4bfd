/*
 * Posts a product id to the comment get_count endpoint and reads the count field of the reply into
 * a CommentCountItem. setProduct must be called before sending, because getParams reads the
 * product's id.
 */
package com.welnenix.yangsheng.shop.net;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.welnenix.yangsheng.shop.ShopModule;
import com.welnenix.yangsheng.shop.model.CommentCountItem;
import com.welnenix.yangsheng.shop.model.Product;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetCommentCountRequest extends JSONRequest<CommentCountItem> {

	private static final String COMMENT_COUNT_URL = "mobile/index.php?&m=custom&c=comment&a=get_count";

	public GetCommentCountRequest(Response.ErrorListener errorListener,
			Response.Listener<CommentCountItem> successListener) {
		super(Method.POST, ShopModule.getBaseUrl() + COMMENT_COUNT_URL,
				errorListener, successListener,0,0);
	}

	private Product product;

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		Map<String, String> map = new HashMap<String, String>();
		// A null product throws NullPointerException here. String.valueOf turns the id into text,
		// so 42 becomes "42".
		map.put("pid", String.valueOf(product.getId()));
		return map;
	}

	@Override
	public CommentCountItem parseJSON(String json) throws Exception {
		Log.d("DEBUG","json:" + json);
		CommentCountItem item = new CommentCountItem();
		JSONObject reader = new JSONObject(json);
		// A missing or non-numeric count gives 0 instead of failing, but a body that is not a JSON
		// object still throws.
		item.setCount(reader.optInt("count", 0));
		return item;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

}
