/*
 * Generic base for list adapters that keeps a context, a layout inflater obtained from it at
 * construction, and a private item list used for count and item lookup. Subclasses supply getView
 * and inflate rows through getLayoutInflater.
 */
package com.welnenix.yangsheng.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public abstract class CustomBaseAdapter<T> extends BaseAdapter {
    private ArrayList<T> mItems;
    private Context mContext;
    private LayoutInflater mInflater;
    
    public CustomBaseAdapter(Context context) {
        this.mContext = context;
        // The inflater is fetched once here; setContext does not replace it, so a new context
        // needs setLayoutInflater as well.
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // With no list the adapter reports zero rows, so getItem is never asked for a position.
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public T getItem(int position) {
        return mItems.get(position);
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public LayoutInflater getLayoutInflater() {
        return mInflater;
    }

    public void setLayoutInflater(LayoutInflater inflater) {
        mInflater = inflater;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
