/*
 * Static helpers for the forum screens: each builds a request URL or parameter list against
 * JIUYOU_URL, MAIN_URL or URL_MOBILE_SERVER, sends it through the inherited request methods, and
 * reads the JSON reply. JIUYOU_URL replies report success as errcode 0, while MAIN_URL and
 * URL_MOBILE_SERVER replies use error 0. List fetchers turn each array element into a ThreadItem,
 * ForumItem or Banner, and return null when the body is empty, the code is nonzero or parsing
 * fails. Action calls return a boolean or a status string, and a few methods only build a URL and
 * send nothing. Most MAIN_URL calls read the shared MyApp.token, and the thread-detail call also
 * reads MyApp.sUserInfo.
 */
package com.welnenix.yangsheng.jiuyou.service;

import android.text.TextUtils;
import android.util.Log;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.jiuyou.util.Banner;
import com.welnenix.yangsheng.jiuyou.util.ForumItem;
import com.welnenix.yangsheng.jiuyou.util.ThreadItem;
import com.network.TopWebService;
import com.utils.MyLog;
import com.utils.PubFunc;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebJyqService extends TopWebService {

	// 日志输出前隐藏密码和token
	private static String maskSecrets(String url) {
		// Replaces the value after each pwd= or token= key, up to the next &, while keeping the
		// ?/& and key through $1. For example "?tid=5&pwd=abc&page=2" becomes
		// "?tid=5&pwd=***&page=2".
		return url.replaceAll("([?&](pwd|token)=)[^&]*", "$1***");
	}

	public static ArrayList<ThreadItem> getHotThreadItem(int fid)
			throws UnknownHostException {
		StringBuilder sb = new StringBuilder(JIUYOU_URL);
		sb.append("/index.php?m=mobile&c=thread&a=hotList");
		sb.append("&fid=" + fid);
		// Uses the one-argument getRemoteRequest overload; getNewThreadItem and getThreadItem use
		// the five-argument form instead.
		String content = getRemoteRequest(sb.toString());
		ThreadItem item = null;
		if (!TextUtils.isEmpty(content)) {
			JSONObject json;
			try {
				json = new JSONObject(content);
				// getInt throws JSONException if errcode is missing or not numeric, so the catch
				// below returns null.
				if (json.getInt("errcode") == 0) {
					// The array is read as text and then reparsed; getString throws if hotThreads
					// is absent.
					content = json.getString("hotThreads");
					JSONArray array = new JSONArray(content);
					int size = array.length();
					ArrayList<ThreadItem> list = new ArrayList<ThreadItem>();
					for (int i = 0; i < size; i++) {
						// One element that is not an object throws here, and the partly built list
						// is dropped in favour of null.
						item = ThreadItem.build(array.getJSONObject(i));
						list.add(item);
					}
					return list;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		// Null covers an empty body, a nonzero errcode and any parse failure; a zero-length array
		// still gives an empty list, so callers can tell "no threads" from "request failed".
		return null;
	}

	public static ArrayList<ThreadItem> getNewThreadItem(int page)
			throws UnknownHostException {
		StringBuilder sb = new StringBuilder(JIUYOU_URL);
		sb.append("/index.php?m=mobile&c=thread&a=newList");
		sb.append("&page=" + page);
		String content = getRemoteRequest(sb.toString(), false, 0, 0, true);
		ThreadItem item = null;
		if (!TextUtils.isEmpty(content)) {
			JSONObject json;
			try {
				json = new JSONObject(content);
				if (json.getInt("errcode") == 0) {
					// optString gives "" when newThreads is absent, and new JSONArray("") then
					// throws, so a missing key still ends in null.
					content = json.optString("newThreads");
					JSONArray array = new JSONArray(content);
					int size = array.length();
					ArrayList<ThreadItem> list = new ArrayList<ThreadItem>();
					for (int i = 0; i < size; i++) {
						item = ThreadItem.build(array.getJSONObject(i));
						list.add(item);
					}
					return list;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return null;
	}

	// 获取版块列表
	public static ArrayList<ForumItem> getForumItem(String uid, int fid)
			throws UnknownHostException {

		StringBuilder sb = new StringBuilder(MAIN_URL);
		sb.append("/story/forum/list?uid=" + uid);
		sb.append("&fid=" + fid);
		// MyApp.token is appended without encoding, like the numeric ids.
		sb.append("&token=" + MyApp.token);
		String content = submitGetRequest(sb.toString());
		ForumItem item = null;
		if (!TextUtils.isEmpty(content)) {
			JSONObject json;
			try {
				json = new JSONObject(content);
				// This MAIN_URL endpoint reports its status under "error", not "errcode".
				if (json.getInt("error") == 0) {
					content = json.getString("forumList");
					JSONArray array = new JSONArray(content);
					int size = array.length();
					ArrayList<ForumItem> list = new ArrayList<ForumItem>();
					for (int i = 0; i < size; i++) {
						item = ForumItem.build(array.getJSONObject(i));
						list.add(item);
					}
					return list;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	// 获得版块下帖子列表
	public static ArrayList<ThreadItem> getThreadItemByFid(int fid, int page,
			boolean digestFilter) throws UnknownHostException {
		StringBuilder sb = new StringBuilder(JIUYOU_URL);
		sb.append("/index.php?m=mobile&c=thread&a=ajax&fid=" + fid);
		sb.append("&page=" + page);
		if (digestFilter) {
			// Adding tab=digest limits the page to digest threads.
			sb.append("&tab=digest"); // 精华
		}

		String content = getRemoteRequest(sb.toString());
		ThreadItem item = null;
		if (!TextUtils.isEmpty(content)) {
			JSONObject json;
			try {
				json = new JSONObject(content);
				if (json.getInt("errcode") == 0) {
					content = json.getString("threads_list");
					JSONArray array = new JSONArray(content);
					int size = array.length();
					ArrayList<ThreadItem> list = new ArrayList<ThreadItem>();
					for (int i = 0; i < size; i++) {
						item = ThreadItem.build(array.getJSONObject(i));
						list.add(item);
					}
					return list;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return null;
	}

	// 根据帖子ID，获取帖子信息
	public static String getThreadDataByTid(int tid, int page, int desc,
			String onlyUid) throws UnknownHostException {
		StringBuilder sb = new StringBuilder(JIUYOU_URL);
		sb.append("/index.php?m=mobile&c=read&a=ajax&tid=" + tid + "&page="
				+ page);

		// Credentials are added only for a logged-in user; otherwise the request goes out without
		// uid, pwd or open_id.
		if (MyApp.isLoginOK()) {
			sb.append("&uid=" + MyApp.sUserInfo.mUsername); // *用户id
			// The password is sent as the value PubFunc.toMd5 returns for the stored password, not
			// as entered.
			sb.append("&pwd=" + PubFunc.toMd5(MyApp.sUserInfo.mPasswd)); // *用户密码
			sb.append("&open_id=" + MyApp.sUserInfo.getOpenId());
		}
		// -1 is the value for "send no desc", so the server's default order applies.
		if (desc != -1) {
			sb.append("&desc=" + desc);
		}
		// A null onlyUid leaves out the onlyuid filter.
		if (onlyUid != null) {
			sb.append("&onlyuid=" + onlyUid);
		}
		// Only the logged copy is masked, so the pwd value shows as ***; the request below still
		// uses the full URL.
		Log.d("csl", "sb=" + maskSecrets(sb.toString()));
		// The raw body is returned, and the caller parses it.
		return getRemoteRequest(sb.toString());
	}

	/**
	 * 举报
	 * 
	 * @param tid
	 *            ： 对应eb_threads表中的tid或者eb_members表中的uid
	 * @param type
	 *            ： 为0时举报用户(tid作为uid)，否则为被举报帖子的tid
	 * @param reason
	 *            ：举报原因 return 返回false为举报失败
	 * @throws UnknownHostException
	 * @throws UnsupportedEncodingException
	 */
	public static boolean submitReport(int tid, int type, String to_uid,
			String reason) throws UnknownHostException,
			UnsupportedEncodingException {
		// A type of 0 is sent to the server as 1, and any other value is sent as 2.
		if (type == 0) {
			type = 1;
		} else {
			tid = type;
			type = 2;
		}
		StringBuffer sb = new StringBuffer(MAIN_URL);
		sb.append("/story/report?u=" + to_uid);
		sb.append("&typeid=" + tid);
		sb.append("&type=" + type);
		// The reason is UTF-8 encoded so that spaces and non-ASCII text survive in the query
		// string.
		sb.append("&reason=" + URLEncoder.encode(reason, "UTF-8"));
		sb.append("&token=" + MyApp.token);
		String content = submitGetRequest(sb.toString());
		if (!TextUtils.isEmpty(content)) {
			JSONObject root;
			try {
				root = new JSONObject(content);
				// Any nonzero error, a missing key or any exception gives false, so the caller
				// cannot tell a server refusal from a network or parse failure.
				if (root.getInt("error") == 0) {
					return true;
				} else {
					root.getString("msg");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return false;
	}

	public static boolean addForum(String uid, int type, int fid, String forum)
			throws UnknownHostException {
		StringBuilder sb = new StringBuilder(MAIN_URL);
		sb.append("/story/forum/join?u=" + uid);
		sb.append("&fid=" + fid);
		// The one-argument URLEncoder.encode uses the platform default charset, while the other
		// methods here name UTF-8.
		sb.append("&fname=" + URLEncoder.encode(forum));
		sb.append("&type=" + type);
		sb.append("&token=" + MyApp.token);
		String content = submitGetRequest(sb.toString());
		if (!TextUtils.isEmpty(content)) {
			JSONObject root;
			try {
				root = new JSONObject(content);
				if (root.getInt("error") == 0) {
					return true;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return false;

	}

	public static String sendThread(int fid, String uid, String nickname,
			String title, String content, String aids)
			throws UnknownHostException, UnsupportedEncodingException {
		// GET form of posting a thread: nickname, title and content are UTF-8 encoded here, but
		// uid and aids are appended as given.
		StringBuilder sb = new StringBuilder(MAIN_URL);
		sb.append("/story/thread/add?u=" + uid);
		sb.append("&fid=" + fid);
		sb.append("&nickname=" + URLEncoder.encode(nickname, "UTF-8"));
		sb.append("&title=" + URLEncoder.encode(title, "UTF-8"));
		sb.append("&content=" + URLEncoder.encode(content, "UTF-8"));
		sb.append("&aids=" + aids);
		sb.append("&token=" + MyApp.token);
		// The raw response body is returned without being checked.
		return submitGetRequest(sb.toString());
	}

	// 发表帖子，使用post请求
	public static String sendPostThread(int fid, String uid, String nickname,
			String title, String content, String aids)
			throws UnknownHostException, UnsupportedEncodingException {

		String url = MAIN_URL;
		url += "/story/thread/add";

		// POST form of the same endpoint: values go in unencoded, unlike sendThread, which encodes
		// the text fields itself.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("u", uid));
		params.add(new BasicNameValuePair("fid", fid + ""));
		params.add(new BasicNameValuePair("nickname", nickname));
		params.add(new BasicNameValuePair("title", title));
		params.add(new BasicNameValuePair("content", content));
		params.add(new BasicNameValuePair("aids", aids));
		params.add(new BasicNameValuePair("token", MyApp.token));

		return submitPostRequest(url, params);
	}

	public static String modifyThreadByUid(String uid, String content,
			String title, int tid) {
		StringBuffer sb = new StringBuffer(MAIN_URL);
		// Posts to a .php path under MAIN_URL and, unlike the other MAIN_URL calls, sends no
		// token.
		sb.append("/jiuyou/modifyThreadByUid.php");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("u", uid));
		params.add(new BasicNameValuePair("title", title));
		params.add(new BasicNameValuePair("tid", tid + ""));
		params.add(new BasicNameValuePair("content", content));

		return submitPostRequest(sb.toString(), params);
	}

	// 帖子回帖接口
	/**
	 * 
	 * @param fid
	 *            版块id
	 * 
	 * @param tid
	 *            当前帖子T id
	 * @param pid
	 *            主贴设置为0，回复传递回复的话题id
	 * @param uid
	 *            用户id
	 * @param nickname
	 *            用户昵称
	 * @param content
	 *            发表内容
	 * @param aids
	 *            帖子的图片数组使用 # 隔开
	 * @throws UnknownHostException
	 * @throws UnsupportedEncodingException
	 */
	public static String sendPost(int fid, int tid, int pid, String uid,
			String nickname, String content, String aids)
			throws UnknownHostException, UnsupportedEncodingException {
		// GET form of a reply; the text fields are encoded and the ids are appended raw, in the
		// same way as sendThread.
		StringBuilder sb = new StringBuilder(MAIN_URL);
		sb.append("/story/post/add?u=" + uid);
		sb.append("&fid=" + fid);
		sb.append("&nickname=" + URLEncoder.encode(nickname, "UTF-8"));
		sb.append("&tid=" + tid);
		sb.append("&content=" + URLEncoder.encode(content, "UTF-8"));
		sb.append("&aids=" + aids);
		sb.append("&pid=" + pid);
		sb.append("&token=" + MyApp.token);
		return submitGetRequest(sb.toString());
	}

	public static String sendPostByPost(int fid, int tid, int pid, String uid,
			String nickname, String content, String aids)
			throws UnknownHostException, UnsupportedEncodingException {

		String url = MAIN_URL;
		url += "/story/post/add";

		// POST twin of sendPost with the same keys, including pid and token.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("u", uid));
		params.add(new BasicNameValuePair("fid", fid + ""));
		params.add(new BasicNameValuePair("nickname", nickname));
		params.add(new BasicNameValuePair("tid", tid + ""));
		params.add(new BasicNameValuePair("content", content));
		params.add(new BasicNameValuePair("aids", aids));
		params.add(new BasicNameValuePair("pid", pid + ""));
		params.add(new BasicNameValuePair("token", MyApp.token));

		return submitPostRequest(url, params);

	}

	// 列出话题
	public static ArrayList<ThreadItem> getThreadItem(String uid, int type,
			int page) throws UnknownHostException {

		StringBuilder sb = new StringBuilder(MAIN_URL);
		sb.append("/story/thread/list");
		sb.append("?uid=" + uid);
		sb.append("&type=" + type);
		sb.append("&page=" + page);
		sb.append("&token=" + MyApp.token);

		// Same five-argument request overload as getNewThreadItem; the reply uses error and
		// threads rather than errcode.
		String content = getRemoteRequest(sb.toString(), false, 0, 0, true);
		ThreadItem item = null;
		if (!TextUtils.isEmpty(content)) {
			JSONObject json;
			try {
				json = new JSONObject(content);
				if (json.getInt("error") == 0) {
					content = json.getString("threads");
					if (content == null) {
						return null;
					}
					JSONArray array = new JSONArray(content);
					int size = array.length();
					ArrayList<ThreadItem> list = new ArrayList<ThreadItem>();
					for (int i = 0; i < size; i++) {
						item = ThreadItem.build(array.getJSONObject(i));
						list.add(item);
					}
					return list;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return null;
	}

	// 删除帖子
	/**
	 * 
	 * @param tid
	 *            帖子id
	 * @param fid
	 *            版块id
	 * @param uid
	 *            用户id
	 */
	public static boolean delThread(int tid, int fid, String uid)
			throws UnknownHostException {
		StringBuilder sb = new StringBuilder(MAIN_URL);
		sb.append("/story/thread/delete");
		sb.append("?u=" + uid);
		sb.append("&fid=" + fid);
		sb.append("&tid=" + tid);
		sb.append("&token=" + MyApp.token);

		// Success means error 0; an empty body, a nonzero code or any exception gives false.
		String content = submitGetRequest(sb.toString());
		if (!TextUtils.isEmpty(content)) {
			JSONObject root;
			try {
				root = new JSONObject(content);
				if (root.getInt("error") == 0) {
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return false;

	}

	public static boolean delPost(int tid, int pid, String uid)
			throws UnknownHostException {

		StringBuilder sb = new StringBuilder(MAIN_URL);
		sb.append("/story/post/delete");
		sb.append("?u=" + uid);
		sb.append("&pid=" + pid);
		sb.append("&tid=" + tid);
		sb.append("&token=" + MyApp.token);

		// The reply is read in the same way as delThread: only error 0 gives true.
		String content = submitGetRequest(sb.toString());
		if (!TextUtils.isEmpty(content)) {
			JSONObject root;
			try {
				root = new JSONObject(content);
				if (root.getInt("error") == 0) {
					return true;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return false;

	}

	public static ArrayList<Banner> getBanner() throws UnknownHostException {
		StringBuilder sb = new StringBuilder(JIUYOU_URL);
		sb.append("/index.php?m=mobile&c=index&a=getBan");
		// Unlike the other list calls, this reply is a bare JSON array with no errcode envelope.
		String content = getRemoteRequest(sb.toString());
		Banner item = null;
		if (!TextUtils.isEmpty(content)) {
			JSONArray array;
			try {
				array = new JSONArray(content);
				int size = array.length();
				ArrayList<Banner> list = new ArrayList<Banner>();
				for (int i = 0; i < size; i++) {
					item = Banner.build(array.getJSONObject(i));
					list.add(item);
				}
				return list;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static int getUnReadInStory(int storyType)
			throws UnknownHostException {
		StringBuilder sb = new StringBuilder(MAIN_URL);
		sb.append("/story/countUnread");
		sb.append("?" + "token=" + MyApp.token);
		sb.append("&type=" + storyType);
		// Token and type are the only parameters, so the count is for the token's user.
		String content = submitGetRequest(sb.toString());
		if (!TextUtils.isEmpty(content)) {
			JSONObject root;
			try {
				root = new JSONObject(content);
				if (root.getInt("error") == 0) {
					// optInt gives 0 when data is absent. The failure paths also return 0, so 0
					// can mean either "none unread" or "request failed".
					return root.optInt("data");
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return 0;

	}

	/**
	 * 获取分享url
	 * 
	 * @param fid
	 * @param tid
	 * @throws UnknownHostException
	 */
	public static String getShareUrl(int fid, int tid)
			throws UnknownHostException {
		StringBuilder sb = new StringBuilder(MAIN_URL);
		// No token is sent; only fid and tid identify the shared thread.
		sb.append("/story/getShareUrl?" + "fid=" + fid);
		sb.append("&tid=" + tid);
		String content = submitGetRequest(sb.toString());
		// The URL is logged after the request has returned; it holds only fid and tid.
		MyLog.logd("csl", "getShareUrl=" + sb.toString());
		if (!TextUtils.isEmpty(content)) {
			JSONObject root;
			try {
				root = new JSONObject(content);
				if (root.getInt("error") == 0) {
					return root.getString("url");
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return null;
	}

	// 收藏帖子
	public static String collectThread(String uid, String fid, String tid)
			throws UnknownHostException {
		StringBuilder sb = new StringBuilder(MAIN_URL);
		sb.append("/story/thread/collect?u=" + uid);
		sb.append("&fid=" + fid);
		sb.append("&tid=" + tid);
		sb.append("&token=" + MyApp.token);
		String content = submitGetRequest(sb.toString());
		MyLog.logd("csl", "collectThreadUrl=" + maskSecrets(sb.toString()));
		if (!TextUtils.isEmpty(content)) {
			JSONObject root;
			try {
				root = new JSONObject(content);
				if (root.getInt("error") == 0) {
					// Success is reported as the string "0". A failure returns the server's msg,
					// or "" if there is none, and an empty body or parse error returns null, so
					// callers must check all three.
					return String.valueOf(0);
				}
				return root.optString("msg");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	// 取消收藏帖子
	public static String cancelCollectThread(String uid, String tid)
			throws UnknownHostException {
		StringBuilder sb = new StringBuilder(MAIN_URL);
		sb.append("/story/thread/cancelCollect?u=" + uid);
		sb.append("&tid=" + tid);
		sb.append("&token=" + MyApp.token);
		String content = submitGetRequest(sb.toString());
		// Logged under the same collectThreadUrl tag as collectThread, with the token masked.
		MyLog.logd("csl", "collectThreadUrl=" + maskSecrets(sb.toString()));
		if (!TextUtils.isEmpty(content)) {
			JSONObject root;
			try {
				root = new JSONObject(content);
				if (root.getInt("error") == 0) {
					return String.valueOf(0);
				}
				return root.optString("msg");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static String getCollectionThreadList(String uid, int page)
			throws UnknownHostException {
		// The path has no leading slash, unlike the MAIN_URL and JIUYOU_URL paths, so it is joined
		// directly to URL_MOBILE_SERVER.
		StringBuilder sb = new StringBuilder(URL_MOBILE_SERVER);
		sb.append("jiuyou/getCollectionThread.php?u=" + uid);
		sb.append("&page=" + page);
		String content = submitGetRequest(sb.toString());
		if (!TextUtils.isEmpty(content)) {
			JSONObject root;
			try {
				root = new JSONObject(content);
				if (root.getInt("error") == 0) {
					// On success this returns the threadList JSON text, or "" if it is absent; on
					// failure it returns msg. Both are plain strings, so the result alone does not
					// show which case happened.
					return root.optString("threadList", "");
				}
				return root.optString("msg");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static String getSearchPostList(String keywords, int page)
			throws UnsupportedEncodingException {
		// 搜索站内文章
		StringBuilder sb = new StringBuilder(JIUYOU_URL);
		// Only the search URL is built here and no request is sent; the trailing & joins the
		// keywords parameter, which is UTF-8 encoded.
		sb.append("/index.php?m=app&app=search&c=MobileSearch&a=run&");
		sb.append("keywords=").append(
				URLEncoder.encode(keywords, "utf-8"));
		sb.append("&page=").append(page);

		return sb.toString();
	}

	public static String getSearchUserList(String keywords, int page)
			throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder(JIUYOU_URL);
		// Same pattern as getSearchPostList, but with action a=user for user search.
		sb.append("/index.php?m=app&app=search&c=MobileSearch&a=user&");
		sb.append("keywords=").append(
				URLEncoder.encode(keywords, "utf-8"));
		sb.append("&page=").append(page);

		return sb.toString();
	}

	public static String getPostByUid(String uid, int page) {
		StringBuffer sb = new StringBuffer(MAIN_URL);
		// Returns the URL with the token added and sends no request; uid is appended unencoded.
		sb.append("/story/thread/listByUidNo");
		sb.append("?uid=").append(uid);
		sb.append("&page=").append(page);
		sb.append("&token=" + MyApp.token);
		return sb.toString();
	}

}
