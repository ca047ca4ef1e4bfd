/*
 * Launches a WeChat mini program from an action string that may start with "wxmini:".
 * isWxMiniAction tests for that prefix. start strips the prefix and registers the app with the
 * WeChat SDK. If WeChat is not installed it shows a toast and stops; otherwise it sends a
 * release-type launch request whose target id comes from the string's arguments and whose page
 * path is the stripped string.
 */
package com.welnenix.yangsheng.util;

import android.text.TextUtils;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.utils.UriUtil;

import java.util.Map;

public class WXMiniHelper {
	private static final String WX_MINI_START = "wxmini:";
	
	public static boolean isWxMiniAction(String action) {
		return !TextUtils.isEmpty(action) && action.startsWith(WX_MINI_START);
	}
	
	public static void start(String param) {
		if(TextUtils.isEmpty(param)) {
			return;
		}
		if(param.startsWith(WX_MINI_START)) {
			// The prefix's own colon is the first one found, so "wxmini:pages/a?id=x" becomes
			// "pages/a?id=x" and any later colons survive.
			param = param.substring(param.indexOf(":") + 1);
		}
		final IWXAPI msgApi = WXAPIFactory.createWXAPI(MyApp.getContext(), "YOUR_WECHAT_APP_ID");
		msgApi.registerApp("YOUR_WECHAT_APP_ID");
		// 将该app注册到微信
        if(!msgApi.isWXAppInstalled()) {
        	ToastUtil.showMessage(R.string.not_install_wechat);
        	return;
        }
        
		String userName;

		// "originalId" takes priority over "id"; if both are empty the default mini program id
		// below is used, and the whole stripped string, query included, still becomes the path.
		Map<String, String> map = UriUtil.parseArgs(param);
		userName = map.get("originalId");
		if(TextUtils.isEmpty(userName)) {
			userName = map.get("id");
		}
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = TextUtils.isEmpty(userName) ? "YOUR_MINI_PROGRAM_ID" : userName;
		req.path = param;  //拉起小程序页面的路径
		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
		msgApi.sendReq(req);
	}
	
	
}
