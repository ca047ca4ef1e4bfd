/*
 * Holds one doctor's profile fields and turns JSON into these objects, either one object at a time
 * through build or as a list read back from a cached response. getDoctorInfoCacheData takes the
 * cached string stored under params in DataCacheManager. It expects an object whose "error" is 0
 * and whose "data" is an array, and it runs build on each element. isMaster compares the stored
 * rank with a fixed threshold.
 */
package com.welnenix.yangsheng.util;

import android.content.Context;

import com.welnenix.yangsheng.model.DataCacheManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoctorDatumItem {
	/**
	 * Ranks at or above this value count as master in isMaster.
	 */
	private final static int MASTER_RANK = 9;
	/**
	 * These fields stay -1 or null until a setter or build fills them. build uses -100 for absent
	 * numbers, so -1 means the number was never set from JSON.
	 */
	private int mId = -1;
	private String mUserName = null;
	private String mBegoodat = null;
	private String mIntroduction = null;
	private String mProduction = null;
	private int mRank = -1;
	private int mLimited_number = -1;
	
	public int getmId() {
		return mId;
	}
	public void setmId(int mId) {
		this.mId = mId;
	}
	public String getmUserName() {
		return mUserName;
	}
	public void setmUserName(String mUserName) {
		this.mUserName = mUserName;
	}
	public String getmBegoodat() {
		return mBegoodat;
	}
	public void setmBegoodat(String mBegoodat) {
		this.mBegoodat = mBegoodat;
	}
	public String getmIntroduction() {
		return mIntroduction;
	}
	public void setmIntroduction(String mIntroduction) {
		this.mIntroduction = mIntroduction;
	}
	public String getmProduction() {
		return mProduction;
	}
	public void setmProduction(String mProduction) {
		this.mProduction = mProduction;
	}
	public int getmRank() {
		return mRank;
	}
	public void setmRank(int mRank) {
		this.mRank = mRank;
	}
	public int getmLimited_number() {
		return mLimited_number;
	}
	public void setmLimited_number(int mLimited_number) {
		this.mLimited_number = mLimited_number;
	}
	
	/**
	 * A missing or non-numeric id, rank or limited_number becomes -100, and a missing string
	 * becomes the empty string through optString. None of these opt calls throws.
	 */
	public static DoctorDatumItem build(JSONObject doctorObject) throws JSONException{
        DoctorDatumItem info = new DoctorDatumItem();
        info.setmId(doctorObject.optInt("id", -100));
        info.setmUserName(doctorObject.optString("username"));
        info.setmBegoodat(doctorObject.optString("begoodat"));
        info.setmRank(doctorObject.optInt("rank", -100));
        info.setmIntroduction(doctorObject.optString("introduction"));
        info.setmProduction(doctorObject.optString("production"));
        info.setmLimited_number(doctorObject.optInt("limited_number", -100));
        return info;
	}
	
	/**
	 * Any exception while parsing is caught and logged, and the method then returns null. It also
	 * returns null when error is nonzero. An empty data array gives an empty list, not null.
	 */
	public static ArrayList<DoctorDatumItem> getDoctorInfoCacheData(Context context, String params){
		String DoctorInfoCackeData = DataCacheManager.getInstance(context).getCacheData(params);
		try {
			JSONObject jsonObject = new JSONObject(DoctorInfoCackeData);
			int error = jsonObject.getInt("error");
			if(error == 0){
				// data is read as a string and parsed again, so both a nested array and an array
				// sent as a JSON-encoded string are accepted.
				JSONArray doctorInfoJsonArray = new JSONArray(jsonObject.getString("data"));
				int length = doctorInfoJsonArray.length();
				
				ArrayList<DoctorDatumItem> doctorInfoCacheList = new ArrayList<DoctorDatumItem>();
				for(int i = 0; i< length; i++){
					JSONObject doctorObject = doctorInfoJsonArray.getJSONObject(i);
					DoctorDatumItem info = DoctorDatumItem.build(doctorObject);
					doctorInfoCacheList.add(info);
				}
				return doctorInfoCacheList;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Example: rank 9 or 10 is master and 8 is not; the unset -1 and the missing -100 are never
	 * master.
	 */
	public boolean isMaster(){
		return mRank >= MASTER_RANK;
	}
}
