/*
 * Dialog for adding or editing a consignee: name, contact, a province, city and district chain of
 * spinners, and a detail address. On creation it loads provinces, and each province or city
 * selection cancels pending region requests, clears the lower lists and loads the next level,
 * either from the web through the shared Volley queue or synchronously from the local database.
 * When a list arrives, update mode selects the entry that matches the original consignee, and
 * otherwise the first entry is selected. Confirm builds a ConsigneeInfo from the views, validates
 * it, posts it with AddConsigneeRequest and reports success through OnResponseListener.
 */
package com.welnenix.yangsheng.shop;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welnenix.yangsheng.database.DBHelper;
import com.welnenix.yangsheng.model.AddressManager;
import com.welnenix.yangsheng.shop.adapter.RegionAdapter;
import com.welnenix.yangsheng.shop.model.Address;
import com.welnenix.yangsheng.shop.model.AddressPart;
import com.welnenix.yangsheng.shop.model.ConsigneeInfo;
import com.welnenix.yangsheng.shop.net.AddConsigneeRequest;
import com.welnenix.yangsheng.shop.net.EditConsigneeResult;
import com.welnenix.yangsheng.shop.net.RegionRequest;
import com.welnenix.yangsheng.util.UiUtils;
import com.welnenix.yangsheng.v2.R;
import com.utils.PubFunc;

import java.util.ArrayList;
import java.util.Objects;

