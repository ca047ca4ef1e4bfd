/*
 * Publishes comments for one order by posting the order id and the comment items, serialized into
 * a JSON array string, as form fields, then reads the reply as a generic status result.
 */
package com.welnenix.yangsheng.shop.net;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.welnenix.yangsheng.shop.ShopModule;
import com.welnenix.yangsheng.shop.model.CommentItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishCommentRequest extends JSONRequest<BaseResult> {
	 
	private static final String PUBLISH_URL = "mobile/index.php?&m=custom&c=comment&a=publish";

	private String orderId;
	private ArrayList<CommentItem> comments;

	public PublishCommentRequest(Response.ErrorListener listener,
			Response.Listener<BaseResult> ls) {
		super(Method.POST, ShopModule.getBaseUrl() + PUBLISH_URL, listener, ls,
				0, 0);
	}

	/**
	 * Returns null for a null or empty list so the caller can leave the "comments" field out;
	 * otherwise each item's toJSON output is appended in list order.
	 */
	private JSONArray toJSONArray(ArrayList<CommentItem> items)
			throws JSONException {
		if (items == null || items.isEmpty()) {
			return null;
		}

		JSONArray array = new JSONArray();
		for (CommentItem item : items) {
			array.put(item.toJSON());
		}

		return array;
	}

	public void setOrderId(String oid) {
		orderId = oid;
	}

	public void setComments(ArrayList<CommentItem> cs) {
		comments = cs;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		Map<String, String> map = new HashMap<String, String>();
		map.put("order_id", orderId);
		System.out.println("order_id:" + orderId);
		try {
			JSONArray array = toJSONArray(comments);
			// With a null or empty comment list, or when an item fails to serialize, the map is
			// sent with order_id alone.
			if (array != null) {
				map.put("comments", array.toString());
				return map;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return map;
	}

	@Override
	public BaseResult parseJSON(String json) throws Exception {

		Log.d("PublishComment", "json：" + json);
		
		JSONObject object = new JSONObject(json);

		// Status and message handling are left to BaseResult.createFrom; a reply that is not a
		// JSON object throws.
		return BaseResult.createFrom(object);
	}
	
}
