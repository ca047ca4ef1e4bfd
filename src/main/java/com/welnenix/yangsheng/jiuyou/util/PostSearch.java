/*
 * Flat record for one search hit, with every field kept as text. parse copies each known key from
 * a JSON object with optString, so it never throws for missing keys: absent values become empty
 * strings and numbers come back as their text form. Counts such as replies or hits therefore need
 * converting before any arithmetic.
 */
package com.welnenix.yangsheng.jiuyou.util;

import org.json.JSONObject;

public class PostSearch {
	/**
	 * Name of the board the hit belongs to, filled from forum_name.
	 */
	private String forum_name;
	private String tid; //回复ID
	private String subject; //回复标题
	private String content ; //回复内容
	private String created_time; //回复时间
	private String created_username; //回复者昵称
	private String created_userid; //回复者网上ID
	private String created_usericon; //回复者头像地址
	private String replies; //回复数
	private String hits; //浏览数
	private String like_count; //点赞数
	private String fid; //帖子板块ID
	private String topped; //是否置顶
	private String ifupload; //是否上传
	
	/**
	 * Leaves every field null; only parse or the setters fill them.
	 */
	public PostSearch(){}

	public String getForum_name() {
		return forum_name;
	}

	public void setForum_name(String forum_name) {
		this.forum_name = forum_name;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreated_time() {
		return created_time;
	}

	public void setCreated_time(String created_time) {
		this.created_time = created_time;
	}

	public String getCreated_username() {
		return created_username;
	}

	public void setCreated_username(String created_username) {
		this.created_username = created_username;
	}

	public String getCreated_userid() {
		return created_userid;
	}

	public void setCreated_userid(String created_userid) {
		this.created_userid = created_userid;
	}

	public String getCreated_usericon() {
		return created_usericon;
	}

	public void setCreated_usericon(String created_usericon) {
		this.created_usericon = created_usericon;
	}

	public String getReplies() {
		return replies;
	}

	public void setReplies(String replies) {
		this.replies = replies;
	}

	public String getHits() {
		return hits;
	}

	public void setHits(String hits) {
		this.hits = hits;
	}

	public String getLike_count() {
		return like_count;
	}

	public void setLike_count(String like_count) {
		this.like_count = like_count;
	}

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getTopped() {
		return topped;
	}

	public void setTopped(String topped) {
		this.topped = topped;
	}

	public String getIfupload() {
		return ifupload;
	}

	public void setIfupload(String ifupload) {
		this.ifupload = ifupload;
	}
	
	/**
	 * Reads the avatar from created_usericon and the id from tid. A key spelled differently in the
	 * response gives "" instead of an error, so a field that shows blank usually points to a key
	 * name mismatch.
	 */
	public static PostSearch parse(JSONObject json) {
		PostSearch item = new PostSearch();
		item.setContent(json.optString("content"));
		item.setCreated_time(json.optString("created_time"));
		item.setCreated_usericon(json.optString("created_usericon"));
		item.setCreated_userid(json.optString("created_userid"));
		item.setCreated_username(json.optString("created_username"));
		item.setFid(json.optString("fid"));
		item.setHits(json.optString("hits"));
		item.setIfupload(json.optString("ifupload"));
		item.setLike_count(json.optString("like_count"));
		item.setReplies(json.optString("replies"));
		item.setSubject(json.optString("subject"));
		item.setTid(json.optString("tid"));
		item.setTopped(json.optString("topped"));
		item.setForum_name(json.optString("forum_name"));
		
		return item;
	}
}
