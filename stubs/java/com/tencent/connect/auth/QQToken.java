// Stand-in for the QQ open SDK (com.tencent.connect.auth): the app id and the signed-in user's openid / access token.
package com.tencent.connect.auth;

public class QQToken {
    private final String mAppId;
    private String mOpenId;
    private String mAccessToken;

    public QQToken(String appId) {
        mAppId = appId;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getOpenId() {
        return mOpenId;
    }

    public void setOpenId(String openId) {
        mOpenId = openId;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public void setAccessToken(String accessToken) {
        mAccessToken = accessToken;
    }
}
