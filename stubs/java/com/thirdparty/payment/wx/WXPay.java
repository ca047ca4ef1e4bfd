// Stand-in for the app's WeChat-pay helper module (com.thirdparty.payment.wx): sends the pay request through the WeChat open SDK, which pays only where WeChat is installed (never here: unpaid).
package com.thirdparty.payment.wx;

import android.content.Context;
import android.net.Uri;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPay {

    private final IWXAPI mApi;

    public WXPay(Context context) {
        mApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), null);
    }

    public boolean isPaySupported() {
        return mApi.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
    }

    public boolean sendPayReq(GetPrepayIdResult result, int extData) {
        PayReq req = new PayReq();
        req.appId = result.appId;
        req.partnerId = result.partnerId;
        req.prepayId = result.prepayId;
        req.nonceStr = result.nonceStr;
        req.timeStamp = result.timeStamp;
        req.packageValue = result.packageValue;
        req.sign = result.sign;
        req.extData = String.valueOf(extData);
        mApi.registerApp(result.appId);
        return mApi.sendReq(req);
    }

    /** 服务器下单返回的预支付参数(JSON 或 URL 查询串) */
    public static class GetPrepayIdResult {
        public String appId, partnerId, prepayId, nonceStr, timeStamp, packageValue, sign;

        public void parseFrom(String content) {
            if (content == null) {
                return;
            }
            try {
                if (content.trim().startsWith("{")) {
                    JSONObject o = new JSONObject(content);
                    set(o.optString("appid"), o.optString("partnerid"), o.optString("prepayid"),
                            o.optString("noncestr"), o.optString("timestamp"), o.optString("package"),
                            o.optString("sign"));
                    return;
                }
            } catch (JSONException e) {
                // 不是 JSON, 按查询串解析
            }
            Uri uri = Uri.parse(content.contains("?") ? content : "?" + content);
            set(uri.getQueryParameter("appid"), uri.getQueryParameter("partnerid"),
                    uri.getQueryParameter("prepayid"), uri.getQueryParameter("noncestr"),
                    uri.getQueryParameter("timestamp"), uri.getQueryParameter("package"),
                    uri.getQueryParameter("sign"));
        }

        private void set(String appId, String partnerId, String prepayId, String nonceStr, String timeStamp,
                         String packageValue, String sign) {
            this.appId = appId;
            this.partnerId = partnerId;
            this.prepayId = prepayId;
            this.nonceStr = nonceStr;
            this.timeStamp = timeStamp;
            this.packageValue = packageValue;
            this.sign = sign;
        }
    }
}
