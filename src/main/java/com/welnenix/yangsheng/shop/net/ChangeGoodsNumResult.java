/*
 * Adds to BaseResult the inventory count the server reports after a cart quantity change.
 */
package com.welnenix.yangsheng.shop.net;

public class ChangeGoodsNumResult extends BaseResult{

	private static final long serialVersionUID = 6597487537219227540L;

	public int invNum;


	public void setInvNum(int invNum) {
		this.invNum = invNum;
	}
	
	public int getInvNum(){
		return invNum;
	}
}
