/*
 * Lists forum search results and highlights each occurrence of the current keyword in the title
 * and content. getCount also works as an empty-state switch: it shows the view passed to the
 * constructor when there are no results and hides it otherwise, so the placeholder follows each
 * list refresh. setData replaces the list and addData appends to it, and both redraw the list.
 * setKeywrod triggers no redraw, so it has to be called before the data refresh for rows to bind
 * with the new keyword.
 */
package com.welnenix.yangsheng.jiuyou.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnenix.yangsheng.jiuyou.util.PostSearch;
import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.view.RemoteImageView2;

import java.util.ArrayList;
import java.util.List;

public class PostSearchAdapter extends BaseAdapter {

    /**
     * Empty-state view that getCount shows or hides.
     */
    private View view;
    /**
     * Starts as an empty list so addData works before setData. setData then swaps in the caller's
     * own list, and later addData calls append to that list.
     */
    private List<PostSearch> data = new ArrayList<>();
    private String keyword;
    private Context context;

    public PostSearchAdapter(Context context, View view) {
        this.view = view;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty as well.
        if (data == null || data.size() == 0) {
            view.setVisibility(View.VISIBLE);
            return 0;
        } else {
            view.setVisibility(View.GONE);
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_post_jyq, null);
            holder.title = (TextView) convertView.findViewById(R.id.text_title_item_search);
            holder.content = (TextView) convertView.findViewById(R.id.text_content_item_search);
            holder.nickname = (TextView) convertView.findViewById(R.id.text_nickname_item_search);
            holder.time = (TextView) convertView.findViewById(R.id.text_creartime_item_search);
            holder.icon = (RemoteImageView2) convertView.findViewById(R.id.image_usericon_item_search);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        PostSearch ps = data.get(position);
        String keywrod = getKeywrod();
        String title = ps.getSubject();
        String content = ps.getContent();
        // Highlights only when both the keyword and the text are non-empty; otherwise the text is
        // set unchanged, so empty or null fields never reach highLightWrod.
        if (!TextUtils.isEmpty(keywrod)) {
            if (!TextUtils.isEmpty(title)) {
                holder.title.setText(highLightWrod(keywrod, title));
            } else {
                holder.title.setText(title);
            }
            if (!TextUtils.isEmpty(content)) {
                holder.content.setText(highLightWrod(keywrod, content));
            } else {
                holder.content.setText(content);
            }
        } else {
            holder.title.setText(ps.getSubject());
            holder.content.setText(ps.getContent());
        }

        holder.nickname.setText(ps.getCreated_username());
        holder.time.setText(ps.getCreated_time());
        holder.icon.setDefaultImage(R.drawable.login_icon_2, true);
        holder.icon.setImageUrl(ps.getCreated_usericon());
        return convertView;
    }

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

    /**
     * Searches with indexOf from pos and spans each match in a fixed color. It resumes right after
     * each match, so matches do not overlap: "aa" in "aaaa" marks 0–2 and 2–4. Matching is
     * case-sensitive, and callers pass a non-empty keyword.
     */
    private SpannableString highLightWrod(String str, String content) {
        if (str == null) {
            return null;
        }
        SpannableString ss = new SpannableString(content);
        int pos = 0;
        while ((pos = content.indexOf(str, pos)) != -1) {
            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#F67C6F"));
            ss.setSpan(span, pos, pos + str.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            pos += str.length();
        }
        return ss;
    }


    private class Holder {
        private TextView title, content, nickname, time;
        private RemoteImageView2 icon;
    }

    private String getKeywrod() {
        return keyword;
    }

    /**
     * Only stores the keyword; rows pick it up the next time they bind.
     */
    public void setKeywrod(String keywrod) {
        this.keyword = keywrod;
    }
}
