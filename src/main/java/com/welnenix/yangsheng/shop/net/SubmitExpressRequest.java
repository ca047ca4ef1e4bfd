/*
 * Posts the after-sales number together with the express company and express number, then reads
 * the reply as a generic status result through BaseResult.createFrom.
 */
package com.welnenix.yangsheng.shop.net;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.welnenix.yangsheng.shop.ShopModule;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SubmitExpressRequest extends JSONRequest<BaseResult> {
	private static final String SUBMIT_EXPRESS_URI = "mobile/index.php?m=custom&c=service&a=submitExpress";
	
	private String afterSalesSN;
	private String expressCompany;
	private String expressSN;

	public SubmitExpressRequest(Response.ErrorListener listener,
			Response.Listener<BaseResult> ls) {
		super(Method.POST, ShopModule.getBaseUrl() + SUBMIT_EXPRESS_URI, listener, ls, 0, 0);
		
	}

	public String getAfterSalesSN() {
		return afterSalesSN;
	}

	public void setAfterSalesSN(String afterSalesSN) {
		this.afterSalesSN = afterSalesSN;
	}

	public String getExpressCompany() {
		return expressCompany;
	}

	public void setExpressCompany(String expressCompany) {
		this.expressCompany = expressCompany;
	}

	public String getExpressSN() {
		return expressSN;
	}

	public void setExpressSN(String expressSN) {
		this.expressSN = expressSN;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		// The map is rebuilt from the current fields on each call, so the setters take effect only
		// if they run before Volley builds the body; afterSalesSN goes out under the key back_sn.
		Map<String, String> params = new HashMap<String, String>();
		params.put("back_sn", afterSalesSN);
		params.put("express_company", expressCompany);
		params.put("express_sn", expressSN);
		return params;
	}

	@Override
	public BaseResult parseJSON(String json) throws Exception {
		// The raw reply is printed to standard output before parsing; a reply that is not a JSON
		// object throws.
		System.out.println("resp:"+json);
		JSONObject object = new JSONObject(json);

		return BaseResult.createFrom(object);
	}
}
