/*
 * Lists care notices for a list view, one row per map of string fields: "createTime", "name",
 * "title" and "content". The constructor records the current day once, and getView compares each
 * notice's date against it. A notice from today shows its time of day, and any other notice shows
 * its date. getCount also shows or hides the supplied no-data layout, so the empty view follows
 * the data each time the list asks for its size.
 */
package com.welnenix.yangsheng.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnenix.yangsheng.util.Formatter;
import com.welnenix.yangsheng.v2.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class CareNoticeAdapter extends BaseAdapter {

	private Context context;
    private List<Map<String, String>> data;
    /**
     * Set once in the constructor as yyyy-MM-dd, in the same shape as the first ten characters of
     * createTime, so the comparison in getView is a plain string match against the day the adapter
     * was built.
     */
    private String today;
	private LinearLayout layoutNoData;

    public CareNoticeAdapter(List<Map<String, String>> data, Context context,
    		LinearLayout layoutNoData) {
        this.data = data;
        this.context = context;
        this.layoutNoData = layoutNoData;
        today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    @Override
    public int getCount() {
    	// A null list and an empty list both count as zero rows and show the no-data layout, and
    	// any other size hides it.
    	if (data == null || data.size() == 0) {
    		layoutNoData.setVisibility(View.VISIBLE);
    		return 0;
        } else {
        	layoutNoData.setVisibility(View.GONE);
        	return data.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	// Holder pattern: a new row finds its four TextViews once and stores them in the view's
    	// tag, and a recycled row reads them back from the tag.
    	Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_care_notice, null);
            holder.title = (TextView) convertView.findViewById(R.id.text_title_item_notice);
            holder.name = (TextView) convertView.findViewById(R.id.text_name_item_notice);
            holder.date = (TextView) convertView.findViewById(R.id.text_date_item_notice);
            holder.content = (TextView) convertView.findViewById(R.id.text_content_item_notice);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

	    Map<String, String> map = data.get(position);
	    
	    String title = context.getString(R.string.care_notice_title);
	    holder.title.setText(title);	    
	    String createTime = map.get("createTime");
	    // createTime must start with a yyyy-MM-dd date, or substring throws for strings shorter
	    // than ten characters.
	    String date = createTime.substring(0, 10);
	    if (date.equals(today)) {
	    	// For a createTime shaped "yyyy-MM-dd HH:mm:ss" (19 chars), substring(11, 16) yields
	    	// "HH:mm", which drops the seconds before the today prefix is added.
	    	String start = context.getString(R.string.care_notice_today) + createTime.substring(11, createTime.length()-3);
	    	holder.date.setText(start);
	    } else {
	    	holder.date.setText(date);
	    }
	    String name = map.get("name");
	    String contract = map.get("title");
	    String content = map.get("content");
	    // The notice's name and its "title" field are filled into the care_notice_name string
	    // resource as styled text. The row's own title view always shows the fixed
	    // care_notice_title string instead.
	    CharSequence name_contract = Formatter.getStyledText(context.getResources(), R.string.care_notice_name, 
	    		name, contract);
	    holder.name.setText(name_contract);
	    
	    String remind = context.getString(R.string.care_notice_remind, content);
	    holder.content.setText(remind);
	    
        return convertView;
    }

    class Holder {
        private TextView title;
        private TextView name;
        private TextView date;
        private TextView content;
    }
}
