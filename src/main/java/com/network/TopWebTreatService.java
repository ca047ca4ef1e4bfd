/*
 * Sends requests to the server's treatment endpoints under MAIN_URL, covering patients, treatment
 * records, care contacts and moxa machine codes. Each static method builds a URL with a
 * StringBuilder and mostly passes values through UriUtil.encode. It then hands the URL to the
 * inherited submitGetRequest, or a form list to submitPostRequest. Some methods return the raw
 * response text, and others reduce it to an int through parseErrorCode. Treatment record URLs can
 * be queued in the "treat_info" preferences as a '#'-separated string, and
 * reUploadTreatInfo(Context) later resends them, keeping only the ones that fail.
 */
package com.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.hyphenate.easeui.EaseUIApplication;
import com.utils.UriUtil;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class  TopWebTreatService extends TopWebService {
	
	private static final String TAG = "WebTreatServiceff";

	/**
	 * The reason argument is sent as the username query parameter, and each value is encoded
	 * before it is appended.
	 */
	public static String addPatient(String reason, String patientid,
											String relation)
			throws UnknownHostException {
				
		StringBuilder url = new StringBuilder(MAIN_URL);
		url.append("/treat/add");
		url.append("?username="+ UriUtil.encode(reason));

		url.append("&patientid=" + UriUtil.encode(patientid));
		url.append("&relation=" + UriUtil.encode(relation));
		return submitGetRequest(url.toString());
	}
	
	/**
	 * Only reason2 is sent, as username; reason1 is never read, and page is appended as a plain
	 * int.
	 */
	public static String getPatientList(String reason1, String reason2,
			int page) throws UnknownHostException {
		StringBuilder url = new StringBuilder(MAIN_URL);
		url.append("/treat/list");
		url.append("?username="+ UriUtil.encode(reason2));
		url.append("&page=" + page);
		return submitGetRequest(url.toString());
	}
	
	/**
	 * Posts the given string as the "data" form field together with the current
	 * EaseUIApplication.token and returns the raw response text.
	 */
	public static String uploadTreatInfo(String tokenStr) {
	    StringBuilder url = new StringBuilder(MAIN_URL);
	    url.append("/treat/addInfoList");
	    List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("token", EaseUIApplication.token));
        params.add(new BasicNameValuePair("data", tokenStr));
	    return TopWebService.submitPostRequest(url.toString(), params);
	}
	/**
	 * Uses the same form fields as uploadTreatInfo but posts them to the addMoxa210Code endpoint.
	 */
	public static String uploadMoxa210Info(String tokenStr) {
		
	    StringBuilder url = new StringBuilder(MAIN_URL);
	    url.append("/treat/addMoxa210Code");
	    List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("token", EaseUIApplication.token));
        params.add(new BasicNameValuePair("data", tokenStr));
	    return TopWebService.submitPostRequest(url.toString(), params);
	}
	
	public static void reUploadTreatInfo(boolean isUploading, String oldToken, String newToken){
		
	}
	/**
	 * 添加治疗记录
	 *
	 * @param patientid
	 * @param sickness
	 * @param machine
	 * @param info
	 * @param time
	 * @return
	 * @throws UnknownHostException
	 */
	public static String addTreatInf(String patientid, String sickness,
			String machine, String info, String time, boolean isEnd)
			throws UnknownHostException {

		//过滤掉info为空的记录
		if(TextUtils.isEmpty(info) || info.equals("[]")){
			// No request is made when there is nothing to send, so callers get an empty string
			// instead of a server reply.
			return "";
		}

		//针对没有病人id的治疗信息，病人id设置为空串
		if(TextUtils.isEmpty(patientid) || patientid.equals("null")){
		    // The text "null" is treated the same as a missing id, so the request carries an empty
		    // patientid parameter.
		    patientid = "";
		}
		
		if(TextUtils.isEmpty(sickness) || sickness.equals("null")){
		    sickness = "";
		}
		
		//添加记录
		StringBuilder url = new StringBuilder(MAIN_URL);
		url.append("/treat/addInfo");
		url.append("?patientid=" + UriUtil.encode(patientid));
		url.append("&machine=" + UriUtil.encode(machine));
		url.append("&sickness=" + UriUtil.encode(sickness));
		// The device id is appended without UriUtil.encode, unlike the other values.
		url.append("&dev=" + EaseUIApplication.getAndroidDeviceID());
		url.append("&time=" + UriUtil.encode(time));
		url.append("&info=" + UriUtil.encode(info));
		// When isEnd is false the is_end parameter is left out entirely rather than sent as 0.
		if (isEnd) {
			url.append("&is_end=1");
		}

		return submitGetRequest(url.toString());
	}

	/**
	 * 保存未上传的记录
	 *
	 * @param context
	 * @param urlStr
	 */
	private static void saveTreatInfo(Context context, String urlStr){
		SharedPreferences preferences = context.getSharedPreferences("treat_info", Context.MODE_PRIVATE);
		StringBuffer info = new StringBuffer();

		// Earlier entries are kept, so the stored string only grows until reUploadTreatInfo
		// rewrites it.
		if(!TextUtils.isEmpty(preferences.getString("no_upload_info", null))){
			info.append(preferences.getString("no_upload_info", null));
		}

		// '#' is the separator that reUploadTreatInfo splits on, so after saving URLs A and B the
		// stored value is "A#B#".
		info.append(urlStr).append("#");
		preferences.edit().putString("no_upload_info", info.toString()).commit();
	}

	/**
	 * 重新上传之前没有上传成功的记录
	 *
	 * @param context
	 */
	public static void reUploadTreatInfo(Context context){
		SharedPreferences preferences = context.getSharedPreferences("treat_info", Context.MODE_PRIVATE);
		String info = preferences.getString("no_upload_info", null);

		if(TextUtils.isEmpty(info)){
			return;
		}

		// String.split drops trailing empty strings, so "A#B#" yields two entries, and any empty
		// entries between doubled separators are skipped below.
		String[] urlList = info.split("#");
		if(urlList == null || urlList.length == 0){
			return;
		}
		StringBuffer unUploadList = new StringBuffer();
		for(String url : urlList){
			if(TextUtils.isEmpty(url)){
				continue;
			}

			// A URL stays queued if the response is empty, is not JSON, lacks an int "error"
			// field, has a nonzero error, or the host cannot be resolved. Only an error value of 0
			// drops it.
			try {
				String result = submitGetRequest(url);
				if(!TextUtils.isEmpty(result)){
					try {
						JSONObject json = new JSONObject(result);
						int errno = json.getInt("error");

						if(errno != 0){
							unUploadList.append(url).append("#");
						}
					} catch (Exception e) {
						e.printStackTrace();
						unUploadList.append(url).append("#");
					}
				} else {
					unUploadList.append(url).append("#");
				}
			} catch (UnknownHostException e) {
				e.printStackTrace();
				unUploadList.append(url).append("#");
			}
		}

		if(unUploadList.length() == 0){
			// clear() removes every key in the "treat_info" file, not just no_upload_info;
			// commit() writes synchronously before returning.
			preferences.edit().clear().commit();
		} else {
			// The failed URLs replace the old list, so if A succeeds and B fails the stored value
			// becomes "B#".
			preferences.edit().putString("no_upload_info", unUploadList.toString()).commit();
		}
	}
	
	
	/**
	 * 删除病人
	 * 
	 * @param patientid
	 * @return
	 * @throws UnknownHostException
	 */
	public static String deletePatient(String patientid)
			throws UnknownHostException {

		StringBuilder url = new StringBuilder(MAIN_URL);
		url.append("/treat/delete");
		// The id is appended as given, without UriUtil.encode.
		url.append("?id=" + patientid);
		return submitGetRequest(url.toString());
	}
	
	/**
	 * 设置使用的机器
	 * 
	 * @param moxa
	 * @return
	 * @throws UnknownHostException
	 */
	public static int setUseMachine(String moxa)
			throws UnknownHostException {
		
		StringBuilder url = new StringBuilder(MAIN_URL);
		url.append("/treat/setUseMachine");
		url.append("?machine=" + UriUtil.encode(moxa));
		// The response text is reduced by the inherited parseErrorCode to an int code instead of
		// being returned.
		return parseErrorCode(submitGetRequest(url.toString()));
	}

	/**
	 * 记录艾灸一次的数据
	 * 
	 * @param info
	 * @return
	 * @throws UnknownHostException
	 */
	public static int startAiJiu(String info)
			throws UnknownHostException {
		
		StringBuilder url = new StringBuilder(MAIN_URL);
		url.append("/treat/startAiJiu");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("info",info));
		// The info is sent as a POST form field rather than in the query string, and the reply is
		// reduced to an int code.
		return parseErrorCode(submitPostRequest(url.toString(), params));
	}

	/**
	 * 分享了艾灸体验
	 * 
	 * @return
	 * @throws UnknownHostException
	 */
	public static int shareAiJiuTaste() throws UnknownHostException {
		
		StringBuilder url = new StringBuilder(MAIN_URL);
		// The request has no parameters; the endpoint path alone identifies the action.
		url.append("/treat/taste/addScore");

		return parseErrorCode(submitGetRequest(url.toString()));
	}

	/**
	 * 添加关心对象
	 *
	 * @param nickname
	 * @param mobile
	 * @param moxa
	 * @param moxa210
	 * @return
	 * @throws UnknownHostException
	 */
	public static String addCareObject(String nickname, String mobile, String moxa, String moxa210) throws UnknownHostException {

		StringBuilder url = new StringBuilder(MAIN_URL);
		url.append("/treat/care/add");
		url.append("?name=" + UriUtil.encode(nickname));
		url.append("&mobile=" + UriUtil.encode(mobile));
		// The machine value is appended without encoding, while the moxa210 argument goes out
		// encoded as the content parameter.
		url.append("&machine=" + moxa);
		url.append("&content=" + UriUtil.encode(moxa210));

		return submitGetRequest(url.toString());
	}

	/**
	 * 删除关心对象
	 * 
	 * @param mobile
	 * @return
	 * @throws UnknownHostException
	 */
	public static int deleteCareObject(String mobile) throws UnknownHostException {

		StringBuilder url = new StringBuilder(MAIN_URL);
		url.append("/treat/care/delete");
		// The mobile argument is sent under the "name" key.
		url.append("?name=" + UriUtil.encode(mobile));

		return parseErrorCode(submitGetRequest(url.toString()));
	}

	/**
	 * 获取关心对象列表
	 * 
	 * @return
	 * @throws UnknownHostException
	 */
	public static String getCareObjectList() throws UnknownHostException {

		StringBuilder url = new StringBuilder(MAIN_URL);
		url.append("/treat/care/list");
		return submitGetRequest(url.toString());
	}

	// 空响应视为网络错误
	public static String getMoxaMachineMacs(String dev_code) throws UnknownHostException {
		StringBuilder url = new StringBuilder(MAIN_URL);
		url.append("/treat/getMoxaMachineMacs");
		// devCode is appended without UriUtil.encode.
		url.append("?devCode=" + dev_code);
		String response = submitGetRequest(url.toString());
		if (TextUtils.isEmpty(response)) {
			// Callers therefore never get an empty string from this method; they handle it in the
			// same catch as an unresolvable host.
			throw new UnknownHostException("the network is error");
		}
		return response;
	}

	/**
	 * Posts codeAll as devCodes with the current token, and unlike getMoxaMachineMacs it returns
	 * an empty response as is.
	 */
	public static String updateMoxaMachineMacs(String codeAll){
		StringBuilder url = new StringBuilder(MAIN_URL);
		url.append("/treat/updateMoxaMachineMacs");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("devCodes", codeAll));
		params.add(new BasicNameValuePair("token", EaseUIApplication.token));
		return submitPostRequest(url.toString(), params);
	}

}
