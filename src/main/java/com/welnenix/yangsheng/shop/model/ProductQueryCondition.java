/*
 * Query settings that start with empty keywords, sorted by last_update in descending order, page 1
 * with 10 items, and turn into the request's string parameters.
 */
package com.welnenix.yangsheng.shop.model;

import java.util.HashMap;
import java.util.Map;

/**
 * 商品查询条件 (goods/goods_list): 关键字、排序字段、升降序、页码.
 */
public class ProductQueryCondition {

	private String keywords = "";
	private String sortBy = "last_update";
	private String order = "DESC";
	private int page = 1;
	private int pageSize = 10;

	public static ProductQueryCondition createDefault() {
		return new ProductQueryCondition();
	}

	public void setKeywords(String keywords) {
		// Null keywords become empty, so toHttpParams never puts a null keyword.
		this.keywords = keywords == null ? "" : keywords;
	}

	public void setSortBy(String sortBy) {
		this.sortBy = sortBy;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public Map<String, String> toHttpParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("keywords", keywords);
		params.put("sort", sortBy);
		params.put("order", order);
		// Page and size go out as decimal text, for example page_no=1 and page_size=10 by default.
		params.put("page_no", String.valueOf(page));
		params.put("page_size", String.valueOf(pageSize));
		return params;
	}
}
