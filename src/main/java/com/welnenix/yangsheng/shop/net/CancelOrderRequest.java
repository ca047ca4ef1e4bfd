/*
 * POST request to the shop's order cancel endpoint: the caller sets the order and user ids before
 * the request is sent, getParams sends them as form fields, and parseJSON turns the reply into a
 * BaseResult.
 */
package com.welnenix.yangsheng.shop.net;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.welnenix.yangsheng.shop.ShopModule;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 取消一个订单 (order/cancel).
 */
public class CancelOrderRequest extends JSONRequest<BaseResult> {

	private static final String CANCEL_URL = "mobile/index.php?m=custom&c=order&a=cancel";

	private String orderId;
	private String userId;

	public CancelOrderRequest(Response.ErrorListener errorListener,
			Response.Listener<BaseResult> successListener) {
		super(Method.POST, ShopModule.getBaseUrl() + CANCEL_URL, errorListener,
				successListener, 0, 0);
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		Map<String, String> map = new HashMap<String, String>();
		map.put("order_id", orderId);
		// A missing user id is sent as an empty string, while orderId is sent exactly as set.
		map.put("user_id", userId == null ? "" : userId);
		return map;
	}

	@Override
	public BaseResult parseJSON(String jsonStr) throws Exception {
		// new JSONObject throws on a reply that is not a JSON object, and that exception
		// propagates out of parseJSON.
		return BaseResult.createFrom(new JSONObject(jsonStr));
	}
}
