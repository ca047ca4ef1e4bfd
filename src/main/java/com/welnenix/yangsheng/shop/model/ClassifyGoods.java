/*
 * Extends Goods with the fields the category list adds, all kept as strings that start empty, even
 * the flags and the numeric values, so callers must parse them themselves.
 */
package com.welnenix.yangsheng.shop.model;

/**
 * 分类商品列表 (goods/goods_list) 的一件商品.
 */
public class ClassifyGoods extends Goods {

	private static final long serialVersionUID = 1L;

	private String brief = "";
	/**
	 * The flags are strings, not booleans; callers compare the text that was stored rather than
	 * test it for truth.
	 */
	private String is_best = "";
	private String is_hot = "";
	private String is_new = "";
	private String promote_price = "";
	private String sales_volume = "";

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public String getIs_best() {
		return is_best;
	}

	public void setIs_best(String is_best) {
		this.is_best = is_best;
	}

	public String getIs_hot() {
		return is_hot;
	}

	public void setIs_hot(String is_hot) {
		this.is_hot = is_hot;
	}

	public String getIs_new() {
		return is_new;
	}

	public void setIs_new(String is_new) {
		this.is_new = is_new;
	}

	public String getPromote_price() {
		return promote_price;
	}

	public void setPromote_price(String promote_price) {
		this.promote_price = promote_price;
	}

	public String getSales_volume() {
		return sales_volume;
	}

	public void setSales_volume(String sales_volume) {
		this.sales_volume = sales_volume;
	}
}
