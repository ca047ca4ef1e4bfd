package com.welnenix.jacupoint.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 穴位搜索框的下拉提示：按穴位名（包含）或拼音首字母（开头）匹配输入，列出穴位名。
 */
public class AcupointAdapter<T> extends BaseAdapter implements Filterable {
    private final LayoutInflater mInflater;
    private final int mResource;
    private List<String> mNames = new ArrayList<String>();
    private List<String> mPys = new ArrayList<String>();
    private List<String> mShown = new ArrayList<String>();
    private Filter mFilter;

    public AcupointAdapter(Context context, int resource) {
        mInflater = LayoutInflater.from(context);
        mResource = resource;
    }

    /** names[i] 的拼音首字母是 pys[i] */
    public void setList(List<String> names, List<String> pys) {
        mNames = names == null ? new ArrayList<String>() : new ArrayList<String>(names);
        mPys = pys == null ? new ArrayList<String>() : new ArrayList<String>(pys);
    }

    @Override
    public int getCount() {
        return mShown.size();
    }

    @Override
    public String getItem(int position) {
        return mShown.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = (TextView) (convertView != null ? convertView : mInflater.inflate(mResource, parent, false));
        tv.setText(getItem(position));
        return tv;
    }

    @Override
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence prefix) {
                    List<String> hits = new ArrayList<String>();
                    if (prefix != null && prefix.length() > 0) {
                        String key = prefix.toString().trim();
                        String upper = key.toUpperCase();
                        for (int i = 0; i < mNames.size(); i++) {
                            String name = mNames.get(i);
                            String py = i < mPys.size() ? mPys.get(i) : "";
                            if (name.contains(key) || (upper.length() > 0 && py.startsWith(upper))) {
                                hits.add(name);
                            }
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.values = hits;
                    results.count = hits.size();
                    return results;
                }

                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    mShown = results.values == null ? new ArrayList<String>() : (List<String>) results.values;
                    if (results.count > 0) {
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetInvalidated();
                    }
                }
            };
        }
        return mFilter;
    }
}
