/*
 * Holds one forum board's counters and text, filled from a server JSON object by build. It is
 * Serializable, so instances can be written out whole.
 */
package com.welnenix.yangsheng.jiuyou.util;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ForumItem implements Serializable{

	private static final long serialVersionUID = 8567044334548348839L;
	/**
	 * -1 marks an id or default flag not yet loaded; the counters start at zero.
	 */
	private int mId = -1;
	private int mHits = 0;
	private int mDayHits = 0;
	private int mReplies = 0;
	private int mUserNum = 0;
	private int mMyJoin = 0;
	private int mIfDef = -1;
	private String mIcon = null;
	private String mName = null;
	private String mDesc = null;
	private String mImageCachePath = null;
	public static final int HOT_THREAD = 0;
	public static final int MY_JOIN_THREAD = 1;
	public static final int MY_THREAD = 2;
	
	public String getImageCachePath() {
		return mImageCachePath;
	}
	public void setImageCachePath(String mImageCachePath) {
		this.mImageCachePath = mImageCachePath;
	}
	public int getIfDef() {
		return mIfDef;
	}
	public void setIfDef(int mIfDef) {
		this.mIfDef = mIfDef;
	}
	public int getId() {
		return mId;
	}
	public void setId(int mId) {
		this.mId = mId;
	}
	public int getMyJoin() {
		return mMyJoin;
	}
	public void setMyJoin(int mMyJoin) {
		this.mMyJoin = mMyJoin;
	}
	public int getUserNum() {
		return mUserNum;
	}
	public void setUserNum(int mUserNum) {
		this.mUserNum = mUserNum;
	}
	public String getName() {
		return mName;
	}
	public void setName(String mName) {
		this.mName = mName;
	}
	public String getDesc() {
		return mDesc;
	}
	public void setDesc(String mDesc) {
		this.mDesc = mDesc;
	}
	public int getDayHits() {
		return mDayHits;
	}
	public void setDayHits(int mDayHits) {
		this.mDayHits = mDayHits;
	}
	public int getHits() {
		return mHits;
	}
	public void setHits(int mHits) {
		this.mHits = mHits;
	}
	public int getReplies() {
		return mReplies;
	}
	public void setReplies(int mReplies) {
		this.mReplies = mReplies;
	}
	public String getIcon() {
		return mIcon;
	}
	public void setIcon(String mIcon) {
		this.mIcon = mIcon;
	}
	
	/**
	 * getInt and getString throw when a key is missing or not convertible, so fid, todayposts,
	 * descrip, icon, name and attentions are required; hits, replies and the cache path keep their
	 * defaults.
	 */
	public static ForumItem build(JSONObject json) throws JSONException {
		ForumItem fi = new ForumItem();
		try {
			fi.setId(json.getInt("fid"));
			fi.setDayHits(json.getInt("todayposts"));
			fi.setDesc(json.getString("descrip"));
			fi.setIcon(json.getString("icon"));
			fi.setName(json.getString("name"));
			fi.setUserNum(json.getInt("attentions"));
			// optInt gives 0 when ifDefault is absent, so a parsed item never keeps the -1
			// default.
			fi.setIfDef(json.optInt("ifDefault"));
			// The boolean is stored as 1 or 0; a missing myJoin counts as 0.
			fi.setMyJoin(json.optBoolean("myJoin") ? 1:0);
		} catch (JSONException e) {
			e.printStackTrace();
			throw e;
		}	
		return fi;
	}    
	
	
}
