/*
 * Cancels an after-sales application identified by its back_sn value and parses the reply into a
 * BaseResult.
 */
package com.welnenix.yangsheng.shop.net;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.welnenix.yangsheng.shop.ShopModule;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

// 取消售后申请
public class CancelApplyRequest extends JSONRequest<BaseResult> {

	private static final String CANCEL_APPLY_URI = "mobile/index.php?m=custom&c=service&a=cancelApply";
	private String backSn;
	
	public void setBackSn(String backSn) {
		this.backSn = backSn;
	}

	public CancelApplyRequest(Response.ErrorListener listener, Response.Listener<BaseResult> successListener) {
		super(Method.POST, ShopModule.getBaseUrl() + CANCEL_APPLY_URI, listener, successListener, 0, 0);
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		Map<String, String> paramsMap = new HashMap<String, String>();
		// setBackSn should be called before the request is sent; otherwise back_sn is mapped to
		// null.
		paramsMap.put("back_sn", backSn);
		return paramsMap;
	}

	@Override
	public BaseResult parseJSON(String jsonStr) throws Exception {
		JSONObject jsonObj = new JSONObject(jsonStr);
		return BaseResult.createFrom(jsonObj);
	}

}
