/*
 * Builds a submit-order result from a JSON reply by copying its status code and handing the nested
 * order object to Order.createFrom.
 */
package com.welnenix.yangsheng.shop.net;

import com.welnenix.yangsheng.shop.model.Order;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitOrderResult extends BaseResult {
	private static final long serialVersionUID = -2068531996570459834L;
	private Order order;
	private String payUrl;
	
	public static SubmitOrderResult createFrom(JSONObject obj) throws JSONException {
		SubmitOrderResult retObj = new SubmitOrderResult();
		// A missing or non-numeric status field gives 0.
		retObj.setStatusCode(obj.optInt("status", 0));
		retObj.setOrder(Order.createFrom(obj.optJSONObject("order")));
		return retObj;
	}

	public Order getOrder() {
		return order;
	}

	public void setOrder(Order mOrder) {
		this.order = mOrder;
	}

	public String getPayUrl() {
		return payUrl;
	}
}
