/*
 * Shows user search results, one row per user: a nickname with each occurrence of the current
 * keyword colored, a post count, a VIP marker from level 10 up, and an avatar. getCount doubles as
 * an empty-state switch for the View given to the constructor. setData replaces the list and
 * addData appends to it, both notifying the list. setKeywrod only stores the highlight term, which
 * rows pick up the next time they bind.
 */
package com.welnenix.yangsheng.jiuyou.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnenix.yangsheng.jiuyou.util.UserSearch;
import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.view.RemoteImageView2;

import java.util.ArrayList;
import java.util.List;

public class UserSearchAdapter extends BaseAdapter {

    /**
     * Starts as an empty list so addData works before any setData call.
     */
    private List<UserSearch> data = new ArrayList<UserSearch>();
    private Context context;
    private String keyword;

    /**
     * Empty-state view that getCount shows or hides.
     */
    private View view;

    public UserSearchAdapter(Context context, View view) {
        this.view = view;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null or empty list shows the empty-state view and reports 0 rows. Otherwise the view
        // is hidden.
        if (data == null || data.size() == 0) {
            view.setVisibility(View.VISIBLE);
            return 0;
        }
        view.setVisibility(View.GONE);
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so it changes when the list is replaced or reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Holder holder;
        View itemView = null;
        if (convertView == null) {
            holder = new Holder();
            itemView = LayoutInflater.from(context).inflate(
                    R.layout.item_search_user, null);
            holder.nickname = (TextView) itemView
                    .findViewById(R.id.text_nickname_search_user);
            holder.postCount = (TextView) itemView
                    .findViewById(R.id.text_postcount_search_user);
            holder.icon = (RemoteImageView2) itemView
                    .findViewById(R.id.image_icon_search_user);
            holder.vip = (ImageView) itemView.findViewById(R.id.image_vip_search_user);
            itemView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
            itemView = convertView;
        }

        UserSearch item = data.get(position);
        String keywrod = getKeywrod();
        String nickName = item.getUsername();
        // Highlighting needs both a nonempty keyword and a nonempty nickname. Otherwise the
        // nickname is shown plain.
        if (!TextUtils.isEmpty(keywrod) && !TextUtils.isEmpty(nickName)) {
            holder.nickname.setText(highLightWrod(keywrod, nickName));
        } else {
            holder.nickname.setText(nickName);
        }

        // The post number is passed as the format argument of the post_count string resource.
        holder.postCount.setText(context.getString(R.string.post_count, item.getPostnum()));
        // The threshold is inclusive: level 10 shows the marker and level 9 hides it.
        if (item.getLevel() >= 10) {
            holder.vip.setVisibility(View.VISIBLE);
        } else {
            holder.vip.setVisibility(View.GONE);
        }

        holder.icon.setDefaultImage(R.drawable.login_icon_2, true);
        holder.icon.setImageUrl(item.getUsericon());
        return itemView;
    }

    public void setData(List<UserSearch> data) {
        // Keeps the caller's list object itself, so later addData calls append into that same
        // list.
        this.data = data;
        notifyDataSetChanged();
    }

    public void addData(List<UserSearch> data) {
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    public List<UserSearch> getData() {
        return data;
    }

    private class Holder {
        private RemoteImageView2 icon;
        private TextView nickname;
        private TextView postCount;
        private ImageView vip;

    }

    /**
     * Searches with indexOf starting at the end of the previous match, so matches never overlap
     * and are case-sensitive. For example, "aa" in "aaaa" colors 0–2 and 2–4, and "b" in "abcb"
     * colors 1–2 and 3–4. The loop advances only because the target is nonempty, which getView
     * checks before calling. A null target returns null.
     */
    private SpannableString highLightWrod(String targ, String content) {
        if (targ != null) {
            SpannableString ss = new SpannableString(content);
            int start = 0;
            int end = 0;

            while (true) {
                start = content.indexOf(targ, end);
                if (start == -1)
                    break;
                end = start + targ.length();

                ss.setSpan(new ForegroundColorSpan(Color
                        .parseColor("#F67C6F")), start, end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            return ss;
        }
        return null;

    }

    private String getKeywrod() {
        return keyword;
    }

    /**
     * Does not notify the list, so rows already on screen keep their old highlighting until they
     * are rebound.
     */
    public void setKeywrod(String keyword) {
        this.keyword = keyword;
    }

}
