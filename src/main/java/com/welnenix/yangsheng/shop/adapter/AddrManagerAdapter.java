/*
 * Shows the user's consignee addresses, one row each, with controls to pick the default address,
 * edit an address or delete it. Row clicks go through MyClickListener, which picks an action from
 * the clicked view's id. Deleting sends a request through the shared Volley queue and removes the
 * row only when the server answers status 200. The isDeleting flag blocks further deletes until a
 * response arrives. Choosing a default updates the rows at once, remembers the previous default in
 * lastDefault, and rolls back to it if the request fails or answers "400".
 */
package com.welnenix.yangsheng.shop.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welnenix.yangsheng.adapter.ArrayListAdapter;
import com.welnenix.yangsheng.shop.AddressManagerActivity;
import com.welnenix.yangsheng.shop.ConsigneeEditActivity;
import com.welnenix.yangsheng.shop.ShopModule;
import com.welnenix.yangsheng.shop.model.ConsigneeInfo;
import com.welnenix.yangsheng.shop.net.DeleteAddrRequest;
import com.welnenix.yangsheng.shop.net.SetAddrDefaultRequest;
import com.welnenix.yangsheng.v2.R;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddrManagerAdapter extends ArrayListAdapter<ConsigneeInfo> {

	/**
	 * Called with the row position once the server confirms that row as the new default address.
	 */
	public interface MyListener {
		public void onListener(int p);
	}

	/**
	 * Receives the adapter's list as it stands after a successful delete.
	 */
	public interface DeleteAddressListener {
		void onDeleteAddress(List<ConsigneeInfo> addresses);
	}

	class ViewHolder {
		TextView name;
		TextView tel;
		TextView addr;
		TextView delete;
		TextView edit;
		RadioButton isDefault;
		LinearLayout ll_is_default;
	}

	/**
	 * 是否正在删除数据，防止重复删除.
	 */
	private boolean isDeleting = false;
	/**
	 * Taken from ShopModule; when it is null the delete and set-default requests are built but
	 * never sent.
	 */
	private RequestQueue mQueue;
	private Context context;
	private DeleteAddressListener mListener;
	private MyListener listener;
	/**
	 * Index of the row that was default before the latest tap, or -1 when no row was; setDefault
	 * copies it so a failed request can restore it.
	 */
	private int lastDefault = -1;

	public AddrManagerAdapter(Context context) {
		super(context);
		this.context = context;
		mQueue = ShopModule.getInstance().getRequestQueue();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_addr_info, null);
			vh.name = (TextView) convertView.findViewById(R.id.name);
			vh.tel = (TextView) convertView.findViewById(R.id.tel);
			vh.addr = (TextView) convertView.findViewById(R.id.addr);
			vh.edit = (TextView) convertView.findViewById(R.id.edit);
			vh.delete = (TextView) convertView.findViewById(R.id.delete);
			vh.isDefault = (RadioButton) convertView
					.findViewById(R.id.is_default);
			vh.ll_is_default = (LinearLayout) convertView
					.findViewById(R.id.ll_is_default);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		ConsigneeInfo info = getList().get(position);
		vh.name.setText(info.getName());
		vh.tel.setText(info.getContactInfo());
		vh.addr.setText(info.getAddress().toString());
		vh.isDefault.setChecked(info.isDefault());
		
		// New listeners are made on every bind so each holds this row's position, since a recycled
		// view may earlier have shown another row.
		vh.ll_is_default.setOnClickListener(new MyClickListener(position));
		vh.delete.setOnClickListener(new MyClickListener(position));
		vh.edit.setOnClickListener(new MyClickListener(position));
		return convertView;
	}

	/**
	 * Holds one row's position and maps the clicked view's id to the default, edit or delete
	 * action for that row.
	 */
	class MyClickListener implements View.OnClickListener {
		int position;

		public MyClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.ll_is_default) {
				 setCurToDefault(position);
			} else if (id == R.id.edit) {
				editAddr(position);
			} else if (id == R.id.delete) {
				deleteAddr(position);
			}
		}
	}
	
	/**
	 * Passes the row's ConsigneeInfo as the "consignee" extra through a Serializable cast. The
	 * screen starts only when the context is AddressManagerActivity, so the result comes back with
	 * EDIT_ADDR_REQUESTCODE; with any other context the tap does nothing.
	 */
	private void editAddr(int position) {
		Intent it = new Intent(mContext, ConsigneeEditActivity.class);
		it.putExtra("consignee", (Serializable) getList().get(position));
		if(context instanceof AddressManagerActivity){
			System.out.println("context instanceof AddressManagerActivity");
			(( AddressManagerActivity)context).startActivityForResult(it, AddressManagerActivity.EDIT_ADDR_REQUESTCODE);
		}
	}

	private void deleteAddr(final int position) {
		// A second tap while a delete is pending is ignored.
		if (this.isDeleting) {
			return;
		}
		this.isDeleting = true;

		DeleteAddrRequest request = new DeleteAddrRequest(
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mToast(R.string.delete_error);
						isDeleting = false;
					}
				}, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject js = new JSONObject(response);
							// optInt falls back to -1, so a missing status matches neither branch:
							// no toast and no removal, but the flag is still cleared below.
							int status = js.optInt("status", -1);
							if (status == 200) {
								mToast(R.string.delete_success);
								// Removes by the position captured when the request was built.
								getList().remove(position);
								notifyDataSetChanged();
								if (mListener != null) {
									mListener.onDeleteAddress(getList());
								}
							} else if (status == 400) {
								mToast(R.string.delete_error);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Reached after success, after a 400, after any other status and after a
						// parse failure, so later deletes are allowed again.
						isDeleting = false;
					}
				}, getList().get(position).getId());
		if (mQueue != null) {
			mQueue.add(request);
		}
	}

	/**
	 * Resolves a string resource id and shows it as a short toast.
	 */
	private void mToast(int msg) {
		mToast(mContext.getResources().getString(msg));
	}

	private void mToast(String msg) {
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Example: three rows with row 1 as default and the user taps row 2. lastDefault becomes 1,
	 * every flag is cleared, row 2 is flagged, the list redraws, and then setDefault(2) asks the
	 * server. If several rows were flagged, lastDefault keeps the highest such index.
	 */
	private void setCurToDefault(int p) {
		lastDefault = -1;
		for (int i = 0; i < getCount(); i++) {
			if (getList().get(i).isDefault()) {
				lastDefault = i;
			}
			getList().get(i).setDefault(false);
		}
		getList().get(p).setDefault(true);
		notifyDataSetChanged();
		setDefault(p);

	}

	/**
	 * Makes only row old the default. With old = -1 no row is left as default.
	 */
	private void restoreDefault(int old) {
		for (int i = 0; i < getCount(); i++) {
			getList().get(i).setDefault(i == old);
		}
		notifyDataSetChanged();
	}

	private void setDefault(final int position) {
		String id = getList().get(position).getId();
		// Copied into a final local so the callbacks restore the value as it was at send time,
		// even if a later tap changes lastDefault.
		final int oldDefault = lastDefault;
		SetAddrDefaultRequest setAddrRequest = new SetAddrDefaultRequest(
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mToast(R.string.set_default_fail);
						restoreDefault(oldDefault);
					}
				}, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject object = new JSONObject(response);
							// Read with getString, so a missing key throws JSONException and is
							// only printed.
							String status = object.getString("status");
							// Compared as strings. Any status other than "200" or "400" leaves the
							// rows as they were set before sending.
							if (status.equals("200")) {
								mToast(R.string.set_default_suc);
								if(listener!=null){
									listener.onListener(position);
								}
							} else if (status.equals("400")) {
								mToast(R.string.set_default_fail);
								restoreDefault(oldDefault);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, id);

		if (mQueue != null) {
			mQueue.add(setAddrRequest);
		}
	}
	
	public void setListener(MyListener listener){
		this.listener=listener;
	}

	public void setOnDeleteAddressListener(DeleteAddressListener listener) {
		mListener = listener;
	}
}
