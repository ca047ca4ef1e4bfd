/*
 * Inflates one multi_choice_list_item_2 row and keeps direct references to its icon, title,
 * description and checkbox, so a caller can fill and read them without repeating view lookups. The
 * row is inflated with no parent, so it only receives layout parameters once a container adds it.
 */
package com.welnenix.yangsheng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnenix.yangsheng.R;

public class MultiChoiceViewHolder {
    public View itemView;
    public ImageView iconView;
    public TextView titleView;
    public TextView descView;
    public CheckBox ckbox;

    public MultiChoiceViewHolder(Context context) {
        itemView = LayoutInflater.from(context).inflate(R.layout.multi_choice_list_item_2, null);
        iconView = (ImageView) itemView.findViewById(R.id.icon);
        titleView = (TextView) itemView.findViewById(R.id.title);
        descView = (TextView) itemView.findViewById(R.id.desc);
        ckbox = (CheckBox) itemView.findViewById(R.id.ckbox);
    }
}
