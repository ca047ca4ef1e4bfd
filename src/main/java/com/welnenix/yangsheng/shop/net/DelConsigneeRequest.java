/*
 * Posts a consignee id to the flow del_consignee endpoint and parses the JSON reply into a
 * BaseResult.
 */
package com.welnenix.yangsheng.shop.net;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.welnenix.yangsheng.shop.ShopModule;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DelConsigneeRequest extends JSONRequest<BaseResult> {

	private static final String DEL_CONSIGNEE_URL = "mobile/index.php?m=custom&c=flow&a=del_consignee";

	public DelConsigneeRequest(Response.ErrorListener errorListener,
			Response.Listener<BaseResult> successListener) {
		super(Method.POST, ShopModule.getBaseUrl() + DEL_CONSIGNEE_URL,
				errorListener, successListener,0,0);
	}

	@Override
	public BaseResult parseJSON(String jsonStr) throws Exception {
		// A body that is not a JSON object throws JSONException out of parseJSON.
		return BaseResult.createFrom(new JSONObject(jsonStr));
	}

	/**
	 * Set with setConsigneeId before sending; getParams sends it under the key id.
	 */
	private String consigneeId;

	public void setConsigneeId(String consigneeId) {
		this.consigneeId = consigneeId;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", consigneeId);
		return map;
	}

}
