/*
 * Builds GET URLs for the news, info and advert endpoints and sends them through the inherited
 * getRemoteRequest, returning the raw response text. Every method except ifHasNews starts from
 * NEWS_SERVER_URL and appends the shared EaseUIApplication.token. ifHasNews instead starts from
 * NewsServerUrlPath, which setMobileServerUrl can replace at any time for all callers. countOfNews
 * catches its own failures and returns null, while the other methods pass UnknownHostException on
 * to the caller.
 */
package com.network;

import android.content.Context;
import android.text.TextUtils;

import com.hyphenate.easeui.EaseUIApplication;

import java.net.UnknownHostException;

public class TopWebInfoService extends TopWebService {

    /**
     * Static and shared by every caller, so a call to setMobileServerUrl changes where every later
     * ifHasNews request goes; it starts as URL_MOBILE_SERVER.
     */
    private static String NewsServerUrlPath = URL_MOBILE_SERVER;

    private static String sCookie = null;

    /**
     * Fixed to MAIN_URL and not changed by setMobileServerUrl, so the info and advert requests
     * ignore that setter.
     */
    private static String NEWS_SERVER_URL = MAIN_URL;

    public static void setMobileServerUrl(String url) {
        NewsServerUrlPath = url;
    }

    public static boolean ifHasNews(int currId) throws UnknownHostException {
        // The path is appended without a leading slash, so the base URL must already end with "/",
        // unlike the other methods, whose paths begin with one.
        StringBuilder params = new StringBuilder(NewsServerUrlPath)
                .append("info/ifHasNews.php")
                .append("?currId=").append(currId);
        String res = TopWebInfoService.getRemoteRequest(params.toString());
        // Any non-empty body counts as true and its content is never read; a null or empty
        // response gives false.
        return !TextUtils.isEmpty(res);
    }

    public static String readInfoPage(Context context, String phoneNumber, int page) throws UnknownHostException {
        StringBuilder params = new StringBuilder(NEWS_SERVER_URL)
                .append("/info/readPage")
                .append("?token=").append(EaseUIApplication.token)
                .append("&page=").append(page);
        return getRemoteRequest(params.toString(), false, 0, 0, true);
    }

    public static String readTopNews(Context context, String apiSerisNum) throws UnknownHostException {
        StringBuilder params = new StringBuilder(NEWS_SERVER_URL)
                .append("/ad/getInfoTop")
                .append("?token=").append(EaseUIApplication.token);
        return getRemoteRequest(params.toString(), false, 0, 0, true);
    }

    public static String getTopAdvertInDiscover() throws UnknownHostException {
        StringBuilder params = new StringBuilder(NEWS_SERVER_URL)
                .append("/ad/getFoundAd")
                .append("?token=").append(EaseUIApplication.token);
        return getRemoteRequest(params.toString(), false, 0, 0, true);
    }

    /**
     * Unlike its siblings this declares no exception: any failure, an unknown host included, is
     * printed and turned into a null return, so callers must check for null.
     */
    public static String countOfNews(int currInfoId) {
        StringBuilder params = new StringBuilder(NEWS_SERVER_URL)
                .append("/info/getNewNum")
                .append("?currId=").append(currInfoId)
                .append("&token=").append(EaseUIApplication.token)
                .append("&channel=").append(EaseUIApplication.sAppChannel);
        try {
            return getRemoteRequest(params.toString(), false, 0, 0, true);
        } catch (final Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
