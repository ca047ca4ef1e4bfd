/*
 * Carries the cart on top of the BaseResult fields; getShoppingCart returns null until
 * setShoppingCart has been called.
 */
package com.welnenix.yangsheng.shop.net;

import com.welnenix.yangsheng.shop.model.ShoppingCart;

/**
 * 购物车列表 (flow/shoppingCart) 的结果.
 */
public class ShoppingCartResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	private ShoppingCart shoppingCart;

	public ShoppingCart getShoppingCart() {
		return shoppingCart;
	}

	public void setShoppingCart(ShoppingCart shoppingCart) {
		this.shoppingCart = shoppingCart;
	}
}
