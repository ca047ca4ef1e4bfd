/*
 * Shows GroupTag items in a grid, one TextView per cell, with the text taken from each tag's
 * getName(). A recycled cell is reused directly as the TextView.
 */
package com.welnenix.yangsheng.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.model.GroupTag;

public class TagGridAdapter extends com.welnenix.moxa.adapter.ArrayListAdapter<GroupTag> {
    public TagGridAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view;
        if (convertView == null) {
            // The cast requires tag_grid_item's root view to be a TextView. mInflater is inherited
            // from the base adapter.
            view = (TextView) mInflater.inflate(R.layout.tag_grid_item, null);
        } else {
            view = (TextView) convertView;
        }
        GroupTag tag = getItem(position);
        view.setText(tag.getName());
        return view;
    }
}
