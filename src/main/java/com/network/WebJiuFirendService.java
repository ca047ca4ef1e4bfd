/*
 * Builds request URLs for the friends feature, covering posts, replies, praise, rosters, messages,
 * search and the blacklist, all under MAIN_URL plus /friends. Most methods fill a map with their
 * arguments and the current EaseUIApplication.token, then hand it to this class's getAction, which
 * returns a URL string for the caller to request. sendDynamic returns a bare URL with no query.
 * checkUserRegister is the only method that actually sends a request, through the inherited
 * postRemoteRequest.
 */
package com.network;

import android.text.TextUtils;

import com.hyphenate.easeui.EaseUIApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * All members are static, and calls inside the class resolve to this class's getAction and
 * MAIN_JIU_FRIENDS.
 */
public class WebJiuFirendService extends TopWebService {

    /**
     * Base for every endpoint here, computed once from MAIN_URL when the class is initialized.
     */
    private static String MAIN_JIU_FRIENDS = MAIN_URL + "/friends";


    // 发表动态
    public static String sendDynamic() {
        // Returns only the endpoint, with no token and no query string.
        StringBuffer sb = new StringBuffer(MAIN_JIU_FRIENDS);
        sb.append("/subject/add");
        return sb.toString();
    }

    // 获得首页动态列表,包括朋友的和自己的
    public static String getFriendSubjects(String lastTime, int page, int perpage) {
        // lastTime must not be null, because getAction URL-encodes every value and
        // URLEncoder.encode throws on null.
        Map<String, String> parames = new HashMap<String, String>();
        parames.put("lastTime", lastTime);
        parames.put("page", String.valueOf(page));
        parames.put("perpage", String.valueOf(perpage));
        parames.put("token", EaseUIApplication.token);
        return getAction("/subject/friendSubjects", parames);
    }

    /**
     * Takes the same paging parameters as getFriendSubjects plus uid, but calls /subject/list
     * instead of /subject/friendSubjects.
     */
    public static String getFriendSubjectsById(String lastTime, int page, int perpage, String uid) {
        Map<String, String> parames = new HashMap<String, String>();
        parames.put("lastTime", lastTime);
        parames.put("page", String.valueOf(page));
        parames.put("perpage", String.valueOf(perpage));
        parames.put("uid", uid);
        parames.put("token", EaseUIApplication.token);
        return getAction("/subject/list", parames);
    }

    /**
     * 回复动态
     *
     * @param sid     动态ID
     * @param rid     引用谁的回复的Id
     * @param content 回复的内容
     * @return
     */
    public static String reply(String sid, String rid, String content) {
        Map<String, String> parames = new HashMap<String, String>();
        parames.put("sid", sid);
        // rid is left out when it is null or empty, so the request then carries only sid, content
        // and token.
        if (!TextUtils.isEmpty(rid)) {
            parames.put("rid", rid);
        }
        parames.put("content", content);
        parames.put("token", EaseUIApplication.token);
        return getAction("/subject/reply", parames);
    }

    // 赞动态
    public static String addPraise(String sid) {
        Map<String, String> parames = new HashMap<String, String>();
        parames.put("sid", sid);
        parames.put("token", EaseUIApplication.token);
        return getAction("/subject/praise", parames);
    }

    // 取消赞动态
    public static String deletePraise(String id) {
        Map<String, String> parames = new HashMap<String, String>();
        // Unlike addPraise, cancelling a praise sends the key id rather than sid.
        parames.put("id", id);
        parames.put("token", EaseUIApplication.token);
        return getAction("/subject/cancelPraise", parames);
    }

    // 删除动态
    public static String deleteSubject(String sid) {
        Map<String, String> parames = new HashMap<String, String>();
        parames.put("sid", sid);
        parames.put("token", EaseUIApplication.token);
        return getAction("/subject/delete", parames);
    }

    // 删除评论
    public static String deleteReply(String rid) {
        Map<String, String> parames = new HashMap<String, String>();
        parames.put("rid", rid);
        parames.put("token", EaseUIApplication.token);
        return getAction("/subject/deleteReply", parames);
    }

    // 添加好友
    public static String addFriends(String fid) {
        Map<String, String> parames = new HashMap<String, String>();
        parames.put("fid", fid);
        parames.put("token", EaseUIApplication.token);
        return getAction("/roster/add", parames);
    }

    // 删除好友
    public static String deleteFriends(String fid) {
        Map<String, String> parames = new HashMap<String, String>();
        parames.put("fid", fid);
        parames.put("token", EaseUIApplication.token);
        return getAction("/roster/delete", parames);
    }

    // 获得好友列表
    public static String getContactList() {
        Map<String, String> parames = new HashMap<String, String>();
        parames.put("token", EaseUIApplication.token);
        return getAction("/roster/list", parames);
    }

    // 获得是否有新的赞和回复
    public static String getCountNew() {
        Map<String, String> parames = new HashMap<String, String>();
        parames.put("token", EaseUIApplication.token);
        // The token is the only parameter, and it alone keeps the map non-empty, as getAction
        // requires.
        return getAction("/subject/countNew", parames);
    }

    /**
     * 获取用户详细信息
     */
    public static String getUserDetail(String uid) {
        Map<String, String> parames = new HashMap<String, String>();
        parames.put("uid", uid);
        parames.put("token", EaseUIApplication.token);
        return getAction("/user/details", parames);
    }

