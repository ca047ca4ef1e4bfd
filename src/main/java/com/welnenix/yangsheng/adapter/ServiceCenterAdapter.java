/*
 * Shows an array of service names as one text row each, reusing rows through a ViewHolder kept in
 * the view tag; the position serves as the item id.
 */
package com.welnenix.yangsheng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnenix.yangsheng.v2.R;

public class ServiceCenterAdapter extends BaseAdapter {
	private Context mContext = null;
	private String[] mDataList = null;
	private LayoutInflater mInflater = null;
	
	public ServiceCenterAdapter(Context context, String[] dataList){
		mContext = context;
		mDataList = dataList;
		// The inflater is taken from the context's system service, so context must be non-null at
		// construction.
		mInflater = (LayoutInflater)context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		// A null array gives an empty list.
		if(mDataList == null)
			return 0;
		else
			return mDataList.length;
	}

	@Override
	public Object getItem(int position) {
		return mDataList[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null) {
			convertView = mInflater.inflate(R.layout.service_center_adapter, null);
			holder = new ViewHolder();
			holder.mServiceName = (TextView) convertView.findViewById(R.id.servicename);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Only the name is bound; the row's other views keep whatever the layout defines.
		holder.mServiceName.setText(mDataList[position]);
		
		return convertView;
	}
	
	private class ViewHolder {
		TextView mServiceName;
		ImageView mIcon;
	}
}
