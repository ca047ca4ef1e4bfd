/*
 * Pairs one page of comments with a load time string; the list is null until set, while the time
 * starts empty.
 */
package com.welnenix.yangsheng.shop.model;

import java.util.List;

/**
 * 一页商品评论 (comment/get_list) 及服务器给出的读取时间.
 */
public class LoadCommentItem {

	private List<CommentItem> commentItems;
	private String loadingTime = "";

	public List<CommentItem> getCommentItems() {
		return commentItems;
	}

	public void setCommentItems(List<CommentItem> commentItems) {
		this.commentItems = commentItems;
	}

	public String getLoadingTime() {
		return loadingTime;
	}

	public void setLoadingTime(String loadingTime) {
		this.loadingTime = loadingTime;
	}
}
