/*
 * Receives WeChat SDK callbacks for login authorization and sharing, and turns them into app
 * broadcasts. Both onCreate and onNewIntent hand the incoming intent to the IWXAPI, which calls
 * back onResp. onResp branches on the error code and the response type. A successful authorization
 * broadcasts its code under WX_LOGIN_AUTHOR_OK, any other success sends the share-result
 * broadcast, and a denied authorization broadcasts WX_LOGIN_AUTHOR_ERROR; each branch then
 * finishes the activity.
 */
package com.welnenix.yangsheng.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.welnenix.yangsheng.share.ShareHelper;
import com.welnenix.yangsheng.v2.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.utils.MyLog;

/**
 * 通过微信分享结果与发送的内容发送广播消息通知分享结果
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	// 微信授权成功
	public static final String WX_LOGIN_AUTHOR_OK = "author_ok";
	// 微信授权出错
	public static final String WX_LOGIN_AUTHOR_ERROR = "author_error";
	
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		api.handleIntent(getIntent(), this);
		api.registerApp("YOUR_WX_APP_ID");
	}


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// Replacing the stored intent keeps later getIntent calls in step with the callback that
		// is being handled.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	/**
	 * 发送广播通知分享结果
	 */
	private void notifyShareResult() {
		Intent intent = new Intent();
		intent.setAction("com.welnenix.share.action.NOTIFY_SHARE_RESULT");
		// Only reached when errCode is ERR_OK, so the result is always the success constant.
		intent.putExtra("resultCode", ShareHelper.RESULT_SUCCESS);
		sendBroadcast(intent);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			Log.d("wx resp", "resp type:" + resp.getType() + resp.toString());
			if (resp instanceof SendAuth.Resp) {
				SendAuth.Resp resp2 = (SendAuth.Resp) resp;
				
				Intent intent = new Intent(WX_LOGIN_AUTHOR_OK);
				intent.putExtra("code", resp2.code);
				
				// Limiting delivery to this package keeps the authorization code inside the app's
				// own receivers.
				intent.setPackage(getPackageName());
				sendBroadcast(intent);
				MyLog.logd("wx resp", "SendAuth.Resp:" + resp2.toString() + "code:" + resp2.code);

			} else {
				notifyShareResult();
			}
			finish();
			break;

		// A cancelled share or login closes without sending any broadcast, so listeners hear
		// nothing.
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			finish();
			break;
			
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			if (resp instanceof SendAuth.Resp) {
				SendAuth.Resp resp2 = (SendAuth.Resp) resp;
				
				Intent intent = new Intent(WX_LOGIN_AUTHOR_ERROR);
				intent.putExtra("code", resp2.code);
				
				intent.setPackage(getPackageName());
				sendBroadcast(intent);
			} else {
				// A denied non-login request gets only a toast, because no receiver is notified.
				Toast.makeText(this, R.string.approve_failed, Toast.LENGTH_SHORT).show();
			}
			finish();
			break;
		default:
			finish();
			break;
		}
	}
}
