/*
 * Reports a daily moxibustion session to the server as a JSON array of timestamps, and keeps
 * per-user timestamps of reports that could not be sent. Each user's stored timestamps sit in the
 * "prefs_recharge_fails" preferences as one '#'-joined string keyed by user id. addPoint() sends
 * the current time and, if the call returns -1 while the device is offline, appends that time to
 * the stored string. sendLastFails() resends the stored times and clears them on a result of 0 or
 * -5. Every entry point does nothing when no user is logged in.
 */
package com.welnenix.moxa.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.welnenix.moxa.MoxaModule;
import com.welnenix.moxa.model.User;
import com.welnenix.moxibustadvisor.WebService;

import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;

/**   
* @Description: 增加日常累积点数  
*/
public class AddPointsHelper {

	private SharedPreferences mPrefs;
	private Context context;


	public AddPointsHelper(Context context) {
		this.context = context;
		mPrefs = context.getSharedPreferences("prefs_recharge_fails", Context.MODE_PRIVATE);
	}

	public void sendLastFails() {
		User user = MoxaModule.getInstance().getUser();
		if (user == null || !user.isLogin())
			return;

		String userId = user.getUserId();
		// An empty or missing entry yields a null array, and addPoint(String[], boolean) then
		// returns without starting a task.
		String records = mPrefs.getString(userId, "");
		String[] arr = splitRecord(records);
		addPoint(arr, false);
	}
	
	public void addPoint() {
		User user = MoxaModule.getInstance().getUser();
		if (user == null || !user.isLogin())
			return;

		String nowTime = nowTime();
		String[] arr = {
				nowTime
		};
		addPoint(arr,  true);
	}
	
	private String[] splitRecord(String records) {
		if (TextUtils.isEmpty(records)) 
			return null;
		return records.split("#");
	}

	
	/**
	 * Rebuilds the stored format; for example {"a","b"} becomes "a#b#", and the trailing '#' is
	 * cut to give "a#b".
	 */
	private String joinWith(String[] arr) {
		if (arr == null || arr.length == 0) {
			return "";
		}
		
		StringBuilder sb = new StringBuilder();
		for (String s : arr) {
			sb.append(s);
			sb.append("#");
		}
		return sb.substring(0, sb.length() - 1);
	}
	
	private void clear() {
		User user = MoxaModule.getInstance().getUser();
		if (user == null || !user.isLogin())
			return;

		String userId = user.getUserId();
		if (TextUtils.isEmpty(mPrefs.getString(userId, "")))
			return;
		mPrefs.edit().putString(userId, "").commit();
	}
	
	private void append(String[] arr) {
		User user = MoxaModule.getInstance().getUser();
		if (user == null || !user.isLogin())
			return;

		String userId = user.getUserId();
		String values = mPrefs.getString(userId, "");
		if (TextUtils.isEmpty(values)) {
			values = joinWith(arr);
		} else {
			// Existing "a" plus new {"b"} gives "a#b", so splitRecord reads all three-way joins
			// back as single entries.
			values = values + "#" + joinWith(arr);
		}
		
		mPrefs.edit().putString(userId, values).commit();
	}
	
	private String nowTime() {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return df.format(new Date());
	}

	/**
	 * The flag is true for a fresh report and false for a resend of stored times; onPostExecute
	 * uses it to choose between appending and clearing.
	 */
	private void addPoint(String[] strs, boolean fail) {
		if (strs == null || strs.length == 0) {
			return;
		}
		new AddPointTask(fail).execute(strs);
	}
	
	private String toJson(String[] strs) {
		if (strs == null || strs.length == 0)
			return "";
		
		JSONArray arr = new JSONArray();
		for (String one : strs) {
			arr.put(one);
		}
		return arr.toString();
	}

	/**
	 * Runs the web call off the main thread and applies the storage rule on the main thread. It
	 * keeps the sent array so a failed fresh report can be stored.
	 */
	private class AddPointTask extends AsyncTask<String, Void, Integer> {

		private boolean fail = false;
		private String[] strs = null;
		
		public AddPointTask(boolean fail) {
			this.fail = fail;
		}
		
		@Override
		protected Integer doInBackground(String... params) {
			strs = params;
			// -1 stays the result when the host cannot be resolved, which is the only case that
			// leads to storing the time.
			int ret = -1;
			try {
				ret = WebService.startAiJiu(toJson(params));
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}
			return ret;
		}

		@Override
		protected void onPostExecute(Integer result) {
			LogUtils.d("add_points", "result=" + result);
			if (result == 0 || result == -5) {
				if (!fail)
					clear();
			} else if (result == -1 && fail && !NetUtils.isNetworkConnected(context)) {
				append(strs);
			}
		}
	}
}
