/*
 * Models a question with its content, media flags and URLs, counters, doctor assignment, and local
 * send state and file paths. build reads server JSON leniently with opt* calls and derives the
 * image cache path from the picture URL. When the default "username" key is used, build also
 * registers the question with QuestionNewCommentManager if the current user from MyApp.sUserInfo
 * is its author or its doctor and the matching new-comment flag is 1. getQuestionCacheData and
 * parseQuestion unwrap an {"error":0,"data":[...]} envelope, one from a cached string and one from
 * a raw response, and both call build for each element.
 */
package com.welnenix.yangsheng.util;

import android.content.Context;
import android.text.TextUtils;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.classroom.model.PinnedSectionItem;
import com.welnenix.yangsheng.classroom.model.SendState;
import com.welnenix.yangsheng.model.DataCacheManager;
import com.welnenix.yangsheng.model.QuestionNewCommentManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionItem implements Serializable, PinnedSectionItem
{
	private static final long serialVersionUID = 4482849443492014629L;
	/**
	 * DOCTOR_ANSWER is the fixed value returned by getType for pinned-section lists.
	 */
	public static final int DOCTOR_ANSWER = 4;
	public static final int DOCTOR_UNANSWERED = 5;
	public final static int ALL_QUESTION = 0;
	public final static int MY_QUESTION = 1;
	public final static int WELCOME_QUESTION = 2;
	public final static int LOGINED_WELCOME_QUESTION = 3;
	/**
	 * -1 marks unset, but build overwrites most of these counters and flags with optInt, which
	 * gives 0 when the key is absent.
	 */
	private int mId = -1;
	private String lectureID;
	private String mUsername = null;
	private String mContent = null;
	private int mHasPicture = -1;
	private int mHasRecord = -1;
	private int mCommentNum = -1;
	private int mPraiseNum = -1;
	/**
	 * Stays -1 unless the JSON contains "vision".
	 */
	private int mVision = -1;
	
	private int mCollect = -1;
	
	private int mCostPoints = 0;
	private String mPictureUrl = null;
	private String mRecordUrl = null;
	private String mCreatTime = null;
	private int mHasNewComment = -1;
	private String mImageCachePath = null;
	private String mFixedDoctor=null;
	/**
	 * Defaults to "0" rather than null, so build can call equals on it even when "doctor_id" is
	 * absent.
	 */
	private String mDoctorId="0";
	private String mErrorMsg=null;
	private int mDoctorHasNewCommetn = -1;
	private String localPicPath = "";
	private String localAudioPath = "";
	
	/**
	 * Defaults to SUCCESS, so items parsed from the server count as already sent.
	 */
	private SendState sendState = SendState.SUCCESS;
	
	public void setLectureID(String lectureID) {
		this.lectureID = lectureID;
	}
	
	public String getLectureID() {
		return lectureID;
	}
	
	public String getLocalPicPath() {
		return localPicPath;
	}
	
	public void setLocalPicPath(String localPicPath) {
		this.localPicPath = localPicPath;
	}
	
	public String getLocalAudioPath() {
		return localAudioPath;
	}
	
	public void setLocalAudioPath(String localAudioPath) {
		this.localAudioPath = localAudioPath;
	}
	
	public SendState getSendState() {
		return sendState;
	}
	
	public void setSendState(SendState sendState) {
		this.sendState = sendState;
	}
	
	/**
	 * True only for the exact value 1; the default of -1 and the absent-key value of 0 both count
	 * as false.
	 */
	public boolean hasPicture(){
		return mHasPicture == 1;
	}
	
	public boolean hasRecord(){
		return mHasRecord == 1;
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
	
	public int getHasRecord() {
		return mHasRecord;
	}
	
	public void setHasRecord(int mHasRecord) {
		this.mHasRecord = mHasRecord;
	}
	
	public int getCommentNum() {
		return mCommentNum;
	}
	
	public void setCommentNum(int mCommentNum) {
		this.mCommentNum = mCommentNum;
	}
	
	public int getPraiseNum() {
		return mPraiseNum;
	}
	
	public void setPraiseNum(int mPraiseNum) {
		this.mPraiseNum = mPraiseNum;
	}
	
	public String getPictureUrl() {
		return mPictureUrl;
	}
	
	public String getRecordUrl() {
		return mRecordUrl;
	}

	public void setRecordUrl(String mRecordUrl) {
		this.mRecordUrl = mRecordUrl;
	}

	/**
	 * Uses the same cache-path derivation as the comment model. When build passes optString's ""
	 * for a missing "picture_url", the result is "/question/".
	 */
	public void setPictureUrl(String mPictureUrl) {
		this.mPictureUrl = mPictureUrl;
		StringBuilder sb = new StringBuilder("");
		String[] buf = this.mPictureUrl.split("/");
		
		sb.append("/question/");
		if(buf.length >= 2){
			sb.append(buf[buf.length -2]);
			sb.append("/").append(buf[buf.length -1]);
		}else{
			sb.append(buf[buf.length - 1]);
		}
		this.mImageCachePath = sb.toString();
	}
	
	public String getCreatTime() {
		return mCreatTime;
	}
	
	public void setCreatTime(String mCreatTime) {
		this.mCreatTime = mCreatTime;
	}
	
	public int getHasNewComment() {
		return mHasNewComment;
	}

	public void setHasNewComment(int mHasNewComment) {
		this.mHasNewComment = mHasNewComment;
	}
	
	
	
	public int getVision() {
		return mVision;
	}

	public void setVision(int mVision) {
		this.mVision = mVision;
	}

	
	public int getmCollect() {
		return mCollect;
	}

	public void setmCollect(int mCollect) {
		this.mCollect = mCollect;
	}
	

	public String getFixedDoctor()
	{
		return mFixedDoctor;
	}

	public void setFixedDoctor(String mFixedDoctor)
	{
		this.mFixedDoctor = mFixedDoctor;
	}
	
  
	

	public String getDoctorId()
	{
		return mDoctorId;
	}

	public void setDoctorId(String mDoctorId)
	{
		this.mDoctorId = mDoctorId;
	}
	
	
	public String getErrorMsg() {
		return mErrorMsg;
	}

	public void setErrorMsg(String mErrorMsg) {
		this.mErrorMsg = mErrorMsg;
	}

	public void setCostPoints(int costPoints) {
		this.mCostPoints = costPoints;
	}
	
	public int getCostPoints() {
		return mCostPoints;
	}

	/**
	 * The username parameter names the JSON key that holds the author name. All reads use opt*
	 * methods, so missing keys give 0 or "" instead of throwing.
	 */
	public static QuestionItem build(JSONObject jsonObj, String username) throws JSONException
	{
		QuestionItem item = new QuestionItem();
		item.setId(jsonObj.optInt("id"));
		item.setUsername(jsonObj.optString(username));
		item.setContent(jsonObj.optString("content"));
		item.setHasPicture(jsonObj.optInt("haspicture"));
		item.setHasRecord(jsonObj.optInt("hasrecord"));
		item.setCommentNum(jsonObj.optInt("comment_num"));
		item.setPraiseNum(jsonObj.optInt("praise_num"));
		item.setPictureUrl(jsonObj.optString("picture_url"));
		item.setRecordUrl(jsonObj.optString("record_url"));
		item.setCreatTime(jsonObj.optString("create_time"));
		item.setHasNewComment(jsonObj.optInt("hasnewcomment"));
		item.setLectureID(jsonObj.optString("lectureid",""));
		// The has() checks keep the defaults (-1, null, "0") when a key is absent, where optInt or
		// optString would overwrite them with 0 or "".
		if(jsonObj.has("doctorHasNewComment"))
		{
			item.setmDoctorHasNewCommetn(jsonObj.optInt("doctorHasNewComment"));
		}
		// The "score" key fills the cost in points, defaulting to 0.
		item.setCostPoints(jsonObj.optInt("score", 0));
		if(jsonObj.has("vision") ){
			item.setVision(jsonObj.optInt("vision"));
		}
		if(jsonObj.has("fixed_doctor"))
		{
			item.setFixedDoctor(jsonObj.optString("fixed_doctor"));
		}
		if(jsonObj.has("doctor_id"))
		{
			item.setDoctorId(jsonObj.optString("doctor_id"));
		}		
		// Registration happens only with the default key. optString guarantees that getUsername is
		// non-null, but MyApp.sUserInfo must already be set here. An item that matches both
		// conditions is passed to addQuestion twice.
		if("username".equals(username))
		{
			if(item.getUsername().equals(MyApp.sUserInfo.mUsername) && item.getHasNewComment() == 1)
			{
				QuestionNewCommentManager.getInstance().addQuestion(item.getId() + "");
			}
			
			if(item.getDoctorId().equals(MyApp.sUserInfo.mUsername) && item.getmDoctorHasNewCommetn() == 1)
			{
				QuestionNewCommentManager.getInstance().addQuestion(item.getId() + "");
			}
		}
		return item;
	}
	/**
	 * Uses the "username" key, so questions parsed through this overload can trigger new-comment
	 * registration.
	 */
	public static QuestionItem build(JSONObject jsonObj) throws JSONException{
		return QuestionItem.build(jsonObj,"username");
	}
	
	/**
	 * Returns null when "error" is not 0, when parsing fails, or when any element fails to build.
	 * "data" is read as a string and parsed again as an array, so it must be a JSON array or a
	 * string holding one.
	 */
	public static ArrayList<QuestionItem> getQuestionCacheData(Context context,
			String key) {
		DataCacheManager manger = DataCacheManager.getInstance(context);
		String data = manger.getCacheData(key);
		try {
			JSONObject json = new JSONObject(data);
			int error = json.getInt("error");
			if (error == 0) {
				String articles = json.getString("data");
				JSONArray jsonArray = new JSONArray(articles);
				ArrayList<QuestionItem> itemList = null;
				int len = jsonArray.length();
				itemList = new ArrayList<QuestionItem>();
				for (int i = 0; i < len; i++) {
					itemList.add(QuestionItem.build(jsonArray.getJSONObject(i)));
				}
				return itemList;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Returns null for a null or empty response, a non-zero "error", or any JSONException. Here
	 * "data" must be a real JSON array, because getJSONArray is used.
	 */
	public static List<QuestionItem> parseQuestion(String result) {
		if(!TextUtils.isEmpty(result)){
			try {
				JSONObject jsonRoot = new JSONObject(result);
				if (jsonRoot.getInt("error") == 0) {
					JSONArray data = jsonRoot.getJSONArray("data");
					ArrayList<QuestionItem> itemList = new ArrayList<QuestionItem>();
					for (int i = 0; i < data.length(); i++) {
						itemList.add(QuestionItem.build(data.getJSONObject(i)));
					}
					return itemList;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public int getmDoctorHasNewCommetn() {
		return mDoctorHasNewCommetn;
	}

	public void setmDoctorHasNewCommetn(int mDoctorHasNewCommetn) {
		this.mDoctorHasNewCommetn = mDoctorHasNewCommetn;
	}

	/**
	 * Always DOCTOR_ANSWER, whatever the item's fields hold.
	 */
	@Override
	public int getType() {
		return DOCTOR_ANSWER;
	}
}
