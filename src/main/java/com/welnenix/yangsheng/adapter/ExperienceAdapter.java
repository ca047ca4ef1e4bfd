/*
 * Shows a list of experience strings in a RecyclerView with three extra fixed rows: a highlight
 * tips row at the top, then an all-tips row and a last-tips row placed after the first few
 * entries. getItemViewType decides each position's row kind, and onCreateViewHolder inflates the
 * matching layout and holder. onBindViewHolder fills only the last-tips row and the entry rows,
 * mapping each row position back to a data index. The row count is zero until setData has run, and
 * the data size plus three after that.
 */
package com.welnenix.yangsheng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnenix.yangsheng.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 关于使用艾灸经验
 */
@Deprecated
public class ExperienceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes. getItemViewType returns them, and both onCreateViewHolder and
     * onBindViewHolder switch on them.
     */
    private static final int VIEW_TYPE_WONDERFUL = 1;

    private static final int VIEW_TYPE_ALL = 2;

    private static final int VIEW_TYPE_LAST = 3;

    private static final int VIEW_TYPE_ITEM = 4;

    /**
     * Entries shown in the item rows. It is null until setData runs, and setData always leaves it
     * non-null.
     */
    private List<String> mList;

    private Context mContext;

    public ExperienceAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getItemViewType(int position) {
        // The split point max(size / 5, 2) puts the all-tips row just before it and the last-tips
        // row on it. For 20 entries the split is 4: row 0 is the highlight, rows 1 and 2 are
        // entries, row 3 is all-tips, row 4 is last-tips, and rows 5 to 22 hold the rest. With
        // fewer than 15 entries the split stays at 2, so rows 1 and 2 are the headers and every
        // entry follows them.
        if (position == 0) {
            return VIEW_TYPE_WONDERFUL;
        } else if (position == Math.max(mList.size() / 5, 2)) {
            return VIEW_TYPE_LAST;
        } else if (position == Math.max(mList.size() / 5, 2) - 1) {
            return VIEW_TYPE_ALL;
        } else {
            return VIEW_TYPE_ITEM;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        switch (viewType) {
            case VIEW_TYPE_WONDERFUL:
                itemView = LayoutInflater.from(mContext).inflate(R.layout.item_moxa_wonderful_experience_tips, parent, false);
                return new WonderfulViewHolder(itemView);
            case VIEW_TYPE_ALL:
                itemView = LayoutInflater.from(mContext).inflate(R.layout.item_all_moxa_experience_tips, parent, false);
                return new AllViewHolder(itemView);
            case VIEW_TYPE_LAST:
                itemView = LayoutInflater.from(mContext).inflate(R.layout.item_moxa_last_experience_tips, parent, false);
                return new LastViewHolder(itemView);
            case VIEW_TYPE_ITEM:
                itemView = LayoutInflater.from(mContext).inflate(R.layout.item_moxa_experience, parent, false);
                return new ItemViewHolder(itemView);
            default:
                break;
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only the last-tips row and the entry rows get data here; the highlight and all-tips rows
        // show whatever their layouts contain.
        int type = holder.getItemViewType();
        switch (type) {
            case VIEW_TYPE_LAST:
                LastViewHolder lastViewHolder = (LastViewHolder) holder;
                StringBuilder sb = new StringBuilder(mContext.getString(R.string.last_experience_text));
                lastViewHolder.itemLastExperienceTipsTv.setText(sb.toString());
                break;
            case VIEW_TYPE_ITEM:
                ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                // Rows before the all-tips row are shifted by one (for the highlight row), and
                // rows after the last-tips row are shifted by three. With 20 entries and split 4,
                // row 2 maps to index 1 and row 5 maps to index 2, so the indices run on without a
                // gap. With 10 entries and split 2, rows 3 to 12 map to indices 0 to 9.
                int pos = 0;
                if (position < Math.max(mList.size() / 5, 2)) {
                    pos = position - 1;
                }
                if (position > Math.max(mList.size() / 5, 2) - 1) {
                    pos = position - 3;
                }
                // Only the name view is filled, with a fixed prefix before the entry text; the
                // other five views keep their layout values.
                itemViewHolder.itemExperienceNameTv.setText("张一 " + mList.get(pos));

                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Three more than the data, for the three fixed rows, so an empty list still shows the
        // highlight, all-tips and last-tips rows at positions 0, 1 and 2.
        return mList != null ? mList.size() + 3 : 0;
    }

    /**
     * 设置数据
     */
    public void setData(List<String> experienceList) {
        // The previous list is emptied in place when it is a different, non-empty object, so a
        // caller still holding it will see it cleared. Passing the same list again keeps its
        // contents.
        if (mList != null && mList != experienceList && mList.size() > 0) {
            mList.clear();
        }
        mList = experienceList;
        // Null becomes an empty list, giving a count of three rather than zero.
        if (experienceList == null) {
            mList = new ArrayList<>();
        }
        // The whole list redraws, because the row kind at every position may shift with the new
        // size.
        notifyDataSetChanged();
    }


    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_experience_avator_img)
        ImageView itemExperienceAvatorImg;
        @BindView(R.id.item_experience_name_tv)
        TextView itemExperienceNameTv;
        @BindView(R.id.item_experience_time_tv)
        TextView itemExperienceTimeTv;
        @BindView(R.id.item_experience_used_tv)
        TextView itemExperienceUsedTv;
        @BindView(R.id.item_experience_content_tv)
        TextView itemExperienceContentTv;
        @BindView(R.id.item_experience_reply_tv)
        TextView itemExperienceReplyTv;


        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


    public static class LastViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_last_experience_tips_tv)
        TextView itemLastExperienceTipsTv;

        public LastViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public static class AllViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.all_experience_tips_tv)
        TextView allExperienceTipsTv;

        public AllViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public static class WonderfulViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_wonderful_experience_tips_tv)
        TextView itemWonderfulExperienceTipsTv;

        public WonderfulViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


}
