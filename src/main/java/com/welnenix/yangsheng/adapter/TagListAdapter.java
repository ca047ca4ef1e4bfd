/*
 * Lists GroupTag items as single TextView rows built from list_item_1. The text comes from the
 * tag's toString() rather than getName(), so what is shown depends on how GroupTag formats itself.
 */
package com.welnenix.yangsheng.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.model.GroupTag;

public class TagListAdapter extends com.welnenix.moxa.adapter.ArrayListAdapter<GroupTag> {
    public TagListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view;
        if (convertView == null) {
            // The cast requires the layout's root to be a TextView, since there is no holder and
            // the recycled view is cast back directly.
            view = (TextView) mInflater.inflate(R.layout.list_item_1, null);
        } else {
            view = (TextView) convertView;
        }
        GroupTag tag = getItem(position);
        view.setText(tag.toString());
        return view;
    }
}
