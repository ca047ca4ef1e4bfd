/*
 * A BaseResult that also carries a consignee id, set and read through plain accessors.
 */
package com.welnenix.yangsheng.shop.net;

public class EditConsigneeResult extends BaseResult{
	
	private static final long serialVersionUID = 6629988175282760024L;
	private String consigneeId;
	
	public void setConsigneeId(String consigneeId) {
		this.consigneeId = consigneeId;
	}
	
	public String getConsigneeId() {
		return this.consigneeId;
	}

}
