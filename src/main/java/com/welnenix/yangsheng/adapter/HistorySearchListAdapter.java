/*
 * List adapter that shows each string in one text view of a recycled row. A null list shows no
 * rows. Subclasses reuse the inflater and list through the protected fields.
 */
package com.welnenix.yangsheng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnenix.yangsheng.R;

import java.util.List;

/** 搜索历史记录列表. */
public class HistorySearchListAdapter extends BaseAdapter {
    protected final LayoutInflater mInflater;
    protected final List<String> mList;

    public HistorySearchListAdapter(Context context, List<String> list) {
        mInflater = LayoutInflater.from(context);
        mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public String getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates only when there is no recycled row, then sets the text each time.
            convertView = mInflater.inflate(R.layout.search_history_item, parent, false);
        }
        TextView tv = convertView.findViewById(R.id.tv_search_history_content);
        tv.setText(getItem(position));
        return convertView;
    }
}
