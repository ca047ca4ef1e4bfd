/*
 * Posts an order id to the confirm-received endpoint and wraps the JSON reply in a BaseResult via
 * BaseResult.createFrom.
 */
package com.welnenix.yangsheng.shop.net;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.welnenix.yangsheng.shop.ShopModule;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ConfirmReceivedRequest extends JSONRequest<BaseResult>{

	private static final String CONFIRM_URL = "mobile/index.php?m=custom&c=order&a=confirm_received";

	public ConfirmReceivedRequest(Response.ErrorListener errorListener,
			Response.Listener<BaseResult> successListener) {
		super(Method.POST, ShopModule.getBaseUrl() + CONFIRM_URL, errorListener,
				successListener,0,0);
	}

	@Override
	public BaseResult parseJSON(String jsonStr) throws Exception {
		// A body that is not a JSON object makes the JSONObject constructor throw JSONException,
		// which propagates out of parseJSON.
		return BaseResult.createFrom(new JSONObject(jsonStr));
	}

	/**
	 * Set with setOrderId before sending; getParams puts it under order_id unchanged, null
	 * included.
	 */
	private String orderId;

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	
	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		Map<String, String> map = new HashMap<String, String>();
		map.put("order_id", orderId);
		return map;
	}

}
