/*
 * Holds one comment on a question, with author, text, media flags and URLs, creation time and
 * floor number. Its two factories build it from server JSON in two key layouts. Setting the
 * picture URL also derives a relative image cache path from it.
 */
package com.welnenix.yangsheng.util;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionCommentItem{
	
	/**
	 * -1 and null mark a field as unset until build, buildForLecture or a setter fills it.
	 */
	private int mId = -1;
	private int mQuestionid = -1;
	private String mUsername = null;
	private String mContent=null;
	private int mHasPicture = -1;
	private int mHasRecord = -1;
	private String mPictureUrl = null;
	private String mRecordUrl = null;
	private String mCreatTime = null;
	private String mImageCachePath = null;
	private int mFloorNumber = -1;
	/**
	 * Starts as an empty string rather than null.
	 */
	private String localPicPath="";
	
	
	public String getmImageCachePath() {
		return mImageCachePath;
	}

	public void setmImageCachePath(String mImageCachePath) {
		this.mImageCachePath = mImageCachePath;
	}

	public int getmId() {
		return mId;
	}

	public void setmId(int mId) {
		this.mId = mId;
	}

	public int getmQuestionid() {
		return mQuestionid;
	}

	public void setmQuestionid(int mQuestionid) {
		this.mQuestionid = mQuestionid;
	}

	public String getmUsername() {
		return mUsername;
	}

	public void setmUsername(String mUsername) {
		this.mUsername = mUsername;
	}

	
	public String getmContent() {
		return mContent;
	}

	public void setmContent(String mContent) {
		this.mContent = mContent;
	}

	public int getmHasPicture() {
		return mHasPicture;
	}

	public void setmHasPicture(int mHasPicture) {
		this.mHasPicture = mHasPicture;
	}

	public int getmHasRecord() {
		return mHasRecord;
	}

	public void setmHasRecord(int mHasRecord) {
		this.mHasRecord = mHasRecord;
	}

	public String getmPictureUrl() {
		return mPictureUrl;
	}

	public void setmPictureUrl(String mPictureUrl) {
		this.mPictureUrl = mPictureUrl;
		StringBuilder sb = new StringBuilder("");
		String[] buf = this.mPictureUrl.split("/");
		
		sb.append("/question/");
		// Splitting drops trailing empty segments, so a URL that ends in "/" uses the segments in
		// front of that slash.
		if(buf.length >= 2){
			sb.append(buf[buf.length -2]);
			sb.append("/").append(buf[buf.length -1]);
		}else{
			sb.append(buf[buf.length - 1]);
		}
		this.mImageCachePath = sb.toString();
	}

	public String getmRecordUrl() {
		return mRecordUrl;
	}

	public void setmRecordUrl(String mRecordUrl) {
		this.mRecordUrl = mRecordUrl;
	}

	public String getmCreatTime() {
		return mCreatTime;
	}

	public void setmCreatTime(String mCreatTime) {
		this.mCreatTime = mCreatTime;
	}
	
	public int getmFloorNumber() {
		return mFloorNumber;
	}

	public void setmFloorNumber(int mFloorNumber) {
		this.mFloorNumber = mFloorNumber;
	}

	public void setLocalPicPath(String localPicPath) {
		this.localPicPath = localPicPath;
	}
	
	public String getLocalPicPath() {
		return localPicPath;
	}
	
	/**
	 * Every key is read with getInt or getString, so a missing or mistyped key throws
	 * JSONException. picture_url always reaches setmPictureUrl, so the cache path is always set.
	 */
	public static QuestionCommentItem build(JSONObject jsonObj) throws JSONException{
		QuestionCommentItem item = new QuestionCommentItem();
		item.setmId(jsonObj.getInt("id"));
		item.setmQuestionid(jsonObj.getInt("question_id"));
		item.setmUsername(jsonObj.getString("username"));
		item.setmContent(jsonObj.getString("content"));
		item.setmHasPicture(jsonObj.getInt("haspicture"));
		item.setmHasRecord(jsonObj.getInt("hasrecord"));
		item.setmPictureUrl(jsonObj.getString("picture_url"));
		item.setmRecordUrl(jsonObj.getString("record_url"));
		item.setmCreatTime(jsonObj.getString("create_time"));
		item.setmFloorNumber(jsonObj.getInt("floornumber"));
		return item;
	}
	
	/**
	 * The lecture layout takes the question id from "qid" and the username from "uid". Unlike
	 * build, floornumber is optional here: optInt yields 0 when it is absent.
	 */
	public static QuestionCommentItem buildForLecture(JSONObject jsonObj) throws JSONException{
		QuestionCommentItem item = new QuestionCommentItem();
		item.setmId(jsonObj.getInt("id"));
		item.setmQuestionid(jsonObj.getInt("qid"));
		item.setmUsername(jsonObj.getString("uid"));
		item.setmContent(jsonObj.getString("content"));
		item.setmHasPicture(jsonObj.getInt("haspicture"));
		item.setmHasRecord(jsonObj.getInt("hasrecord"));
		item.setmPictureUrl(jsonObj.getString("picture_url"));
		item.setmRecordUrl(jsonObj.getString("record_url"));
		item.setmCreatTime(jsonObj.getString("create_time"));
		item.setmFloorNumber(jsonObj.optInt("floornumber"));
		return item;
	}
}
