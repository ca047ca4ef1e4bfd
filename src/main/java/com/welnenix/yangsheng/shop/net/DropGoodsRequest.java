/*
 * Posts a goods entry id to the flow del_goods endpoint and turns the reply into a BaseResult,
 * logging the raw body at debug level first.
 */
package com.welnenix.yangsheng.shop.net;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.welnenix.yangsheng.shop.ShopModule;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DropGoodsRequest extends JSONRequest<BaseResult> {

	private static final String DROP_GOODS_URL = "mobile/index.php?m=custom&c=flow&a=del_goods";

	/**
	 * Set with setId before the request is sent; getParams copies it under the key id.
	 */
	private String id;
	
	public void setId(String id) {
		this.id = id;
	}
	
	public DropGoodsRequest(Response.ErrorListener errorListener,
			Response.Listener<BaseResult> successListener) {
		super(Method.POST, ShopModule.getBaseUrl() + DROP_GOODS_URL,
				errorListener, successListener,0,0);
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		return map;
	}

	@Override
	public BaseResult parseJSON(String jsonStr) throws Exception {
		// The body is logged before parsing, so it appears in the log even when the JSONObject
		// constructor then throws.
		Log.d("DEBUG","resp:" + jsonStr);
		return BaseResult.createFrom(new JSONObject(jsonStr));
	}

}
