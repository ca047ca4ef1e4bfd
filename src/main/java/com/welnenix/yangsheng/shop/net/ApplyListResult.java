/*
 * Extends BaseResult with a list of ApplyItem objects, filled through setApplyItems; the list is
 * null until then.
 */
package com.welnenix.yangsheng.shop.net;

import com.welnenix.yangsheng.shop.model.ApplyItem;

import java.util.ArrayList;

public class ApplyListResult extends BaseResult{

	private static final long serialVersionUID = -5216775397854055819L;

	private ArrayList<ApplyItem> applyItems;

	public void setApplyItems(ArrayList<ApplyItem> applyItems) {
		this.applyItems = applyItems;
	}
	
	public ArrayList<ApplyItem> getApplyItems(){
		return applyItems;
	}
}
