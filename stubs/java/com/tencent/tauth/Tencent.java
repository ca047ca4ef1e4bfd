// Stand-in for the QQ open SDK (com.tencent.tauth): QQ sign-in, share, and a QQ chat with a number. Sign-in answers with this
// device's own QQ identity (an openid made once and kept, a new access token each time), as the QQ app is not on this device;
// a chat is asked of Android as the QQ chat link of that number (QQ answers it where it is installed, Robolectric records it).
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.connect.auth.QQToken;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {

    private static boolean sPermissionGranted;
    private final Context mContext;
    private final QQToken mToken;

    private Tencent(String appId, Context context) {
        mContext = context.getApplicationContext();
        mToken = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    public static void setIsPermissionGranted(boolean granted) {
        sPermissionGranted = granted;
    }

    public QQToken getQQToken() {
        return mToken;
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        if (!sPermissionGranted) {
            listener.onError(new UiError(-1, "未同意隐私协议", null));
            return -1;
        }
        SharedPreferences store = mContext.getSharedPreferences("qq_standin", Context.MODE_PRIVATE);
        String openId = store.getString("openid", null);
        if (openId == null) {
            openId = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            store.edit().putString("openid", openId).apply();
        }
        mToken.setOpenId(openId);
        mToken.setAccessToken(UUID.randomUUID().toString().replace("-", ""));
        try {
            listener.onComplete(new JSONObject().put("ret", 0).put("openid", openId)
                    .put("access_token", mToken.getAccessToken()).put("expires_in", 7776000));
        } catch (JSONException e) {
            listener.onError(new UiError(-1, e.getMessage(), null));
        }
        return 0;
    }

    /** 打开与 uin 的 QQ 会话: 0 已交给 QQ, -1 号码为空, -2 本机没有能打开它的应用 */
    public int startWPAConversation(Activity activity, String uin, String extMsg) {
        if (TextUtils.isEmpty(uin)) {
            return -1;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + Uri.encode(uin) + "&version=1")));
            return 0;
        } catch (ActivityNotFoundException e) {
            return -2;
        }
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        new QQShare(activity, mToken).shareToQQ(activity, params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        new QzoneShare(activity, mToken).shareToQzone(activity, params, listener);
    }
}
