/*
 * Base list adapter that holds a List of items plus a context and inflater for subclasses, which
 * supply getView. Counts and lookups read straight from that list.
 */
package com.welnenix.moxa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class ArrayListAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected LayoutInflater mInflater;
    private List<T> mItems;

    public ArrayListAdapter(Context context) {
        this(context, new ArrayList<T>());
    }

    public ArrayListAdapter(Context context, List<T> items) {
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Keeps the caller's list by reference, so later changes to it show after
        // notifyDataSetChanged.
        mItems = items;
    }

    /**
     * Swaps the list without notifying, so callers must call notifyDataSetChanged; a null list
     * gives a count of 0.
     */
    public void setItems(List<T> items) {
        mItems = items;
    }

    @Override
    public int getCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public T getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when items are inserted or removed.
        return position;
    }

}
