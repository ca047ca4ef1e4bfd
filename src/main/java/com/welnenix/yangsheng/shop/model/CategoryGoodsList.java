/*
 * Serializable category with a string id and name; both start empty rather than null, and setters
 * store whatever they are given.
 */
package com.welnenix.yangsheng.shop.model;

import java.io.Serializable;

/**
 * 商品分类 (goods/categoryList): 全部商品页的一个标签页.
 */
public class CategoryGoodsList implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cat_id = "";
	private String cat_name = "";

	public String getCat_id() {
		return cat_id;
	}

	public void setCat_id(String cat_id) {
		this.cat_id = cat_id;
	}

	public String getCat_name() {
		return cat_name;
	}

	public void setCat_name(String cat_name) {
		this.cat_name = cat_name;
	}
}
