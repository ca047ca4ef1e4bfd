/*
 * Fetches the child regions of one parent region at one level over POST and returns them as
 * AddressPart objects. Callers set the level type and the parent id before queueing it; both are
 * sent as 0 if never set.
 */
package com.welnenix.yangsheng.shop.net;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.welnenix.yangsheng.shop.ShopModule;
import com.welnenix.yangsheng.shop.model.AddressPart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 从服务器读一级地区 (省/市/区) 的列表, 本地地区库还没导入时用 (user/regionList).
 */
public class RegionRequest extends JSONRequest<ArrayList<AddressPart>> {

	private static final String REGION_URL = "mobile/index.php?m=custom&c=user&a=regionList";

	private int type;
	private int parentId;

	public RegionRequest(Response.ErrorListener errorListener,
			Response.Listener<ArrayList<AddressPart>> successListener) {
		super(Method.POST, ShopModule.getBaseUrl() + REGION_URL, errorListener,
				successListener, 0, 0);
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", String.valueOf(type));
		map.put("parent_id", String.valueOf(parentId));
		return map;
	}

	@Override
	public ArrayList<AddressPart> parseJSON(String json) throws Exception {
		JSONObject obj = new JSONObject(json);
		// A missing regions array yields an empty list, not null.
		JSONArray regions = obj.optJSONArray("regions");
		ArrayList<AddressPart> list = regions == null ? new ArrayList<AddressPart>()
				: AddressPart.createListsFrom(regions);
		// Every returned part is stamped with the type this request asked for, so a request made
		// with type 2 marks all its results as type 2, whatever the reply held.
		for (AddressPart part : list) {
			part.setType(type);
		}
		return list;
	}
}
