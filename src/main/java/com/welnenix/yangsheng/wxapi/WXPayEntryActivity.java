/*
 * Receives WeChat payment results, shows a toast for the outcome and, after a successful payment,
 * returns to OrderInfoActivity with a paid flag. onResp stores the latest response in the resp
 * field, which isPaidSuccess reads. goBack, the back-key handler and onBackAction all check that
 * flag, so a successful payment triggers setSuccessResult before the activity finishes. Responses
 * that are not payments are stored but leave the activity open.
 */
package com.welnenix.yangsheng.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.welnenix.yangsheng.shop.OrderInfoActivity;
import com.welnenix.yangsheng.util.UiUtils;
import com.welnenix.yangsheng.v2.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
    private IWXAPI api;
    
    // 支付完成之后更新订单界面的 action
    public static final String ACTION_UPDATE_ORDRE = "com.welnenix.yangsheng.action.UPDATE_ORDER";
    // 是否支付成功，true:是
    public static final String KEY_PAID_STATUS = "isPaidSuccess";
    
    /**
     * Null until onResp runs, which is why isPaidSuccess checks for null first.
     */
    private BaseResp resp;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		
		api.handleIntent(getIntent(), this);
	}
	
	/**
	 * 后退监听事件
	 */
	public void onBackAction(View v) {
		goBack();
	}
	
	private void setSuccessResult() {
		Intent intent = new Intent();
		intent.setClass(this, OrderInfoActivity.class);
		intent.setAction(ACTION_UPDATE_ORDRE);
		intent.putExtra(KEY_PAID_STATUS, true);
		// CLEAR_TOP with SINGLE_TOP removes the screens above an existing OrderInfoActivity and
		// reuses it, which then gets the paid flag through onNewIntent.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}
	
	private boolean isPaidSuccess() {
		// errCode 0 is ERR_OK, so a response of any other type or code counts as unpaid.
		return null != resp && resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && resp.errCode == 0;
	}
	
	private void goBack() {
		
		if (isPaidSuccess()) {
			setSuccessResult();
		}
		
		finish();
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			// After a successful payment, Back opens the order screen first; in every other case
			// the default key handling runs.
			if (isPaidSuccess()) {
				setSuccessResult();
				finish();
				return true;
			}
			
			return super.onKeyUp(keyCode, event);
		
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);

		// Stored before the type check, so even a non-payment response replaces the previous one.
		this.resp = resp;

		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			
            if (resp.errCode == 0) {
            	UiUtils.showToast(this, getString(R.string.pay_success));
            	
            } else if (resp.errCode == -2) {
            	UiUtils.showToast(this, getString(R.string.pay_cancel));
            	
            } else {
            	UiUtils.showToast(this, getString(R.string.err_code) + resp.errCode);
            }

			// Every payment outcome closes the screen right after its toast, and success also
			// opens the order screen.
			goBack();
		}
	}
}
