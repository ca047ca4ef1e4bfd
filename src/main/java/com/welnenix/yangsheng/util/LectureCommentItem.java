/*
 * Models one comment on a lecture as a pinned-section list item, holding fields parsed from server
 * JSON plus client-side send state, praise count and user icon URL. build fills the item through
 * its setters, so setting the picture URL also derives a local image cache path. Fields keep their
 * -1, null or empty defaults until set, and send state starts as SUCCESS.
 */
package com.welnenix.yangsheng.util;

import com.welnenix.yangsheng.classroom.model.PinnedSectionItem;
import com.welnenix.yangsheng.classroom.model.SendState;

import org.json.JSONException;
import org.json.JSONObject;

public class LectureCommentItem implements PinnedSectionItem {

	/**
	 * Same value for every comment, so the pinned-section list treats all comments as one item
	 * type.
	 */
	@Override
	public int getType() {
		return 3;
	}

	/**
	 * -1 and null mark values not yet filled from JSON.
	 */
	private int mId = -1;
	private String mLectureid = "-1";
	private String mUserName = null;
	private String mContent = null;
	private int mHasPicture = -1;
	private int mHasRecord = -1;
	private String mCreatTime = null;
	private String mPictureUrl = null;
	private String mRecordUrl = null;
	private String mImageCachePath = null;
	private int mFloorNumber = -1;
	private String userIconUrl = "";
	/**
	 * Items built from server JSON count as already sent; setSendState changes this.
	 */
	private SendState mSendState = SendState.SUCCESS;
	private int mNumPraises = 0;

	public int getmId() {
		return mId;
	}

	public void setmId(int mId) {
		this.mId = mId;
	}

	public String getmLectureid() {
		return mLectureid;
	}

	public void setmLectureid(String mLectureid) {
		this.mLectureid = mLectureid;
	}

	public String getmUserName() {
		return mUserName;
	}

	public void setmUserName(String mUserName) {
		this.mUserName = mUserName;
	}
	
	public String getUserIconUrl(){
		return userIconUrl;
	}
	
	public void setUserIconUrl(String url){
		userIconUrl = url;
	}

	public String getmContent() {
		return mContent;
	}

	public void setNumPraises(int numPraises) {
		mNumPraises = numPraises;
	}

	public int getNumPraises() {
		return mNumPraises;
	}

	public void setSendState(SendState state) {
		mSendState = state;
	}

	public SendState getSendState() {
		return mSendState;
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

	public String getmCreatTime() {
		return mCreatTime;
	}

	public void setmCreatTime(String mCreatTime) {
		this.mCreatTime = mCreatTime;
	}

	public String getmPictureUrl() {
		return mPictureUrl;
	}

	public void setmPictureUrl(String mPictureUrl) {
		this.mPictureUrl = mPictureUrl;
		StringBuilder pathBuilder = new StringBuilder("");
		String[] infoUrlArray = mPictureUrl.split("/");
		String infoUrl = null;
		pathBuilder.append("/lecture/");
		if (infoUrlArray.length >= 2) {
			infoUrl = infoUrlArray[infoUrlArray.length - 2];
			pathBuilder.append(infoUrl);
			pathBuilder.append("/");
			infoUrl = infoUrlArray[infoUrlArray.length - 1];
			pathBuilder.append(infoUrl);
		} else {
			infoUrl = infoUrlArray[infoUrlArray.length - 1];
			pathBuilder.append(infoUrl);
		}
		mImageCachePath = pathBuilder.toString();
	}

	public String getImageCachePath() {
		return mImageCachePath;
	}

	public String getmRecordUrl() {
		return mRecordUrl;
	}

	public void setmRecordUrl(String mRecordUrl) {
		this.mRecordUrl = mRecordUrl;
	}

	public int getmFloorNumber() {
		return mFloorNumber;
	}

	public void setmFloorNumber(int mFloorNumber) {
		this.mFloorNumber = mFloorNumber;
	}

	/**
	 * Only id, lectureid, content and praise_num are required and throw JSONException when absent;
	 * the other keys use optString and optInt, so a missing one becomes "" or 0 rather than the
	 * field's null or -1 default. The uid value is stored as the user name, and the user icon and
	 * send state keep their defaults.
	 */
	public static LectureCommentItem build(JSONObject json) throws JSONException {
		LectureCommentItem item = new LectureCommentItem();
		item.setmId(json.getInt("id"));
		item.setmLectureid(json.getString("lectureid"));
		item.setmContent(json.getString("content"));
		item.setmUserName(json.optString("uid"));
		item.setmHasPicture(json.optInt("haspicture"));
		item.setmHasRecord(json.optInt("hasrecord"));
		item.setmCreatTime(json.optString("create_time"));
		item.setmPictureUrl(json.optString("picture_url"));
		item.setmRecordUrl(json.optString("record_url"));
		item.setmFloorNumber(json.optInt("floornumber"));
		item.mNumPraises = json.getInt("praise_num");
		return item;
	}

	@Override
	public String toString() {
		return "LectureCommentItem{" +
				"mId=" + mId +
				", mLectureid='" + mLectureid + '\'' +
				", mUserName='" + mUserName + '\'' +
				", mContent='" + mContent + '\'' +
				", mHasPicture=" + mHasPicture +
				", mHasRecord=" + mHasRecord +
				", mCreatTime='" + mCreatTime + '\'' +
				", mPictureUrl='" + mPictureUrl + '\'' +
				", mRecordUrl='" + mRecordUrl + '\'' +
				", mImageCachePath='" + mImageCachePath + '\'' +
				", mFloorNumber=" + mFloorNumber +
				", userIconUrl='" + userIconUrl + '\'' +
				", mSendState=" + mSendState +
				", mNumPraises=" + mNumPraises +
				'}';
	}
}
