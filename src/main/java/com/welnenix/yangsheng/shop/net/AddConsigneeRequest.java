/*
 * Posts a consignee's details to the server to save them and reads back the saved consignee id.
 * The caller sets the ConsigneeInfo with setConsignee before Volley asks for getParams. getParams
 * flattens the name, contact, the three region ids and the detail address into form fields, and
 * parseJSON wraps the status and id in an EditConsigneeResult.
 */
package com.welnenix.yangsheng.shop.net;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.welnenix.yangsheng.shop.ShopModule;
import com.welnenix.yangsheng.shop.model.Address;
import com.welnenix.yangsheng.shop.model.ConsigneeInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AddConsigneeRequest extends JSONRequest<EditConsigneeResult> {
	
	private static final String ADD_CONSIGNEE_URL = "mobile/index.php?&m=custom&c=user&a=saveConsignee";
	
	private ConsigneeInfo consignee;
	
	public AddConsigneeRequest(Response.ErrorListener listener, 
			Response.Listener<EditConsigneeResult> successListener) {
		super(Method.POST, ShopModule.getBaseUrl() + ADD_CONSIGNEE_URL, listener,
				successListener, 0, 0);
	}
	
	public void setConsignee(ConsigneeInfo consignee){
		this.consignee = consignee;
	}

	public ConsigneeInfo getConsignee(){
		return consignee;
	}
	
	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		Map<String, String> paramsMap = new HashMap<String, String>();
		// Every consignee, address and region read here is dereferenced without checks, so each
		// must be non-null by the time the request is sent or a NullPointerException is thrown.
		paramsMap.put("id", consignee.getId());
		paramsMap.put("consignee", consignee.getName());
		paramsMap.put("mobile", consignee.getContactInfo());
		Address addr = consignee.getAddress();
		paramsMap.put("province", String.valueOf(addr.getProvince().getId()));
		paramsMap.put("city", String.valueOf(addr.getCity().getId()));
		paramsMap.put("district", String.valueOf(addr.getDistrict().getId()));
		paramsMap.put("address", String.valueOf(addr.getDetailAddr()));
		return paramsMap;
	}
	
	@Override
	public EditConsigneeResult parseJSON(String jsonStr) throws Exception {
		JSONObject jsonObj = new JSONObject(jsonStr);
		// status is required and getInt throws if it is absent, while a missing consignee_id gives
		// an empty string.
		int statusCode = jsonObj.getInt("status");
		String id = jsonObj.optString("consignee_id", "");
		EditConsigneeResult result = new EditConsigneeResult();
		result.setStatusCode(statusCode);
		result.setConsigneeId(id);
		return result;
	}
}
