/*
 * BaseResult that adds the remaining stock as an int, which stays 0 until setInventory is called.
 */
package com.welnenix.yangsheng.shop.net;

/**
 * 加入购物车 (flow/addToCart) 的结果: 状态码, 说明, 商品剩余库存.
 */
public class AddToCartResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	private int inventory;

	public int getInventory() {
		return inventory;
	}

	public void setInventory(int inventory) {
		this.inventory = inventory;
	}
}
