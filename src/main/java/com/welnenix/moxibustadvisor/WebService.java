/*
 * Static layer over the network code: it turns parameter maps into name-value pairs for
 * TopWebService, exposes that class's URL constants and the session token, and passes treatment
 * calls on to TopWebTreatService. uploadTreatInfo runs on the shared AsyncTask pool. It reads
 * every stored moxibustion record, sorts each one into upload-and-delete, local delete, or
 * upload-and-keep, and posts the chosen records as a JSON array. After a success reply it deletes
 * the records whose ids it collected, and those ids pass from the background step to onPostExecute
 * through a list the task captures.
 */
package com.welnenix.moxibustadvisor;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.hyphenate.easeui.EaseUIApplication;
import com.welnenix.ble.utils.MyUtils;
import com.welnenix.moxa.db.MoxibustionInfoDao;
import com.welnenix.moxa.model.MoxibustionInfo;
import com.network.TopWebService;
import com.network.TopWebTreatService;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebService {
	/**
	 * Compared with the reply's error field; as a static int it is 0 unless assigned.
	 */
	public static int ERROR_SUCCESS;

	public static String submitRequest(boolean post, String url, Map<String, String> params) throws Exception {
		List<NameValuePair> ps = new ArrayList<NameValuePair>();

		// A null map sends no parameters; the pair order follows the map's iteration order.
		if(params != null){
			for (Map.Entry<String, String> param : params.entrySet()) {
				ps.add(new BasicNameValuePair(param.getKey(), param.getValue()));
			}
		}

		return TopWebService.doRequest(post, url, ps);
	}

	public static String getToken(){
		return EaseUIApplication.token;
	}

	public static String getNewApiUrlRoot() {
		return TopWebService.MAIN_URL;
	}

	public static String getShareUrl() {
		return TopWebService.SHARE_URL;
	}

	public static String getShareAppUrl() { return TopWebService.SHARE_APP_URL; }

	public static String getSharePrescriptionUrl() { return TopWebService.SHARE_PRESCRIPTION_URL; }
	
	public static int autoLogin(){
		return -1;
	}

	public static void setUseMachine(String useMachine) throws UnknownHostException {
		TopWebTreatService.setUseMachine(useMachine);
	}
	
	public static void uploadTreatInfo(){
		// Filled on the background thread and read in onPostExecute on the main thread; AsyncTask
		// orders those two steps, so no lock is used.
		final List<String> idList = new ArrayList<String>();
		
		new AsyncTask<Void, Void, Object>() {

			@Override
			protected Object doInBackground(Void... params) {
				List<MoxibustionInfo> upLoadList = new ArrayList<MoxibustionInfo>();
				List<MoxibustionInfo> moxiList = MoxibustionInfoDao.getInstance(EaseUIApplication.getInstance()).queryAllMoxibustionInfo();

				if (moxiList!=null && moxiList.size()>0) {
					for (MoxibustionInfo mox : moxiList) {
						try {
							// Records created more than 24 hours (86400000 ms) ago are uploaded
							// and marked for deletion. For example, a record created at 10:00
							// yesterday and checked at 10:01 today differs by 86460000 ms, so it
							// qualifies.
							if (MyUtils.strToDateLong(MyUtils.getStringDate()).getTime() - MyUtils.strToDateLong(mox.getCreate_time()).getTime() > 86400000) {
								idList.add(mox.getQuid());
								upLoadList.add(mox);
							}else if (!TextUtils.isEmpty(mox.getEnd_time())) {
								if (MyUtils.strToDateLong(mox.getEnd_time()).getTime() - MyUtils.strToDateLong(mox.getCreate_time()).getTime()> 10000) {
									upLoadList.add(mox);
									idList.add(mox.getQuid());
								}else {
									MoxibustionInfoDao.getInstance(EaseUIApplication.getInstance()).deletUploadMoxibustionInfo(mox.getQuid());
								}
							}else {
								// A record under a day old with no end time is sent but not added
								// to idList, so it stays in the database after a successful
								// upload.
								upLoadList.add(mox);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if (upLoadList.size()>0) {
						// The server's reply becomes the task result handed to onPostExecute.
						return TopWebTreatService.uploadTreatInfo(build(upLoadList));
					}
				}
				return "";
			}

			// Returns an empty string for a null or empty list, or when a record's JSON cannot be
			// built.
			public String build(List<MoxibustionInfo> moxiList){
				String result = "";
				try {
					if (moxiList != null && moxiList.size() > 0) {
						JSONArray array = new JSONArray();
						for (MoxibustionInfo moxi : moxiList) {
							array.put(moxi.build());
						}
						result = array.toString();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return result;
			}
						
			@Override
			protected void onPostExecute(Object result) {
				if(result instanceof Exception){
					return;
				}
				
				try {
					if (!TextUtils.isEmpty((String)result)) {
						JSONObject jobj = new JSONObject((String)result);
						// getInt throws when error is missing or not a number; the catch below
						// then handles it and no records are deleted.
						int error = jobj.getInt("error");
						String message = jobj.optString("msg");
						if (error == ERROR_SUCCESS && idList!=null && idList.size()>0) {
							for (String id : idList) {
								MoxibustionInfoDao.getInstance(EaseUIApplication.getInstance()).deletUploadMoxibustionInfo(id);
							}
						}
					}
				}catch (JSONException e) {
					e.printStackTrace();
				}finally {
					if (idList!=null) {
						// Clearing in finally leaves the list empty whatever the reply was.
						idList.clear();
					}
				}
			}
			
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	public static int startAiJiu(String token) throws UnknownHostException {

		return TopWebTreatService.startAiJiu(token);
	}
	
	public static int shareAiJiuTaste() throws UnknownHostException {
		return TopWebTreatService.shareAiJiuTaste();
	}
	
	public static String getMoxaMachineMacs(String quid) throws UnknownHostException{
		return TopWebTreatService.getMoxaMachineMacs(quid);
	}

	public static String updateMoxaMachineMacs(String macs){

		return TopWebTreatService.updateMoxaMachineMacs(macs);
	}
}
