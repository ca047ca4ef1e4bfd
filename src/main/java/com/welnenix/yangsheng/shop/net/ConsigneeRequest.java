/*
 * Fetches the consignee list with a GET request and builds a ConsigneeInfo for each element of the
 * reply's consigneeList array. parseJSON pulls out the array and hands it to the static
 * createListFrom, which other code can also call on an array it already holds.
 */
package com.welnenix.yangsheng.shop.net;

import com.android.volley.Response;
import com.welnenix.yangsheng.shop.ShopModule;
import com.welnenix.yangsheng.shop.model.ConsigneeInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsigneeRequest extends JSONRequest<List<ConsigneeInfo>> {
	private static final String URL = "mobile/index.php?m=custom&c=user&a=consigneeList";

	public ConsigneeRequest(Response.ErrorListener errorListener,
			Response.Listener<List<ConsigneeInfo>> successListener) {
		super(Method.GET, ShopModule.getBaseUrl() + URL, errorListener,
				successListener);
	}

	@Override
	public List<ConsigneeInfo> parseJSON(String json) throws Exception {
		// This empty list is replaced by createListFrom's result; a missing consigneeList makes
		// getJSONArray throw instead.
		List<ConsigneeInfo> goodsList = new ArrayList<ConsigneeInfo>();
		JSONObject reader = new JSONObject(json);
		JSONArray arry = reader.getJSONArray("consigneeList");
		goodsList = ConsigneeRequest.createListFrom(arry);
		return goodsList;
	}

	/**
	 * Keeps the array's order. An empty array gives an empty list, and a non-object element makes
	 * getJSONObject throw JSONException.
	 */
	public static ArrayList<ConsigneeInfo> createListFrom(JSONArray array)
			throws JSONException {
		int count = array.length();
		ArrayList<ConsigneeInfo> list = new ArrayList<ConsigneeInfo>();
		for (int i = 0; i < count; ++i) {
			list.add(ConsigneeInfo.createFrom(array.getJSONObject(i)));
		}
		return list;
	}

}
