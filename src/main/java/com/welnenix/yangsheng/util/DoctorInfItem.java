/*
 * Holds one doctor record (username, create and verify times, status, reason and rank) and fills
 * it from a JSON object in build.
 */
package com.welnenix.yangsheng.util;

import org.json.JSONException;
import org.json.JSONObject;

public class DoctorInfItem {
	/**
	 * Fields start at -1 or null until build or a setter fills them.
	 */
	private int id = -1;
	private String mUsername = null;
	private String mCreateTime = null;
	private String mVerifyTime = null;
	private String reason = null;
	private int rank = -1;
	private int mStatus = -1;
	
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getmUsername() {
		return mUsername;
	}

	public void setmUsername(String mUsername) {
		this.mUsername = mUsername;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public int getmStatus() {
		return mStatus;
	}

	public void setmStatus(int mStatus) {
		this.mStatus = mStatus;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public String getmCreateTime() {
		return mCreateTime;
	}

	public void setmCreateTime(String mCreateTime) {
		this.mCreateTime = mCreateTime;
	}

	public String getmVerifyTime() {
		return mVerifyTime;
	}

	public void setmVerifyTime(String mVerifyTime) {
		this.mVerifyTime = mVerifyTime;
	}

	/**
	 * Only id falls back, to -100. Each other key is read with getString or getInt, so a missing
	 * or wrongly typed username, create_time, verify_time, status, reason or rank throws
	 * JSONException and no object is returned.
	 */
	public static DoctorInfItem build(JSONObject doctorObject) throws JSONException{
		DoctorInfItem info = new DoctorInfItem();
        info.setId(doctorObject.optInt("id", -100));
        info.setmUsername(doctorObject.getString("username"));
        info.setmCreateTime(doctorObject.getString("create_time"));
        info.setmVerifyTime(doctorObject.getString("verify_time"));
        info.setmStatus(doctorObject.getInt("status"));
        info.setReason(doctorObject.getString("reason"));
        info.setRank(doctorObject.getInt("rank"));
        return info;
	}
}
