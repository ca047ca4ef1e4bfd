/*
 * Lets the user pick a province, city and district from three chained spinners and returns the
 * result as the "addr" extra with RESULT_OK. loadRegions fills one level, and for province and
 * city it immediately loads the next level using the first entry, so one call at the province
 * level cascades down to districts. User selections re-enter the same chain from the level they
 * changed. Regions come from the local database when it has been imported and the sdcard is
 * mounted; otherwise they come from the server through the shared Volley queue.
 */
package com.welnenix.yangsheng.shop;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welnenix.yangsheng.activity.Base2Activity;
import com.welnenix.yangsheng.database.DBHelper;
import com.welnenix.yangsheng.model.AddressManager;
import com.welnenix.yangsheng.shop.adapter.RegionAdapter;
import com.welnenix.yangsheng.shop.model.Address;
import com.welnenix.yangsheng.shop.model.AddressPart;
import com.welnenix.yangsheng.shop.net.RegionRequest;
import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.view.LoadingBar;
import com.utils.PubFunc;

import java.util.ArrayList;

public class AddressChooserActivity extends Base2Activity implements AdapterView.OnItemSelectedListener {

	public static final int TYPE_PROVINCE = 1;
	public static final int TYPE_CITY = 2;
	public static final int TYPE_DISTRICT = 3;

	private Spinner mProvinceSpinner;
	private Spinner mCitySpinner;
	private Spinner mDistrictSpinner;

	private RegionAdapter mProvinceAdapter;
	private RegionAdapter mCityAdapter;
	private RegionAdapter mDistrictAdapter;

	private Button mOK;	
	private LoadingBar mLoadingBar;
	
	private DBHelper mDBHelper;
	private AddressManager mAddressManager;

	private RequestQueue mRequestQueue;
	private Address mAddress;
	/**
	 * The newest parent id requested for each level, indexed directly by TYPE_* values 1 to 3, so
	 * slot 0 is unused and the length is 4.
	 */
	private final int[] mLatestParentIds = new int[4];

	@Override
	protected void onCreate(Bundle save) {
		super.onCreate(save);
		
		setCaption(R.string.choose_district);
		setContentView2(R.layout.activity_addr_chooser);

		initView();
		
		mRequestQueue = ShopModule.getInstance().getRequestQueue();
		mDBHelper = DBHelper.getInstance(this);
		mAddressManager = new AddressManager(this);
		
		mAddress = new Address();
		
		// Starts the cascade at the province level with parent id 1.
		loadRegions(TYPE_PROVINCE, 1);
	}

