/*
 * Posts a text message tied to an after-sales number sent as back_sn, and reads the reply as a
 * generic status result.
 */
package com.welnenix.yangsheng.shop.net;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.welnenix.yangsheng.shop.ShopModule;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SubmitMessageRequest extends JSONRequest<BaseResult> {
	private static final String SUBMIT_MESSAGE_URI = "mobile/index.php?m=custom&c=service&a=submitMessage";
	
	private String backSN;
	private String content;

	public SubmitMessageRequest(Response.ErrorListener listener,
			Response.Listener<BaseResult> ls) {
		super(Method.POST, ShopModule.getBaseUrl() + SUBMIT_MESSAGE_URI, listener, ls, 0, 0);
		
	}

	public void setBackSN(String backSN) {
		this.backSN = backSN;
	}
	public void setContent(String content) {
		this.content = content;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		// Both fields are read when the body is built, so setBackSN and setContent must be called
		// before the request is queued.
		Map<String, String> params = new HashMap<String, String>();
		params.put("back_sn", backSN);
		params.put("content", content);
		return params;
	}

	@Override
	public BaseResult parseJSON(String json) throws Exception {
		System.out.println("resp:"+json);
		// A reply that is not a JSON object throws JSONException; BaseResult.createFrom decides
		// the status and message.
		JSONObject object = new JSONObject(json);

		return BaseResult.createFrom(object);
	}
}
