/*
 * Holds one comment count; toString prints a count of 5 as count=5.
 */
package com.welnenix.yangsheng.shop.model;

/**
 * 一件商品的评论数 (comment/get_count).
 */
public class CommentCountItem {

	private int count;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public String toString() {
		return "count=" + count;
	}
}
