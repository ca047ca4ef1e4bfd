/*
 * Models one thread in a list, built from a server JSON object by build. Identity, counts, author
 * and title are required; board info, unread count and picture data are filled only when present.
 * The content field holds nested JSON whose imgs array supplies the image list and the picture
 * count. Collected state and page count are not read from JSON and are set by callers.
 */
package com.welnenix.yangsheng.jiuyou.util;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThreadItem implements Serializable {

	private static final long serialVersionUID = 8567044334548348839L;
	private int mId = -1;
	private int mFid = -1;
	private int mHits = 0;
	private int mReplies = 0;
	/**
	 * Stays -1 until aids or an image list sets it; after build it may hold the aids value or the
	 * number of images.
	 */
	private int mHasPicture = -1;
	private String mUsername = null;
	private String mNickname = null;
	private String mUserIcon = null;
	private String mForumname = null;
	private String mForumicon = null;
	private String mTitle = null;
	private String mContent = null;
	private String mImageCachePath = null;
	private String mCreatTime = null;
	private int mUnRead = 0;
	/**
	 * Owned by the item: getImg returns this list itself, and setImg copies into it.
	 */
	private ArrayList<String> mImgList = new ArrayList<String>();
	private boolean isCollected = false;
	private boolean isTop = false;

	public int getUnRead() {
		return mUnRead;
	}

	public void setUnRead(int unRead) {
		mUnRead = unRead;
	}

	/**
	 * Adds to the current count, e.g. 7 replies plus 1 gives 8; a negative argument lowers it.
	 */
	public void addReplies(int replies) {
		mReplies += replies;
	}

	public ArrayList<String> getImg() {
		return mImgList;
	}

	/**
	 * Clears first, so the item ends up with exactly the caller's elements, copied.
	 */
	public void setImg(ArrayList<String> imgList) {
		mImgList.clear();
		mImgList.addAll(imgList);
	}

	public String getImageCachePath() {
		return mImageCachePath;
	}

	public void setImageCachePath(String mImageCachePath) {
		this.mImageCachePath = mImageCachePath;
	}

	public int getId() {
		return mId;
	}

	public void setId(int mId) {
		this.mId = mId;
	}

	public String getUsername() {
		return mUsername;
	}

	public void setUsername(String mUsername) {
		this.mUsername = mUsername;
	}

	public String getNickname() {
		return mNickname;
	}

	public void setNickname(String mNickname) {
		this.mNickname = mNickname;
	}

	public String getContent() {
		return mContent;
	}

	public void setContent(String mContent) {
		this.mContent = mContent;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	public int getHasPicture() {
		return mHasPicture;
	}

	public void setHasPicture(int mHasPicture) {
		this.mHasPicture = mHasPicture;
	}

	public int getFid() {
		return mFid;
	}

	public void setFid(int mFid) {
		this.mFid = mFid;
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

	public String getCreatTime() {
		return mCreatTime;
	}

	public void setCreatTime(String mCreatTime) {
		this.mCreatTime = mCreatTime;
	}

	public String getUserIcon() {
		return mUserIcon;
	}

	public void setUserIcon(String mUserIcon) {
		this.mUserIcon = mUserIcon;
	}

	public String getForumname() {
		return mForumname;
	}

	public void setForumname(String mForumname) {
		this.mForumname = mForumname;
	}

	public String getForumicon() {
		return mForumicon;
	}

	public void setForumicon(String mForumicon) {
		this.mForumicon = mForumicon;
	}

	public static ThreadItem build(JSONObject json) throws JSONException {
		ThreadItem ti = new ThreadItem();
		// tid, hits, replies, created_userid, created_username, created_usericon, created_time and
		// subject are required; getInt or getString throws JSONException for any missing one.
		ti.setId(json.getInt("tid"));
		ti.setHits(json.getInt("hits"));
		ti.setReplies(json.getInt("replies"));
		ti.setUsername(json.getString("created_userid"));
		ti.setNickname(json.getString("created_username"));
		ti.setUserIcon(json.getString("created_usericon"));
		ti.setCreatTime(json.getString("created_time"));
		ti.setTitle(json.getString("subject"));

		// Only the value 1 marks a thread as topped; 0, any other number or an absent key leaves
		// it unmarked.
		int topped = json.optInt("topped", 0);
		if(topped == 1) {
			ti.setTop(true);
		}else {
			ti.setTop(false);
		}

		// aids seeds the picture count; a non-empty imgs list later overrides it with the image
		// count.
		if (json.has("aids")) {
			ti.setHasPicture(json.getInt("aids"));
		}
		if (json.has("fid")) {
			ti.setFid(json.getInt("fid"));
		}
		if (json.has("forum_name")) {
			ti.setForumname(json.getString("forum_name"));
		}
		if (json.has("forum_icon")) {
			ti.setForumicon(json.getString("forum_icon"));
		}
		if (json.has("unread")) {
			ti.setUnRead(json.getInt("unread"));
		}
		if (json.has("content")) {
			String contentString = json.getString("content");
			// The content string must itself be a JSON object: this parse sits outside the try
			// below, so bad text makes build throw.
			JSONObject jsonObject = new JSONObject(contentString);
			if (jsonObject.has("imgs")) {
				String jsonArryStr = jsonObject.getString("imgs");
				try {
					// "[]", an empty string and "null" mean no images, so the picture count and
					// list keep their earlier values.
					if(jsonArryStr.equals("[]") || jsonArryStr.equals("") || jsonArryStr.equals("null")) {

					} else {
						JSONArray jsonArray = new JSONArray(jsonArryStr);
						int len = jsonArray.length();
						ti.setHasPicture(len);
						ArrayList<String> imgList = new ArrayList<String>();
						for(int i = 0; i < len; i++) {
							// toString keeps plain strings as they are and turns nested objects
							// into their JSON text.
							String jsonObject1 = jsonArray.get(i).toString();
							imgList.add(jsonObject1);
						}
						ti.setImg(imgList);
					}
				} catch (Exception e) {
					// Errors in the image array are only logged; the rest of the item is still
					// returned.
					e.printStackTrace();
				}
			}
		}
		return ti;
	}

	public boolean isCollected() {
		return isCollected;
	}

	public void setCollected(boolean isCollected) {
		this.isCollected = isCollected;
	}

	/**
	 * Not touched by build; stays 0 until setPageCount is called.
	 */
	private int pageCount;

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public boolean isTop() {
		return isTop;
	}

	public void setTop(boolean top) {
		isTop = top;
	}
}
