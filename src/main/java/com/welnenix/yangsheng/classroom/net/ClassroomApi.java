/*
 * Relative endpoint paths for lecture requests, plus getUrl, which joins a path onto
 * TopWebService.MAIN_URL.
 */
package com.welnenix.yangsheng.classroom.net;

import android.text.TextUtils;

import com.network.TopWebService;

public class ClassroomApi {
    public static final String URL_LOAD_MEDIA_LIST = "lecture/list";
    public static final String URL_LOAD_LIVE_MEDIA = URL_LOAD_MEDIA_LIST + "?type=2";//直播中的讲座
    public static final String URL_LOAD_PASSED_MEDIA = URL_LOAD_MEDIA_LIST + "?type=0";//往期讲座

    public static final String URL_CHANGE_WACTHING_NUM = "lecture/addSee";
    public static final String URL_INCREASE_PLAYTIMES = "lecture/addPoint";
    public static final String URL_INCREASE_PRAISE = "lecture/comments/praise";
    public static final String URL_DEL_QUESTION = "lecture/questions/delete";
    public static final String URL_DELETE_REPLY = "lecture/questions/deleteReply";

    /**
     * Adds a '/' only when the base lacks one, so base host/api plus lecture/list gives
     * host/api/lecture/list. An empty or null base returns "" rather than a bare path.
     */
    public static String getUrl(String urlExtra) {
        String url = TopWebService.MAIN_URL;
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (!url.endsWith("/")) {
            url = url + "/";
        }
        return url + urlExtra;
    }
}
