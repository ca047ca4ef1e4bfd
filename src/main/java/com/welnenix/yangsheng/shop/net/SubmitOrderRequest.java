/*
 * Confirms an order by posting a form the caller builds, and returns the new order id as a string.
 */
package com.welnenix.yangsheng.shop.net;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.welnenix.yangsheng.shop.ShopModule;

import java.util.Map;

import org.json.JSONObject;

public class SubmitOrderRequest extends JSONRequest<String> {

	private static final String SUBMIT_ORDER_URL = "mobile/index.php?m=custom&c=flow&a=confirmOrder";

	private Map<String, String> orderForm;

	public SubmitOrderRequest(Response.ErrorListener listener,
			Response.Listener<String> ls) {
		super(Method.POST, ShopModule.getBaseUrl() + SUBMIT_ORDER_URL,
				listener, ls, 0, 0);
	}

	public void setOrderForm(Map<String, String> data) {
		orderForm = data;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		// The map is sent exactly as supplied, so the caller chooses every key; a null map means
		// Volley sends no form body.
		return orderForm;
	}


	@Override
	public String parseJSON(String json) throws Exception {
		String backJsstring = json;
		JSONObject jobj = new JSONObject(backJsstring);
		String error = "";
		// Success means status "200", as a string or a number; any other status or a missing
		// order_id reaches the listener as an empty string.
		if (jobj.optString("status", error).equals("200")) {
             return	jobj.optString("order_id", "");
		}else {
			return "";
		}
	}
}
