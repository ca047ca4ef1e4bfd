/*
 * Supplies a grid with one Button per string, inflated from a layout resource whose root must be a
 * Button because each view is cast to one. Clicks land on the buttons themselves. They are
 * forwarded to one item-click listener along with the parent view given at construction, so the
 * listener can handle them like grid item clicks.
 */
package com.jx;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;

import java.util.ArrayList;

class HaBwAdapter extends BaseAdapter{
	
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<String> mData;
	private int mSelection=0;//当前选择的项目
	private AdapterView.OnItemClickListener mClickListener = null;
	private AdapterView<?> mParent = null;
	private int mResource;
	
	public HaBwAdapter(Context c,ArrayList<String> data,int resource,AdapterView<?> parent)
	{
		mContext = c;
		mData = data;
		mResource = resource;
		mInflater  = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mParent = parent;
	}
	
	public int getCount() {
		return mData.size();
	}
	
	public Object getItem(int position) {
		return mData.get(position);
	}
	public int getSelection(){
		return mSelection;
	}
	public void setSelection(int index){
		mSelection = index;
		notifyDataSetChanged();
	}
	public long getItemId(int position) {
		return position;
	}
	public void setDataLst(ArrayList<String> data)
	{
		mData = data;
		mSelection = 0;
		notifyDataSetChanged();
	}
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener)
	{
		mClickListener = listener;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v=null;
		Button btn=null;
		
		
		// A recycled button may have shown another position, so a listener holding the current
		// position is attached on every bind.
		if(convertView!=null){
			v = convertView;
			btn = (Button) convertView;
			btn.setOnClickListener(new ItemViewClick(position));
		}else{
			v = mInflater.inflate(mResource, parent, false);
			btn = (Button)v;
			v=btn;
			btn.setOnClickListener(new ItemViewClick(position));
		}
		
		String contentInfo = null;
		contentInfo = mData.get(position);
		
		// A null entry leaves the text as it was, so a recycled button keeps its old label.
		if(contentInfo!=null){
			btn.setText(contentInfo);
		}
		
		
		return v;
	}
	
	public class ItemViewClick implements View.OnClickListener{
		int mPos=0;
		
		ItemViewClick(int pos){
			mPos = pos;
		}

		@Override
		public void onClick(View v) {
			// The id argument is always 0; listeners get the position instead.
			if(mClickListener!=null){
				mClickListener.onItemClick(mParent, v, mPos, 0);
			}
		}
		
	}
}
