/*
 * Lists Address items starting from an empty list. Each row shows the address's toString text, and
 * addItem appends one entry and redraws the list at once.
 */
package com.welnenix.yangsheng.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.welnenix.yangsheng.adapter.ArrayListAdapter;
import com.welnenix.yangsheng.shop.model.Address;
import com.welnenix.yangsheng.v2.R;

import java.util.ArrayList;

/**
 * 地址适配器.
 */
public class AddressAdapter extends ArrayListAdapter<Address> {
	
	/**
	 * Caches the row's views; the delete button is looked up here but not given a listener in this
	 * class.
	 */
	class ViewHolder {
		TextView mAddrInfo;
		Button mDelButton;
	}
	
	public AddressAdapter(Context context) {
		super(context);
		setList(new ArrayList<Address>());
	}
	
	/**
	 * Appends to the backing list and redraws, so the new row shows right away.
	 */
	public void addItem(Address addr) {
		mList.add(addr);
		notifyDataSetChanged();
	}

	@Override
	public Address getItem(int pos) {
		return mList.get(pos);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.shop_addr_list_item, null);
			
			vh.mAddrInfo = (TextView) convertView.findViewById(R.id.addr_info);
			vh.mDelButton = (Button) convertView.findViewById(R.id.btn_del);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		Address addrItem = getItem(position);
		vh.mAddrInfo.setText(addrItem.toString());
		
		return convertView;
	}
}
