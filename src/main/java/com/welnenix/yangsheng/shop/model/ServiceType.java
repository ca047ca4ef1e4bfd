/*
 * Holds an after-sales service choice as an int code plus a reason text, built either directly or
 * from a JSON object by createFrom.
 */
package com.welnenix.yangsheng.shop.model;

import java.io.Serializable;

import org.json.JSONObject;

//设置服务类型
public class ServiceType implements Serializable {

	private static final long serialVersionUID = -5828211247591808179L;

	public static final int REASON_OPTIONAL = 5; //可选项
	public static final int REASON_OTHER = 6; //其他原因
	
	public static final int OPT_RETURN_GOODS = 1; // 退货
	public static final int OPT_REFUND = 2; // 退款
	public static final int OPT_EXCHANGE_GOODS = 3; // 换货
	
	private int code;//服务类型
	private String name;//服务原因
	
	public ServiceType(int code, String name) {
		super();
		this.code = code;
		this.name = name;
	}
	
	public static ServiceType createFrom(JSONObject jsonObj){
		// A missing service_code falls back to OPT_EXCHANGE_GOODS (3), and a missing case key
		// gives an empty name.
		int code = jsonObj.optInt("service_code", OPT_EXCHANGE_GOODS);
		String name = jsonObj.optString("case", "");
		return new ServiceType(code, name);
	}
	public int getCode() {
		return code;
	}
	public String getName() {
		return name;
	}
}
