/*
 * Builds GET URLs for three home-page lists by appending a relative path, without a leading slash,
 * and the session token to getMainUrl().
 */
package com.network;

import com.hyphenate.easeui.EaseUIApplication;

public class WebHomePageService extends TopWebService {

    public static String getAdList() {
        // The token is appended as-is, so each call picks up whatever token is current at that
        // moment.
        StringBuilder sb = new StringBuilder(getMainUrl());
        sb.append("ad/ajys/first");
        sb.append("?token=").append(EaseUIApplication.token);
        return sb.toString();
    }
    /**
     * 获取近期治疗
     */
    public static String getTopicList() {
        StringBuilder sb = new StringBuilder(getMainUrl());
        sb.append("treat/plan/topical");
        sb.append("?token=").append(EaseUIApplication.token);
        return sb.toString();
    }

    /**
     * 获取专题列表
     */
    public static String getSpecialList() {
        StringBuilder sb = new StringBuilder(getMainUrl());
        sb.append("info/specialList");
        sb.append("?token=").append(EaseUIApplication.token);
        return sb.toString();
    }

}
