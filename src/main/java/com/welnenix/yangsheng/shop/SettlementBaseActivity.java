/*
 * Base class for product screens that start checkout. Every doSettlement overload ends in the
 * two-argument form. That form saves the cart type and ids, sends the user to login when not
 * logged in, and otherwise shows a cancellable progress dialog and queues a SettlementRequest. The
 * response is routed by status code: success opens OrderVerifyActivity and finishes this screen,
 * and an incomplete consignee opens the address chooser. After that chooser returns RESULT_OK, or
 * after a consignee insert, the saved type and ids are sent again. Cancelling the dialog or
 * destroying the activity cancels the pending request, and isCancelled makes the listener drop
 * late responses.
 */
package com.welnenix.yangsheng.shop;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.activity.LoginActivity;
import com.welnenix.yangsheng.shop.model.ConsigneeInfo;
import com.welnenix.yangsheng.shop.net.BaseResult;
import com.welnenix.yangsheng.shop.net.SettlementRequest;
import com.welnenix.yangsheng.shop.net.SettlementResult;
import com.welnenix.yangsheng.shop.net.TestRequest;
import com.welnenix.yangsheng.util.UiUtils;
import com.welnenix.yangsheng.v2.R;

public abstract class SettlementBaseActivity extends BaseProductActivity implements ConsigneeEditDialog.OnResponseListener {
	private static final int REQ_CODE_LOGIN = 16;
	private static final int REQ_CODE_ADD_CONSIGNEE = 17;
	protected RequestQueue mRequestQueue;
	private SettlementRequest mSettlementReq;
	private Dialog mProgressDialog;
	
	private ShoppingCartType mLastShoppingType ;
	/**
	 * Starts empty, so a replay after the single-type overload sends empty cart ids.
	 */
	private String mLastCartIds = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mRequestQueue = ShopModule.getInstance().getRequestQueue();
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		cancelSettlement();
		dismissProgessDialog();
	}
	
	private void confirmOrder(SettlementResult result) {
		Intent intent = new Intent();
		intent.setClass(this, OrderVerifyActivity.class);
		intent.putExtra("settlementResult", result);
		startActivity(intent);
		Log.d("Debug", "----confirm order------");
		// Finishing here means backing out of the verify screen does not return to this one.
		finish();
	}
	
	protected void loginWithoutResult() {
		Intent intent = new Intent();
		intent.setClass(this, LoginActivity.class);
		startActivity(intent);
	}
	
	protected void login() {
		Intent intent = new Intent();
		intent.setClass(this, LoginActivity.class);
		startActivityForResult(intent, REQ_CODE_LOGIN);
	}
	
	@SuppressWarnings("unused")
	private void test() {
		TestRequest request = new TestRequest(null, null);
		ShopModule.getInstance().getRequestQueue().add(request);
	}
	
	private void showProgressDialog() {
		// Any earlier dialog is closed first so the field never loses track of one still on
		// screen.
		dismissProgessDialog();
		
		mProgressDialog = UiUtils.showProgressDialog(this,
				R.string.prompt_settlementing, new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling the dialog also cancels the network request, so its response is
				// ignored.
				cancelSettlement();
			}
		});
	}
	
	private void dismissProgessDialog() {
		UiUtils.dismissDialog(mProgressDialog);
		mProgressDialog = null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQ_CODE_LOGIN) {
			// Returning from login only clears the dialog; settlement is not retried
			// automatically.
			dismissProgessDialog();
		} else if (requestCode == REQ_CODE_ADD_CONSIGNEE) {
			if (resultCode == RESULT_OK) {
				// Only a successful return from the address chooser replays the request with the
				// saved type and ids.
				doSettlement(mLastShoppingType, mLastCartIds);
			}
		}
	}
	
	protected void doSettlement() {
		doSettlement(ShoppingCartType.CART_GENERAL);
	}
	
	protected void doSettlement(String cartIds) {
		doSettlement(ShoppingCartType.CART_GENERAL, cartIds);
	}
	
	/**
	 * 保存购物的状态后再进行结算
	 */
	protected void doSettlement(ShoppingCartType type) {
		mLastShoppingType = type;
		// Passing "" overwrites any cart ids saved by an earlier call.
		doSettlement(type, "");
	}
	
	protected void doSettlement(ShoppingCartType type, String cartIds) {
		mLastShoppingType = type;
		mLastCartIds = cartIds;
		// When not logged in, no request is queued; the type and ids are already saved.
		if (!MyApp.isLoginOK()) {
			login();
			return;
		}

		showProgressDialog();
		mSettlementReq = new SettlementRequest(
				new Response.ErrorListener() {
							
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissProgessDialog();
					}
					
				}, 
				new Response.Listener<SettlementResult>() {
					@Override
					public void onResponse(SettlementResult result) {
						dismissProgessDialog();
						
						// mSettlementReq always points to the latest request, so this checks
						// whether that request was cancelled or never existed.
						if (isCancelled()) return;						
						
						// A null result is dropped with no message to the user.
						if (result != null) {
							int statusCode = result.getStatusCode();
							
							switch (statusCode) {
							case BaseResult.SUCCESS:
								confirmOrder(result);
								break;
								
							case BaseResult.ERR_NOT_LOGIN:
								Log.d("DEBUG", "NOT LOGIN ???");
								login();
								break;
								
							case BaseResult.ERR_CONSIG_IMCOMPLETE:
								addConsigneeInfo(result);
								break;
								
							case BaseResult.ERR_NO_GOODS_IN_CART:
								UiUtils.showToast(SettlementBaseActivity.this, R.string.no_goods_in_cart);
								break;
							case BaseResult.ERR_BALANCE_NOT_ENOUGH:
								UiUtils.showToast(SettlementBaseActivity.this, R.string.balance_not_enough);
								break;
								
							default:
								// Unlisted status codes show the server's own message text.
								UiUtils.showToast(SettlementBaseActivity.this, result.getMessage());
								break;
							}
						}
					}
					
				});
		
		
		mSettlementReq.setCartIds(cartIds);

		mRequestQueue.add(mSettlementReq);
	}
	
	protected final boolean isCancelled () {
		// A null request counts as cancelled, so cancelSettlement does nothing before the first
		// settlement.
		return (mSettlementReq == null || mSettlementReq.isCanceled());
	}
	
	protected final void cancelSettlement() {
		if (!isCancelled()) {
			mSettlementReq.cancel();
		}
	}

	protected void addConsigneeInfo(SettlementResult result) {
		// 去收货地址选择
		Intent intent = new Intent(this, AddressManagerActivity.class);
		intent.putExtra("ChooseAddr", "ChooseAddr");
		startActivityForResult(intent, REQ_CODE_ADD_CONSIGNEE);
	}

	@Override
	public void onInsertSuccess(ConsigneeInfo info) {
		// A consignee inserted through ConsigneeEditDialog resumes checkout with the saved
		// arguments, while an update does nothing.
		doSettlement(mLastShoppingType, mLastCartIds);
	}
	
	@Override
	public void onUpdateSuccess(ConsigneeInfo info) {	
	}
}
