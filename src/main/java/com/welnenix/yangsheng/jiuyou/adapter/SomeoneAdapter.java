/*
 * Shows threads as rows in the thread-list layout with subject, author, hits, reply count, time
 * and avatar, built from PostSearch items given through setData and addData. Each row keeps its
 * looked-up views in a Holder stored as the view's tag, and getCount treats a null list as empty
 * so the list can draw before any data arrives.
 */
package com.welnenix.yangsheng.jiuyou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnenix.yangsheng.jiuyou.util.PostSearch;
import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.view.RemoteImageView2;

import java.util.List;

public class SomeoneAdapter extends BaseAdapter {

    private Context context;
    /**
     * Null until setData is called. addData appends to the list given to setData, so setData must
     * come first.
     */
    private List<PostSearch> data;

    public SomeoneAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder = null;
        // A new row is inflated and its views looked up once; a recycled row takes its holder from
        // the tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_thread, null);
            holder.content = (TextView) convertView.findViewById(R.id.jyq_thread_title);
            holder.nickName = (TextView) convertView.findViewById(R.id.jyq_thread_username);
            holder.comment = (TextView) convertView.findViewById(R.id.jyq_thread_replies);
            holder.totalView = (TextView) convertView.findViewById(R.id.jyq_thread_hits);
            holder.time = (TextView) convertView.findViewById(R.id.jyq_thread_times);
            holder.headIcon = (RemoteImageView2) convertView.findViewById(R.id.jyq_thread_image_head);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        PostSearch ps = data.get(position);

        // Every field is set on each bind because a recycled row still shows the previous thread's
        // values.
        holder.content.setText(ps.getSubject());
        holder.nickName.setText(ps.getCreated_username());
        holder.totalView.setText(ps.getHits());
        holder.comment.setText(ps.getReplies());
        holder.time.setText(ps.getCreated_time());
        // The default avatar is set before the URL on every bind, so a recycled row starts from
        // the default instead of the previous author's image.
        holder.headIcon.setDefaultImage(R.drawable.login_icon_2, true);
        holder.headIcon.setImageUrl(ps.getCreated_usericon());
        return convertView;
    }


    /**
     * Keeps the caller's list itself rather than a copy, so later addData calls add to that same
     * list, and notifyDataSetChanged redraws the rows.
     */
    public void setData(List<PostSearch> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void addData(List<PostSearch> data) {
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    public List<PostSearch> getData() {
        return data;
    }

    private class Holder {
        private TextView content, totalView, comment, time, nickName;
        private ImageView vipIcon;
        private RemoteImageView2 headIcon;
    }


}
