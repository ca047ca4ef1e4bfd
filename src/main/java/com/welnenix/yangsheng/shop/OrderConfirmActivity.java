/*
 * Shows the order confirmation screen built from a SettlementResult passed in the intent: cart
 * items in a table, payment and shipping spinners, the consignee list and a points-to-money field.
 * Spinner selections write pay_id and shipping_id into mOrderForm, and checkOrderForm adds
 * consignee_id and integral before submission. Consignee edits and additions go through
 * ConsigneeEditDialog, whose callbacks update the list; deletions send a DelConsigneeRequest and
 * remove the row only on success. The entered points are checked against the user's balance on
 * every text change.
 */
package com.welnenix.yangsheng.shop;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welnenix.yangsheng.shop.adapter.ChoiceAdapter;
import com.welnenix.yangsheng.shop.model.BaseTerms;
import com.welnenix.yangsheng.shop.model.CartItem;
import com.welnenix.yangsheng.shop.model.ConsigneeInfo;
import com.welnenix.yangsheng.shop.model.ShoppingCart;
import com.welnenix.yangsheng.shop.net.BaseResult;
import com.welnenix.yangsheng.shop.net.DelConsigneeRequest;
import com.welnenix.yangsheng.shop.net.SettlementResult;
import com.welnenix.yangsheng.util.Formatter;
import com.welnenix.yangsheng.util.UiUtils;
import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.view.ConsigneeLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.utils.JDFStatService;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class OrderConfirmActivity extends FlowActivity implements View.OnClickListener,
		AdapterView.OnItemSelectedListener, ConsigneeLayout.ActionListener,
		ConsigneeEditDialog.OnResponseListener, TextWatcher{

	public static final int REQ_CODE_SELECT_CONSIGNEE = 1;
	/**
	 * Set as tags on the two spinners so that the shared onItemSelected can tell which one fired.
	 */
	public static final int TAG_SHIPPING = 1;
	public static final int TAG_PAYMENT = 2;
	
	private Button mCancelButton;
	private Button mSubmitBtn;
	
	private Button mAddConsigneeBtn;
	private Spinner mShippingSpinner;
	private Spinner mPaymentSpinner;
	private TableLayout mGoodsTable;
	
	private ConsigneeLayout mConsigneeList;
	private EditText mIntegralEdit;
	private TextView mAvailableIntegral;
	private TextView mEqMoney;
	private Dialog mProDialog;
	private ConsigneeEditDialog mConsigneeDialog;
	private TextView mConsigneeInfo;
	
	private ChoiceAdapter mPaymentAdapter;
	private ChoiceAdapter mShippingAdapter;
	/**
	 * Keys used here are pay_id, shipping_id, consignee_id and integral; a later put for the same
	 * key overwrites the earlier value.
	 */
	private Map<String, String> mOrderForm;
	private SettlementResult mSettlementResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(mSettlementResult == null) {
			Serializable obj = getIntent().getSerializableExtra("settlementResult");
			// Without the extra the screen closes at once and returns before mOrderForm or
			// applyInfo runs.
			if(obj == null) {
				finish();
				return;
			}
			mSettlementResult = (SettlementResult)obj;
		}
		// Created before applyInfo sets the spinner adapters, because selection callbacks write
		// into this map.
		mOrderForm = new HashMap<String, String>();
		applyInfo();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		JDFStatService.onResume(this);
	}
	
	@Override
	protected void onPause() {
		JDFStatService.onPause(this);
		super.onPause();
	}

	@Override
	protected View onCreateContentView() {
		View view = LayoutInflater.from(this).inflate(R.layout.shop_activity_order_form, null);
		mShippingSpinner = (Spinner)view.findViewById(R.id.shipping_spinner);
		mShippingSpinner.setTag(TAG_SHIPPING);
		mShippingSpinner.setOnItemSelectedListener(this);
		mPaymentSpinner = (Spinner) view.findViewById(R.id.pay_spinner);
		mPaymentSpinner.setTag(TAG_PAYMENT);
		mPaymentSpinner.setOnItemSelectedListener(this);
		mGoodsTable = (TableLayout)view.findViewById(R.id.goods_table);
		mConsigneeList = (ConsigneeLayout)view.findViewById(R.id.consignee_list);
		mConsigneeList.setActionListener(this);
		mIntegralEdit = (EditText)view.findViewById(R.id.et_integral);
		mIntegralEdit.addTextChangedListener(this);
		mEqMoney = (TextView)view.findViewById(R.id.money);
		mAvailableIntegral = (TextView)view.findViewById(R.id.available_integral);
		return view;
	}
	
	@Override
	protected View onCreateToolBar() {
		View v = LayoutInflater.from(this).inflate(R.layout.shop_order_confirm_toolbar, null);
		mSubmitBtn = (Button) v.findViewById(R.id.submit);
		mSubmitBtn.setOnClickListener(this);
		mCancelButton = (Button) v.findViewById(R.id.cancel);
		mCancelButton.setOnClickListener(this);
		return v;
	}
	
	
	/**
	 * Uses the views found in onCreateContentView, so those fields must already be set when this
	 * runs.
	 */
	public void applyInfo() {
		setFlowTitle(getString(R.string.order_confirm));
		ShoppingCart shoppingCart = mSettlementResult.getShoppingCart();
		int len = shoppingCart.getCount();
		// Each cart item becomes one table row; only the first item's image is loaded into the
		// product icon.
		for(int i = 0; i < len; i++) {
			CartItem item = shoppingCart.getItem(i);
			mGoodsTable.addView(createTableRow(item));
			if(i == 0) {
				System.out.println("load url:" + item.getProduct().getImageUrl());
				ImageLoader.getInstance().displayImage(
						item.getProduct().getImageUrl(), mProductIcon, mOptions);
			}
		}

		mPaymentAdapter =  new ChoiceAdapter(this, mSettlementResult.getPaymentTypes());
		mPaymentSpinner.setAdapter(mPaymentAdapter);
		
		mShippingAdapter = new ChoiceAdapter(this, mSettlementResult.getShippingTypes());
		mShippingSpinner.setAdapter(mShippingAdapter);
		
		// The settlement's consignee id marks the default entry before the list is filled.
		mConsigneeList.setDefaultConsigneeId(mSettlementResult.getConsigneeInfo().getId());
		mConsigneeList.initWithData(mSettlementResult.getConsigneeList());
		
		setEqMoney(getInputIntegral(), mSettlementResult.getIntegralScale());
		setAvailableIntegral(mSettlementResult.getUserIntegral());
	}
	
	/**
	 * Empty text, non-numeric text or a number beyond int range yields 0; a leading minus sign
	 * parses as a negative value.
	 */
	public int getInputIntegral() {
		String integral = mIntegralEdit.getEditableText().toString();
		if(TextUtils.isEmpty(integral)) {
			return 0;
		}else {
			try {
				return Integer.parseInt(integral);
			} catch (NumberFormatException e) {
				return 0;
			}
		}
	}
	
	private void setEqMoney(int integral, float scale) {
		// integral/100 is integer division done before scaling: 250 points at scale 0.5 gives 2 *
		// 0.5 = 1.0, and any amount under 100 gives 0.
		String json = Formatter.halfUp(integral/100*scale);
		mEqMoney.setText(getString(R.string.eq_money, json));
	}
	
	private void setAvailableIntegral(int integral) {
		mAvailableIntegral.setText(getString(R.string.available_integral, integral));
	}
	
	private boolean checkOrderForm() {
		// Stops with a toast when no consignee is selected; otherwise it writes the consignee and
		// the points so that they sit alongside the spinner ids.
		if(TextUtils.isEmpty(mConsigneeList.getSelectedId())) {
			UiUtils.showToast(this, R.string.choice_consignee_hint);
			return false;
		}
		mOrderForm.put("consignee_id", mConsigneeList.getSelectedId());
		mOrderForm.put("integral", String.valueOf(getInputIntegral()));
		return true;
	}
	
	private void showOrderInfo(String orderId) {
		Intent intent = new Intent();
		intent.setClass(OrderConfirmActivity.this, OrderInfoActivity.class);
		intent.putExtra("orderId", orderId);
		startActivity(intent);
		this.finish();
	}
	
	public void submitOrder() {
		if(!checkOrderForm()) {
			return;
		}
		
		mProDialog = UiUtils.createProgressDialog(this, R.string.processing);
		// The dialog cannot be dismissed by the user; onDestroy dismisses it.
		mProDialog.setCancelable(false);
		mProDialog.show();
		ShopModule.getInstance().getRequestQueue();
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if(viewId == R.id.submit) {
			submitOrder();
		}else if(viewId == R.id.cancel) {
			finish();
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// The tag set in onCreateContentView picks the adapter to read. Each new selection
		// overwrites the previous id under its key.
		int tag = (Integer)parent.getTag();
		switch (tag) {
		case TAG_PAYMENT:;{
			BaseTerms terms = mPaymentAdapter.getItem(position);
			mOrderForm.put("pay_id", String.valueOf(terms.getId()));
			Log.d("Debug", "payment:" + terms);
			break;
		}
		case TAG_SHIPPING:;{
			BaseTerms terms = mShippingAdapter.getItem(position);
			Log.d("Debug", "shipping:" + terms);
			mOrderForm.put("shipping_id", String.valueOf(terms.getId()));
			break;
		}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void doUpdate(int position) {
		// Ignores the tap while a consignee dialog is showing, so at most one such dialog is open.
		if(mConsigneeDialog != null && mConsigneeDialog.isShowing()) {
			return;
		}
		ConsigneeInfo cInfo = mConsigneeList.getItem(position);
		mConsigneeDialog = new ConsigneeEditDialog(this, 1, cInfo);
		mConsigneeDialog.setOnResponseListener(this);
		mConsigneeDialog.show();
	}

	@Override
	public void doDelete(final int position) {
		// The success callback removes the row at the position captured when delete was tapped.
		mProDialog = UiUtils.showProgressDialog(this, R.string.processing);
		DelConsigneeRequest request = new DelConsigneeRequest(
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						UiUtils.dismissDialog(mProDialog);
						UiUtils.showToast(OrderConfirmActivity.this, R.string.opt_failure);
					}
				}, new Response.Listener<BaseResult>() {
					@Override
					public void onResponse(BaseResult info) {
						UiUtils.dismissDialog(mProDialog);
						if(info.isResultOk()) {
							mConsigneeList.removeItem(position);
						}else {
							UiUtils.showToast(OrderConfirmActivity.this, R.string.opt_failure);
						}
					}
				});
		// The id is read before the request is queued, and the row stays in the list until the
		// server reports success.
		ConsigneeInfo consigneeInfo = mConsigneeList.getItem(position);
		request.setConsigneeId(consigneeInfo.getId());
		ShopModule.getInstance().getRequestQueue().add(request);
	}

	@Override
	public void doAdd() {
		if(mConsigneeDialog != null && mConsigneeDialog.isShowing()) {
			return;
		}
		mConsigneeDialog = new ConsigneeEditDialog(this);
		mConsigneeDialog.setOnResponseListener(this);
		mConsigneeDialog.show();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dialogs still open when the activity is destroyed are dismissed here.
		UiUtils.dismissDialog(mProDialog);
		UiUtils.dismissDialog(mConsigneeDialog);
	}

	@Override
	public void onUpdateSuccess(ConsigneeInfo info) {
		mConsigneeList.updateItem(info);
	}

	@Override
	public void onInsertSuccess(ConsigneeInfo info) {
		mConsigneeList.addItem(info);
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		int integral = getInputIntegral();
		System.out.println("------after text changed--------");
		// Input above the balance is replaced by the balance. Setting the text fires this callback
		// again with a valid value, which then updates the money line; for example, with a balance
		// of 300, typing 500 resets the field to 300.
		if(integral > mSettlementResult.getUserIntegral()) {
			UiUtils.showToast(this, getString(R.string.not_enough) + mSettlementResult.getUserIntegral() + getString(R.string.point));
			mIntegralEdit.setText(String.valueOf(mSettlementResult.getUserIntegral()));
		}else {
			setEqMoney(integral, mSettlementResult.getIntegralScale());
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

}
