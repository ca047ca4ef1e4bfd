/*
 * Models one post, built from a server JSON object by build. Core fields are read strictly, while
 * subject, VIP status and attached images are optional and fall back to defaults. Image URLs live
 * in a list owned by the instance and filled only by copying.
 */
package com.welnenix.yangsheng.jiuyou.util;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostItem implements Serializable {

	private static final long serialVersionUID = 8567044334548348839L;
	private int mId = -1;
	private int mTid = -1;
	private int mLou = -1;
	private int mHasPicture = -1;
	private String mUsername = null;
	private String mNickname = null;
	private String mUserIcon = null;
	private String mContent = null;
	private String mImageCachePath = null;
	private String mCreatTime = null;
	private String subject = null;
	private boolean isVip = false;
	/**
	 * Created once and never replaced; getImg hands out this same list, so changes made by callers
	 * show up here.
	 */
	private ArrayList<String> mImgList = new ArrayList<String>();
	public static final int HOT_THREAD = 0;
	public static final int MY_JOIN_THREAD = 1;
	public static final int MY_THREAD = 2;

	public ArrayList<String> getImg() {
		return mImgList;
	}

	/**
	 * Copies the elements in, so later changes to the caller's list do not affect this item.
	 */
	public void setImg(ArrayList<String> imgList) {
		mImgList.clear();
		mImgList.addAll(imgList);
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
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

	public int getHasPicture() {
		return mHasPicture;
	}

	public void setHasPicture(int mHasPicture) {
		this.mHasPicture = mHasPicture;
	}

	public int getTid() {
		return mTid;
	}

	public void setTid(int mTid) {
		this.mTid = mTid;
	}

	public int getLou() {
		return mLou;
	}

	public void setLou(int mLou) {
		this.mLou = mLou;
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

	/**
	 * pid, tid, lou, created_userid, created_username, created_user_avatar, content and
	 * created_time are required: getInt or getString throws JSONException if any is missing.
	 */
	public static PostItem build(JSONObject json) throws JSONException {
		PostItem pi = new PostItem();
		pi.setId(json.getInt("pid"));
		pi.setTid(json.getInt("tid"));
		pi.setLou(json.getInt("lou"));
		pi.setUsername(json.getString("created_userid"));
		pi.setNickname(json.getString("created_username"));
		pi.setUserIcon(json.getString("created_user_avatar"));
		pi.setContent(json.getString("content"));
		pi.setSubject(json.optString("subject"));

		// When level is 10, an absent vip key counts as true; for other or missing levels it
		// counts as false. An explicit vip value always wins.
		int role = json.optInt("level", -1);

		if(role == 10) {
			pi.setVip(json.optBoolean("vip", true));
		}else {
			pi.setVip(json.optBoolean("vip", false));
		}

		pi.setCreatTime(json.getString("created_time"));
		// Attachment problems are caught below and only logged, so the post is still returned,
		// just without images.
		try {
			// Strings of two characters or fewer, such as "[]" or "{}", are skipped. Otherwise
			// attachs is parsed as an object whose img value is itself JSON text for an array of
			// objects, each with a url.
			if(json.has("attachs") && 2 < json.getString("attachs").length()) {
				JSONObject jsonObject = new JSONObject(json.getString("attachs"));
				String img = jsonObject.getString("img");
				if (img != null){
					JSONArray jsonArray = new JSONArray(img);
					ArrayList<String> imgList = new ArrayList<String>();
					for(int i = 0, len = jsonArray.length(); i < len; i++) {
						String url = ((JSONObject)jsonArray.get(i)).getString("url");
						imgList.add(url);
					}
					// Stored only after every url is read, so a failure partway leaves the list as
					// it was.
					pi.setImg(imgList);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pi;
	}

	public boolean isVip() {
		return isVip;
	}

	public void setVip(boolean vip) {
		isVip = vip;
	}
}
