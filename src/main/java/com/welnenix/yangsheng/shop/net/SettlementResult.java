/*
 * Holds the parts of a settlement reply: integral settings, the default and listed consignees,
 * shipping and payment choices, the cart and the totals. parseJSON is the way in. It fixes the
 * status code first and fills the other fields only when that code is 200. Parse failures never
 * throw to the caller; they come back as status -100 on the returned object.
 */
package com.welnenix.yangsheng.shop.net;

import android.util.Log;

import com.welnenix.yangsheng.shop.model.BaseTerms;
import com.welnenix.yangsheng.shop.model.ConsigneeInfo;
import com.welnenix.yangsheng.shop.model.PaymentType;
import com.welnenix.yangsheng.shop.model.ShippingType;
import com.welnenix.yangsheng.shop.model.ShoppingCart;
import com.welnenix.yangsheng.shop.model.Totals;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SettlementResult extends BaseResult {

	private static final long serialVersionUID = 8535182479849889210L;
	/**
	 * These defaults stay whenever parseJSON returns early: integral use off, zero integral and
	 * zero scale.
	 */
	private boolean allowUseIntegral = false;
	private int userIntegral = 0;
	private float integralScale = 0.0f;
	private String defaultConsigneeId;
	private String cartIDs;
	private ConsigneeInfo consigneeInfo;
	private ArrayList<BaseTerms> shippingTypes;
	private ArrayList<BaseTerms> paymentTypes;
	private ArrayList<ConsigneeInfo> consigneeList;
	private ShoppingCart shoppingCart;
	private Totals totals;

	public String getCartIDs() {
		return cartIDs;
	}

	public void setCartIDs(String cartIds) {
		this.cartIDs = cartIds;
	}

	public Totals getTotals() {
		return totals;
	}

	public void setTotals(Totals totals) {
		this.totals = totals;
	}

	public void setDefaultConsigneeId(String id) {
		defaultConsigneeId = id;
	}

	public String getDefaultConsigneeId() {
		return defaultConsigneeId;
	}

	public ConsigneeInfo getConsigneeInfo() {
		return consigneeInfo;
	}

	public void setConsigneeInfo(ConsigneeInfo info) {
		consigneeInfo = info;
	}

	public ArrayList<ConsigneeInfo> getConsigneeList() {
		return consigneeList;
	}

	public boolean isAllowUseIntegral() {
		return allowUseIntegral;
	}

	public void setAllowUseIntegral(boolean allowUseIntegral) {
		this.allowUseIntegral = allowUseIntegral;
	}

	public int getUserIntegral() {
		return userIntegral;
	}

	public void setUserIntegral(int userIntegral) {
		this.userIntegral = userIntegral;
	}

	public float getIntegralScale() {
		return integralScale;
	}

	public void setIntegralScale(float integralScale) {
		this.integralScale = integralScale;
	}

	public void setConsigneeList(ArrayList<ConsigneeInfo> list) {
		consigneeList = list;
	}

	public ArrayList<BaseTerms> getShippingTypes() {
		return shippingTypes;
	}

	public void setShippingTypes(ArrayList<BaseTerms> types) {
		shippingTypes = types;
	}

	public ArrayList<BaseTerms> getPaymentTypes() {
		return paymentTypes;
	}

	public void setPaymentTypes(ArrayList<BaseTerms> types) {
		paymentTypes = types;
	}

	public ShoppingCart getShoppingCart() {
		return shoppingCart;
	}

	public void setShoppingCart(ShoppingCart shoppingCart) {
		this.shoppingCart = shoppingCart;
	}

	public static SettlementResult parseJSON(String json) {
		JSONObject object;
		SettlementResult result = new SettlementResult();
		try {
			object = new JSONObject(json);
			// -100 marks a reply with neither key as well as one that failed to parse, so callers
			// see both cases the same way.
			int sc = -100;
			if (object.has("error")) {// 后台会同时返回两个不同意义的状态值。。。
				sc = object.optInt("error");
			} else if (object.has("status")) {
				// status is read only when error is absent; for example {"error":0,"status":200}
				// gives 0 and returns before any field is filled.
				sc = object.optInt("status");
			}
			result.setStatusCode(sc);
			// Any code other than 200 returns with only the status set, and the message stays
			// unset too.
			if (sc != 200) {
				return result;
			}
			// Only the value 1 enables integral use; 0, 2 or a missing key leave it off.
			result.setAllowUseIntegral(object.optInt("allow_use_integral", 0) == 1 ? true
					: false);
			result.setUserIntegral(object.optInt("user_integral", 0));
			result.setIntegralScale((float) object.optDouble("integral_scale",
					0.0));
			result.setDefaultConsigneeId(object.optString("def_consignee_id",
					""));
			result.setCartIDs(object.optString("cartIds", ""));

			// From here on keys are read with getJSONObject and getJSONArray, so a missing
			// consignee_info, consignee_list, shipping_list, pay_list or total throws and lands in
			// the catch.
			result.setConsigneeInfo(ConsigneeInfo.createFrom(object
					.getJSONObject("consignee_info")));

			result.setConsigneeList(ConsigneeInfo.createListFrom(object
					.getJSONArray("consignee_list")));

			result.setShippingTypes(ShippingType.createListFrom(object
					.getJSONArray("shipping_list")));
			result.setPaymentTypes(PaymentType.createListFrom(object
					.getJSONArray("pay_list")));
			// The cart is built from the whole reply object, not from a nested key.
			result.setShoppingCart(ShoppingCart.createFrom(object));
			result.setTotals(Totals.createFrom(object.getJSONObject("total")));
			result.setMessage(object.optString("msg", ""));
		} catch (JSONException e) {
			Log.e("welnenix", " parseJSON error at SettlementResult line 131");
			// Fields set before the failing key keep their values, but the status is forced to
			// -100 so the partly filled result reads as failed.
			result.setStatusCode(-100);
			return result;
		}

		return result;
	}

}
