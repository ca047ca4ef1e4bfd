/*
 * Builds share requests for QQ friends, Qzone and WeChat chat or timeline from a ShareItem and
 * hands them to the Tencent SDK objects set up in the constructor. The QQ and Qzone share objects
 * are created on first use and then reused. Their callbacks send the ACTION_NOTIFY_SHARE_RESULT
 * broadcast with RESULT_SUCCESS when the SDK reports completion, so other components learn of
 * success through that broadcast. The WeChat path only sends the request and does not observe its
 * outcome. Both QQ paths cast the context to Activity.
 */
package com.welnenix.yangsheng.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class ShareHelper {
    public static final String ACTION_NOTIFY_SHARE_RESULT = "com.welnenix.share.action.NOTIFY_SHARE_RESULT";
    public static final int RESULT_SUCCESS = 0;

    public static boolean mFromShare = false;
    private Context mContext = null;
    public Tencent mTencent = null;
    private QzoneShare mQzoneShare = null;
    private QQShare mQQShare = null;
    private int mExtarFlag = 0;
    private String mTextlocalPath = null;
    private String mTitle = null;
    private String mshareUrl = null;
    /**
     * Screen size in pixels, read by judgmentSize; it falls back to 800x1280 when the context is
     * not an Activity, because the window manager is only reached through an Activity here.
     */
    private int mScreenWithd = -1;
    private int mScreenHeight = -1;

    private IWXAPI mWxApi;

    public ShareHelper(Context context) {
        mContext = context;

        if (mContext instanceof Activity) {
            mScreenWithd = ((Activity) mContext).getWindowManager()
                    .getDefaultDisplay().getWidth();
            mScreenHeight = ((Activity) mContext).getWindowManager()
                    .getDefaultDisplay().getHeight();
        } else {
            mScreenWithd = 800;
            mScreenHeight = 1280;
        }

        // Supplies the QQ token that both QQShare and QzoneShare are built with.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", mContext);

        mWxApi = WXAPIFactory.createWXAPI(mContext, "YOUR_WEIXIN_APP_ID",
                true);
        // Registers the app id with the WeChat API object that every later sendReq goes through.
        mWxApi.registerApp("YOUR_WEIXIN_APP_ID");
    }

    public void shareToQQBuddy(ShareItem shareItem) {
        // Built on the first QQ friend share and reused afterwards; the token is read from
        // mTencent at that moment.
        if (mQQShare == null)
            mQQShare = new QQShare(mContext, mTencent.getQQToken());

        final Bundle params = new Bundle();
        params.putString(QQShare.SHARE_TO_QQ_TITLE, shareItem.getTitle());
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, shareItem.getContent());
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL,
                shareItem.getLinkUrl());
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL,
                shareItem.getThumbUrl());
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, shareItem.getAppName());
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        // mExtarFlag is private and never reassigned after its declaration, so this is always 0.
        params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, mExtarFlag);
        doShareToQQ(params);
    }

    public void shareToQQZone(ShareItem shareItem) {
        if (mQzoneShare == null)
            mQzoneShare = new QzoneShare(mContext,
                    mTencent.getQQToken());

        final Bundle params = new Bundle();
        params.putString(QzoneShare.SHARE_TO_QZONE_TITLE, shareItem.getTitle());
        params.putString(QzoneShare.SHARE_TO_QZONE_SUMMARY,
                shareItem.getContent());
        params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, 0);
        params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL,
                shareItem.getLinkUrl());
        // Qzone takes a list of image URLs, whereas the QQ friend share takes a single thumbnail
        // URL.
        params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL,
                shareItem.getImgeUrls());
        doShareToQQqzone(params);
    }

    public void shareToSinaWeibo(ShareItem shareItem) {
    }

    private void shareToWX(int flag, ShareItem shareItem) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareItem.getLinkUrl();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = shareItem.getTitle();
        msg.description = shareItem.getContent();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is the current time in milliseconds, so two requests sent within the
        // same millisecond get the same id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // A flag of 0 sends to a single chat session; any other value posts to the timeline.
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession
                : SendMessageToWX.Req.WXSceneTimeline;

        mWxApi.sendReq(req);
    }

    public void shareToWXBuddy(ShareItem shareItem) {
        shareToWX(0, shareItem);
    }

    public void shareToWXFriends(ShareItem shareItem) {
        shareToWX(1, shareItem);
    }

    private Bitmap getZoomBitmap(String filePath) {
        Bitmap destinationBitmap = null;
        // Only local paths are decoded; any path starting with "http" returns null.
        if (!filePath.startsWith("http")) {
            int size = judgmentSize(filePath);
            Log.d("xzj", "xzj---------getBitmap    ---path = " + filePath
                    + "---size = " + size);
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // The decoder keeps about one pixel in every size along each side, so a size of 4
            // yields a bitmap a quarter as wide and a quarter as tall.
            opt.inSampleSize = size;
            destinationBitmap = BitmapFactory.decodeFile(filePath, opt);
        }
        return destinationBitmap;
    }

    private int judgmentSize(String filePath) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixel memory.
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, opt);
        opt.inJustDecodeBounds = false;
        // The longer side is divided by a third of the matching screen side. For example, a
        // 2400x1600 image on an 800-wide screen gives 2400 / (800 / 3) = 2400 / 266 = 9. A result
        // of 0 or 1 means no downsampling.
        if (opt.outWidth > opt.outHeight) {
            return opt.outWidth / (mScreenWithd / 3);
        } else {
            return opt.outHeight / (mScreenHeight / 3);
        }
    }

    /**
     * Instance shortcut that always reports success, using this helper's own context.
     */
    private void notifyShareResult() {
        notifyShareResult(mContext, RESULT_SUCCESS);
    }

    /**
     * Receivers read the result from the "resultCode" extra; a null context only logs and sends
     * nothing.
     */
    public static void notifyShareResult(Context context, int resultCode) {
        if (context == null) {
            Log.e("ShareHelper", "Context is null when notify share result.");
            return;
        }
        Intent intent = new Intent();
        intent.setAction(ACTION_NOTIFY_SHARE_RESULT);
        intent.putExtra("resultCode", resultCode);
        context.sendBroadcast(intent);
    }

    private void doShareToQQ(final Bundle params) {
        // The context must be an Activity here or the cast throws. Only onComplete broadcasts a
        // result; cancel, error and warning send nothing.
        mQQShare.shareToQQ((Activity) mContext, params, new IUiListener() {

            @Override
            public void onCancel() {
            }

            @Override
            public void onComplete(Object response) {
                Log.d("QQShare", "-------------share success------onComplete: "
                        + response.toString());
                notifyShareResult();
            }

            @Override
            public void onError(UiError e) {
                Log.d("QQShare", "------------share fails ---onError:= "
                        + e.errorMessage);
            }

            @Override
            public void onWarning(int code) {
            }
        });
    }

    private void doShareToQQqzone(final Bundle params) {
        // Same flow as the QQ friend share; cancel and error are only logged, and only completion
        // triggers the broadcast.
        mQzoneShare.shareToQzone((Activity) mContext, params,
                new IUiListener() {

                    @Override
                    public void onCancel() {
                        Log.d("QzoneShare", "--------onCancel()------ ");
                    }

                    @Override
                    public void onComplete(Object response) {
                        Log.d("QzoneShare",
                                "---------share success------onComplete: "
                                        + response.toString());
                        notifyShareResult();
                    }

                    @Override
                    public void onError(UiError e) {
                        Log.d("QzoneShare",
                                "---------share fails ---onError:= "
                                        + e.errorMessage);
                    }

                    @Override
                    public void onWarning(int code) {
                    }
                });
    }

}
