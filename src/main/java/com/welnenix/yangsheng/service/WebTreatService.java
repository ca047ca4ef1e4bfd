/*
 * Patient and treatment calls built on TopWebTreatService and TopWebResService, plus a retry queue
 * for treatment requests that could not be sent. Responses are judged by the "error" field of the
 * returned JSON, where 0 means success. Failed request URLs are kept as one '#'-terminated string
 * under the key no_upload_info in the private "treat_info" preferences. saveTreatInfo appends to
 * that string, and reUploadTreatInfo replays each URL with the inherited GET and writes back only
 * the ones that fail again.
 */
package com.welnenix.yangsheng.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.welnenix.moxa.utils.LogUtils;
import com.welnenix.yangsheng.model.DataCacheManager;
import com.welnenix.yangsheng.util.TreatItem;
import com.manager.UserBehaviorManager;
import com.network.TopWebResService;
import com.network.TopWebTreatService;

import java.net.UnknownHostException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebTreatService extends WebService {
	private static final String TAG = "WebTreatServiceff";

	public static void uploadTreatInfo() {

	}

	/**
	 * True only when the response is non-empty, parses as JSON and carries error 0; any other
	 * outcome, including a parse failure, gives false.
	 */
	public static boolean addPatient(String username, String patientName, String treatInfo) throws UnknownHostException {
		String ret = TopWebTreatService.addPatient(username, patientName, treatInfo);
		if (!TextUtils.isEmpty(ret)) {
			try {
				JSONObject obj = new JSONObject(ret);
				int error = obj.getInt("error");
				if (error == 0) {
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	public static ArrayList<TreatItem> getPatientList(String username, String searchKey, int nCount) throws UnknownHostException {
		String ret = TopWebTreatService.getPatientList(username, searchKey, nCount);
		// When nCount is 0, the raw response is stored under the user name before any check, so
		// even an empty or error response replaces that cache entry.
		if (nCount == 0) {
			DataCacheManager.getInstance(null).setCacheData(username, ret);
		}
		if (!TextUtils.isEmpty(ret)) {
			try {
				JSONObject object = new JSONObject(ret);
				int error = object.getInt("error");
				if (error == 0) {
					// The data field is read as a string and parsed again, and each element
					// becomes one TreatItem in server order; a missing or unparsable data field
					// ends in the catch and gives null.
					JSONArray array = new JSONArray(object.getString("data"));
					int len = array.length();
					ArrayList<TreatItem> list = new ArrayList<TreatItem>();
					for (int i = 0; i < len; i++) {
						list.add(TreatItem.build(array.getJSONObject(i)));
					}
					return list;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	private static void saveTreatInfo(Context context, String requestURL) {
		SharedPreferences sp = context.getSharedPreferences("treat_info", Context.MODE_PRIVATE);
		StringBuffer sb = new StringBuffer();//没传递的数据拼接着
		//原来没传递过去的数据，加上新的数据。
		if (!TextUtils.isEmpty(sp.getString("no_upload_info", null))) {
			sb.append(sp.getString("no_upload_info", null));
		}
		// Each entry ends with '#', so a queue holding "u1#" plus a new u2 becomes "u1#u2#".
		sb.append(requestURL).append("#");
		sp.edit().putString("no_upload_info", sb.toString()).commit();
		LogUtils.d(TAG, "保存灸疗数据：" + sp.getString("no_upload_info", null));
	}

	public static void reUploadTreatInfo(Context context) {
		LogUtils.d(TAG, "重新上传灸疗数据");
		SharedPreferences sp = context.getSharedPreferences("treat_info", Context.MODE_PRIVATE);
		String param = sp.getString("no_upload_info", null);
		LogUtils.d(TAG, "param:" + param);
		if (TextUtils.isEmpty(param)) {
			return;
		}
		// A trailing '#' produces no final empty element from split, and empty entries from
		// doubled separators are skipped below.
		String[] requestURLS = param.split("#");
		if (requestURLS == null || requestURLS.length == 0) {
			return;
		}
		StringBuffer sb = new StringBuffer();
		LogUtils.d(TAG, "sb的长度：" + sb.length());
		for (String requestURL : requestURLS) {//逐条重发请求
			LogUtils.d(TAG, "重新上传的请求：" + requestURL);
			if (!TextUtils.isEmpty(requestURL)) {
				try {
					String ret = submitGetRequest(requestURL);
					if (!TextUtils.isEmpty(ret)) {
						try {
							JSONObject obj = new JSONObject(ret);
							int error = obj.getInt("error");
							if (error == 0) {
								LogUtils.d(TAG, "重新上传成功");
							} else {
								// Any non-zero error, parse failure, empty body or unknown host
								// keeps the URL for the next attempt.
								sb.append(requestURL).append("#");
							}
						} catch (Exception e) {
							e.printStackTrace();
							sb.append(requestURL).append("#");
						}
					} else {
						sb.append(requestURL).append("#");
					}
				} catch (UnknownHostException e) {
					e.printStackTrace();
					sb.append(requestURL).append("#");
				}
			}
		}
		//重新传递失败的数据。
		if (sb.length() == 0) {
			LogUtils.d(TAG, "完成上传清空数据");
			// clear() empties the whole treat_info preferences, not just the no_upload_info key.
			sp.edit().clear().commit();
		} else {
			LogUtils.d(TAG, "重新上传失败的数据：" + sb.toString());
			// Example: for the queue "u1#u2#", if u1 succeeds and u2 returns error 3, the stored
			// queue becomes "u2#".
			sp.edit().putString("no_upload_info", sb.toString()).commit();
		}
	}

	/**
	 * Packs the ids and times under the short keys pid, s, m and i, then hands the JSON text to
	 * UserBehaviorManager.TreatInfo. It returns true unless building the object or adding it
	 * throws.
	 */
	private static boolean addTreatInfo(String patientId, String startTime, String stopTime, String info) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("pid", patientId);
			obj.put("s", startTime);
			obj.put("m", stopTime);
			obj.put("i", info);
			UserBehaviorManager.TreatInfo.add(obj.toString());
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Uses the same success rule as addPatient: true only for a parsed response with error 0.
	 */
	public static boolean deletePatient(String patientId) throws UnknownHostException {
		String ret = TopWebTreatService.deletePatient(patientId);
		if (!TextUtils.isEmpty(ret)) {
			try {
				JSONObject obj = new JSONObject(ret);
				int error = obj.getInt("error");
				if (error == 0) {
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	public static int setUseMachine(String machineid) throws UnknownHostException {
		return TopWebTreatService.setUseMachine(machineid);
	}

	public static String addCareObject(String name, String gender, String age, String telephone) throws UnknownHostException {
		return TopWebResService.addCareObject(name, gender, age, telephone);
	}

	public static int deleteCareObject(String mZigongId) throws UnknownHostException {
		return TopWebResService.deleteCareObject(mZigongId);
	}

	public static String getCareObjectList() throws UnknownHostException {
		return TopWebResService.getCareObjectList();
	}
}
