/*
 * Feeds an AdapterView a list of strings, each shown on a recycled TextView row as a numbered line
 * such as "1.first", and treats a null list as empty.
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

public class ModelTextAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<String> mList;
    public ModelTextAdapter(Context context, List<String> mList) {
        mInflater = LayoutInflater.from(context);
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            mHolder = new ViewHolder();
            // The root of item_model_text is itself the TextView, which is why the inflated view
            // is cast directly instead of looked up by id.
            convertView = mInflater.inflate(R.layout.item_model_text, null);
            mHolder.mTextView = (TextView) convertView;

            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        // Numbering is one-based, so position 0 holding "a" is shown as "1.a".
        mHolder.mTextView.setText(String.format("%d.%s",position+1, mList.get(position)));
        return convertView;
    }

    class ViewHolder{
        public TextView mTextView;
    }
}
