/*
 * Backs a list of strings, each shown in a row whose root view is a TextView. Instead of relying
 * on the list's own item clicks, it gives every row a click listener that passes the click to the
 * listener set through setOnItemClickListener, along with the stored parent view and the row
 * position. mSelection is set by setSelection, read by getSelection and reset to 0 by setDataLst.
 */
package com.jx;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

class HaDirAdapter extends BaseAdapter {
	private Context mContext;
	private int mSelection = 0;
	private LayoutInflater mInflater;
	private ArrayList<String> mData;
	private int mResource;
	private AdapterView.OnItemClickListener mClickListener = null;
	private AdapterView<?> mParent = null;
	
	public HaDirAdapter(Context context, ArrayList<String> ocl, int resource, AdapterView<?> l)
	{
		mContext = context;
		mData = ocl;
		mResource = resource;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mParent = l;
	}
	
	@Override
	public int getCount() {
		// mData must not be null, since size is called directly.
		return (mData.size ());
	}

	@Override
	public Object getItem(int position) {
		return (mData.get(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public int getSelection(){
		return mSelection;
	}
	
	public void setSelection(int position)
	{
		mSelection = position;
		this.notifyDataSetChanged();
	}
	
	public void setDataLst(ArrayList<String> mbr)
	{
		mData = mbr;
		mSelection = 0;
		this.notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv;
    	// A listener is attached in both branches because a recycled view would otherwise keep a
    	// listener carrying another row's position; the inflated layout must be a TextView, or the
    	// cast fails.
    	if (convertView == null) {
    		convertView = mInflater.inflate(mResource, parent, false);
    		tv = (TextView) convertView;
    		tv.setOnClickListener(new ItemViewClick(position));
    	} else {
    		tv = (TextView) convertView;
    		tv.setOnClickListener(new ItemViewClick(position));
    	}
    	
    	String item = mData.get(position);
    	
    	// A null entry leaves the text that a recycled view already had.
    	if (item != null) {
    		tv.setText(item);
    	}
		return convertView;
	}
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener listn)
	{
		mClickListener = listn;
	}
	
	public class ItemViewClick implements View.OnClickListener {
		private int mPos = 0;

		ItemViewClick(int Pos) {
			mPos = Pos;
		}

		@Override
		public void onClick(View v) {
			if (mClickListener != null) {
				// The id is always passed as 0 rather than the value from getItemId.
				mClickListener.onItemClick(mParent, v,
						mPos, 0);
			}
		}
	}

}
