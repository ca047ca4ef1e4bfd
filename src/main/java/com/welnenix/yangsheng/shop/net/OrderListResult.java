/*
 * Turns an order-list JSON reply into a result whose status code decides success, and reads the
 * orders only when that status is SC_OK.
 */
package com.welnenix.yangsheng.shop.net;

import com.welnenix.yangsheng.shop.model.Order;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderListResult extends BaseResult {

	private static final long serialVersionUID = 3728863321893799223L;

	public static final int SC_OK = 1;
	public static final int SC_NOT_LOGIN = 400;
	public static final int SC_INVALID_ARGUMENTS = 504;
	public static final int SC_UNKOWN_ERROR = 0;

	private ArrayList<Order> orders;

	/**
	 * Starts as SC_UNKOWN_ERROR so a result that is never filled in does not report success.
	 */
	public OrderListResult() {
		setStatusCode(SC_UNKOWN_ERROR);
	}

	@Override
	public boolean isResultOk() {
		return getStatusCode() == SC_OK;
	}

	public static OrderListResult creatFrom(JSONObject json)
			throws JSONException {
		OrderListResult rs = new OrderListResult();

		rs.setStatusCode(json.optInt("status", SC_UNKOWN_ERROR));
		// A missing "status" key yields SC_UNKOWN_ERROR and orders stays null; on status 1 a
		// missing "orders" array throws JSONException out to the caller.
		if (rs.isResultOk()) {
			rs.setOrders(Order.createListFrom(json.getJSONArray("orders")));
		}

		return rs;
	}

	public void setOrders(ArrayList<Order> orders) {
		this.orders = orders;
	}

	public ArrayList<Order> getOrders() {
		return orders;
	}
}
