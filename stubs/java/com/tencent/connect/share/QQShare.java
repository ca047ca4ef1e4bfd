// Stand-in for the QQ open SDK (com.tencent.connect.share): share to a QQ friend; the share is checked and answered here, as QQ itself is not on this device.
package com.tencent.connect.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class QQShare {

    public static final String SHARE_TO_QQ_TITLE = "title";
    public static final String SHARE_TO_QQ_SUMMARY = "summary";
    public static final String SHARE_TO_QQ_TARGET_URL = "targetUrl";
    public static final String SHARE_TO_QQ_IMAGE_URL = "imageUrl";
    public static final String SHARE_TO_QQ_APP_NAME = "appName";
    public static final String SHARE_TO_QQ_KEY_TYPE = "req_type";
    public static final String SHARE_TO_QQ_EXT_INT = "cflag";
    public static final int SHARE_TO_QQ_TYPE_DEFAULT = 1;

    public static final int ERROR_PARAM = -6;

    protected final QQToken mToken;

    public QQShare(Context context, QQToken token) {
        mToken = token;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, listener);
    }

    /** 图文分享须有标题和跳转链接 */
    static void share(Activity activity, final Bundle params, final IUiListener listener) {
        final String title = params.getString(SHARE_TO_QQ_TITLE);
        final String url = params.getString(SHARE_TO_QQ_TARGET_URL);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(title) || TextUtils.isEmpty(url)) {
                    listener.onError(new UiError(ERROR_PARAM, "传入参数有误!", "title and targetUrl are required"));
                    return;
                }
                try {
                    listener.onComplete(new JSONObject().put("ret", 0).put("title", title).put("targetUrl", url));
                } catch (JSONException e) {
                    listener.onError(new UiError(ERROR_PARAM, e.getMessage(), null));
                }
            }
        });
    }
}
