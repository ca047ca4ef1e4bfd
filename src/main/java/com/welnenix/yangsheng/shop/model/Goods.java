/*
 * Serializable base product used by the list subclasses. All its values are strings that start
 * empty, except the stock number, which starts at 0. Setters store values unchecked, prices
 * included.
 */
package com.welnenix.yangsheng.shop.model;

import java.io.Serializable;

/**
 * 商品 (商城首页、分类列表里的一件商品, 属性对话框显示它的价格、库存和图).
 */
public class Goods implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id = "";
	private String name = "";
	private String goodsIcon = "";
	private String largeGoodsIcon = "";
	private String goodsLink = "";
	/**
	 * Starts at 0 rather than empty, so a product whose stock was never set reads as zero stock,
	 * not blank.
	 */
	private String number = "0";
	/**
	 * Prices are kept as text exactly as given; any arithmetic needs the caller to parse them.
	 */
	private String market_price = "";
	private String shop_price = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGoodsIcon() {
		return goodsIcon;
	}

	public void setGoodsIcon(String goodsIcon) {
		this.goodsIcon = goodsIcon;
	}

	public String getLargeGoodsIcon() {
		return largeGoodsIcon;
	}

	public void setLargeGoodsIcon(String largeGoodsIcon) {
		this.largeGoodsIcon = largeGoodsIcon;
	}

	public String getGoodsLink() {
		return goodsLink;
	}

	public void setGoodsLink(String goodsLink) {
		this.goodsLink = goodsLink;
	}

	/** 库存 */
	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getMarket_price() {
		return market_price;
	}

	public void setMarket_price(String market_price) {
		this.market_price = market_price;
	}

	public String getShop_price() {
		return shop_price;
	}

	public void setShop_price(String shop_price) {
		this.shop_price = shop_price;
	}
}
