/*
 * Static helpers that send each request through TopWebCommonService and turn its raw string reply
 * into beans, lists or small int status codes. Most parsers expect an envelope object whose
 * integer "error" field is 0 on success, with the payload under "data". A null reply, a nonzero
 * error or a JSONException is absorbed and becomes null or a fallback int, while
 * UnknownHostException passes to the caller. Two replies are also written to SharedPreferences
 * through SharedPrefUtil: each page of the question list in its own file, and the hot list in one
 * fixed file.
 */
package com.welnenix.yangsheng.service;

import android.content.Context;

import com.bean.QuestionBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.chat.EMMessage;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.bean.HotListBean;
import com.welnenix.yangsheng.bean.PulledMessageBean;
import com.welnenix.yangsheng.bean.RecordBean;
import com.welnenix.yangsheng.news.SharedPrefUtil;
import com.welnenix.yangsheng.shop.model.ConsultGroup;
import com.welnenix.yangsheng.shop.model.ConsultItem;
import com.welnenix.yangsheng.util.CheckFileItem;
import com.welnenix.yangsheng.util.WXInformationItem;
import com.welnenix.yangsheng.util.WXUserInfoItem;
import com.welnenix.yangsheng.v2.R;
import com.network.TopWebCommonService;
import com.network.UploadFile;
import com.utils.BitmapHelp;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebCommonService extends WebService {
	private static final String TAG = "WebCommonService";

	/**
	 * Serves as the preference key and, with the page number appended, as the file name, so page 2
	 * is stored in file CONSULTATION_CACHE2 under key CONSULTATION_CACHE.
	 */
	public static final String CONSULTATION_CACHE = "CONSULTATION_CACHE";

	/**
	 * Used as both the preference file name and the key for the cached hot list JSON.
	 */
	public static final String GET_HOT_LIST = "GET_HOT_LIST_CACHE";

	/**
	 * Wraps the single "data" object of a successful reply in a one-element list. It returns null
	 * for a null reply, an error other than 0, a missing "data" field or malformed JSON.
	 */
	public static ArrayList<CheckFileItem> getCheckFiles()
			throws UnknownHostException {
		String result = TopWebCommonService.getCheckFiles();
		if (result == null) {
			return null;
		}
		try {
			JSONObject resultJson = new JSONObject(result);
			// optInt with default -1 makes a missing or non-numeric "error" field count as
			// failure.
			if (resultJson.optInt("error", -1) == 0
					&& resultJson.has("data")) {
				JSONObject datas = resultJson.getJSONObject("data");
				CheckFileItem item = CheckFileItem.build(datas);

				ArrayList<CheckFileItem> items = new ArrayList<CheckFileItem>();
				items.add(item);
				return items;
			} else {
				return null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	public static String getSettings(String option) throws UnknownHostException {
		return TopWebCommonService.getSettings(option);
	}

	public static String getSettings(String option, String username)
			throws UnknownHostException {
		return TopWebCommonService.getSettings(option, username);
	}

	/**
	 * The parameter order here is username then option, the reverse of getSettings(option,
	 * username).
	 */
	public static String getSettingsJSON(String userame, String option)
			throws UnknownHostException {
		return TopWebCommonService.getSettingsJSON(userame, option);
	}

	public static String getSettingsJSON(String option)
			throws UnknownHostException {
		return TopWebCommonService.getSettingsJSON(option);
	}

	public static String getMobileRegex() {
		return TopWebCommonService.getMobileRegex();
	}

	public static String getShopHomeUrl() throws UnknownHostException {
		return TopWebCommonService.getShopHomeUrl();
	}

	/**
	 * Groups consult entries by their type and builds one ConsultGroup per distinct type, labelled
	 * from string resources, which is why a Context is needed. Group order follows HashMap key
	 * iteration, not the order of the reply. Malformed JSON gives null.
	 */
	public static ArrayList<ConsultGroup> getConsultGroups(Context context)
			throws UnknownHostException {
		String result = TopWebCommonService.getConsultGroups(context);

		try {
			JSONArray consultJson = new JSONArray(result);

			Map<String, ArrayList<ConsultItem>> categoryToConsultsData = new HashMap<String, ArrayList<ConsultItem>>();
			for (int i = 0; i < consultJson.length(); i++) {
				JSONObject consultItemJson = consultJson.getJSONObject(i);
				ConsultItem consultItem = ConsultItem
						.createFrom(consultItemJson);

				// Entries that ConsultItem.createFrom returns as null are dropped rather than
				// grouped.
				if (consultItem != null) {
					if (!categoryToConsultsData.containsKey(consultItem
							.getType())) {
						ArrayList<ConsultItem> consults = new ArrayList<ConsultItem>();
						consults.add(consultItem);

						categoryToConsultsData.put(consultItem.getType(),
								consults);
					} else {
						categoryToConsultsData.get(consultItem.getType()).add(
								consultItem);
					}
				}
			}

			ArrayList<ConsultGroup> consultGroups = new ArrayList<ConsultGroup>();

			for (String key : categoryToConsultsData.keySet()) {
				ConsultGroup consultGroup = new ConsultGroup(
						categoryToConsultsData.get(key));
				// Every branch below replaces this id: "qq" becomes QQ, "tel" becomes PHONE and
				// any other type becomes OTHER, so the types "wx" and "mail" would give two
				// separate groups that both have the id OTHER.
				consultGroup.setId(key);
				if ("qq".equals(key)) {
					consultGroup.setId("QQ");
					consultGroup.setName(context.getString(R.string.qq_consult));
				} else if ("tel".equals(key)) {
					consultGroup.setId("PHONE");
					consultGroup.setName(context
							.getString(R.string.phone_consult));
				} else {
					consultGroup.setId("OTHER");
					consultGroup.setName(context.getString(R.string.else1));
				}
				consultGroups.add(consultGroup);
			}
			return consultGroups;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String getSystemCurrentTime() throws UnknownHostException {
		return TopWebCommonService.getSystemCurrentTime();
	}

	public static String getSystemCurrentTime(String format)
			throws UnknownHostException {
		return TopWebCommonService.getSystemCurrentTime(format);
	}

	/**
	 * An "errcode" of 40029 yields null, but any other errcode still reaches
	 * WXInformationItem.build. Malformed JSON also yields null.
	 */
	public static WXInformationItem getWXOpenId(String appId, String secret,
			String code) throws UnknownHostException {
		String result = TopWebCommonService.getWXOpenId(appId, secret, code);

		try {
			JSONObject wxInformationJson = new JSONObject(result);

			if (wxInformationJson.has("errcode")) {
				if (wxInformationJson.getInt("errcode") == 40029) {
					return null;
				}
			}

			return WXInformationItem
					.build(wxInformationJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	public static WXUserInfoItem getWXUserInfo(String accessToken,
			String openId) throws UnknownHostException {
		// The delegate receives openId first and accessToken second, the reverse of this method's
		// parameter order.
		String result = TopWebCommonService.getWXUserInfo(openId, accessToken);

		try {
			JSONObject wxInformationJson = new JSONObject(result);

			return WXUserInfoItem.bulid(wxInformationJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Returns null for a null reply, a nonzero or missing error, a missing "data" field or
	 * malformed JSON.
	 */
	public static List<QuestionBean> getQuestionList(int page, int statue)
			throws UnknownHostException {
		String result = TopWebCommonService.getQuestionList(page, statue);
		if (result == null)
			return null;
		try {
			JSONObject resultObj = new JSONObject(result);

			if (resultObj.optInt("error", -1) == 0 && resultObj.has("data")) {
				List<QuestionBean> beans = new ArrayList<QuestionBean>();
				JSONArray subArray = resultObj.getJSONArray("data");

				// The raw "data" array for this page is cached before any bean is built.
				cacheData(subArray.toString(), page);
				for (int i = 0; i < subArray.length(); i++) {
					// Each array element must be a JSON object; any other element type throws
					// ClassCastException, which the JSONException handler does not catch.
					JSONObject subObj = (JSONObject) subArray.get(i);
					QuestionBean question = QuestionBean.build(subObj);
					beans.add(question);
				}
				return beans;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Each page gets its own preferences file, so caching page 3 leaves the entry for page 1
	 * untouched.
	 */
	private static void cacheData(String value, int page) {
		Context context = MyApp.getInstance().getApplicationContext();
		SharedPrefUtil prefUtil = new SharedPrefUtil(context,
				CONSULTATION_CACHE + page);
		prefUtil.putString(CONSULTATION_CACHE, value);
		prefUtil.commit();
	}

	public static String submitAskInfo(String name, String ptName, String age)
			throws UnknownHostException {
		return TopWebCommonService.submitAskInfo(name, ptName, age);
	}

	/**
	 * Returns the "data" int on success (0 if "data" is absent, by optInt's default), -26 when the
	 * server reports error -26, and -100 for a null reply, any other error or malformed JSON.
	 */
	public static int needScore(String title) throws UnknownHostException {
		String value = TopWebCommonService.needScore(title);
		if (null == value)
			return -100;
		try {
			JSONObject object = new JSONObject(value);
			if (object.optInt("error", -1) == 0) {
				return object.optInt("data");
			} else if (object.optInt("error", -1) == -26) {
				return -26;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return -100;
	}

	public static int appendAsk(EMMessage message, String askId, boolean lock)
			throws UnknownHostException {
		return TopWebCommonService.appendAsk(message, askId, lock);
	}

	/**
	 * Appends "&data=" to the caller's builder, which is modified in place, and uploads the file
	 * with those parameters. A "pic" file is first passed through BitmapHelp.compress with 500,
	 * while other types are uploaded as given. It returns 1 when UploadFile.upload reports success
	 * and 0 otherwise.
	 */
	private static int appendAskPost(String path, StringBuilder result,
			String type) {
		result.append("&data=");
		String params = result.toString();

		String filePath = null;
		if ("pic".equals(type)) {
			filePath = BitmapHelp.compress(path, 500);
		} else {
			filePath = path;
		}

		boolean ret = UploadFile.upload(filePath, params);
		if (ret) {
			return 1;
		}

		return 0;
	}

	/**
	 * optString hands the "data" array to Gson as JSON text, which is deserialized into a
	 * RecordBean list. It returns null for a null reply, a nonzero error, missing data or a
	 * malformed envelope; Gson's own unchecked parse exceptions are not caught here.
	 */
	public static List<RecordBean> getRecordList(int type)
			throws UnknownHostException {
		String result = TopWebCommonService.getRecordList(type);

		if (null == result) {
			return null;
		}

		try {
			JSONObject resultObj = new JSONObject(result);

			if (resultObj.optInt("error", -1) == 0 && resultObj.has("data")) {
				Gson gson = new Gson();
				return gson.fromJson(
						resultObj.optString("data"),
						new TypeToken<List<RecordBean>>() {
						}.getType());
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Same envelope handling as getRecordList, but "data" is deserialized as a single RecordBean
	 * object.
	 */
	public static RecordBean getQuestionState() throws UnknownHostException {
		String result = TopWebCommonService.getQuestionState();

		if (null == result) {
			return null;
		}

		try {
			JSONObject resultObj = new JSONObject(result);

			if (resultObj.optInt("error", -1) == 0 && resultObj.has("data")) {
				Gson gson = new Gson();
				return gson.fromJson(resultObj.optString("data"),
						RecordBean.class);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Three-way status: 1 for error 0, 2 for any other error value including a missing one, and 0
	 * for a null reply or malformed JSON.
	 */
	public static int sureAnswer(String id) throws UnknownHostException {
		String result = TopWebCommonService.sureAnswer(id);

		if (null == result) {
			return 0;
		}

		try {
			JSONObject resultObj = new JSONObject(result);
			int error = resultObj.optInt("error", -1);

			if (error == 0) {
				return 1;
			} else {
				return 2;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return 0;
	}

	public static List<PulledMessageBean> pullChatList(String id)
			throws UnknownHostException {
		String result = TopWebCommonService.pullChatList(id);

		if (null == result) {
			return null;
		}

		try {
			JSONObject jsonObject = new JSONObject(result);
			if (jsonObject.optInt("error", -1) == 0
					&& jsonObject.has("data")) {
				Gson gson = new Gson();
				return gson.fromJson(
						jsonObject.optString("data"),
						new TypeToken<List<PulledMessageBean>>() {
						}.getType());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Only error 0 gives 1; a server error, a null reply and malformed JSON all collapse to 0,
	 * unlike sureAnswer, which returns 2 for a server error.
	 */
	public static int userFinish(String id) throws UnknownHostException {
		String result = TopWebCommonService.userFinish(id);

		if (null == result) {
			return 0;
		}

		try {
			JSONObject resultObj = new JSONObject(result);
			int error = resultObj.optInt("error", -1);

			if (error == 0) {
				return 1;
			} else {
				return 0;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return 0;
	}

	/**
	 * Same status mapping as userFinish, applied to the doctor-side request.
	 */
	public static int DoctorFinish(String id) throws UnknownHostException {
		String result = TopWebCommonService.DoctorFinish(id);

		if (null == result) {
			return 0;
		}

		try {
			JSONObject resultObj = new JSONObject(result);
			int error = resultObj.optInt("error", -1);

			if (error == 0) {
				return 1;
			} else {
				return 0;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return 0;
	}

	/**
	 * Adds a third outcome to the userFinish mapping: error -26 is passed back as -26, so it can
	 * be handled apart from other failures.
	 */
	public static int repeat(String id) throws UnknownHostException {
		String result = TopWebCommonService.repeat(id);

		if (null == result) {
			return 0;
		}

		try {
			JSONObject resultObj = new JSONObject(result);
			int error = resultObj.optInt("error", -1);

			if (error == 0) {
				return 1;
			} else if (error == -26) {
				return -26;
			} else {
				return 0;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return 0;
	}

	/**
	 * Returns the count from "data". A null reply, a server error, malformed JSON and an absent
	 * count all give 0, so the boxed Integer is never null here.
	 */
	public static Integer getDoctorUnfinishedMsgCount()
			throws UnknownHostException {
		String result = TopWebCommonService.getDoctorUnfinishedMsgCount();
		if (result == null)
			return 0;

		try {
			JSONObject resultJson = new JSONObject(result);
			if (resultJson.optInt("error", -1) == 0) {
				return resultJson.optInt("data");
			} else
				return 0;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return 0;
	}

	/**
	 * The list is parsed before it is cached, so the cache is written only after Gson returns.
	 * Unlike the other list parsers, this one does not check that "data" exists.
	 */
	public static List<HotListBean> getHotList() throws UnknownHostException {
		String result = TopWebCommonService.getHotList();
		if (result == null)
			return null;

		try {
			JSONObject resultObj = new JSONObject(result);
			if (resultObj.optInt("error", -1) == 0) {
				Gson gson = new Gson();
				List<HotListBean> beans = gson.fromJson(
						resultObj.optString("data"),
						new TypeToken<List<HotListBean>>() {
						}.getType());

				cacheData(resultObj.optString("data"));
				return beans;
			} else
				return null;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Overload of cacheData(String, int) that uses one fixed preferences file, so each successful
	 * hot list call replaces the previous entry.
	 */
	private static void cacheData(String string) {
		SharedPrefUtil prefUtil = new SharedPrefUtil(MyApp.getInstance().getApplicationContext(), GET_HOT_LIST);
		prefUtil.putString(GET_HOT_LIST, string);
		prefUtil.commit();
	}
}
