/*
 * Adapts a list of strings to TextView rows inflated from a given layout resource. A tap on any
 * row is forwarded to the registered OnItemClickListener, together with the AdapterView given at
 * construction. The list is kept by reference, so the caller's changes show after
 * notifyDataSetChanged.
 */
package com.jx;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

class HaExtrAboutSingleAdapter extends BaseAdapter
{

	/**
	 * Only stored and returned; setSelection also triggers a redraw.
	 */
	private int mSelection = 0;// for list view focus
	private OnItemClickListener mClickListener = null;
	private AdapterView<?> mParent = null;
    public HaExtrAboutSingleAdapter(Context context, ArrayList<String> data, int resource, AdapterView<?> parent) {
        mContext = context;
        mData = data;
        mResource = resource;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mParent = parent;
    }
    
    public int getCount() {
        return mData.size();
    }

    public Object getItem(int position) {
        return mData.get(position);
    }

    /**
     * List view for spinner, get selection.
     */
    public int getSelection() {
    	return mSelection;
    }
    
    /**
     * List view for spinner, set selection.
     */
    public void setSelection(int position) {
    	mSelection = position;
    	notifyDataSetChanged();
    }
    
    /**
     * List view set data list.
     */
    public void setDataLst(ArrayList<String> data) {
    	// Replaces the list and resets the selection to 0 before redrawing.
    	mData = data;
    	mSelection = 0;
    	notifyDataSetChanged();
    }
    
    /**
     * set click listener for item.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener)
    {
    	mClickListener = listener;
    }

    /**
     * The layout root must be a TextView, since it is cast directly. A new click handler is set on
     * every call, recycled views included, so a reused view reports its current position. A null
     * string leaves the view's existing text.
     */
    public View getView(int position, View v, ViewGroup p) {
        TextView text;
        String state;
        if (v != null) {
            text = (TextView)v;
            text.setOnClickListener(new ItemViewClick(position));
        } else {
            View vLaunch = mInflater.inflate(mResource, p, false);
            text = (TextView) vLaunch;
            text.setOnClickListener(new ItemViewClick(position));
        }

        state = mData.get(position);
        if (state != null) {
        	text.setText(state);
        }
        
        return text;
    }

    public long getItemId(int position) {
        return position;
    }

    public class ItemViewClick implements OnClickListener {
        int mPos;

        ItemViewClick(int pos) {
            mPos = pos;
        }

        /**
         * Reports the stored position with id 0, and does nothing when no listener is set.
         */
        public void onClick(View v) {
            if (mClickListener != null) {
            	mClickListener.onItemClick(mParent, v, mPos, 0);
            }
        }
    }

    private Context mContext;
    private ArrayList<String> mData;
    private int mResource;
    private LayoutInflater mInflater;
}
