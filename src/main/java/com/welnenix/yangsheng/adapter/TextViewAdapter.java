/*
 * Shows a list of strings as underlined text entries, one TextView per row from item_qq_phone. The
 * adapter uses a ViewHolder kept in the row tag to avoid repeated lookups.
 */
package com.welnenix.yangsheng.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welnenix.yangsheng.v2.R;

public class TextViewAdapter extends ArrayAdapter<String> {

    private Context mContext = null;
    private LayoutInflater mInflater = null;
    public TextViewAdapter(Context context, int resource) {
        // The resource passed to ArrayAdapter is not used by getView here, which always inflates
        // item_qq_phone instead.
        super(context, resource);
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vHolder = null;

        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.item_qq_phone, null);
            vHolder = new ViewHolder();
            vHolder.textView = (TextView) convertView.findViewById(R.id.tv_phone_qq);
            convertView.setTag(vHolder);
        } else {
            vHolder = (ViewHolder) convertView.getTag();
        }

        String item = getItem(position);
        vHolder.textView.setText(item);
        // setFlags replaces every paint flag with UNDERLINE_TEXT_FLAG alone, clearing
        // anti-aliasing. That is why the next line turns it back on. Both calls run on every bind,
        // recycled rows included.
        vHolder.textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        vHolder.textView.getPaint().setAntiAlias(true);
        return convertView;
    }
    class ViewHolder {
        TextView textView;
    }
}
