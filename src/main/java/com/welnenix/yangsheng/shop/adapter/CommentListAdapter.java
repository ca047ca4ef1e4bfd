/*
 * Backs a list of comments with a linked list owned by the adapter, inflating one row per comment
 * and filling it with the commentator's nickname, formatted comment time, text and rating. Rows
 * are reused through a view holder kept as the row's tag, so inflation and view lookups happen
 * only for new rows. Callers add items with addAll or addFirst, which do not refresh the list,
 * while removeComment and clear notify the list view themselves. A load time and a row height can
 * be stored as state alongside the items.
 */
package com.welnenix.yangsheng.shop.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.welnenix.yangsheng.shop.model.CommentItem;
import com.welnenix.yangsheng.util.DateUtils;
import com.welnenix.yangsheng.v2.R;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class CommentListAdapter extends ImageLoadBaseAdapter {
    
    /**
     * A linked list lets addFirst put a comment at the head in constant time. getCommentItems
     * hands out this same list, so a caller that edits it must call notifyDataSetChanged for the
     * rows to change.
     */
    private LinkedList<CommentItem> mCommentItems = new LinkedList<CommentItem>();
    
    private Date mLastLoadTime;
    
    private int mItemHeight;

    private String mMomentAgo;
    private String mMinutesAgo;
    private String mHoursAgo;
    private String mYesterday;
    private String mDay;
    private String mMonth;
    private String mYear;

    public CommentListAdapter(Context context) {
        super(context);
        Resources res = context.getResources();
    }

    public List<CommentItem> getCommentItems() {
        return mCommentItems;
    }
    
    /**
     * Stores the reference time that computeDisplayTime measures a comment's age against.
     */
    public void setLastLoadTime(Date loadTime) {
        mLastLoadTime = loadTime;
    }

    public void setItemHeight(int itemHeight) {
        // Only records the height and never refreshes the list, so an equal value just skips the
        // assignment.
        if (mItemHeight == itemHeight) {
            return ;
        }
        
        mItemHeight = itemHeight;
    }
    
    /**
     * Appends after the existing comments without notifying the list; the caller must call
     * notifyDataSetChanged before the new rows appear.
     */
    public void addAll(List<CommentItem> commentItems) {
        mCommentItems.addAll(commentItems);
    }
    
    /**
     * Puts the comment at position 0, above all older ones; like addAll it does not notify.
     */
    public void addFirst(CommentItem commentItem) {
        mCommentItems.addFirst(commentItem);
    }
    
    public void removeComment(CommentItem commentItem) {
        // remove matches by equals and returns false when nothing matched, so removing an unknown
        // comment causes no redraw.
        if (mCommentItems.remove(commentItem)) {
            notifyDataSetChanged();
        }
    }
    
    public void clear() {
        if (mCommentItems != null) {
            mCommentItems.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mCommentItems == null ? 0 : mCommentItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mCommentItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids shift whenever addFirst inserts at the head.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = getLayoutInflater().inflate(R.layout.item_comment_list, null);
            holder.mCommentatorIcon = (ImageView) convertView.findViewById(R.id.commentator_icon);
            holder.mCommentatorName = (TextView) convertView.findViewById(R.id.commentator_name);
            holder.mCommentTime = (TextView) convertView.findViewById(R.id.comment_time);
            holder.mCommentContent = (TextView) convertView.findViewById(R.id.comment_content);
            holder.mRatingBar = (RatingBar) convertView.findViewById(R.id.rating);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        // Name, time, content and rating are overwritten on every call, so a recycled row shows
        // none of its previous comment's values in those fields.
        bindView(holder, position);

        return convertView;
    }
    
    class ViewHolder {
        ImageView mCommentatorIcon;
        TextView mCommentatorName;
        TextView mCommentTime;
        TextView mCommentContent;
        RatingBar mRatingBar;
    }
    
    /**
     * Protected so a subclass can change how a row is filled; the time shown is the absolute date
     * from DateUtils.date2str.
     */
    protected void bindView(ViewHolder holder, int position) {
        CommentItem item = mCommentItems.get(position);
        holder.mCommentatorName.setText(item.getCommentator().getNickname());
        holder.mCommentTime.setText(DateUtils.date2str(item.getCommentTime()));
        holder.mCommentContent.setText(item.getCommentContent());
        holder.mRatingBar.setRating(item.getRating());
    }
    
    /**
     * Measures the whole seconds between publishing and loading and picks a phrase by band. For
     * example, publish 10:00:00 and load 10:05:30 give an interval of 330, which falls in the 60
     * to 3599 band, so mMinutesAgo is formatted with 330 / 60 = 5. Either date being null returns
     * an empty string.
     */
    private String computeDisplayTime(Date publishDate, Date loadDate) {
        String str = "";
        if (publishDate == null || loadDate == null) {
            return str;
        }
        
        // Integer division drops milliseconds; a publish date later than the load date gives a
        // negative interval, which lands in the first band.
        long interval = (loadDate.getTime() - publishDate.getTime()) / 1000;
        
        if (interval < 60) { // less than 1 minute
            str = mMomentAgo;
        } else if (interval >= 60 && interval < 60 * 60) { // 1-59 minutes.
            str = String.format(mMinutesAgo, interval / 60);
        } else if (interval >= 60 * 60 && interval < 60 * 60 * 12) { // 1-11 hours.
            // getDay is the day of the week (0 is Sunday), so the difference compares weekdays,
            // not calendar dates.
            int publishDay = publishDate.getDay();
            int loadDay = loadDate.getDay();
            if (loadDay - publishDay == 0) { // it's 'today'
                str = String.format(mHoursAgo, interval / 60 / 60);
            } else if (loadDay - publishDay == 1) { // it's 'yesterday'
                
            } else {
                
            }
        } else if (interval >= 60 * 60 * 12 && interval < 60 * 60 * 24) { // 12-23 hours
            int publishDay = publishDate.getDay();
            int loadDay = loadDate.getDay();
            if (loadDay - publishDay == 0) { // it's 'today'
                
            } else if (loadDay - publishDay == 1) { // it's 'yesterday'
                
            } else {
                
            }
        } else { // more than one day.
            // getYear counts years since 1900, so the difference equals the difference of calendar
            // years.
            int publishYear = publishDate.getYear();
            int loadYear = loadDate.getYear();
            if (loadYear - publishYear == 0) { // it's 'this year'
                
            } else if (loadYear - publishYear == 1){ // it's 'last year'
                
            } else {
                
            }
        }
        
        return str;
    }

}
