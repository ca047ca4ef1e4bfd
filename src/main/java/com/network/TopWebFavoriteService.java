/*
 * Builds MAIN_URL requests for favorites of articles, questions and circle threads. The add and
 * remove calls send their request through getRemoteRequest and turn the response into an int with
 * parseErrorCode. getInfoFavoriteList returns the raw response string. The two collection-list
 * methods send nothing and only return a URL, one through appendUrl and the other as plain text.
 */
package com.network;

import android.net.Uri;
import android.text.TextUtils;

import com.hyphenate.easeui.EaseUIApplication;

import java.net.UnknownHostException;

public class TopWebFavoriteService extends TopWebService {

    /**
     * 获取资讯收藏列表
     *
     * @param uid
     * @param page 页面
     * @return 服务器返回的Json
     */
    public static String getInfoFavoriteList
    (String uid, int page) throws UnknownHostException {
        // The article favorites list is paged by page and scoped by the app channel and the token.
        StringBuilder infoUrl = new StringBuilder(MAIN_URL);
        infoUrl.append("/info/favorite/get");
        infoUrl.append("?page=");
        infoUrl.append(page);
        infoUrl.append("&channel=");
        infoUrl.append(EaseUIApplication.sAppChannel);
        infoUrl.append("&token=");
        infoUrl.append(EaseUIApplication.token);
        return getRemoteRequest(infoUrl.toString(), false, 0, 0, true);

    }

    // 添加资讯收藏条目
    public static int addInfoFavorite(String infoId) throws UnknownHostException {
        StringBuilder infoUrl = new StringBuilder(MAIN_URL);
        infoUrl.append("/info/favorite/add");
        infoUrl.append("?info_id=");
        infoUrl.append(infoId);
        infoUrl.append("&token=");
        infoUrl.append(EaseUIApplication.token);
        String resultStr = getRemoteRequest(infoUrl.toString(), false, 0, 0, true);
        return parseErrorCode(resultStr);
    }

    // 移除资讯收藏条目
    public static int removeInfoFavorite(String infoId) throws UnknownHostException {
        StringBuilder infoUrl = new StringBuilder(MAIN_URL);
        infoUrl.append("/info/favorite/remove");
        infoUrl.append("?info_id=");
        infoUrl.append(infoId);
        infoUrl.append("&token=");
        infoUrl.append(EaseUIApplication.token);

        return parseErrorCode(getRemoteRequest(infoUrl.toString(),false, 0, 0, true));
    }

    public static int addQuestionFavorite(String questionId) throws UnknownHostException {
        StringBuilder infoUrl = new StringBuilder(MAIN_URL);
        infoUrl.append("/doctor/question/fav/add");
        infoUrl.append("?question_id=");
        infoUrl.append(questionId);
        infoUrl.append("&token=");
        infoUrl.append(EaseUIApplication.token);

        // Unlike the other add and remove calls, this one uses the one-argument getRemoteRequest.
        return parseErrorCode(getRemoteRequest(infoUrl.toString()));
    }

    public static int removeQuestionFavorite(String questionId,String uid) throws UnknownHostException {
        StringBuilder infoUrl = new StringBuilder(MAIN_URL);
        // Removal of a question favorite goes to the delete path and, unlike adding, also carries
        // uid.
        infoUrl.append("/doctor/question/delete");
        infoUrl.append("?question_id=");
        infoUrl.append(questionId);
        infoUrl.append("&token=");
        infoUrl.append(EaseUIApplication.token);
        infoUrl.append("&uid=");
        infoUrl.append(uid);
        return parseErrorCode(getRemoteRequest(infoUrl.toString(),false, 0, 0, true));
    }

    public static String getQuestionCollectionList(String uId ,String page,String keyWord){
        StringBuilder infoUrl = new StringBuilder(MAIN_URL);
        infoUrl.append("/doctor/question/get");
        infoUrl.append("?uid=");
        infoUrl.append(uId);
        infoUrl.append("&token=");
        infoUrl.append(EaseUIApplication.token);
        infoUrl.append("&page=");
        infoUrl.append(page);
        infoUrl.append("&keyWord=");
        // keyWord is always in the URL: a null keyword becomes an empty value, and any other is
        // encoded with Uri.encode.
        infoUrl.append(null != keyWord ? Uri.encode(keyWord) : "");
        return appendUrl(infoUrl.toString());
    }

    public static String getCircleCollectionList(String uId ,String page,String keyWord){
        StringBuilder infoUrl = new StringBuilder(MAIN_URL);
        infoUrl.append("/story/thread/favorites");
        infoUrl.append("?token=");
        infoUrl.append(EaseUIApplication.token);
        infoUrl.append("&page=");
        infoUrl.append(page);
        // Here keyWord is added only when non-empty, so the inner null test always passes. The URL
        // is returned without going through appendUrl.
        if(!TextUtils.isEmpty(keyWord)) {
            infoUrl.append("&keyWord=");
            infoUrl.append(null != keyWord ? Uri.encode(keyWord) : "");
        }
        return infoUrl.toString();

    }
}
