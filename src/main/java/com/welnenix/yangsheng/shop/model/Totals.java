/*
 * Keeps an order's money figures as the strings the server sent, with no numeric parsing.
 * createFrom copies four keys through the setters and uses an empty string for any key that is
 * missing.
 */
package com.welnenix.yangsheng.shop.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Totals implements Serializable {

	private static final long serialVersionUID = 5290619888473324506L;
	private String total_amount;		//订单总金额
	private String goods_amount; 	//商品金额
	private String market_amount;	//市场费用
	private String shipping_fee;		//配送费用
	
	public static Totals createFrom(JSONObject jsonObj) throws JSONException{
		// A null object gives a null Totals rather than one with empty fields.
		if(jsonObj == null)
			return null;
		
		Totals totals = new Totals();
		totals.setTotal_amount(jsonObj.optString("total_amount", ""));
		totals.setGoods_amount(jsonObj.optString("goods_amount", ""));
		totals.setMarket_amount(jsonObj.optString("market_amount", ""));
		totals.setShipping_fee(jsonObj.optString("shipping_fee", ""));
		return totals;
	}

	public String getTotal_amount() {
		return total_amount;
	}

	public void setTotal_amount(String total_amount) {
		this.total_amount = total_amount;
	}

	public String getGoods_amount() {
		return goods_amount;
	}

	public void setGoods_amount(String goods_amount) {
		this.goods_amount = goods_amount;
	}

	public String getMarket_amount() {
		return market_amount;
	}

	public void setMarket_amount(String market_amount) {
		this.market_amount = market_amount;
	}

	public String getShipping_fee() {
		return shipping_fee;
	}

	public void setShipping_fee(String shipping_fee) {
		this.shipping_fee = shipping_fee;
	}

	
}
