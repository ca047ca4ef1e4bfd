/*
 * Renders SettingEntry rows as a single TextView with a left icon taken from the entry and a right
 * icon chosen from the entry's type and checked state. It reads the context and entries held by
 * the ArrayListAdapter base class. The text comes from the entry's literal string when that is
 * present, and otherwise from its string resource id.
 */
package com.welnenix.yangsheng.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnenix.yangsheng.util.SettingEntry;
import com.welnenix.yangsheng.v2.R;

public class SettingsAdapter extends ArrayListAdapter<SettingEntry> {
	
	private Drawable mCheckedDrawable = null;
	private Drawable mNoCheckedDrawable = null;
	/**
	 * Stays null, so entries whose type is not 1 show no right-hand icon.
	 */
	private Drawable mArrowDrawable = null;
	

	public SettingsAdapter(Context context) {
		super(context);

		mCheckedDrawable = mContext.getResources().getDrawable(R.drawable.btn_set_a_1);
		mNoCheckedDrawable = mContext.getResources().getDrawable(R.drawable.btn_set_a_2);
		mArrowDrawable = null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_settings_list, null);
			holder = new ViewHolder();
			holder.textView = (TextView) convertView.findViewById(R.id.setting_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SettingEntry item = mList.get(position);
		Drawable leftDrawable = item.getDrawable();
		Drawable rightDrawable = null;
		// Type 1 entries act as toggles: checked picks btn_set_a_1 and unchecked picks
		// btn_set_a_2. The exception is the habit_of_hand entry, which uses its own pair,
		// btn_set_b_2 when checked and btn_set_b_1 otherwise.
		if (item.getType() != 1) {
			rightDrawable = mArrowDrawable;
		} else {
			if (item.getTextId() == R.string.habit_of_hand){
				//用手习惯特殊处理
				rightDrawable = item.getChecked() ?
						mContext.getResources().getDrawable(R.drawable.btn_set_b_2):
						mContext.getResources().getDrawable(R.drawable.btn_set_b_1);
			}else{
				rightDrawable = item.getChecked() ? mCheckedDrawable : mNoCheckedDrawable;
			}
		}
		// Each drawable is sized by its own intrinsic dimensions; a null side draws nothing there.
		holder.textView.setCompoundDrawablesWithIntrinsicBounds(
						leftDrawable, null, rightDrawable, null);
		
		String value = item.getText();
		// A non-null text string is used even when it is empty; only null falls back to the
		// resource id.
		if (value != null) {
			holder.textView.setText(value);
		} else {
			holder.textView.setText(item.getTextId());
		}
		
		return convertView;
	}

	static class ViewHolder {
		TextView textView;
	}
}
