/*
 * Shows a list of Action objects as single text rows, one row per action showing its text field.
 * The constructor takes the list and stores it once through the inherited setList.
 */
package com.welnenix.yangsheng.classroom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnenix.yangsheng.adapter.ArrayListAdapter;
import com.welnenix.yangsheng.classroom.model.Action;
import com.welnenix.yangsheng.v2.R;

import java.util.ArrayList;

/**
 * 简单列表
 */
public class ActionAdapter extends ArrayListAdapter<Action> {
	
	private LayoutInflater mInflater = null;

	public ActionAdapter(Context context, ArrayList<Action> actions) {
		super(context);
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setList(actions);
	}

	/**
	 * The root of common_simple_list_item is used as the row itself, so that layout's root must be
	 * a TextView. A recycled convertView is reused and only its text is reset.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = null;
		if (convertView == null) {
			tv = (TextView) mInflater.inflate(R.layout.common_simple_list_item, null);
		} else {
			tv = (TextView) convertView;
		}
		Action action = (Action) this.getItem(position);
		tv.setText(action.text);
		return tv;
	}

}
