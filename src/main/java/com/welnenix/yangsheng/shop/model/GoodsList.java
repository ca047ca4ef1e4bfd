/*
 * Goods plus the ad position it belongs to, a brief and a shipping flag; ad_id is an int and the
 * others are strings that start empty.
 */
package com.welnenix.yangsheng.shop.model;

/**
 * 商城首页热销列表的一件商品 (index/goods_list), 带它所在的广告位.
 */
public class GoodsList extends Goods {

	private static final long serialVersionUID = 1L;

	/**
	 * 0 until setAd_id is called.
	 */
	private int ad_id;
	private String ad_name = "";
	private String goods_brief = "";
	private String is_shipping = "";

	public int getAd_id() {
		return ad_id;
	}

	public void setAd_id(int ad_id) {
		this.ad_id = ad_id;
	}

	public String getAd_name() {
		return ad_name;
	}

	public void setAd_name(String ad_name) {
		this.ad_name = ad_name;
	}

	public String getGoods_brief() {
		return goods_brief;
	}

	public void setGoods_brief(String goods_brief) {
		this.goods_brief = goods_brief;
	}

	/** "1" 为包邮 */
	public String getIs_shipping() {
		return is_shipping;
	}

	public void setIs_shipping(String is_shipping) {
		this.is_shipping = is_shipping;
	}
}
