/*
 * Binds a list of HaItemContent.HaCfItem to rows that each hold a checkbox and a name, and writes
 * checkbox toggles back into each item's state field. Views are recycled through an HaSelItem
 * holder stored as the view's tag. The mChecked flag mutes the change listener while getView
 * restores a recycled checkbox.
 */
package com.jx;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;

class HaSelectAdapter extends BaseAdapter {
	
	private Context mContext;
	private ArrayList<HaItemContent.HaCfItem> mData;
	private LayoutInflater mInflater;
	private int mSelection;
	private int[] valueViewID = {R.id.selectitem_switch, R.id.selectitem_name};
	/**
	 * Overwritten on every getView call, so it is only meaningful within that call.
	 */
	private HaSelItem holder;
	/**
	 * A recycled checkbox still carries the listener bound to its old position, so setting its
	 * state while this is true would write the new row's value into the old item.
	 */
	private boolean mChecked = true;

	public HaSelectAdapter(Context c, ArrayList<HaItemContent.HaCfItem> dataLst) {
		mContext = c;
		mData = dataLst;
		mInflater = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return mData.size();
	}

	public Object getItem(int position) {
		return mData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Removes from the caller's list itself; the notify rebinds rows so their listeners pick up
	 * the shifted positions.
	 */
	public void removeItem(int i) {
		mData.remove(i);
		notifyDataSetChanged();
	}

	public int getSelection() {
		return mSelection;
	}

	public void setSelection(int sel) {
		mSelection = sel;
	}

	class CheckBoxCheckedListener implements CompoundButton.OnCheckedChangeListener {
        private int position;
        CheckBoxCheckedListener(int p) {
            position = p;
        }

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (!mChecked)
				return;
			HaItemContent.HaCfItem item = mData.get(position);
			// Only the switch view updates the item, so a listener attached to any other button
			// has no effect.
			if (buttonView.getId() == R.id.selectitem_switch) {
				item.state = isChecked;
			}
		}
	    
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView != null) {
			holder = (HaSelItem)convertView.getTag();
		}
		else {
			convertView = mInflater.inflate(R.layout.selectlstitem, parent, false);
			holder = new HaSelItem();
			// valueViewID[0] is the switch and [1] the name label.
			holder.songSw = (CheckBox)convertView.findViewById(valueViewID[0]);
			holder.songName = (TextView)convertView.findViewById(valueViewID[1]);
			convertView.setTag(holder);
		}
	    Log.v("listView", "convertView view: " + convertView.hashCode() + " postion: " + position);
		HaItemContent.HaCfItem item = mData.get(position);
		if (item != null) {
			// suppress the listener while restoring the recycled checkbox state
			mChecked = false;
			holder.songSw.setChecked(item.state);
			mChecked = true;
			holder.songName.setText(item.nameStr);
			// Attached after the state is restored, so it targets this position and fires only on
			// user toggles.
			holder.songSw.setOnCheckedChangeListener(new
					CheckBoxCheckedListener(position));
		}
		return convertView;
	}
	
	private class HaSelItem {
		CheckBox songSw;
		TextView songName;
	}
}
