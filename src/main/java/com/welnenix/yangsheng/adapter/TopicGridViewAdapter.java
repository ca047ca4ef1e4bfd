/*
 * Backs the grid in the season-health topic row, drawing up to four TopicBean items as cards with
 * an image, alias, formatted name and day, helpful count and attend count. The list comes from the
 * two-argument constructor or setList and must be non-null before the grid asks for its count.
 * Views are recycled through a ViewHolder stored in each convert view's tag, and getView resets
 * every field on each call.
 */
package com.welnenix.yangsheng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.bean.TopicBean;
import com.welnenix.yangsheng.shop.ImageOptionsUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TopicGridViewAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private int count;
    private int width = 0;
    private List<TopicBean.Item> list;

    public TopicGridViewAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public TopicGridViewAdapter(Context context, List<TopicBean.Item> list) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.list = list;
    }

    public void setList(List<TopicBean.Item> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int i = list.size();
        // Caps the grid at four cells: a list of 7 items shows 4, and a list of 3 shows 3.
        return i > 4 ? 4 : i;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new view gets its child lookups cached in its tag; a recycled view reuses them, so
        // only the content below is rewritten.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.topic_item1, null);
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.aliase = (TextView) convertView.findViewById(R.id.aliase);
            holder.name_and_day = (TextView) convertView.findViewById(R.id.name_and_day);
            holder.helpful = (TextView) convertView.findViewById(R.id.helpful);
            holder.join = (TextView) convertView.findViewById(R.id.join);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TopicBean.Item item = list.get(position);
        ImageLoader.getInstance().displayImage(item.getImage_url(), holder.img, ImageOptionsUtils.onCreateImageOptions5());
        // A null or empty alias puts the name in its place with only the day below; otherwise a
        // name longer than five characters is shortened to its first five.
        if (item.getAlias() == null || "".equals(item.getAlias())) {
            holder.aliase.setText(item.getName());
            holder.name_and_day.setText(
                    context.getString(R.string.no_alise_day,
                            item.getDay()));
        } else {
            holder.aliase.setText(item.getAlias());
            if (item.getName() != null && item.getName().length() > 5) {
                holder.name_and_day.setText(
                        context.getString(R.string.name_and_day1,
                                item.getName().substring(0, 5),
                                item.getDay()));
            } else {
                holder.name_and_day.setText(
                        context.getString(R.string.name_and_day2,
                                item.getName(),
                                item.getDay()));
            }
        }
        holder.join.setText(String.valueOf(item.getAttend()));
        holder.helpful.setText(String.valueOf(item.getHelpful()));
        return convertView;
    }

    /**
     * Cached child views of one grid cell.
     */
    public class ViewHolder {
        ImageView img;
        TextView aliase;
        TextView name_and_day;
        TextView helpful;
        TextView join;
    }
}
