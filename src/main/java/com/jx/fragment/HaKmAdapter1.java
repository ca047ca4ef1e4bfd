/*
 * Backs a list widget with a list of strings, inflating one TextView per row from the given layout
 * resource and giving it a fixed background, text colour and shadow. Each row gets its own click
 * handler that remembers its position and forwards clicks to the listener set through
 * setOnItemClickListener, passing the AdapterView given at construction. setDataLst swaps in new
 * data, resets the stored selection to 0 and refreshes the rows.
 */
package com.jx.fragment;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jx.R;

import java.util.ArrayList;

//adapter相关
class HaKmAdapter1 extends BaseAdapter {
	private ArrayList<String> mData = null;
	private Context mContext = null;
	private LayoutInflater mInflater = null;
	private AdapterView.OnItemClickListener mClickListener = null;
	private int mResource = 0;
	private int mSelection = 0;
	private AdapterView<?> mParent = null;//给adp维护一个parent参数，在选择时用
	private int maxHeight;
	private int minHeight;
	private int spacing;

	/**
	 * The context is cast to Activity to read the display metrics, so passing any other kind of
	 * Context throws a ClassCastException.
	 */
	public HaKmAdapter1(Context context, ArrayList<String> lst, int res,
			AdapterView<?> parent, int verticalSpacing) {
		mContext = context;
		mData = lst;
		mResource = res;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mParent = parent;//设置parent参数
		spacing = verticalSpacing;
		//计算每项高度
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		maxHeight = (int) (metrics.scaledDensity * 60);//最大高度为60dp
		minHeight = (int) (metrics.scaledDensity * 38);//最小高度为38dp
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so the same id can belong to a different string after
		// setDataLst.
		return position;
	}
	
	public int getSelection() {
    	return mSelection;
    }

	public void setSelection(int selection) {
    	mSelection = selection;
    	this.notifyDataSetChanged();
    }
	
	public void setDataLst(ArrayList<String> lst) {
		mData = lst;
		mSelection = 0;
		this.notifyDataSetChanged();
	}
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mClickListener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = null;
		// A recycled view still holds the handler of the row it last showed, so a new handler with
		// the current position must replace it, or clicks would report the old row.
		if (convertView != null) {
			view = (TextView) convertView;
			
			//复用的view也要重新设置点击事件，以更新position
			ItemViewClick tagObj = new ItemViewClick(position);
			view.setOnClickListener(tagObj);
		}else{//新建的view同样设置带position的点击事件
			convertView = mInflater.inflate(mResource, parent, false);
			view = (TextView) convertView;
			
			ItemViewClick tagObj = new ItemViewClick(position);
			view.setOnClickListener(tagObj);
		}
		view.setBackgroundResource(R.drawable.km_btn_back);
		view.setTextColor(0xd0491919);
		view.setShadowLayer(1.5f, 1.2f, 1.2f, 0xb0ffffff);
		// A null entry leaves the text untouched, so a recycled view keeps showing the previous
		// row's text.
		String content = mData.get(position);
		if (content != null) {
			view.setText(content);
		}
		
		return convertView;
	}
	//点击事件，保存所在项的position
	public class ItemViewClick implements View.OnClickListener{
		int mPos;
		
		ItemViewClick(int pos){
			mPos = pos;
		}
		@Override
		public void onClick(View v) {
			if(mClickListener != null){
				// The id passed on is always 0, not the value from getItemId.
				mClickListener.onItemClick(mParent, v, mPos, 0);
			}
		}
		
	}
}
