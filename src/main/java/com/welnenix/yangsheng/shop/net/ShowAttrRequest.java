/*
 * Requests the selectable attributes of one product by goods id and turns the reply's "attrs"
 * array into Attrs objects, each holding its own list of Values. The id must be set through
 * setGoodId before the request is queued, because getParams reads it when the body is built.
 */
package com.welnenix.yangsheng.shop.net;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.welnenix.yangsheng.shop.ShopModule;
import com.welnenix.yangsheng.shop.model.Attrs;
import com.welnenix.yangsheng.shop.model.Values;
import com.utils.MyLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShowAttrRequest extends JSONRequest<List<Attrs>>{

	private static String url = "mobile/index.php?m=custom&c=goods&a=getAttrs";
	 
	private String  goodID;

	public ShowAttrRequest(Response.ErrorListener listener,
			Response.Listener<List<Attrs>> ls) {
		super(Method.POST, ShopModule.getBaseUrl() + url, listener, ls, 0, 0);
	}
	
	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		Map<String, String> map = new HashMap<String, String>();
		map.put("goods_id", goodID);
		return map;
	}
	
	/**
	 * Stored as a string because form parameters are strings; for example, 42 is sent as "42".
	 */
	public void setGoodId(int id) {
		goodID = String.valueOf(id);
	}

	@Override
	public List<Attrs> parseJSON(String json) throws Exception {
		MyLog.logi("TAG", "ShowAttrRequest_JSON:" + json);
		List<Attrs> list = new ArrayList<Attrs>();

		JSONObject obj = new JSONObject(json);

		// A status other than "200", given as a string or a number, produces an empty list rather
		// than an error.
		if (obj.optString("status", "").equals("200")) {
			JSONArray attrArray = obj.getJSONArray("attrs");
			for (int i = 0; i < attrArray.length(); i++) {
				Attrs attrs = new Attrs();
				JSONObject attrObj = attrArray.getJSONObject(i);
				attrs.setAttr_type(attrObj.optString("attr_type", ""));
				attrs.setName(attrObj.optString("name", ""));
				JSONArray valueArray = attrObj.optJSONArray("values");

				List<Values> v = new ArrayList<Values>();
				for (int k = 0; k < valueArray.length(); k++) {
					Values values = new Values();
					JSONObject valueObj = valueArray.getJSONObject(k);
					// Each value keeps its id, label and price as strings, and missing keys become
					// empty strings, so the price is not turned into a number here.
					values.setId(valueObj.optString("id", ""));
					values.setLabel(valueObj.optString("label", ""));
					values.setPrice(valueObj.optString("price", ""));
					
					v.add(values);
				}
				attrs.setValues(v);
				MyLog.logi("TAG", "v.Size:" + v.size());
				list.add(attrs);
			}
			MyLog.logi("TAG", "list.Size:" + list.size());
		}
		return list;
	}

}
