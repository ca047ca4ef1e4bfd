/*
 * Lists BaseTerms entries for a single-choice list, each row showing the item's name. No view
 * holder is used, so the text view is looked up again on every bind.
 */
package com.welnenix.yangsheng.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnenix.yangsheng.adapter.ArrayListAdapter;
import com.welnenix.yangsheng.shop.model.BaseTerms;
import com.welnenix.yangsheng.v2.R;

import java.util.ArrayList;

public class ChoiceAdapter extends ArrayListAdapter<BaseTerms> {
	public ChoiceAdapter(Context context) {
		super(context);
	}
	
	public ChoiceAdapter(Context context, ArrayList<BaseTerms> array) {
        super(context);
        // The caller's list becomes the backing list itself, not a copy, so the caller's later
        // changes show after the adapter is notified.
        mList = array;
    }

	public BaseTerms getItem(int pos) {
    	return mList.get(pos);
    }
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.single_choice_item, null);
		}
		
		TextView textView = (TextView) convertView.findViewById(R.id.text_view);
		BaseTerms item = getItem(position);
		textView.setText(item.getName());
	
		return convertView;
	}
}
