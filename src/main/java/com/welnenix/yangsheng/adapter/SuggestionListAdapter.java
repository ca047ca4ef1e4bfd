/*
 * Shows feedback records held as JSONObject rows in a ListView-style list. Each row shows the
 * record's create_time, the user's content with a prefix, and the staff answer. A placeholder
 * string replaces the answer when none is present. Rows are recycled through a ViewHolder stored
 * in the view tag.
 */
package com.welnenix.yangsheng.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hyphenate.easeui.utils.JSONUtil;
import com.welnenix.yangsheng.v2.R;

import org.json.JSONObject;

public class SuggestionListAdapter extends ArrayListAdapter<JSONObject> {
	
	private Context mContext = null;
	public SuggestionListAdapter(Context context) {
		super(context);
		mContext = context;
	}	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A recycled row already carries the ViewHolder set below, so the three findViewById
		// lookups happen only once per inflated row.
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			// The row is inflated without a parent, so no layout params from the list are applied
			// at inflation.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_suggestion_list, null);
			viewHolder = new ViewHolder();
			viewHolder.tvTime = (TextView) convertView.findViewById(R.id.feedback_time);
			viewHolder.tvContent = (TextView) convertView.findViewById(R.id.feededmessage);
			viewHolder.tvAnswer = (TextView) convertView.findViewById(R.id.servicer_reply);
				
			convertView.setTag(viewHolder);
		}
	
		// mList comes from ArrayListAdapter, and position must lie within its size.
		JSONObject item = mList.get(position);
		String itemTime = JSONUtil.getString(item, "create_time");
		viewHolder.tvTime.setText(itemTime);
		String itemContent = JSONUtil.getString(item, "content");
		// The localized suggest_me string is put in front of the raw content text.
		viewHolder.tvContent.setText(mContext.getString(R.string.suggest_me) + itemContent);
		String itemAnswer = JSONUtil.getString(item, "answer");
		// TextUtils.isEmpty treats both null and "" as no answer, and either shows no_answer_text.
		if (TextUtils.isEmpty(itemAnswer)) {
			viewHolder.tvAnswer.setText(R.string.no_answer_text);
		} else {
			viewHolder.tvAnswer.setText(itemAnswer);
		}
		
		return convertView;
	}
	
	private class ViewHolder{
		TextView tvTime = null;
		TextView tvContent = null;
		TextView tvAnswer = null;
	}
}
