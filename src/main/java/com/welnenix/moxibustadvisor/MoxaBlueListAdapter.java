/*
 * Feeds a list view with Bluetooth devices. Each device is turned once into a description string
 * kept in mDevStrList at the same index. getView shows that string and marks the row whose string
 * equals mCurrDevStr with a check image. setList rebuilds the strings and refreshes the view, and
 * rows are recycled through a ViewHolder stored as the view tag.
 */
package com.welnenix.moxibustadvisor;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnenix.bluetooth.XBluetoothService;
import com.welnenix.moxa.R;

import java.util.ArrayList;

public class MoxaBlueListAdapter extends BaseAdapter {

	private ArrayList<BluetoothDevice> mDevList;
	private ArrayList<String> mDevStrList = new ArrayList<>();
	
	private Context mContext;
	private String  mCurrDevStr;
	
	/**
	 * Builds one description per device up front, in the same order, so getView can index both
	 * lists by position; a null list leaves mDevStrList empty.
	 */
	public MoxaBlueListAdapter(Context context, String currDevStr, ArrayList<BluetoothDevice> newDevList){
		mContext = context;
		mDevList = newDevList;
		mCurrDevStr = currDevStr;
		
		if(mDevList != null){
			for(BluetoothDevice btDev: mDevList) {
				mDevStrList.add(XBluetoothService.getDeviceDes(btDev));
			}
		}
	}
	
    public void setList(ArrayList<BluetoothDevice> newDevList) {
    	mDevList = newDevList;
    	// A null list skips the rebuild and the refresh and leaves the old strings in place, while
    	// getCount then reports 0.
    	if(mDevList != null){
			mDevStrList.clear();
			for(BluetoothDevice btDev: mDevList) {
				mDevStrList.add(XBluetoothService.getDeviceDes(btDev));
			}
    		notifyDataSetChanged();
    	}
    }
	
	@Override
	public int getCount() {
		return mDevList == null ? 0 : mDevList.size();
	}

	@Override
	public Object getItem(int position) {		
		return mDevList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		
		// Inflates a row only when none is recycled, caching its three views in a ViewHolder tag
		// so reused rows skip findViewById.
		if(convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.moxa_ble_list_item, null);
			
			vh = new ViewHolder();
			vh.selIma = (ImageView) (convertView.findViewById(R.id.sel_image));
			vh.devDes = (TextView)(convertView.findViewById(R.id.dev_name_tv));			
			vh.bleImg = (ImageView) (convertView.findViewById(R.id.ble_image));
			
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();			
		}
			
		// Rows are matched by description string, not by device object; with no current device
		// every row shows the blank image.
		if(mCurrDevStr != null) {
			if(mCurrDevStr.compareTo(mDevStrList.get(position)) == 0)
				vh.selIma.setBackgroundResource(R.drawable.icon_gou);
			else
				vh.selIma.setBackgroundResource(R.drawable.blank);			
		} else
			vh.selIma.setBackgroundResource(R.drawable.blank);
		
		vh.devDes.setText(mDevStrList.get(position));
		vh.bleImg.setBackgroundResource(R.drawable.icon_ble);
		
		return convertView;
	}
	
	class ViewHolder {
		ImageView selIma;
		TextView  devDes;			
		ImageView bleImg;
	}

}
