/*
 * Turns thread items into list rows with an avatar, HTML title, author, time, hit and reply
 * counts, a picture marker, a pinned marker and an unread badge. When it is built with a
 * placeholder TextView, getCount also switches that view: it is shown with a login or empty
 * message when the list is null or empty, and hidden otherwise. The pinned marker appears only
 * after setAdapterForAll(true). Rows are recycled through a ViewHolder stored in the view tag.
 */
package com.welnenix.yangsheng.jiuyou.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.adapter.ArrayListAdapter;
import com.welnenix.yangsheng.jiuyou.util.ThreadItem;
import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.view.BadgeView;
import com.welnenix.yangsheng.view.RemoteImageView2;
import com.utils.MyLog;

import java.util.ArrayList;

public class ThreadListAdapter extends ArrayListAdapter<ThreadItem> {

    private Context mContext;
    protected LayoutInflater mInflater;
    /**
     * Defaults to false, so the pinned marker stays hidden for every item until
     * setAdapterForAll(true) is called.
     */
    private boolean isAdapterForAll = false;
    /**
     * Stays null with the one-argument constructor. In that case getCount simply defers to the
     * superclass.
     */
    private TextView noData;

    public ThreadListAdapter(Context context) {
        super(context);
        this.mContext = context;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setAdapterForAll(boolean flag) {
        isAdapterForAll = flag;
    }

    public ThreadListAdapter(Context activity, TextView noData) {
        this(activity);
        this.noData = noData;
    }

    @Override
    public int getCount() {
        // The list view calls getCount often, so the placeholder's visibility is refreshed each
        // time. A null list counts as 0 here instead of reaching the superclass.
        if (noData != null) {
            ArrayList<ThreadItem> list = getList();
            int count = 0;
            if (list == null || list.size() == 0) {
                noData.setVisibility(View.VISIBLE);
                setText(noData);
            } else {
                count = list.size();
                noData.setVisibility(View.GONE);
            }
            return count;
        }
        return super.getCount();
    }

    /**
     * Picks the message from the login state at the moment of counting: a login prompt when not
     * logged in, otherwise a no-threads message.
     */
    private void setText(TextView noData) {
        if (!MyApp.isLoginOK()) {
            noData.setText(mContext.getString(R.string.jyq_no_login1));
        } else {
            noData.setText(mContext.getString(R.string.has_no_thread));
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        if (convertView == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.item_list_thread, null);
            holder.image_head = (RemoteImageView2) view
                    .findViewById(R.id.jyq_thread_image_head);
            holder.nike_name = (TextView) view
                    .findViewById(R.id.jyq_thread_username);
            holder.hits = (TextView) view.findViewById(R.id.jyq_thread_hits);
            holder.content = (TextView) view.findViewById(R.id.jyq_thread_title);
            holder.creattime = (TextView) view.findViewById(R.id.jyq_thread_times);
            holder.replices = (TextView) view
                    .findViewById(R.id.jyq_thread_replies);

            holder.mRelativeLayout = (RelativeLayout) view
                    .findViewById(R.id.jyq_thread_list_head);
            // The badge is created once per inflated row and attached to the head layout, so a
            // recycled row reuses the same badge.
            holder.badgeThread = new BadgeView(mContext,
                    holder.mRelativeLayout);
            holder.miImageViewTop = (ImageView) view
                    .findViewById(R.id.iv_top);

            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        ThreadItem items = this.getList().get(position);
        // The title is parsed as HTML, so any markup in it renders as styled text rather than raw
        // tags.
        holder.content.setText(Html.fromHtml(items.getTitle()));
        holder.image_head.setDefaultImage(R.drawable.icon1, true);
        holder.nike_name.setText(items.getNickname());

        // Both conditions are required. The else branch hides the marker so a recycled row doesn't
        // keep a previous item's state.
        if (items.isTop() && isAdapterForAll) {
            holder.miImageViewTop.setVisibility(View.VISIBLE);
        } else {
            holder.miImageViewTop.setVisibility(View.GONE);
        }

        // The rest of the row still binds when loading the avatar URL throws.
        try {
            holder.image_head.setImageUrl(items.getUserIcon());
        } catch (Exception e) {
            // head icon load failures are ignored
        }

        // Any positive value puts the picture icon at the right of the title, since the arguments
        // are left, top, right and bottom and 0 means none. The else branch clears the icon left
        // over from recycled rows.
        if (items.getHasPicture() > 0) {
            holder.content
                    .setCompoundDrawablesWithIntrinsicBounds(
                            0,
                            0,
                            R.drawable.ic_picture,
                            0);
        } else {
            holder.content
                    .setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
                            0);
        }
        holder.creattime.setText(items.getCreatTime());

        holder.hits.setText(items.getHits() + "");
        holder.replices.setText(items.getReplies() + "");
        MyLog.logd("AZQ", "threadItem.getUnRead()==" + items.getUnRead());
        // Only exactly 0 hides the badge. Any other value, for example 3, shows it with that
        // number as text.
        if (items.getUnRead() == 0) {
            holder.badgeThread.setText(items.getUnRead() + "");
            holder.badgeThread.hide();
        } else {
            holder.badgeThread.setText(items.getUnRead() + "");
            holder.badgeThread.show();
        }

        return view;
    }

    /**
     * Caches the child views and the badge of one row, filled once when the row is inflated.
     */
    public static class ViewHolder {
        public RemoteImageView2 image_head = null;
        public TextView nike_name = null;
        public TextView content = null;
        public TextView creattime = null;
        public TextView replices = null;
        public TextView hits = null;
        public BadgeView badgeThread = null;
        public RelativeLayout mRelativeLayout = null;
        /**
         * 置顶标签
         */
        public ImageView miImageViewTop;
    }

}