public class ConsigneeEditDialog extends Dialog implements
		View.OnClickListener, AdapterView.OnItemSelectedListener {
	/**
	 * Region levels. They are also stored as spinner tags so onItemSelected can tell which spinner
	 * fired, and they are passed to the region request and to AddressManager as the level to load.
	 */
	public static final int TYPE_PROVINCE = 1;
	public static final int TYPE_CITY = 2;
	public static final int TYPE_DISTRICT = 3;

	/**
	 * MODE_INSERT is 2. The mode picks the title, whether the origin consignee is required and
	 * prefilled, and which listener callback runs on success.
	 */
	public static final int MODE_UPDATE = 1;
	public static final int MODE_INSERT = MODE_UPDATE + 1;

	/**
	 * Tag on every region request, so a new selection can cancel all pending ones with one
	 * cancelAll call.
	 */
	private static final String REGION_REQ_TAG = "regionReq";

	/**
	 * Consignee passed in. In update mode it is non-null and supplies the prefilled text, the
	 * spinner entries to preselect and the id kept on save.
	 */
	private ConsigneeInfo mOriginConsignee;
	/**
	 * Form built on confirm. It is kept in a field so the response callback can give it the server
	 * id and hand it to the listener.
	 */
	private ConsigneeInfo mNewConsignee;
	private int mMode = MODE_UPDATE;

	private TextView mTitle;
	private EditText mName;
	private EditText mContactInfo;
	private EditText mAddrEdit;
	private Spinner mProvinceSpinner;
	private Spinner mCitySpinner;
	private Spinner mDistrictSpinner;

	private OnResponseListener mResponseListener;

	private RegionAdapter mProvinceAdapter;
	private RegionAdapter mCityAdapter;
	private RegionAdapter mDistrictAdapter;

	private RegionRequest mLastReq;
	private RequestQueue mRequestQueue;

	private DBHelper mDBHelper;
	private AddressManager mAddressManager;

	public ConsigneeEditDialog(Context context) {
		this(context, MODE_INSERT, null);
	}
	
	public ConsigneeEditDialog(Context context, ConsigneeInfo consignee) {
		this(context, MODE_UPDATE, consignee);
	}

	/**
	 * Update mode throws NullPointerException for a null consignee. Other modes accept null, and
	 * insert mode given a consignee still lets findPosition preselect its regions.
	 */
	public ConsigneeEditDialog(Context context, int mode, ConsigneeInfo consignee) {
		super(context, R.style.modify_border);

		mMode = mode;
		if (mMode == MODE_UPDATE) {
			Objects.requireNonNull(consignee, "consignee can't be null in update mode");
		}

		mOriginConsignee = consignee;
	}
	
	public interface OnResponseListener {
		void onUpdateSuccess(ConsigneeInfo newConsigneeInfo);
		void onInsertSuccess(ConsigneeInfo newConsigneeInfo);
	}
	
	public void setOnResponseListener(OnResponseListener listener) {
		mResponseListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ShopModule module = ShopModule.getInstance();
		mRequestQueue = module.getRequestQueue();

		mDBHelper = DBHelper.getInstance(getContext());
		mAddressManager = new AddressManager(getContext());

		// initViews must run before applyInfo, which writes into the views that initViews looks
		// up.
		setContentView(R.layout.shop_addr_edit);
		initViews();
		if (mMode == MODE_UPDATE) {
			applyInfo(mOriginConsignee);
		}
		// load provinces
		loadRegions(TYPE_PROVINCE, 1);
	}

	@Override
	public void cancel() {
		// Both close paths release the AddressManager created in onCreate.
		super.cancel();
		mAddressManager.release();
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		mAddressManager.release();
	}

	@Override
	public void show() {
		// Window attributes are applied after super.show, each time the dialog is shown.
		super.show();
		applyAttrs();
	}

	private void applyAttrs() {
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		getWindow().setGravity(Gravity.CENTER);
		getWindow().setWindowAnimations(R.style.dialog_popup_anim);
	}

	/**
	 * Fills only the text fields; findPosition matches the spinners later, as each region list
	 * arrives.
	 */
	private void applyInfo(ConsigneeInfo consignee) {
		mName.setText(consignee.getName());
		mContactInfo.setText(consignee.getContactInfo());
		mAddrEdit.setText(consignee.getAddress().getDetailAddr());
	}

	private void initViews() {
		mTitle = (TextView) findViewById(R.id.title);

		if (mMode == MODE_INSERT) {
			mTitle.setText(R.string.add_consignee);
		} else {
			mTitle.setText(R.string.modify_consignee);
		}
		
		mName = (EditText) findViewById(R.id.et_name);
		mContactInfo = (EditText) findViewById(R.id.et_contact);
		mAddrEdit = (EditText) findViewById(R.id.et_addr);
		mProvinceSpinner = (Spinner) findViewById(R.id.province);
		mCitySpinner = (Spinner) findViewById(R.id.city);
		mDistrictSpinner = (Spinner) findViewById(R.id.district);

		Button confirmButton = (Button) findViewById(R.id.btn_confirm);
		confirmButton.setOnClickListener(this);

		Button cancelButton = (Button) findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(this);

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
	}

	/**
	 * Reads the origin consignee's part for one level. It returns null for an unknown type and
	 * needs mOriginConsignee to be non-null.
	 */
	private AddressPart getOriginAddressPart(int type) {
		AddressPart part = null;
		switch (type) {
			case TYPE_PROVINCE:
				part = mOriginConsignee.getAddress().getProvince();
				break;
			case TYPE_CITY:
				part = mOriginConsignee.getAddress().getCity();
				break;
			case TYPE_DISTRICT:
				part = mOriginConsignee.getAddress().getDistrict();
				break;
		}

		return part;
	}

	/**
	 * Returns the index of the entry equal to the origin part at this level. It returns -1 in
	 * insert mode without an origin, for a null or empty list, or when nothing matches. For
	 * example, if the origin city equals the item at index 3 of the city list, it returns 3.
	 */
	private int findPosition(int type, ArrayList<AddressPart> addressList) {
		if (mMode != MODE_UPDATE && mOriginConsignee == null) {
			return -1;
		}

		if (addressList == null || addressList.isEmpty()) {
			return -1;
		}

		AddressPart originPart = getOriginAddressPart(type);

		for (int i = 0; i < addressList.size(); ++i) {
			if (addressList.get(i).equals(originPart)) {
				return i;
			}
		}

		return  -1;
	}

	private void selectItem(int type, ArrayList<AddressPart> addressList) {

		int targetPosition = findPosition(type, addressList);
		// No match selects the first entry, so a non-empty list still gets a selection and the
		// cascade continues.
		if (targetPosition == -1) {
			targetPosition = 0;
		}

		// The list is swapped before selecting. A selection change reaches onItemSelected, which
		// loads the next level for provinces and cities; districts end the chain.
		switch (type) {
			case TYPE_PROVINCE:
				mProvinceAdapter.setList(addressList);
				mProvinceSpinner.setSelection(targetPosition);
				break;
			case TYPE_CITY :
				mCityAdapter.setList(addressList);
				mCitySpinner.setSelection(targetPosition);
				break;
			case TYPE_DISTRICT :
				mDistrictAdapter.setList(addressList);
				mDistrictSpinner.setSelection(targetPosition);
				break;
		}
	}

	private void loadRegions(int type, int parentId) {
		// Goes to the server when the local region data is not imported or the SD card is not
		// mounted. Otherwise it reads the database synchronously on the calling thread.
		if (!mDBHelper.isDataImported() || !PubFunc.isSdcardMounted()) {
			System.out.println("load from web server");
			RegionRequest request = new RegionRequest(
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// On failure only a toast is shown and the spinner's list is left
							// unchanged.
							Toast.makeText(getContext(), R.string.load_failed, Toast.LENGTH_SHORT).show();

						}
					}, new Response.Listener<ArrayList<AddressPart>>() {
				@Override
				public void onResponse(ArrayList<AddressPart> addressParts) {
					selectItem(type, addressParts);
				}
			});

			// The shared tag lets onItemSelected cancel this request if another parent is picked
			// before it answers.
			request.setTag(REGION_REQ_TAG);
			request.setType(type);
			request.setParentId(parentId);
			mRequestQueue.add(request);
			mLastReq = request;
		} else {
			System.out.println("load from local database");
			selectItem(type, mAddressManager.getAddressParts(parentId, type));
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The tag is the Integer set in initViews, unboxed to the region level.
		int type = (int) parent.getTag();
		Log.d("AddressEditDialog", "item selected type:" + type);
		AddressPart selectedItem;

		// Cancels every pending region request first, so a late response for an earlier choice
		// cannot overwrite the lists for the new one.
		mRequestQueue.cancelAll(REGION_REQ_TAG);

		// A district selection needs no further loading, so no case handles it.
		switch (type) {
			case TYPE_PROVINCE:
				selectedItem = mProvinceAdapter.getItem(position);
				// Lower levels are cleared before loading, so stale cities and districts are
				// neither shown nor submitted while the new list loads.
				mCityAdapter.clear();
				mDistrictAdapter.clear();
				loadRegions(TYPE_CITY, selectedItem.getId());
				break;
			case TYPE_CITY:
				selectedItem = mCityAdapter.getItem(position);
				mDistrictAdapter.clear();
				loadRegions(TYPE_DISTRICT, selectedItem.getId());
				break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
			case R.id.btn_confirm:
				editConsigneeInfo();
				break;
			case R.id.btn_cancel:
				cancel();
				break;
		}
	}
	
	private void editConsigneeInfo() {
		// Validation fails with a toast on an empty name, contact or detail address, a missing
		// region level, or a contact that is not a mobile number.
		mNewConsignee = buildConsigneeForm();
		if (!checkConsigeeForm(mNewConsignee)) {
			UiUtils.showToast(getContext(), R.string.invalid_info);
			return;
		}

		if (mMode == MODE_UPDATE) {
			// keep id update
			mNewConsignee.setId(mOriginConsignee.getId());
		}

		// The same request type is sent in both modes.
		AddConsigneeRequest req = new AddConsigneeRequest(
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Toast.makeText(getContext(), R.string.opt_failure, Toast.LENGTH_SHORT).show();

					}
				}, new Response.Listener<EditConsigneeResult>() {
			@Override
			public void onResponse(EditConsigneeResult editConsigneeResult) {
				// The dialog closes on any server response. A status other than 2 then produces no
				// callback and no message.
				cancel();
				if (editConsigneeResult.getStatusCode() == 2) { // 2:success
					if (mResponseListener == null)
						return;
					
					if (mMode == MODE_UPDATE) {
						mResponseListener.onUpdateSuccess(mNewConsignee);
					} else if (mMode == MODE_INSERT) {
						Log.d("DEBUG", "ID:" + editConsigneeResult.getConsigneeId());
						// The server-assigned id is set on the consignee before the listener
						// receives it.
						mNewConsignee.setId(editConsigneeResult.getConsigneeId());
						mResponseListener.onInsertSuccess(mNewConsignee);
					}
				}
			}
		});

		req.setConsignee(mNewConsignee);
		ShopModule.getInstance().getRequestQueue().add(req);
	}

	/**
	 * Returns null when the spinner has no selection, for example while a cleared level is still
	 * loading.
	 */
	private AddressPart getSelectedItem(Spinner spinner) {
		Object item = spinner.getSelectedItem();
		return item == null ? null : (AddressPart) item;
	}
	
	private ConsigneeInfo buildConsigneeForm() {
		ConsigneeInfo consignee = new ConsigneeInfo();
		consignee.setName(mName.getText().toString());
		consignee.setContactInfo(mContactInfo.getText().toString());
		
		Address address = new Address();

		address.setProvince(getSelectedItem(mProvinceSpinner));
		address.setCity(getSelectedItem(mCitySpinner));
		address.setDistrict(getSelectedItem(mDistrictSpinner));
		address.setDetailAddr(mAddrEdit.getText().toString());
		consignee.setAddress(address);
		
		return consignee;
	}
	
	/**
	 * Checks run in this order: non-null, name, contact, address, then the contact's mobile-number
	 * format. The first failure returns false.
	 */
	private boolean checkConsigeeForm(ConsigneeInfo consignee) {
		if (consignee == null) {
			return false;
		}
		
		if (TextUtils.isEmpty(consignee.getName())) {
			return false;
		}
		
		if (TextUtils.isEmpty(consignee.getContactInfo())) {
			return false;
		}
		
		if (!checkAddress(consignee.getAddress())) {
			return false;
		}

		if (!PubFunc.isMobileNO(consignee.getContactInfo()))
			return false;

		return true;
	}
	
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
		
		// The detail text is read from the edit field, which holds the same text
		// buildConsigneeForm copied into the address.
		return !TextUtils.isEmpty(mAddrEdit.getText().toString());
	}
}
