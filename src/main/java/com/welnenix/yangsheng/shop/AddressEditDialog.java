/*
 * A dialog for entering a shipping address. It has three chained spinners for province, city and
 * district plus a free-text detail field, and confirming passes the filled Address to an
 * OnConfirmListener and closes. Regions always come from the server, and each reply fills only its
 * own spinner. The next level is requested from onItemSelected when a spinner reports a selection.
 * mLatestParentIds holds the newest parent per level so that replies for replaced parents are
 * ignored.
 */
package com.welnenix.yangsheng.shop;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welnenix.yangsheng.shop.adapter.RegionAdapter;
import com.welnenix.yangsheng.shop.model.Address;
import com.welnenix.yangsheng.shop.model.AddressPart;
import com.welnenix.yangsheng.shop.net.RegionRequest;
import com.welnenix.yangsheng.v2.R;

import java.util.ArrayList;

public class AddressEditDialog extends Dialog implements
		View.OnClickListener, AdapterView.OnItemSelectedListener {
	
	public static final int TYPE_PROVINCE = 1;
	public static final int TYPE_CITY = 2;
	public static final int TYPE_DISTRICT = 3;
	
	private Button mConfirmButton;
	private EditText mAddrEdit;
	
	private Spinner mProvinceSpinner;
	private Spinner mCitySpinner;
	private Spinner mDistrictSpinner;
	
	private RegionAdapter mProvinceAdapter;
	private RegionAdapter mCityAdapter;
	private RegionAdapter mDistrictAdapter;
	
	private RequestQueue mRequestQueue;
	
	private Address mAddress = new Address();
	/**
	 * Indexed directly by TYPE_* values 1 to 3, hence length 4.
	 */
	private final int[] mLatestParentIds = new int[4];
	/**
	 * May be null; confirming then just closes the dialog.
	 */
	private OnConfirmListener confirmListener;

	public AddressEditDialog(Context context) {
		super(context, R.style.OrderDialog);
	}
	
	public void setConfirmListener(OnConfirmListener listener) {
		confirmListener = listener;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mRequestQueue = ShopModule.getInstance().getRequestQueue();
		
		setContentView(R.layout.shop_addr_edit);
		mAddrEdit = (EditText) findViewById(R.id.et_addr);
		mConfirmButton = (Button) findViewById(R.id.btn_confirm);
		mConfirmButton.setOnClickListener(this);
		
		mProvinceSpinner = (Spinner) findViewById(R.id.province);
		mCitySpinner = (Spinner) findViewById(R.id.city);
		mDistrictSpinner = (Spinner) findViewById(R.id.district);
		
		mProvinceSpinner.setTag(TYPE_PROVINCE);
		mProvinceSpinner.setOnItemSelectedListener(this);
		
		mCitySpinner.setTag(TYPE_CITY);
		mCitySpinner.setOnItemSelectedListener(this);
		
		mDistrictSpinner.setTag(TYPE_DISTRICT);
		mDistrictSpinner.setOnItemSelectedListener(this);
		
		mProvinceAdapter = new RegionAdapter(getContext());
		mProvinceSpinner.setAdapter(mProvinceAdapter);
		
		mCityAdapter = new RegionAdapter(getContext());
		mCitySpinner.setAdapter(mCityAdapter);
		
		mDistrictAdapter = new RegionAdapter(getContext());
		mDistrictSpinner.setAdapter(mDistrictAdapter);
		
		// Only the province level is requested here; cities and districts are requested from
		// onItemSelected.
		loadRegions(TYPE_PROVINCE, 1);
	}
	
	private void doCancel() {
		cancel();
	}
	
	private void doConfirm() {
		// The detail text is copied before validation so that both checkAddress and the listener
		// see the current text.
		mAddress.setDetailAddr(mAddrEdit.getText().toString());
		
		if (!checkAddress()) {
			Toast.makeText(getContext(), R.string.info_incomplete, Toast.LENGTH_LONG).show();
			return;
		}
		
		if (confirmListener != null) {
			confirmListener.onConfirm(mAddress);
		}
		cancel();
	}
	
	private boolean checkAddress() {
		AddressPart prov = mAddress.getProvince();
		AddressPart city = mAddress.getCity();
		AddressPart district = mAddress.getDistrict();
		
		// All four parts are required, district included, unlike the chooser activity, which
		// defaults a missing district.
		if (prov == null || city == null || district == null || TextUtils.isEmpty(mAddrEdit.getText().toString())) {
			return false;
		}
		return true;
	}
	
	private void loadRegions(final int type, final int parentId) {
		// Recorded before the request is queued so that an older reply for this level becomes
		// stale at once.
		mLatestParentIds[type] = parentId;
		RegionRequest request = new RegionRequest(new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(AddressEditDialog.class.getSimpleName(), "load regions failed, type:" + type, error);
				// A failure only shows a toast; the spinner keeps whatever list it had.
				Toast.makeText(getContext(), R.string.load_failed, Toast.LENGTH_LONG).show();
			}

		},

		new Response.Listener<ArrayList<AddressPart>>() {

			@Override
			public void onResponse(ArrayList<AddressPart> regions) {
				// For example, if the city is switched from X to Y before X's districts arrive,
				// that reply no longer matches this slot and is dropped.
				if (mLatestParentIds[type] != parentId) {
					return;
				}
				switch (type) {
				case TYPE_PROVINCE:
					mProvinceAdapter.setList(regions);
					break;
				case TYPE_CITY:
					mCityAdapter.setList(regions);
					break;
				case TYPE_DISTRICT:
					mDistrictAdapter.setList(regions);
					break;
				default:
					break;
				}
			}
		});
		request.setType(type);
		request.setParentId(parentId);
		mRequestQueue.add(request);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		int type = (Integer) parent.getTag();
		Log.d(AddressEditDialog.class.getSimpleName(), "type:" + type);
		AddressPart ap;
		switch (type) {
		case TYPE_PROVINCE:
			ap = mProvinceAdapter.getItem(position);
			mAddress.setProvince(ap);
			
			// Selecting a province requests its cities; the city spinner's own selection event
			// then requests the districts.
			loadRegions(TYPE_CITY, ap.getId());
			break;
		case TYPE_CITY:
			ap = mCityAdapter.getItem(position);
			mAddress.setCity(ap);
			
			loadRegions(TYPE_DISTRICT, ap.getId());
			break;
		case TYPE_DISTRICT:
			ap = mDistrictAdapter.getItem(position);
			mAddress.setDistrict(ap);
			break;

		default:
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

	@Override
	public void onClick(View v) {
		// Only the confirm button is given this listener, so every click here confirms.
		doConfirm();
	}	
	
	/**
	 * Receives the validated address before the dialog closes.
	 */
	public interface OnConfirmListener {
		public void onConfirm(Address addr);
	}
}
