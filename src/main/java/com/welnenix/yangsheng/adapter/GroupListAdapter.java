/*
 * Lists chat groups, one row per group, showing the group name followed by its member count in
 * parentheses, such as a name then "(5)". Rows are inflated once and reused, but the name view is
 * looked up again on every call.
 */
package com.welnenix.yangsheng.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hyphenate.chat.EMGroup;
import com.welnenix.moxa.adapter.ArrayListAdapter;
import com.welnenix.yangsheng.R;

public class GroupListAdapter extends ArrayListAdapter<EMGroup>{

	public GroupListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(convertView == null)
			convertView = mInflater.inflate(R.layout.group_list_item, null);
		
		EMGroup group = getItem(position);
		TextView groupName = (TextView) convertView.findViewById(R.id.group_name);
		groupName.setText(group.getGroupName()+"("+group.getMembers().size()+")");
		
		return convertView;
	}

}
