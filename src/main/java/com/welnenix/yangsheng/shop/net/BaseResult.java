/*
 * Carries the status code and message shared by server replies, with named constants for the codes
 * the app tells apart. createFrom reads both from a JSON reply, and isResultOk treats only SUCCESS
 * (200) as success. Subclasses add fields for specific requests.
 */
package com.welnenix.yangsheng.shop.net;

import java.io.Serializable;

import org.json.JSONObject;

public class BaseResult implements Serializable {
	private static final long serialVersionUID = 467660528534281675L;
	
	public final static int SUCCESS = 200;
	public final static int ERR_UNKOWN = 0;
	public final static int ERR_NOT_LOGIN = 400;
	public final static int ERR_INV_NOT_ENOUGH = 401;
	public final static int ERR_CONSIG_IMCOMPLETE = 402;
	public final static int ERR_ORDER_FAILURE = 500;
	public final static int ERR_NO_GOODS_IN_CART = 404;
	public final static int ERR_ADD_TO_CART_FAILURE = 405;
	public final static int ERR_INVALID_NUMBER = 406;
	public final static int ERR_BALANCE_NOT_ENOUGH = 407;
	public final static int ERR_UNSUPPORTED_METHOD = 501;
	public final static int ERR_INVALID_ARGUMENTS = 504;
	
	public final static int ERR_RETURN_WITH_INVALID_STATE = 800;
	public final static int ERR_REFUND_WITH_INVALID_STATE = 801;
	public final static int ERR_EXCHANGE_WITH_INVALID_STATE = 802;
	public final static int ERR_DUPLICATE_APPLY = 803;
	
	/**
	 * Stays ERR_UNKOWN (0) when a reply carries neither status nor error.
	 */
	private int statusCode = ERR_UNKOWN;
	private String message = "";	
	
	public int getStatusCode() {
		return statusCode;
	}
	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	
	public static BaseResult createFrom(JSONObject jsonObj) throws Exception{
		BaseResult result = new BaseResult();
		// status wins when both keys are present, so {"status":200,"error":405} gives 200; a
		// present but non-integer value makes getInt throw.
		if(jsonObj.has("status")){
			result.setStatusCode(jsonObj.getInt("status"));
		}else if(jsonObj.has("error")){
			result.setStatusCode(jsonObj.getInt("error"));
		}
		result.message = jsonObj.optString("msg", "");
		return result;
	}
	
	public boolean isResultOk(){
		return (statusCode == SUCCESS);
	}
}
