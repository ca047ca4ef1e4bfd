/*
 * Submits an after-sales application by posting whatever form fields the caller supplied and
 * parsing the reply into a BaseResult.
 */
package com.welnenix.yangsheng.shop.net;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.welnenix.yangsheng.shop.ShopModule;

import java.util.Map;

import org.json.JSONObject;

// 申请售后服务
public class AfterSalesRequest extends JSONRequest<BaseResult> {

	private static final String SERVICE_URL = "mobile/index.php?m=custom&c=service&a=submitApply";
	private Map<String, String> params;
	
	public AfterSalesRequest(Response.ErrorListener listener, Response.Listener<BaseResult> successListener) {
		super(Method.POST, ShopModule.getBaseUrl() + SERVICE_URL, listener, successListener, 0, 0);
	}
	
	public void setParams(Map<String, String> params){
		this.params = params;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		// Returns the map stored by setParams unchanged, or null if it was never set; the request
		// adds no fields of its own.
		return params;
	}
	
	@Override
	public BaseResult parseJSON(String jsonStr) throws Exception {
		System.out.println("json:" + jsonStr);
		JSONObject jsonObj = new JSONObject(jsonStr);
		return BaseResult.createFrom(jsonObj);
	}

	
}