    /**
     * 加入或移除黑名单
     */
    public static String addOrRemoveBlackList(String fid, String isBlacklist) {
        Map<String, String> parames = new HashMap<String, String>();
        parames.put("fid", fid);
        // isBlacklist is passed through as a string, unchanged.
        parames.put("isBlacklist", isBlacklist);
        parames.put("token", EaseUIApplication.token);
        return getAction("/roster/addToBlacklist", parames);
    }

    // 给好友添加备注
    public static String remarkFriends(String fid, String remark) {
        Map<String, String> parames = new HashMap<String, String>();
        parames.put("fid", fid);
        parames.put("remark", remark);
        parames.put("token", EaseUIApplication.token);
        return getAction("/roster/remark", parames);
    }

    /**
     * 获取消息列表
     */
    public static String getSNSMessageList(int page, String lastTime) {
        Map<String, String> parames = new HashMap<String, String>();
        parames.put("token", EaseUIApplication.token);
        parames.put("page", String.valueOf(page));
        // page is turned into decimal text; lastTime, like every value here, must be non-null
        // before encoding.
        parames.put("lastTime", lastTime);
        return getAction("/message/list", parames);
    }

    /**
     * 删除消息
     */
    public static String deleteSNSMessage(String mid) {
        Map<String, String> parames = new HashMap<String, String>();
        parames.put("token", EaseUIApplication.token);
        parames.put("mid", mid);
        return getAction("/message/delete", parames);
    }

    /**
     * 清空所有消息
     */
    public static String clearSNSMessage() {
        Map<String, String> parames = new HashMap<String, String>();
        parames.put("token", EaseUIApplication.token);
        return getAction("/message/clear", parames);
    }

    /**
     * 根据动态ID获取信息返回消息列表
     */
    public static String getSNSDetailInfo(String sid) {
        Map<String, String> parames = new HashMap<String, String>();
        parames.put("token", EaseUIApplication.token);
        parames.put("sid", sid);
        return getAction("/subject/detailInfo", parames);
    }

    /**
     * Always appends '?', then writes each pair with a leading '&' and removes the first '&' with
     * substring(1). The map must hold at least one pair, because for an empty map substring(1, 0)
     * throws; every caller here adds token, so that condition holds. Example: {sid=12, token=t}
     * gives MAIN_URL/friends/subject/praise?sid=12&token=t, or the two pairs in the other order,
     * since HashMap order is unspecified.
     */
    public static String getAction(String url, Map<String, String> paramter) {
        StringBuffer sb = new StringBuffer(MAIN_JIU_FRIENDS);
        sb.append(url);
        sb.append("?");
        StringBuffer paramBuffer = new StringBuffer("");
        for (Map.Entry<String, String> item : paramter.entrySet()) {
            try {
                paramBuffer.append("&");
                paramBuffer.append(item.getKey());
                paramBuffer.append("=");
                // UTF-8 form encoding turns spaces into '+' and escapes '&' and '=' inside values,
                // so reply content and search text cannot split the query.
                paramBuffer.append(URLEncoder.encode(item.getValue(),
                        "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        String paramStr = paramBuffer.substring(1, paramBuffer.length());
        sb.append(paramStr);
        return sb.toString();
    }

    /**
     * 搜索用户名,电话,关键字,症状
     */
    public static String searchUser(String keyWord) {
        Map<String, String> parames = new HashMap<String, String>();
        parames.put("q", keyWord);
        parames.put("token", EaseUIApplication.token);
        // searchUser, searchAll and searchMore differ in path and extra parameters; keyWord is
        // always encoded by getAction.
        return getAction("/search/user", parames);
    }

    /**
     * 搜索用户名,电话,关键字,症状
     */
    public static String searchAll(String keyWord) {
        Map<String, String> parames = new HashMap<String, String>();
        parames.put("q", keyWord);
        parames.put("token", EaseUIApplication.token);
        return getAction("/search/all", parames);
    }

    /**
     * 搜索用户名,电话,关键字,症状
     */
    public static String searchMore(String keyWord, String t, int page) {
        Map<String, String> parames = new HashMap<String, String>();
        parames.put("q", keyWord);
        parames.put("t", t);
        parames.put("page", String.valueOf(page));
        parames.put("token", EaseUIApplication.token);
        return getAction("/search/more", parames);
    }

    /**
     * 获取更多推荐医生
     */
    public static String getMoreRecommondDoctor(int page) {
        Map<String, String> parames = new HashMap<String, String>();
        parames.put("page", String.valueOf(page));
        parames.put("token", EaseUIApplication.token);
        return getAction("/search/recommendMore", parames);
    }

    /**
     * 获取消息列表的消息,返回新消息的个数
     */
    public static String getSNSUnreadMessage() {
        Map<String, String> parames = new HashMap<String, String>();
        parames.put("token", EaseUIApplication.token);
        return getAction("/message/countUnread", parames);
    }

    /**
     * 获取用户注册情况
     */
    public static String checkUserRegister(String mobiles) {
        StringBuilder sb = new StringBuilder(MAIN_JIU_FRIENDS);
        sb.append("/user/checkRegister");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("token", EaseUIApplication.token));
        pairs.add(new BasicNameValuePair("mobiles", mobiles));
        // Unlike the URL getters, this method posts token and mobiles as form pairs through the
        // inherited postRemoteRequest and returns that call's result instead of a URL.
        return postRemoteRequest(sb.toString(), pairs, false);
    }

    /**
     * 发送环信推送
     */
    public static String sendAddFriendPush(String jid) {
        Map<String, String> parames = new HashMap<String, String>();
        parames.put("token", EaseUIApplication.token);
        // The jid argument is sent under the key fid, the same key the other roster calls use.
        parames.put("fid", jid);
        return getAction("/roster/invite", parames);
    }

}
