/*
 * Constants for third-party sharing: the Weibo app key, redirect URL and requested permission
 * scope, the QQ app ID, and the WeChat app ID and secret, all reached through this interface.
 */
package com.welnenix.yangsheng.model;

public interface ShareConstants {
    // 新浪微博分享
    public static final String APP_KEY = "YOUR_WEIBO_APP_KEY";
    public static final String REDIRECT_URL = "http://www.sina.com";
    public static final String SCOPE = "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog," + "invitation_write";
    // QQ分享
    public static final String QQ_SHERA_KEY = "YOUR_QQ_APP_ID";
    // 微信分享
    public static final String WXID_KEY = "YOUR_WECHAT_APP_ID";
    public static final String WXAPP_SECRET_KEY = "YOUR_WECHAT_APP_SECRET";
}
