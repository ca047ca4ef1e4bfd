/*
 * Sends link shares to QQ friends, QQ zone, and WeChat chat sessions or the WeChat timeline
 * through the Tencent and WeChat open SDKs. The constructor registers both SDK clients and records
 * the screen size, which later sets how far a local thumbnail is scaled down. The share methods
 * pack a title, link and image into a Bundle or a WXMediaMessage and hand it to a send helper. QQ
 * shares go through mTencent with a listener, and WeChat requests go through mWxApi. WeChat sends
 * also change the public static flags mFromShare and sAddJBOnShareOk, so callers can check them
 * after a send.
 */
package com.brimezo.demo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;

import com.welnenix.yangsheng.share.ImageUtils;
import com.welnenix.yangsheng.share.ShareItem;
import com.welnenix.yangsheng.v2.R;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class ShareFunction {

    /**
     * Created once in the constructor and public, so callers can reach the same QQ client.
     */
    public Tencent    mTencent      = null;

    private Context   mContext      = null;

    private int       shareType     = (-1);                    // 分享的类型
    /**
     * Passed as cflag in QQ friend shares; nothing in this class changes it from 0.
     */
    private int       mExtarFlag    = 0;

    private String    mTextlocalPath= null;
    private String    mTitle        = null;
    private String    mshareUrl     = null;

    private IWXAPI    mWxApi;
    /**
     * Screen size in pixels, used only by judgmentSize; it stays -1 until the constructor sets it.
     */
    private int       mScreenWithd  = (-1);
    private int       mScreenHeight = (-1);
    
    /**
     * Set to true by wechatShare after a send; nothing in this class resets it.
     */
    public static boolean  mFromShare=false;
    
    /**
     * Starts true and is cleared by both WeChat send paths; nothing in this class sets it back.
     */
    public static boolean sAddJBOnShareOk = true;

    /**
     * 构造函数
     * 
     * @param c
     */
    public ShareFunction(Context c) {
        mContext = c;

        // Only an Activity gives access to the window display; for any other context a fixed
        // 800x1280 size is assumed, so the thumbnail scaling still has a divisor.
        if (mContext instanceof Activity) {

            mScreenWithd = ((Activity) mContext).getWindowManager()
                                                .getDefaultDisplay()
                                                .getWidth();
            mScreenHeight = ((Activity) mContext).getWindowManager()
                                                 .getDefaultDisplay()
                                                 .getHeight();

        } else {
            mScreenWithd = 800;
            mScreenHeight = 1280;
        }

        // Both clients are built per instance, and the WeChat app is registered here so that the
        // later sendReq calls go to a registered app.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",mContext);

        mWxApi = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID", true);
        mWxApi.registerApp("YOUR_WX_APP_ID");

    }

    /**
     * 分享到qq空间
     */

    public void shareQQqzone(String title, String text, String imagePath) {
        // req_type comes from shareType, here 1; the link arrives in the parameter named text and
        // is stored as targetUrl.
        shareType = 1;

        final Bundle params = new Bundle();
        // 设置分享的标题
        params.putString("title", title);
        // 设置分享的类型
        params.putInt("req_type", shareType);
        // 设置连接
        params.putString("targetUrl", text);
        // 图片位置
        ArrayList<String> imageUrls = new ArrayList<String>();
        // QZone takes imageUrl as a list, so the single path is wrapped in a one-element list,
        // unlike the friend share, which puts a plain string.
        imageUrls.add(imagePath);
        params.putStringArrayList("imageUrl", imageUrls);

        doShareToQQqzone(params);
    }

    /**
     * 分享到qq好友
     */
    public void shareQQfrien(String title, String text, String imagePath) {

        shareType = 1;

        final Bundle params = new Bundle();
        // 设置分享的标题
        params.putString("title", title);
        // 设置分享的连接
        params.putString("targetUrl", text);
        // 设置分享的图片地址
        params.putString("imageUrl", imagePath);
        // 设置分享的应用名称
        params.putString("appName", mContext.getResources()
                                                                      .getString(R.string.app_name));
        // 设置分享的类型
        params.putInt("req_type", shareType);
        // 设置分享的扩展类型
        params.putInt("cflag", mExtarFlag);

        // doShareToQQ casts mContext to Activity, so this instance must have been built with an
        // Activity.
        doShareToQQ(params);
    }

    public void ShareToWXFriend(String title, String longUrl, String localImage) {
        wechatShare(0, title, longUrl, localImage);
    }

    public void ShareToWXCircleofFriends(String title, String longUrl, String localImage) {
        wechatShare(1, title, longUrl, localImage);
    }

    private void wechatShare(final int flag, String title, String longUrl, String localImage) {

        // A flag of 0 picks a chat session; any other value, such as the 1 from
        // ShareToWXCircleofFriends, picks the timeline.
        int ret = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;

        WXWebpageObject webpage = new WXWebpageObject();
        // 设置分享的连接
        webpage.webpageUrl = longUrl;
        // 设置分享的消息承载对象
        WXMediaMessage msg = new WXMediaMessage(webpage);
        // 设置分享的标题
        msg.title = title;
        msg.description = mContext.getResources().getString(R.string.app_name);
        // A local path is decoded and scaled to the screen, while an http URL falls back to the
        // app icon, so no download is needed for the thumbnail.
        Bitmap thumb = getZoomBitmap(localImage);
        msg.setThumbImage(thumb);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds gives each request its own transaction string, unless
        // two are sent in the same millisecond.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = ret;

        mWxApi.sendReq(req);
        
        // The flags are set right after sendReq returns, not on a reply from WeChat, so they mark
        // that a request was sent, not that it succeeded.
        mFromShare=true;
        
        sAddJBOnShareOk = false;

    }

    /**
     * 获取分享的文字
     * 
     * @return
     */
    private String getSharedText() {

        return mTitle + "-" + mshareUrl + "\n";
    }

    /**
     * 获取分享的缩略图，网络路径时使用应用图标
     * 
     * @return
     */
    private Bitmap getZoomBitmap(String localImage) {

        Bitmap bitmap = null;

        // Any path beginning with http, including https, is treated as remote.
        if (!localImage.startsWith("http")) {// 分享的是本地路径

            // The sample size is computed from the file's bounds before the real decode.
            int inSampleSize = judgmentSize(localImage);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = inSampleSize;// 按屏幕尺寸缩小图片
            bitmap = BitmapFactory.decodeFile(localImage, options);
        } else {

            // 加载本地的图片
            bitmap = ((BitmapDrawable) mContext.getResources()
                                               .getDrawable(R.drawable.icon)).getBitmap();
        }

        return bitmap;
    }

    private int judgmentSize(String path) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
        // allocated, so the size is found cheaply.
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;

        // The longer side is divided by a third of the matching screen side. For example, a
        // 3000x2000 image on a 1080-wide screen gives 3000 / 360 = 8, so the decode keeps about
        // one pixel in eight per side. An image smaller than a third of the screen gives 0 or 1,
        // which the decoder treats as no scaling.
        if (options.outWidth > options.outHeight) {
            return options.outWidth / (mScreenWithd / 3);
        } else {

            return options.outHeight / (mScreenHeight / 3);
        }
    }

    private void doShareToQQ(final Bundle params) {

        // The listener methods are empty, so the outcome of the QQ share is not reported to
        // callers.
        mTencent.shareToQQ((Activity) mContext, params, new IUiListener() {

            @Override
            public void onError(UiError error) {

            }

            @Override
            public void onComplete(Object response) {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onWarning(int code) {

            }
        });
    }

    private void doShareToQQqzone(final Bundle params) {
        // As in doShareToQQ, the context is cast to Activity and the outcome is ignored.
        mTencent.shareToQzone((Activity) mContext, params, new IUiListener() {

            @Override
            public void onError(UiError error) {

            }

            @Override
            public void onComplete(Object response) {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onWarning(int code) {

            }
        });
    }

    public void doShare(ShareItem shareItem) {

    }

    public void ShareToSinaWB(String title, String longUrl, String localImage) {
        
    }

    /**
     * 分享到QQ好友
     * 
     * @param shareItem 分享内容
     */
    public void shareToQQBuddy(ShareItem shareItem) {
        // Unlike shareQQfrien, every field here comes from the ShareItem, a summary is added, and
        // req_type is the SDK's default constant.
        final Bundle params = new Bundle();
        // 设置分享的标题
        params.putString("title", shareItem.getTitle());
        // 设置分享的摘要
        params.putString("summary", shareItem.getContent());
        // 设置分享的连接
        params.putString("targetUrl", shareItem.getLinkUrl());
        // 设置分享的图片地址
        params.putString("imageUrl", shareItem.getThumbUrl());
        // 设置分享的应用名称
        params.putString("appName", shareItem.getAppName());
        // 设置分享的类型
        params.putInt("req_type", QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        // 设置分享的扩展类型
        params.putInt("cflag", mExtarFlag);

        doShareToQQ(params);
    }

    /**
     * 分享到QQ空间
     * 
     * @param shareItem 分享内容
     */
    public void shareToQQZone(ShareItem shareItem) {
        final Bundle params = new Bundle();
        params.putString("title", shareItem.getTitle());
        params.putString("summary", shareItem.getContent());
        // req_type is 0 here, where shareQQqzone sends 1, and the image list is passed exactly as
        // the ShareItem returns it.
        params.putInt("req_type", 0);
        params.putString("targetUrl", shareItem.getLinkUrl());
        params.putStringArrayList("imageUrl", shareItem.getImgeUrls());

        doShareToQQqzone(params);
    }

    /**
     * 分享到微信
     * 
     * @param target 0为好友，其他为朋友圈
     * @param shareItem 分享内容
     */
    private void shareToWX(int target, ShareItem shareItem) {
        // 初始化一个WXWebpageObject对象
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareItem.getLinkUrl();

        // 初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.title = shareItem.getTitle();
        msg.description = shareItem.getContent();

        Bitmap bitmap = null;

        // The thumbnail comes from ImageUtils using the item's thumb URL, not from getZoomBitmap,
        // so no screen-based scaling is applied here.
        bitmap = new ImageUtils(mContext).getBitmap(shareItem.getThumbUrl());

        msg.setThumbImage(bitmap);
        // The webpage is attached by assigning mediaObject, whereas wechatShare passes it to the
        // message constructor.
        msg.mediaObject = webpage;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Every request from this path uses the same fixed transaction string.
        req.transaction = "webpage";
        req.message = msg;
        // This is the same choice as in wechatShare: 0 is a chat session and anything else is the
        // timeline.
        req.scene = target == 0 ? SendMessageToWX.Req.WXSceneSession
                                          : SendMessageToWX.Req.WXSceneTimeline;

        mWxApi.sendReq(req);
        // Only sAddJBOnShareOk changes here; mFromShare keeps its value.
        sAddJBOnShareOk = false;
    }

    public void shareToWXBuddy(ShareItem shareItem) {
        shareToWX(0, shareItem);
    }

    public void shareToWXFriends(ShareItem shareItem) {
        // Despite the name, 1 sends to the timeline, the same scene as ShareToWXCircleofFriends.
        shareToWX(1, shareItem);
    }
}
