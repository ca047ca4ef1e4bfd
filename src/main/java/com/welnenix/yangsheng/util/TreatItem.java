/*
 * Turns JSON records into TreatItem value objects, and rebuilds a list of them from a JSON
 * response stored in the app's data cache. getCacheData reads the cached string and checks its
 * error code. It then hands each element of the data array to build.
 */
package com.welnenix.yangsheng.util;

import android.content.Context;

import com.welnenix.yangsheng.model.DataCacheManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TreatItem {
	private int mId = -1;
	private String mUserName = null;
	private String mPatientid = null;
	private String mRelation = null;
	private String mCreateTime = null;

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

	public String getmPatientid() {
		return mPatientid;
	}

	public void setmPatientid(String mPatientid) {
		this.mPatientid = mPatientid;
	}

	public String getmRelation() {
		return mRelation;
	}

	public void setmRelation(String mRelation) {
		this.mRelation = mRelation;
	}

	public String getmCreateTime() {
		return mCreateTime;
	}

	public void setmCreateTime(String mCreateTime) {
		this.mCreateTime = mCreateTime;
	}

	/**
	 * Reads five fields by fixed keys; getInt and getString throw JSONException if a key is
	 * missing, so one incomplete record fails the whole build.
	 */
	public static TreatItem build(JSONObject jsonObj) throws JSONException {
		TreatItem item = new TreatItem();
		item.setmId(jsonObj.getInt("id"));
		item.setmUserName(jsonObj.getString("username"));
		item.setmPatientid(jsonObj.getString("patientid"));
		item.setmRelation(jsonObj.getString("relation"));
		item.setmCreateTime(jsonObj.getString("create_time"));

		return item;
	}

	/**
	 * Returns null when the cached response has a nonzero error code or when any step throws, so
	 * callers must treat null as no usable cache, as distinct from an empty list for an empty data
	 * array.
	 */
	public static ArrayList<TreatItem> getCacheData(Context context, String cachekey) {
		String savedRes = DataCacheManager.getInstance(context).getCacheData(cachekey);
		try {

			JSONObject resJson = new JSONObject(savedRes);
			int error = resJson.getInt("error");
			if (0 == error) {
				// data is fetched with getString and parsed again, so one bad element discards the
				// items already collected and the method falls through to return null.
				JSONArray dateJsonArr = new JSONArray(resJson.getString("data"));
				int length = dateJsonArr.length();
				ArrayList<TreatItem> listItems = new ArrayList<TreatItem>();
				for (int i = 0; i < length; i++) {
					JSONObject tempObj = dateJsonArr.getJSONObject(i);
					TreatItem tempItem = TreatItem.build(tempObj);
					listItems.add(tempItem);
				}

				return listItems;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
}
