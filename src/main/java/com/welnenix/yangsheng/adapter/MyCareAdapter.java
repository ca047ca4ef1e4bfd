/*
 * Shows a list of care messages read from maps keyed "name", "createTime" and "content". Each row
 * shows a one-based number, the name, a trimmed creation time and the message text. The adapter
 * also controls a hint layout passed in by the caller: getCount shows it when the data is null or
 * empty and hides it otherwise, so the hint changes whenever the AdapterView asks for the count.
 */
package com.welnenix.yangsheng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnenix.yangsheng.v2.R;

import java.util.List;
import java.util.Map;

public class MyCareAdapter extends BaseAdapter
{

	private Context context;
	private List<Map<String, String>> data;
	/**
	 * Hint layout that getCount makes visible only when there is nothing to list.
	 */
	private LinearLayout mLayout;

	public MyCareAdapter(List<Map<String, String>> data, Context context,
			LinearLayout mLayout)
	{
		this.data = data;
		this.context = context;
		this.mLayout = mLayout;
	}

	public int getCount()
	{
		if (data == null || data.size() == 0)
		{
			mLayout.setVisibility(View.VISIBLE);
			return 0;
		}
		mLayout.setVisibility(View.GONE);
		return data.size();
	}

	public Object getItem(int position)
	{
		return data.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		MyHoler holer = null;
		if (convertView == null)
		{
			holer = new MyHoler();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_mycare, null);

			holer.careID = (TextView) convertView
					.findViewById(R.id.text_care_id_item);
			holer.careName = (TextView) convertView
					.findViewById(R.id.text_name_care_item);
			holer.careTime = (TextView) convertView
					.findViewById(R.id.text_time_care_item);
			holer.careWord = (TextView) convertView
					.findViewById(R.id.text_careword_care_item);

			convertView.setTag(holer);
		}
		// The holder is read back from the tag on both paths, so new and reused rows are filled
		// the same way.
		holer = (MyHoler) convertView.getTag();
		Map<String, String> mm = data.get(position);
		// The row number is one-based: position 0 shows "1".
		holer.careID.setText((position + 1) + "");
		holer.careName.setText(mm.get("name"));
		String sttr = mm.get("createTime");
		// Drops the first five and last three characters of the time string, so a 19-character
		// value keeps characters 5 through 15; the value needs at least eight characters for
		// substring to succeed.
		sttr = sttr.substring(5, sttr.length() - 3);
		holer.careTime.setText(sttr);
		holer.careWord.setText(mm.get("content"));

		return convertView;
	}

	class MyHoler
	{
		TextView careID;
		TextView careName;
		TextView careTime;
		TextView careWord;
	}

}
