/*
 * Lets the user add a new consignee (name, contact and address) or edit the one passed as the
 * "consignee" extra, and returns the result to the caller. Province, city and district come back
 * from AddressChooserActivity through onActivityResult, while the name, contact and detail address
 * are typed in. On confirm, buildConsigneeForm builds the form and checkConsigeeForm validates it.
 * An EditConsigneeRequest or an AddConsigneeRequest is then queued, depending on whether a
 * consignee was passed in. A successful response sets RESULT_OK with the consignee under
 * "consigneeInfo" and finishes.
 */
package com.welnenix.yangsheng.shop;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welnenix.yangsheng.activity.Base2Activity;
import com.welnenix.yangsheng.shop.model.Address;
import com.welnenix.yangsheng.shop.model.AddressPart;
import com.welnenix.yangsheng.shop.model.ConsigneeInfo;
import com.welnenix.yangsheng.shop.net.AddConsigneeRequest;
import com.welnenix.yangsheng.shop.net.BaseResult;
import com.welnenix.yangsheng.shop.net.EditConsigneeRequest;
import com.welnenix.yangsheng.shop.net.EditConsigneeResult;
import com.welnenix.yangsheng.v2.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsigneeEditActivity extends Base2Activity implements View.OnClickListener {
	public static final int MODE_ADD = 1;
	public static final int MODE_MODIFY = 2;
	
	private EditText mName, mContactInfo, mAddrEdit;
	private Button mConfirmButton;
	private LinearLayout mChoose;
	
	/**
	 * The consignee being edited; null means a new one is being added.
	 */
	private ConsigneeInfo mInfo;
	/**
	 * Address built for the form; replaced whenever the chooser returns one.
	 */
	private Address mAddress;
	
	private TextView mAddrMain;  //shows province, city and district
	
	public static final int TYPE_PROVINCE = 1;
	public static final int TYPE_CITY = 2;
	public static final int TYPE_DISTRICT = 3;
	
	private static final int CHOOSE_ADDR_REQUESTCODE = 1;

	/**
	 * Set once the chooser has returned an address, so buildConsigneeForm keeps the chosen address
	 * instead of restoring the consignee's original one.
	 */
	private boolean hasReturn = false;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCaption(R.string.edit_addr);
		setContentView2(R.layout.shop_consignee_edit_copy);
		initView();
		Intent intent = getIntent();
		mInfo = (ConsigneeInfo) intent.getSerializableExtra("consignee");
		if(mInfo!=null){
			initShowView(mInfo);
		}
		// Created after initShowView; for a new consignee it has no province, city or district
		// yet, so checkAddress fails until the chooser returns.
		mAddress = new Address();
	}

	private void initShowView(ConsigneeInfo info) {
		if(info==null){
			return;
		}
		mName.setText(info.getName());
		mContactInfo.setText(info.getContactInfo());
		// This local shadows the field and reads the consignee's own address; the field is left as
		// it is.
		Address mAddress = info.getAddress();
		// Same comma-joined format that onActivityResult shows after a choice.
		mAddrMain.setText(mAddress.getProvince().getName()+","+
		                  mAddress.getCity().getName()+","+
				          mAddress.getDistrict().getName());
		mAddrEdit.setText(mAddress.getDetailAddr());
	}

	protected void initView() {
		mName = (EditText) findViewById2(R.id.et_name);
		mContactInfo = (EditText) findViewById2(R.id.et_contact);
		mAddrMain = (TextView) findViewById2(R.id.et_addr_main);
		mAddrEdit = (EditText) findViewById2(R.id.et_addr);
		
		mConfirmButton = (Button) findViewById2(R.id.btn_confirm);
		mChoose = (LinearLayout) findViewById2(R.id.choose_addr);
		
		mConfirmButton.setOnClickListener(this);		
		mChoose.setOnClickListener(this);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back sends RESULT_CANCELED so the caller gets no consignee.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_CANCELED);
			finish();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}


	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_confirm) {
			addConsigneeInfo();
		}
		if (v.getId() == R.id.choose_addr) {
			ChooseAddr();
		}
	}
	


	private void ChooseAddr() {
		startActivityForResult(new Intent(this,AddressChooserActivity.class), CHOOSE_ADDR_REQUESTCODE);
	}

	private void addConsigneeInfo() {
	   final ConsigneeInfo form = buildConsigneeForm();
	   if(!checkConsigeeForm(form)){
		   Toast.makeText(this, R.string.consignee_info_less, Toast.LENGTH_LONG).show();;
		   return;
	   }
		// When a consignee was passed in, buildConsigneeForm has written the fields into mInfo
		// itself, so form and mInfo are the same object here.
		if(mInfo!=null){
			System.out.println("edit");
			EditConsigneeRequest editConsigneeRequest = new EditConsigneeRequest(
					new Response.ErrorListener() {
					        
							@Override
							public void onErrorResponse(VolleyError error) {
								Toast.makeText(ConsigneeEditActivity.this,
										R.string.edit_failer, Toast.LENGTH_SHORT).show();
								
									}
								}, new Response.Listener<String>() {
							
									@Override
									public void onResponse(String response) {
										// The edit reply arrives as a raw string: status "200"
										// returns mInfo and finishes, "400" shows the failure
										// toast, and any other status does nothing. A JSON parse
										// error is only printed.
										JSONObject result;
										String status = "";
										try {
											result = new JSONObject(response);
											status = result.getString("status");
											if(status.equals("200")){
												System.out.println("edit success!");
												Intent intent = new Intent();
												
												intent.putExtra("consigneeInfo", mInfo);
												
												setResult(RESULT_OK,intent);
												finish();
											}
											else if(status.equals("400")){
												Toast.makeText(ConsigneeEditActivity.this,
														R.string.edit_failer, Toast.LENGTH_SHORT).show();
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
										
									}
								}, mInfo.getId());
			editConsigneeRequest.setConsignee(mInfo);
			
			ShopModule.getInstance().getRequestQueue()
			.add(editConsigneeRequest);
			
		}
		else{
			System.out.println("new");
			AddConsigneeRequest addConsigneeRequest = new AddConsigneeRequest(
					new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							
							Toast.makeText(ConsigneeEditActivity.this,
									R.string.edit_failer, Toast.LENGTH_SHORT).show();
						}
					}, new Response.Listener<EditConsigneeResult>() {
						@Override
						public void onResponse(EditConsigneeResult result) {
							// On success the server's new consignee id is stored on the form
							// before it is returned; other status codes leave the activity open.
							if (result.getStatusCode() == BaseResult.SUCCESS) {
								System.out.println("new success!");
								Intent intent = new Intent();
								form.setId(result.getConsigneeId());
								intent.putExtra("consigneeInfo", form);
								
								setResult(RESULT_OK,intent);
								finish();
							}
						}
					});
			addConsigneeRequest.setConsignee(form);
			ShopModule.getInstance().getRequestQueue().add(addConsigneeRequest);
		}
	}

	/**
	 * Editing updates mInfo in place. If no address was chosen, the original address object is
	 * reused and only its detail text is replaced.
	 */
	private ConsigneeInfo buildConsigneeForm() {
		if(mInfo!=null){
			mInfo.setName(mName.getText().toString());
			mInfo.setContactInfo(mContactInfo.getText().toString());
			if(!hasReturn){
			mAddress = mInfo.getAddress();
			}
			mAddress.setDetailAddr(mAddrEdit.getText().toString());
			mInfo.setAddress(mAddress);
			return mInfo;
		}
		ConsigneeInfo info = new ConsigneeInfo();
		info.setName(mName.getText().toString());
		info.setContactInfo(mContactInfo.getText().toString());
		mAddress.setDetailAddr(mAddrEdit.getText().toString());
		info.setAddress(mAddress);
		return info;
	}

	/**
	 * Name, contact and a complete address are all required; the first missing one makes the form
	 * invalid.
	 */
	private boolean checkConsigeeForm(ConsigneeInfo form) {
		if (form == null) {
			return false;
		}
		if (TextUtils.isEmpty(form.getName())) {
			return false;
		}
		if (TextUtils.isEmpty(form.getContactInfo())) {
			return false;
		}
		if (!checkAddress(form.getAddress())) {
			return false;
		}
		return true;
	}

	/**
	 * Province, city and district must all be set, and the detail text is read from the edit field
	 * rather than from the Address.
	 */
	private boolean checkAddress(Address address) {
		if (address == null) {
			return false;
		}
		AddressPart province = address.getProvince();
		AddressPart city = address.getCity();
		AddressPart district = address.getDistrict();
		if (province == null || city == null || district == null) {
			return false;
		}
		if (TextUtils.isEmpty(mAddrEdit.getText().toString())) {
			return false;
		}
		return true;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result from the chooser with RESULT_OK counts; a cancelled chooser keeps the
		// earlier address and hasReturn as they were.
		if(requestCode == CHOOSE_ADDR_REQUESTCODE && resultCode == RESULT_OK){
			hasReturn = true;
			mAddress = (Address) data.getSerializableExtra("addr");
		    mAddrMain.setText(mAddress.getProvince().getName()+","+
	                          mAddress.getCity().getName()+","+
			                  mAddress.getDistrict().getName());
		}
	}
}