	private void initView() {
		mProvinceSpinner = (Spinner) findViewById2(R.id.province);
		mCitySpinner = (Spinner) findViewById2(R.id.city);
		mDistrictSpinner = (Spinner) findViewById2(R.id.district);
		mOK = (Button) findViewById2(R.id.ok);

		mProvinceSpinner.setTag(TYPE_PROVINCE);
		mProvinceSpinner.setOnItemSelectedListener(this);
		
		mCitySpinner.setTag(TYPE_CITY);
		mCitySpinner.setOnItemSelectedListener(this);
		
		mDistrictSpinner.setTag(TYPE_DISTRICT);
		mDistrictSpinner.setOnItemSelectedListener(this);

		mProvinceAdapter = new RegionAdapter(this);
		mProvinceSpinner.setAdapter(mProvinceAdapter);

		mCityAdapter = new RegionAdapter(this);
		mCitySpinner.setAdapter(mCityAdapter);

		mDistrictAdapter = new RegionAdapter(this);
		mDistrictSpinner.setAdapter(mDistrictAdapter);

		mOK.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Re-reads all three spinner positions so mAddress matches what is on screen, even
				// if a selection callback has not run.
				updateAll();
				if (!checkAddress(mAddress)) {
					Toast.makeText(getBaseContext(),
							R.string.consignee_info_less, Toast.LENGTH_LONG)
							.show();
					return;
				}
				// District is optional here: a missing one is replaced with a default part, while
				// province and city must already be set.
				if (mAddress.getDistrict() == null) {
					mAddress.setDistrict(AddressPart.createDefault(TYPE_DISTRICT));
				}
				
				Intent data = new Intent();
				data.putExtra("addr", mAddress);
				setResult(RESULT_OK, data);
				finish();
			}
			
		});
		mLoadingBar = (LoadingBar) findViewById2(R.id.order_detail_loading_bar);
	}

	@Override
	protected void onDestroy() {
		if (mAddressManager != null) {
			mAddressManager.release();
		}
		if (mRequestQueue != null) {
			// Every region request is tagged with this activity in loadRegions, so this cancels
			// this screen's pending loads.
			mRequestQueue.cancelAll(this);
		}
		super.onDestroy();
	}
	
	private void updateAll() {
		int provinceIndex = mProvinceSpinner.getSelectedItemPosition();
		AddressPart province = mProvinceAdapter.getItem(provinceIndex);
		mAddress.setProvince(province);
		
		int cityIndex = mCitySpinner.getSelectedItemPosition();
		AddressPart city = mCityAdapter.getItem(cityIndex);
		mAddress.setCity(city);
		
		int disIndex = mDistrictSpinner.getSelectedItemPosition();
		AddressPart district = mDistrictAdapter.getItem(disIndex);
		mAddress.setDistrict(district);
	}

	private void loadRegions(final int type, int parentId) {
		// The bar is shown on every call but hidden only after the district level is filled or a
		// request fails, so one bar covers the whole cascade.
		mLoadingBar.show();
		final int requestedParentId = parentId;
		// Recorded before loading so that a reply still in flight for an older parent at this
		// level is recognised as stale.
		mLatestParentIds[type] = parentId;
		
		if (mDBHelper.isDataImported() && PubFunc.isSdcardMounted()) {
			ArrayList<AddressPart> regions = mAddressManager.getAddressParts(parentId, type);
			switch (type) {
			case TYPE_PROVINCE:
				mProvinceAdapter.setList(regions);
				mProvinceSpinner.setSelection(0);
				// Local loads recurse synchronously, going from province to city to district in
				// one call chain, and each level uses its first item as the next parent.
				loadRegions(TYPE_CITY, mProvinceAdapter.getItem(0).getId());
				break;
			case TYPE_CITY:
				mCityAdapter.setList(regions);
				mCitySpinner.setSelection(0);
				loadRegions(TYPE_DISTRICT, mCityAdapter.getItem(0).getId());
				break;
			case TYPE_DISTRICT:
				mDistrictAdapter.setList(regions);
				mDistrictSpinner.setSelection(0);
				break;
			default:
				break;
			}
			
			if (type == TYPE_DISTRICT) {
				mLoadingBar.hide();
			}
			System.out.println("load from local database");
		} else {
			System.out.println("load from web server");
			RegionRequest request = new RegionRequest(new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					mLoadingBar.hide();
				}
			},

			new Response.Listener<ArrayList<AddressPart>>() {

				@Override
				public void onResponse(ArrayList<AddressPart> regions) {
					// For example, if the user picks province A and then province B, the city
					// reply for A arrives after this slot already holds B's id and is dropped.
					if (mLatestParentIds[type] != requestedParentId) {
						return;
					}
					switch (type) {
					case TYPE_PROVINCE:
						mProvinceAdapter.setList(regions);
						mProvinceSpinner.setSelection(0);
						AddressPart province = mProvinceAdapter.getItem(0);
						loadRegions(TYPE_CITY, province.getId());
						break;
					case TYPE_CITY:
						mCityAdapter.setList(regions);
						mCitySpinner.setSelection(0);
						AddressPart city = mCityAdapter.getItem(0);
						loadRegions(TYPE_DISTRICT, city.getId());
						break;
					case TYPE_DISTRICT:
						mDistrictAdapter.setList(regions);
						mDistrictSpinner.setSelection(0);
						break;
					default:
						break;
					}
					
					if (type == TYPE_DISTRICT) {
						mLoadingBar.hide();
					}
				}

			});
			request.setType(type);
			request.setParentId(parentId);
			// This tag is what onDestroy cancels by.
			request.setTag(this);
			mRequestQueue.add(request);
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The tag set in initView tells which level's spinner changed.
		int type = (Integer) parent.getTag();
		Log.d(AddressEditDialog.class.getSimpleName(), "type:" + type);
		AddressPart ap;
		switch (type) {
		case TYPE_PROVINCE:
			ap = mProvinceAdapter.getItem(position);
			mAddress.setProvince(ap);
			
			// Changing the province reloads the cities, and loading cities in turn reloads the
			// districts, so lower levels follow the upper choice.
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

	private boolean checkAddress(Address addr) {
		if (addr == null) {
			return false;
		}

		AddressPart province = addr.getProvince();
		AddressPart city = addr.getCity();
		AddressPart district = addr.getDistrict();
		
		// Only province and city are required; district is read but not checked, because the OK
		// handler supplies a default.
		if (province == null || city == null) {
			return false;
		}
		return true;
	}	
}
