/*
 * Static facade the rest of the app calls for server work. Most methods only forward their
 * arguments to TopWebService, TopWebUserService or the per-area services WebCommonService,
 * WebUserService, WebFavoriteService, WebResService, WebDoctorService and WebTreatService, and
 * return the result unchanged. The few methods with their own logic deal with plain files and the
 * JSON error field: parseErrorCode reads a response's "error" value, and getLocalRequest and
 * saveLocalRequest read and write a response body at a file path. Besides two constants the class
 * holds no state, and WebTreatService extends it, so helpers such as submitGetRequest are
 * reachable from there too.
 */
package com.welnenix.yangsheng.service;

import android.content.Context;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.util.CheckFileItem;
import com.welnenix.yangsheng.util.DoctorDatumItem;
import com.welnenix.yangsheng.util.DoctorInfItem;
import com.welnenix.yangsheng.util.InfoFavoriteItem;
import com.welnenix.yangsheng.util.UserItem;
import com.network.TopWebService;
import com.network.TopWebUserService;
import com.utils.WebStatusConstant;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class WebService extends WebStatusConstant {
	/**
	 * Fixed once at class initialisation from TopWebService.getMainUrl(); the value is not re-read
	 * afterwards.
	 */
	public static final String MAIN_URL = TopWebService.getMainUrl();
	public static final String UNKNOWN_USER = "";

	/**
	 * Returns the integer under "error" in a JSON response body, with two local codes for failure.
	 * It gives -101 when no body was passed, and -103 when the text is not a JSON object or has no
	 * "error" value that getInt can read as an int. For example '{"error":0}' gives 0, while the
	 * text 'timeout' prints a stack trace and gives -103.
	 */
	public static int parseErrorCode(String json) {
		if (json == null) {
			return -101;
		}

		try {
			JSONObject jsonObject = new JSONObject(json);
			return jsonObject.getInt("error");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return -103;
	}

	/**
	 * Reads the text file at path line by line and rejoins the lines with a newline after every
	 * one, so a file holding "a\nb" comes back as "a\nb\n" and an empty file as an empty string.
	 * Any exception while opening or reading, such as a missing file, gives null instead of a
	 * partial result.
	 */
	public static String getLocalRequest(String path) {
		File file = new File(path);
		BufferedReader reader = null;
		StringBuilder builder = new StringBuilder();
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
			String tempStr = reader.readLine();
			while (tempStr != null) {
				builder.append(tempStr);
				tempStr = reader.readLine();
				// The newline is appended after the next line is fetched, so it also follows the
				// last line.
				builder.append("\n");
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					// A return inside finally replaces any value from the try block, so a failed
					// close makes the whole read return null even when every line was read.
					return null;
				}
			}
		}

		return builder.toString();
	}

	/**
	 * Writes data to the file at path, replacing earlier contents, after making any missing parent
	 * directories. Failures are printed and swallowed, so callers get no sign that nothing was
	 * written.
	 */
	public static void saveLocalRequest(String path, String data) {
		File file = new File(path);

		File parent = file.getParentFile();
		// getParentFile is null for a bare file name; the resulting NullPointerException lands in
		// this catch and the write below is still attempted.
		try {
			parent.mkdirs();
		} catch (Exception e) {
			e.printStackTrace();
		}

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			// getBytes uses the platform default charset; a null data throws here and is caught by
			// the general handler below.
			fos.write(data.getBytes());
			fos.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static String getCookie() {
		return TopWebService.getCookie();
	}

	/**
	 * Unlike submitPostRequest, this signature lets UnknownHostException from TopWebService reach
	 * the caller.
	 */
	public static String submitGetRequest(String requestUrl) throws UnknownHostException {
		return TopWebService.submitGetRequest(requestUrl);
	}

	public static String submitPostRequest(String requestUrl, List<NameValuePair> params) {
		return TopWebService.submitPostRequest(requestUrl, params);
	}

	private static String doRequest(boolean postMethod, String requestUrl, List<NameValuePair> params) throws UnknownHostException {
		return TopWebService.doRequest(postMethod, requestUrl, params);
	}

	public static String getErrorString(Context context, int error) {
		return TopWebService.getErrorString(context, error);
	}

	public static ArrayList<CheckFileItem> getCheckFiles() throws UnknownHostException {
		return WebCommonService.getCheckFiles();
	}

	public static String getMobileRegex() {
		return WebCommonService.getMobileRegex();
	}

	public static String getShopHomeUrl() throws UnknownHostException {
		return WebCommonService.getShopHomeUrl();
	}

	public static String[] renewalUserToken(String username, String updateToken) throws UnknownHostException {
		return WebUserService.renewalUserToken(username, updateToken);
	}

	public static String getSystemCurrentTime() throws UnknownHostException {
		return WebCommonService.getSystemCurrentTime();
	}

	public static String getSystemCurrentTime(String formatString) throws UnknownHostException {
		return WebCommonService.getSystemCurrentTime(formatString);
	}

	public static int register(String username, String password, String[] updateToken) throws UnknownHostException {
		return WebUserService.register(username, password, updateToken);
	}

	public static int register(String username, String password, String mobile, String[] updateToken) throws UnknownHostException {
		return WebUserService.register(username, password, mobile, updateToken);
	}

	public static int uploadHeadIcon(UserItem userInfo) throws UnknownHostException {
		return WebUserService.uploadHeadIcon(userInfo);
	}

	public static String getUsernameByAccount(String account) throws UnknownHostException {
		return WebUserService.getUsernameByAccount(account);
	}

	public static int getUserInfo(String username, UserItem userInfo) throws UnknownHostException {
		return WebUserService.getUserInfo(username, userInfo);
	}

	public static String[] modifyPasswd(String oldPassword, String newPassword) throws UnknownHostException {
		return WebUserService.modifyPasswd(oldPassword, newPassword);
	}

	public static int setPasswd(String passwd) throws UnknownHostException {
		return WebUserService.setPasswd(passwd);
	}

	public static String[] forgotPasswd(String username, String verifyCode, String newPassword) throws UnknownHostException {
		return WebUserService.forgotPasswd(username, verifyCode, newPassword);
	}

	/**
	 * The three verify-code wrappers differ only in the purpose string handed to
	 * WebUserService.makeVerifyCode: "login", "forgot" or "bind".
	 */
	public static String[] makeLoginVerifyCode(String username) throws UnknownHostException {
		return WebUserService.makeVerifyCode(username, "login");
	}

	public static String[] makeForgotVerifyCode(String username) throws UnknownHostException {
		return WebUserService.makeVerifyCode(username, "forgot");
	}

	public static String[] makeBindVerifyCode(String username) throws UnknownHostException {
		return WebUserService.makeVerifyCode(username, "bind");
	}

	public static String[] bindMobile(String mobile, String verifyCode) throws UnknownHostException {
		return WebUserService.bindMobile(mobile, verifyCode);
	}

	public static int login(String username, String password) throws UnknownHostException {
		return WebUserService.login(username, password);
	}

	public static int loginByVerifyCode(String username, String verifyCode, boolean isMobile, String[] updateToken) throws UnknownHostException {
		return WebUserService.loginByVerifyCode(username, verifyCode, isMobile, updateToken);
	}

	public static int logout() throws UnknownHostException {
		return WebUserService.logout();
	}

	/**
	 * QQ sign-in passes the platform name "qq" with only the openid. The second id and the
	 * location token are null, and updateToken is passed through unchanged.
	 */
	public static int loginByQQ(String openid, String[] updateToken) throws UnknownHostException {
		return WebUserService.loginByOpenId("qq", openid, null, updateToken, null);
	}

	/**
	 * WeiXin sign-in supplies both ids, with the unionid in the slot the QQ call uses for its
	 * openid and the openid as the second id.
	 */
	public static int loginByWeiXin(String unionid, String openid, String[] updateToken) throws UnknownHostException {
		return WebUserService.loginByOpenId("weixin", unionid, openid, updateToken, null);
	}

	/**
	 * Here the platform name comes from the caller's openPlatformId and locationToken fills the
	 * last slot, with no token array.
	 */
	public static int loginByOpenId(String locationToken, String openId, String openPlatformId) throws UnknownHostException {
		return WebUserService.loginByOpenId(openPlatformId, openId, null, null, locationToken);
	}

	public static String[] getRebindVerifyCode(String mobile) throws UnknownHostException {
		return WebUserService.getRebindVerifyCode(mobile);
	}

	public static String modifyPhone(String mobile, String verifyCode) throws UnknownHostException {
		return WebUserService.modifyPhone(mobile, verifyCode);
	}

	/**
	 * These two calls go straight to TopWebUserService rather than through WebUserService.
	 */
	public static String getCheckin() throws UnknownHostException {
		return TopWebUserService.getCheckin();
	}

	public static String closeAccount() throws UnknownHostException {
		return TopWebUserService.closeAccount();
	}

	public static int suggest(String contact, String content, String iconImgPath) throws UnknownHostException {
		return WebUserService.suggest(contact, content, iconImgPath);
	}

	public static ArrayList<JSONObject> getSuggestionList(String number, String startPosition, String size) throws UnknownHostException {
		return WebUserService.getSuggestionList(number, startPosition, size);
	}

	public static int report(String username, String token) throws UnknownHostException {
		return WebUserService.report(username, token);
	}

	/**
	 * Goes through WebTreatService, which in turn forwards to TopWebTreatService.
	 */
	public static int setUseMachine(String machineId) throws UnknownHostException {
		return WebTreatService.setUseMachine(machineId);
	}

	public static int uploadBehaviorData(String userName, String behaviorData) throws UnknownHostException {
		return WebUserService.uploadBehaviorData(userName, behaviorData);
	}

	public static ArrayList<InfoFavoriteItem> getInfoFavoriteList(String username, int startIndex) throws UnknownHostException {
		return WebFavoriteService.getInfoFavoriteList(username, startIndex);
	}

	/**
	 * Makes no request and ignores its argument, returning the fixed code -100010 every time.
	 */
	public static int syncInfoFavoriteList(ArrayList<InfoFavoriteItem> infoFavoriteItemList) throws UnknownHostException {
		return -100010;
	}

	public static int addInfoFavorite(String infoId) throws UnknownHostException {
		return WebFavoriteService.addInfoFavorite(infoId);
	}

	public static int removeInfoFavorite(String infoId) throws UnknownHostException {
		return WebFavoriteService.removeInfoFavorite(infoId);
	}

	public static int addQuestionFavorite(String questionId) throws UnknownHostException {
		return WebFavoriteService.addQuestionFavorite(questionId);
	}

	public static String getCircleCollectionList(String num, String start, String more) {
		return WebFavoriteService.getCircleCollectionList(num, start, more);
	}

	public static String getQuestionCollectionList(String num, String start, String more) {
		return WebFavoriteService.getQuestionCollectionList(num, start, more);
	}

	public static int removeQuestionFavorite(String questionId, String username) throws UnknownHostException {
		return WebFavoriteService.removeQuestionFavorite(questionId, username);
	}

	/**
	 * Takes the user name from MyApp.sUserInfo, which must already be set, or the field access
	 * throws NullPointerException.
	 */
	public static int removeQuestionFavorite(String questionId) throws UnknownHostException {
		return WebFavoriteService.removeQuestionFavorite(questionId, MyApp.sUserInfo.mUsername);
	}

	public static String getJingLuoDataUpdateInfo() throws UnknownHostException {
		return WebResService.getJingLuoDataUpdateInfo();
	}

	public static String getJingLuoDataConfigue(String regEx) throws UnknownHostException {
		return WebResService.getJingLuoDataConfigue(regEx);
	}

	public static String getAjzbbFileInfo() throws UnknownHostException {
		return WebResService.getAjzbbFileInfo();
	}

	public static String getAppStartupAd(String password) throws UnknownHostException {
		return WebResService.getAppStartupAd(password);
	}

	public static int applyForDoctor(String realUserName) throws UnknownHostException {
		return WebDoctorService.applyForDoctor();
	}

	public static DoctorInfItem getDoctorInf(String mAccount) throws UnknownHostException {
		return WebDoctorService.getDoctorInf(mAccount);
	}

	public static DoctorDatumItem getDoctorDatum(String mAccount) throws UnknownHostException {
		return WebDoctorService.getDoctorDatum(mAccount);
	}

	public static int updateDoctorDatum(String regex1, String forEx) throws UnknownHostException {
		return WebDoctorService.updateDoctorDatum(regex1, forEx);
	}

	/**
	 * The care-object calls also route via WebTreatService, which forwards them to
	 * TopWebResService.
	 */
	public static String addCareObject(String name, String gender, String age, String telephone) throws UnknownHostException {
		return WebTreatService.addCareObject(name, gender, age, telephone);
	}

	public static int deleteCareObject(String mZigongId) throws UnknownHostException {
		return WebTreatService.deleteCareObject(mZigongId);
	}

	public static String getCareObjectList() throws UnknownHostException {
		return WebTreatService.getCareObjectList();
	}

	public static int getUserTodayTotalScore() throws UnknownHostException {
		return WebUserService.getUserTodayTotalScore();
	}
}
