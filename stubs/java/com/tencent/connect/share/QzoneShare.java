// Stand-in for the QQ open SDK (com.tencent.connect.share): share to QZone; checked and answered here like QQShare.
package com.tencent.connect.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

public class QzoneShare {

    public static final String SHARE_TO_QZONE_TITLE = QQShare.SHARE_TO_QQ_TITLE;
    public static final String SHARE_TO_QZONE_SUMMARY = QQShare.SHARE_TO_QQ_SUMMARY;
    public static final String SHARE_TO_QZONE_KEY_TYPE = QQShare.SHARE_TO_QQ_KEY_TYPE;
    public static final String SHARE_TO_QQ_TARGET_URL = QQShare.SHARE_TO_QQ_TARGET_URL;
    public static final String SHARE_TO_QQ_IMAGE_URL = QQShare.SHARE_TO_QQ_IMAGE_URL;

    public QzoneShare(Context context, QQToken token) {
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        QQShare.share(activity, params, listener);
    }
}
