/*
 * Pages through orders filtered by status with a GET request that carries status, page number and
 * page size in the query string. The reply's orders array is turned into Order objects by
 * Order.createListFrom. The shorter constructor fills in DEFAULT_PAGESIZE.
 */
package com.welnenix.yangsheng.shop.net;

import com.android.volley.Response;
import com.welnenix.yangsheng.shop.ShopModule;
import com.welnenix.yangsheng.shop.model.Order;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetOrderByStatusRequest extends JSONRequest<ArrayList<Order>> {
	private static final String URL = "mobile/index.php?m=custom&c=order&a=orderList";
	public static final int DEFAULT_PAGESIZE = 10;

	public GetOrderByStatusRequest(Response.ErrorListener errorListener,
			Response.Listener<ArrayList<Order>> responseListener, int status, int pageNo) {
		this(errorListener, responseListener, status, pageNo, DEFAULT_PAGESIZE);
	}
	
	/**
	 * Codes sent as the status query value. For example, STATUS_WAITRECEIVE with page 2 and the
	 * default size appends &status=2&page_no=2&page_size=10.
	 */
	public static final int STATUS_ALL = -1;
	public static final int STATUS_WAITPAY = 0;
	public static final int STATUS_WAITSEND = 1;
	public static final int STATUS_WAITRECEIVE = 2;
	public static final int STATUS_WAITCOMMENT = 3;

	public GetOrderByStatusRequest(Response.ErrorListener errorListener,
			Response.Listener<ArrayList<Order>> responseListener, int status, int pageNo,
			int pageSize) {
		super(Method.GET, ShopModule.getBaseUrl() + URL + "&status="
				+ status + "&page_no=" + pageNo + "&page_size=" + pageSize,
				errorListener, responseListener,300,300);
	}

	@Override
	public ArrayList<Order> parseJSON(String json) throws Exception {
		// The empty list is replaced by createListFrom's result; a missing orders key makes
		// getJSONArray throw JSONException.
		ArrayList<Order> productList = new ArrayList<Order>();
		JSONObject reader = new JSONObject(json);
		JSONArray arry = reader.getJSONArray("orders");
		productList = Order.createListFrom(arry);
		return productList;
	}

}
