/*
 * Saves a consignee by posting its name, contact and address region ids to the saveConsignee
 * endpoint, with a consignee id also placed in the query string. setConsignee must be called
 * before sending, because getParams dereferences the consignee and its address, province, city and
 * district. The reply comes back as the raw string.
 */
package com.welnenix.yangsheng.shop.net;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.welnenix.yangsheng.shop.ShopModule;
import com.welnenix.yangsheng.shop.model.Address;
import com.welnenix.yangsheng.shop.model.ConsigneeInfo;

import java.util.HashMap;
import java.util.Map;

public class EditConsigneeRequest extends JSONRequest<String> {

	private static final String URL = "mobile/index.php?&m=custom&c=user&a=saveConsignee";

	public EditConsigneeRequest(Response.ErrorListener errorListener,
			Response.Listener<String> successListener,String consigneeId) {
		// consigneeId goes into the URL unencoded. It is separate from the id form field, which
		// getParams takes from the ConsigneeInfo.
		super(Method.POST, ShopModule.getBaseUrl() + URL+"&consignee_id=" + consigneeId, errorListener,
				successListener,0,0);
	}

	private ConsigneeInfo consignee;

	public void setConsignee(ConsigneeInfo consignee) {
		this.consignee = consignee;
	}

	public ConsigneeInfo getConsignee() {
		return this.consignee;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", consignee.getId());
		map.put("consignee", consignee.getName());
		map.put("mobile", consignee.getContactInfo());
		// A null consignee, address or region object throws NullPointerException here when the
		// body is built.
		Address addr = consignee.getAddress();
		// Region ids are sent as text, so a province id of 11 goes out as "11".
		map.put("province", String.valueOf(addr.getProvince().getId()));
		map.put("city", String.valueOf(addr.getCity().getId()));
		map.put("district", String.valueOf(addr.getDistrict().getId()));
		map.put("address", String.valueOf(addr.getDetailAddr()));
		return map;
	}

	@Override
	public String parseJSON(String json) {
		return json;
	}

}
