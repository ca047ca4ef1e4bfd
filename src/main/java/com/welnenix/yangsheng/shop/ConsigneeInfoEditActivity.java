/*
 * Activity screen for entering a consignee's name and contact. It takes the address from the last
 * entry of a consignee list adapter and posts the result with AddConsigneeRequest. The screen
 * expects a SettlementResult extra and finishes at once without it. The add-address button opens a
 * ConsigneeEditDialog in insert mode. The toolbar's confirm button validates and submits the form,
 * and the activity finishes when the server returns status 2.
 */
package com.welnenix.yangsheng.shop;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welnenix.yangsheng.shop.adapter.ConsigneeAdapter;
import com.welnenix.yangsheng.shop.model.Address;
import com.welnenix.yangsheng.shop.model.ConsigneeInfo;
import com.welnenix.yangsheng.shop.net.AddConsigneeRequest;
import com.welnenix.yangsheng.shop.net.EditConsigneeResult;
import com.welnenix.yangsheng.shop.net.SettlementResult;
import com.welnenix.yangsheng.v2.R;

import java.io.Serializable;

public class ConsigneeInfoEditActivity extends FlowActivity implements View.OnClickListener {
	private Button mConfirmButton;
	/**
	 * Adapter whose last item supplies the address in buildConsigneeForm; a null adapter counts as
	 * empty.
	 */
	private ConsigneeAdapter mConsigneeAdapter;
	/**
	 * At most one dialog is kept here; showAddrdEditDialog dismisses the previous one before
	 * opening another.
	 */
	private ConsigneeEditDialog mAddrEditDialog;
	
	private SettlementResult mSettlementResult;

	private ListView mAddrList;
	private EditText mName;
	private EditText mContactInfo;
	private Button mAddAddrBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extra is read only on a fresh start; on a restored instance mSettlementResult is not
		// set here.
		if (savedInstanceState == null) {
			Intent intent = getIntent();
			final String argName = "settlementResult";
			Serializable arg = intent.getSerializableExtra(argName);
			if (arg == null) {
				finish();
				return;
			}

			mSettlementResult = (SettlementResult) arg;
		}

		applyInfo();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes an open address dialog when the activity is destroyed.
		dismissAddrEditDialog();
	}
	
	@Override
	protected View onCreateContentView() {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.shop_consignee_edit, null);
		mAddrList = (ListView) contentView.findViewById(R.id.addr_list);
		mName = (EditText) contentView.findViewById(R.id.et_name);
		mContactInfo = (EditText) contentView.findViewById(R.id.et_contact);
		mAddAddrBtn = (Button) contentView.findViewById(R.id.btn_add_addr);
		mAddAddrBtn.setOnClickListener(this);
		
		return contentView;
	}

	@Override
	protected View onCreateToolBar() {
		View toolBar = LayoutInflater.from(this)
				.inflate(R.layout.shop_order_info_toolbar, null);
		mConfirmButton = (Button) toolBar.findViewById(R.id.btn_confirm);
		mConfirmButton.setOnClickListener(this);
		
		return toolBar;
	}
	
	private void applyInfo() {
		setFlowTitle(getString(R.string.fill_receiving_info));
		mAddrList.setAdapter(mConsigneeAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_add_addr:
				showAddrdEditDialog();
				break;
			case R.id.btn_confirm:
				addConsigneeInfo();
				break;
		}
	}
	
	private void addConsigneeInfo() {
		final ConsigneeInfo consignee = buildConsigneeForm();
		
		// An invalid form stops here with a toast and nothing is sent.
		if (!checkConsigeeForm(consignee)) {
			Toast.makeText(this, "form not invalid", Toast.LENGTH_LONG).show();
			return;
		}

		AddConsigneeRequest request = new AddConsigneeRequest(
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(ConsigneeInfoEditActivity.this, "failure", Toast.LENGTH_SHORT).show();
					}
				}, new Response.Listener<EditConsigneeResult>() {
			@Override
			public void onResponse(EditConsigneeResult result) {
				String debugInfo;
				// Status 2 is treated as success and closes the screen. Any other status keeps the
				// form open and shows a failure toast.
				if (result.getStatusCode() == 2) {
					debugInfo = "success";
					finish();
				} else {
					debugInfo = "failure";
				}
				
				Toast.makeText(ConsigneeInfoEditActivity.this, debugInfo, Toast.LENGTH_SHORT).show();
			}
		});
		
		request.setConsignee(consignee);
		ShopModule module = ShopModule.getInstance();
		module.getRequestQueue().add(request);
	}
	
	private ConsigneeInfo buildConsigneeForm() {
		ConsigneeInfo consignee = new ConsigneeInfo();

		consignee.setName(mName.getText().toString());
		consignee.setContactInfo(mContactInfo.getText().toString());

		// The address comes from the adapter's last entry. With no adapter or no entries the
		// consignee has no address and fails validation.
		int count = mConsigneeAdapter == null ? 0 : mConsigneeAdapter.getCount();
		if (count > 0) {
			Address address = mConsigneeAdapter.getItem(count - 1)
					.getAddress();
			consignee.setAddress(address);
		}

		return consignee;
	}
	
	private boolean checkConsigeeForm(ConsigneeInfo consignee) {
		if (consignee == null) {
			return false;
		}

		// All checks run without returning early, and any failure leaves result false. Unlike the
		// dialog's check, the contact format and region parts are not checked here.
		boolean result = true;

		if (TextUtils.isEmpty(consignee.getName())) {
			result = false;
		}

		if (TextUtils.isEmpty(consignee.getContactInfo())) {
			result = false;
		}

		if (consignee.getAddress() == null) {
			result = false;
		}
		
		return result;
	}

	private void showAddrdEditDialog() {
		dismissAddrEditDialog();
		mAddrEditDialog = new ConsigneeEditDialog(this);
		mAddrEditDialog.show();
	}
	
	private void dismissAddrEditDialog() {
		// Does nothing unless a dialog exists and is showing; the reference is cleared only after
		// a dismiss.
		if (null == mAddrEditDialog || !mAddrEditDialog.isShowing())
			return;
		mAddrEditDialog.dismiss();
		mAddrEditDialog = null;
	}
}
