/*
 * Wrappers over TopWebResService for questions, comments, complaints and resource files. The
 * parsing methods read an envelope whose integer "error" is 0 on success and whose "data" holds a
 * JSON array, and turn it into item lists; the plain methods hand back the underlying string or
 * int. getQuestionList also stores the raw reply in DataCacheManager. addQuestionComment is the
 * only method that lets JSONException reach the caller and that raises HasDelException, on error
 * -19.
 */
package com.welnenix.yangsheng.service;

import android.text.TextUtils;

import com.welnenix.yangsheng.model.DataCacheManager;
import com.welnenix.yangsheng.util.HasDelException;
import com.welnenix.yangsheng.util.LectureFavoriteItem;
import com.welnenix.yangsheng.util.QuestionCommentItem;
import com.welnenix.yangsheng.util.QuestionItem;
import com.network.TopWebResService;

import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebResService extends WebService {
	public static ArrayList<LectureFavoriteItem> getLectureFavoriteList(
			String sessionId, int type, String word)
			throws UnknownHostException {
		return null;
	}

	public static ArrayList<LectureFavoriteItem> getLectureFavoriteAllList(
			String sessionId) throws UnknownHostException {
		return null;
	}

	public static int cancleQuestionMark(String markId, int type)
			throws UnknownHostException {
		return TopWebResService.cancleQuestionMark(markId, type);
	}

	/**
	 * sessionId is used only as the cache key. The method returns null for an empty reply, a
	 * nonzero error or malformed JSON.
	 */
	public static ArrayList<QuestionItem> getQuestionList(
			String sessionId, final int orderType, int offset, String extra)
			throws UnknownHostException {
		String response = TopWebResService.getQuestionList(orderType, offset,
				extra);

		// For orderType 0 the raw reply, even a null or error reply, is written to the cache
		// before it is parsed.
		if (orderType == 0) {
			DataCacheManager.getInstance(null).setCacheData(sessionId,
					response);
		}

		if (!TextUtils.isEmpty(response)) {
			try {
				JSONObject responseJson = new JSONObject(response);
				// getInt throws on a missing "error"; that exception is caught, so the method
				// returns null.
				if (responseJson.getInt("error") == 0) {

					// "data" is read with getString and parsed again, so either a nested array or
					// JSON text held in a string is accepted.
					JSONArray dataJsonArr = new JSONArray(responseJson.getString("data"));
					int length = dataJsonArr.length();
					ArrayList<QuestionItem> items = new ArrayList<QuestionItem>();
					for (int i = 0; i < length; i++) {
						QuestionItem item = QuestionItem
								.build(dataJsonArr.getJSONObject(i));
						items.add(item);
					}
					return items;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Builds the comment from the whole reply on error 0. Error -19 throws HasDelException
	 * carrying the server "msg"; an empty reply or any other error gives null. Parse errors
	 * propagate as JSONException, as does a -19 reply that has no "msg".
	 */
	public static QuestionCommentItem addQuestionComment(int commentType,
			String text, String pic, String voice, int voiceTime,
			int questionId) throws UnknownHostException,
			UnsupportedEncodingException, JSONException, HasDelException {
		String response = TopWebResService.addQuestionComment(commentType,
				text, pic, voice, voiceTime, questionId);

		if (!TextUtils.isEmpty(response)) {
			JSONObject responseJson = new JSONObject(response);
			int error = responseJson.getInt("error");
			if (error == 0) {
				return QuestionCommentItem.build(responseJson);
			} else if (error == -19) {
				String message = responseJson.getString("msg");
				throw new HasDelException(message);
			}
		}
		return null;
	}

	public static int deleteQuestionComment(String commentId)
			throws UnknownHostException {
		return TopWebResService.deleteQuestionComment(commentId);
	}

	/**
	 * Same envelope and array handling as getQuestionList, with no caching.
	 */
	public static ArrayList<QuestionCommentItem> getQuestionCommentList(
			int questionId, int offset) throws UnknownHostException {
		String response = TopWebResService.getQuestionCommentList(questionId,
				offset);

		if (!TextUtils.isEmpty(response)) {
			try {
				JSONObject responseJson = new JSONObject(response);
				if (responseJson.getInt("error") == 0) {
					JSONArray dataJsonArr = new JSONArray(responseJson.getString("data"));
					int length = dataJsonArr.length();
					ArrayList<QuestionCommentItem> items = new ArrayList<QuestionCommentItem>();
					for (int i = 0; i < length; i++) {
						QuestionCommentItem item = QuestionCommentItem
								.build(dataJsonArr.getJSONObject(i));
						items.add(item);
					}
					return items;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static int pointQuesitonPraise(int questionId)
			throws UnknownHostException {
		return TopWebResService.pointQuesitonPraise(questionId);
	}

	/**
	 * Returns the server's raw "error" value, or -1 when the reply is empty or cannot be parsed; a
	 * server-sent -1 therefore looks the same as a local failure.
	 */
	public static int addDoctorComplaint(String content, String src, int questionId)
			throws UnknownHostException, UnsupportedEncodingException {
		int resultId = -1;
		String response = TopWebResService.addDoctorComplaint(content, src, questionId);
		if (!TextUtils.isEmpty(response)) {
			try {
				JSONObject responseJson = new JSONObject(response);
				resultId = responseJson.getInt("error");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return resultId;
	}
	
	/**
	 * Returns the server "msg" only when "error" is -13. Any other outcome, including success, an
	 * empty reply or malformed JSON, gives an empty string.
	 */
	public static String checkComplaint(String question_id) throws UnknownHostException{
		String response = TopWebResService.checkComplaint(question_id);
		String result = "";
		if (!TextUtils.isEmpty(response)) {
			try {
				JSONObject responseJson = new JSONObject(response);
				if (responseJson.getInt("error") == -13) {
					result = responseJson.getString("msg");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	public static int deleteComplaint(String question_id) throws UnknownHostException{
		return TopWebResService.deleteComplaint(question_id);
	}
	
	/**
	 * The offset is sent as a string, and the reply comes back unparsed.
	 */
	public static String getQuestionSearchResult(String key,int offset,String type)throws UnknownHostException{
		return TopWebResService.getQuestionCollectionList(key,String.valueOf(offset),type);
	}
	
	/**
	 * Makes the same request as getJingLuoDataConfigue, with a null value.
	 */
	public static String getJingLuoDataUpdateInfo() throws UnknownHostException{
		return TopWebResService.getJingLuoDataConfigue(null);
	}
	public static String getJingLuoDataConfigue(String value) throws UnknownHostException {
        return TopWebResService.getJingLuoDataConfigue(value);
    }
	public static String getAjzbbFileInfo() throws UnknownHostException{
		return TopWebResService.getAjzbbFileInfo();
	}
	
	public static String getGbgtFilesInfo() throws UnknownHostException{
		return TopWebResService.getGbgtFilesInfo();
	}

	public static String getAppStartupAd(String version) throws UnknownHostException {
		return TopWebResService.getAppStartupAd(version);
	}

    public static String getHasQuestion(int questionId) {
        return TopWebResService.getHasQuestion(questionId);
    }
}
