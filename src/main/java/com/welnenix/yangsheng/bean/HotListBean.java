/*
 * Public-field pair of a search keyword and its num, both kept as strings.
 */
package com.welnenix.yangsheng.bean;

/**
 * 热门搜索
 */

public class HotListBean {
	private static final String TAG = "HotListBean";

	public String keyword;
	public String num;
}
