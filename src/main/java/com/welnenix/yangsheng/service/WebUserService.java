/*
 * Wraps the calls of TopWebUserService for account, login, profile, password, friend and
 * suggestion operations, turning each string reply into a status code, a string pair or a model
 * object. Many methods hand the reply to the inherited parseErrorCode and return its int. Others
 * use parseErrorToArray, which yields an {error, msg} pair and, as a side effect, copies any
 * non-empty "data.token" into MyApp.token. Methods that must return a uid as well write it into
 * slot 0 of a caller-supplied array when the code is 0. The remaining methods return the raw reply
 * unchanged, and every method is static and passes UnknownHostException on to the caller.
 */
package com.welnenix.yangsheng.service;

import android.text.TextUtils;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.bean.InfoByPhone;
import com.welnenix.yangsheng.model.UserCorporeity;
import com.welnenix.yangsheng.util.DoctorDatumItem;
import com.welnenix.yangsheng.util.UserItem;
import com.network.TopWebUserService;
import com.network.UploadFile;
import com.utils.Log;

import java.io.File;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class WebUserService extends WebService {
	
	public static String[] renewalUserToken(String username, String passwd) throws UnknownHostException{
		return parseErrorToArray(TopWebUserService.renewalUserToken(username, passwd));
	}
	
	/**
	 * Delegates with a null phone; the array passed here is the uid out-parameter of the
	 * four-argument overload, so on success its first slot is overwritten with the reply's "uid".
	 */
	public static int register(String username, String passwd, String[] nickname) throws UnknownHostException {
		return register(username, passwd, null, nickname);
	}
	
	/**
	 * There is no null check on uid, so when the code is 0 the caller must supply an array with at
	 * least one slot.
	 */
	public static int register(String username, String passwd, String phone, String[] uid) throws UnknownHostException {
		String result = TopWebUserService.register(username, passwd, phone, uid);
		int code = parseErrorCode(result);
		if(code == 0) {
			try {
				JSONObject json = new JSONObject(result);
				// A reply without "uid" only prints the JSONException: the method still returns 0
				// and uid[0] keeps its previous value.
				uid[0] = json.getString("uid");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return code;
	}
	
	public static int login(String username, String password) throws UnknownHostException {
		// Username and password go into the phone and password slots; every other argument is
		// null, false or 0.
		return parseErrorCode(login(null, username, password, null, null, null, null, false, 0));
	}
	
	public static String login(String openType, String phone, String password, String openID, String openToken, String verifyCode, String nickname, boolean is_readed_agreement, int read_type) throws UnknownHostException {
		return TopWebUserService.login(openType, phone, password, openID, openToken, verifyCode, nickname, is_readed_agreement, read_type);
	}
	
	private static String getCurrentTime() throws UnknownHostException{
		return TopWebUserService.getCurrentTime();
	}
	
	public static int logout() throws UnknownHostException {
		return parseErrorCode(TopWebUserService.logout());
	}

	/**
	 * 
	 * @param openType   cc, 微信、QQ等
	 * @param nickname   用户昵称
	 */
	public static int loginByOpenId(String openID, String openType, String openToken, String[] uid, String nickname) throws UnknownHostException {
		String result = TopWebUserService.loginByOpenId(openID, openType, openToken, uid, nickname);
		int code = parseErrorCode(result);
		// Unlike register, a null uid array is allowed and simply skips the extraction.
		if(code == 0 && uid != null) {
			try {
				JSONObject json = new JSONObject(result);
				uid[0] = json.getString("uid");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return code;
	}


	public static int loginByVerifyCode(String phone, String verifyCode, boolean isReaded, String[] uid) throws UnknownHostException {
		// Logs in with open type "vcode"; the phone number is passed in the slot the nine-argument
		// login names nickname, with its phone and password slots null.
		String result = login("vcode", null, null, null, null, verifyCode, phone, isReaded, 0);
		int code = parseErrorCode(result);
		if(code == 0 && uid != null) {
			try {
				JSONObject json = new JSONObject(result);
				uid[0] = json.getString("uid");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return code;
	}

	/**
	 * modify the user info for kv
	 */
	public static String modifyOneUserInfo(String tag, String value) throws UnknownHostException {
		// Builds a one-key object, e.g. tag "nickname" and value "Tom" give {"nickname":"Tom"},
		// and sends it through modifyUserInfo.
		JSONObject json = new JSONObject();
		try {
			json.put(tag, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return modifyUserInfo(json.toString());
	}
	
	public static String modifyUserInfo(String updateField) throws UnknownHostException {
		return TopWebUserService.modifyUserInfo(updateField);
	}
	
	/**
	 * Returns 0 when the temp file uploads and -9 when it does not; on success the temp file
	 * replaces the stored head image.
	 */
	public static int uploadHeadIcon(UserItem user) throws UnknownHostException {
		int code = 0;
		String tempPath = user.getUserHeadTempPath();
		if(UploadFile.uploadHeadIcon(tempPath)) {
			String filename = user.getUserHeadPath();
			File src = new File(tempPath);
			File dst = new File(filename);
			// Clears any file at the destination before the rename; the results of delete and
			// renameTo are ignored, so the code stays 0 even if the move fails.
			dst.delete();
			src.renameTo(dst);
		} else {
			code = -9;
		}
		return code;
	}
	
	public static int setPasswd(String passwd) throws UnknownHostException {
		return parseErrorCode(TopWebUserService.setPasswd(passwd));
	}

	public static String[] forgotPasswd(String phone, String verifyCode, String newPwd)
			throws UnknownHostException {
		return parseErrorToArray(TopWebUserService.forgotPasswd(phone, verifyCode, newPwd));
	}

	public static String[] modifyPasswd(String oldPassword, String newPwd)
			throws UnknownHostException {
		return parseErrorToArray(TopWebUserService.modifyPasswd(oldPassword, newPwd));
	}
	
	/**
	 * Returns a two-slot array: slot 0 is the "error" value as text (empty if absent), slot 1 is
	 * "msg" or null if the reply has none.
	 */
	private static String[] parseErrorToArray(String result) {
		String[] res = new String[2];
		if (TextUtils.isEmpty(result)) {
			// A null or empty reply is replaced by a fixed -10000 error with a network-failure
			// message, so the caller always gets a filled pair in that case.
			result = "{\"error\":-10000,\"msg\":\"网络请求异常，请查看网络是否正常\"}";
		}
		
		// 接口返回并非json格式，无法解析字符串，所以需做类型判断
		try {
			JSONObject json = new JSONObject(result);
			res[0] = json.optString("error");
			
			if (json.has("msg")) {
				res[1] = json.getString("msg");
			}

			if (json.has("data")) {
				// Re-parses the text form of "data", so a string holding object text is treated
				// the same as a nested object; other value types are ignored.
				Object content = new JSONTokener(json.get("data").toString()).nextValue();
				JSONObject temp = null;

				if (content instanceof JSONObject) {
					temp = (JSONObject) content;
					String newToken = temp.optString("token");
					// The stored token changes only when the reply carries a non-empty one.
					if (!TextUtils.isEmpty(newToken)) {
						MyApp.token = newToken;
					}
				}
			}
		} catch (Exception e) {
			// A reply that is not JSON fails before slot 0 is set and becomes {"-10000", message};
			// if the failure comes later, the already-read error and message are kept.
			if (res[0] == null) {
				res[0] = "-10000";
				res[1] = "网络请求异常，请查看网络是否正常";
			}
		}
		return res;
	}

	public static String[] makeVerifyCode(String phone, String type) throws UnknownHostException {
		return parseErrorToArray(TopWebUserService.makeVerifyCode(phone, type));
	}

	public static String[] bindMobile(String phone, String verifyCode) throws UnknownHostException {
		return parseErrorToArray(TopWebUserService.bindMobile(phone, verifyCode));
	}

	/**
	 * Returns the server's "uid" on code 0, the account itself if that reply cannot be parsed or
	 * on any other code, and null on code -2.
	 */
	public static  String getUsernameByAccount(String account) throws UnknownHostException {
		String result = TopWebUserService.getUsernameByAccount(account);
		int code = parseErrorCode(result);
		if(code == 0) {
			try {
				JSONObject json = new JSONObject(result);
				return json.getString("uid");
			} catch (JSONException e) {
				e.printStackTrace();
				return account;
			}
		} else if(code == -2) {
			account = null;
		}
		return account;
	}
	
	/**
	 * On code 0 fills and saves the user from "info", adds the doctor datum for doctors, and
	 * downloads the head icon for the current user or when no current username is set. A JSON
	 * failure changes the result to -103, while any other exception is swallowed and the code
	 * stays 0.
	 */
	public static int getUserInfo(String username, UserItem user) throws UnknownHostException {
		int code = 0;
		String result = TopWebUserService.getUserInfo(username);
		code = parseErrorCode(result);
		if(code == 0) {
			try {
				JSONObject json = new JSONObject(result);
				user.fill(json.getJSONObject("info"));
				user.saveUserInfo(json.getJSONObject("info"));
				if(user.isDoctor()) {
					DoctorDatumItem doctor = getDoctorDatum(username);

					user.setDoctorInfo(doctor);
				}
				// Needs a non-null user.mUsername and MyApp.sUserInfo.
				if(user.mUsername.equals(MyApp.sUserInfo.mUsername)
						|| MyApp.sUserInfo.mUsername.length() == 0) {
					user.downloadUserHeadIcon();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				code = -103;
			} catch (Exception e) {
				
			}
		}
		return code;
	}
	
	/**
	 * Never returns null: hasData is set false only when the code is 0 and "data" is missing or
	 * not an object; on other codes or parse errors the freshly built object is returned as
	 * constructed.
	 */
	public static InfoByPhone getUserInfoByPhone(String phoneNum) throws UnknownHostException {
		int code = 0;
		String result = TopWebUserService.getUserInfoByPhone(phoneNum);
		code = parseErrorCode(result);
		
		InfoByPhone infoByPhone = new InfoByPhone();
		if(code == 0) {
			try {
				JSONObject json = new JSONObject(result);
				JSONObject info = json.optJSONObject("data");
				if(info == null) {
					infoByPhone.hasData = false;
				} else {
					infoByPhone.phone = info.optString("phone");
					infoByPhone.qq = info.optString("qq");
					infoByPhone.weixin = info.optString("weixin");
					infoByPhone.nickname = info.optString("nickname");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return infoByPhone;
	}
	
	public static int suggest(String title, String content, String extra) throws UnknownHostException {
		return parseErrorCode(TopWebUserService.suggest(title, content, extra));
	}
	
	/**
	 * Returns null when the reply is null, is not a JSON array, or holds a non-object element; the
	 * raw reply is saved under the offset only after it parses as an array.
	 */
	public static ArrayList<JSONObject> getSuggestionList(String username, String offset, String limit) throws UnknownHostException {
		String result = TopWebUserService.getSuggestionList(username, offset, limit);
		if(result == null) return null;
		try {
			JSONArray resultJson = new JSONArray(result);
			saveLocalRequest(offset, result);
			JSONObject json = null;
			int count = resultJson.length();
			ArrayList<JSONObject> datumList = new ArrayList<JSONObject>();
			for (int i = 0; i < count; i++) {
				json = resultJson.getJSONObject(i);
				datumList.add(json);
			}
			return datumList;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	public static int report(String target, String content) throws UnknownHostException{
		return parseErrorCode(TopWebUserService.report(target, content));
	}
	
	/**
	 * Returns null for an empty reply or any malformed element, never a partial list.
	 */
	private static ArrayList<UserItem> parseUserList(String result) {
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONArray json = new JSONArray(result);
				int count = json.length();
				ArrayList<UserItem> users = new ArrayList<UserItem>();
				for(int i = 0; i < count; ++i) {
					users.add(UserItem.build(json.getJSONObject(i)));
				}
				return users;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * The reply's text before its first "{" is dropped, e.g. "OK{\"error\":0}" has "{" at index 2
	 * and becomes "{\"error\":0}"; with the brace first or absent the reply is used unchanged.
	 */
	public static int uploadBehaviorData(String start, String end) throws UnknownHostException {
		String result = TopWebUserService.uploadBehaviorData(start, end);
		if (result != null) {
			int details = result.indexOf("{");
			if (details > 0) {
				result = result.substring(details);
			}
		}
		return parseErrorCode(result);
	}
	
	public static String getCheckin() throws UnknownHostException {
		return TopWebUserService.getCheckin();
	}
	
	public static String closeAccount() throws UnknownHostException {
		return TopWebUserService.closeAccount();
	}
	
	public static String modifyPhone(String vcode1, String vcode2) throws UnknownHostException {
		return TopWebUserService.modifyPhone(vcode1, vcode2);
	}

	public static String[] getRebindVerifyCode(String phone) throws UnknownHostException {
		// Same as makeVerifyCode with the type fixed to "change".
		return parseErrorToArray(TopWebUserService.makeVerifyCode(phone, "change"));
	}


	public static String[] collectAction(String action) throws UnknownHostException {
		return TopWebUserService.collectAction(action);
	}

	public static String addTag(String target_uid, List<String> tags) throws UnknownHostException {
		return TopWebUserService.addTag(target_uid, tags);
	}


	public static String deleteTag(String target_uid, List<String> tags) throws UnknownHostException {
		return TopWebUserService.deleteTag(target_uid, tags);
	}

	public static String getLectureNewsCountInfo() throws UnknownHostException {
		return TopWebUserService.getLectureNewsCountInfo();
	}

	public static String remarkFriend(String target_uid, String alias_name) throws UnknownHostException {
		return TopWebUserService.remarkFriend(target_uid, alias_name);
	}

	public static String updateFriendPermission(String target_uid, String permission, int top, int read) throws UnknownHostException {
		return TopWebUserService.updateFriendPermission(target_uid, permission, top, read);
	}

	public static String addToBlacklist(String fuid, int action) throws UnknownHostException {
		return TopWebUserService.addToBlacklist(fuid, action);
	}

	public static String praiseDoctor(String uid) throws UnknownHostException {
		return TopWebUserService.praiseDoctor(uid);
	}

	public static String getFriendDetail(String fuid) throws UnknownHostException {
		return TopWebUserService.getFriendDetail(fuid);
	}

	public static String getRecommendDoctor() throws UnknownHostException {
		return TopWebUserService.getRecommendDoctor();
	}

	public static String getFriendsCountNew() throws UnknownHostException {
		return TopWebUserService.getFriendsCountNew();
	}

	public static String deleteContact(String fuid) throws UnknownHostException {
		return TopWebUserService.deleteContact(fuid);
	}

	/**
	 * Yields 0 on a non-zero code or a parse failure, so a zero result does not tell these apart
	 * from a real score of 0.
	 */
	public static int getUserTodayTotalScore() throws UnknownHostException {
		int score = 0;
		String result = TopWebUserService.getUserTodayTotalScore();
		int code = parseErrorCode(result);
		if(code == 0) {
			try {
				JSONObject json = new JSONObject(result);
				score = json.getInt("data");
			} catch (JSONException e) {
				Log.e(e);
			}
		}
		return score;
	}

	/**
	 * Returns null on a non-zero code or any JSON failure, including a missing "data", "uid",
	 * "results" or "time"; "id" is optional and defaults to an empty string.
	 */
	public static UserCorporeity getUserLastCorporeity() throws UnknownHostException {
		UserCorporeity userCorporeity = null;
		String result = TopWebUserService.getUserLastCorporeity();
		int code = parseErrorCode(result);
		if(code == 0) {
			try {
				UserCorporeity corporeity = new UserCorporeity();
				JSONObject json = new JSONObject(result);
				Object object = json.get("data");
				// When "data" is present but not an object, an empty UserCorporeity is returned
				// rather than null.
				if (object != null && object instanceof JSONObject) {
					JSONObject data = json.getJSONObject("data");
					corporeity.setId(data.optString("id"));
					corporeity.setUid(data.getString("uid"));
					corporeity.setResults(data.getString("results"));
					corporeity.setTime(data.getString("time"));
				}
				// only handed out when parsing completed
				userCorporeity = corporeity;
			} catch (JSONException e) {
				Log.e(e);
			}
		}
		return userCorporeity;
	}

}
