/*
 * Lists the kinds of cart item and maps each one to an integer code.
 */
package com.welnenix.yangsheng.shop;

/**
 * 购物车项类型
 */
public enum ShoppingCartType {
	CART_GENERAL, 
	CART_GROUP_BUY, 
	CART_AUCTION, 
	CART_SNATCH, 
	CART_EXCHANGE, 
	CART_DIRECT; 
	
	/**
	 * CART_DIRECT maps to 5; every other constant maps to 0.
	 */
	public static int toInt(ShoppingCartType t) {
		switch(t) {
		case CART_DIRECT:
			return 5;
		case CART_GENERAL:
		case CART_GROUP_BUY:
		case CART_AUCTION:
		case CART_SNATCH:
		case CART_EXCHANGE:
		default:
			return 0;
		}
	}
}
