/*
 * Feeds a RecyclerView with a fixed slot layout: position 0 is an externally supplied header view,
 * position 2 is an externally supplied special-topic view, and every other position shows one
 * TopicBean from mDatas. getItemViewType picks the type from the adapter position alone.
 * onCreateViewHolder turns that type into a holder, and onBindViewHolder maps the position back to
 * a data index through getRealPosition before filling it. Position 1 draws its topic's items as a
 * grid through TopicGridViewAdapter, while later topics are drawn as rows built by hand inside a
 * LinearLayout. Clicks on any item go to one OnItemClickListener with the topic's data index and
 * the clicked item.
 */
package com.welnenix.yangsheng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.bean.SpecialBean;
import com.welnenix.yangsheng.bean.TopicBean;
import com.welnenix.yangsheng.shop.ImageOptionsUtils;
import com.welnenix.yangsheng.util.Utils;
import com.welnenix.yangsheng.widget.GridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class TopicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Topics shown at every adapter position except 0 and 2; setDatas replaces them and addDatas
     * appends, each followed by a full refresh.
     */
    private List<TopicBean> mDatas = new ArrayList<TopicBean>();
    public static final int TYPE_HEADER = 0;  //说明是带有Header的
    public static final int TYPE_NORMAL_SEASON_HEALTH = 1;    //季节养生
    public static final int TYPE_NORMAL_SPECIAL = 2;    //专题
    public static final int TYPE_NORMAL_FEMALE_MAINTENANCE = 3;   //女性保健
    public static final int TYPE_NORMAL_CHILDREN = 4;    //儿童健康
    public static final int TYPE_NORMAL_OTHER_PROBLEMS = 5;    //其它
    /**
     * Most rows drawn for a stacked topic, unless it is the last topic in mDatas, which shows all
     * its items.
     */
    public static final int LENGTH = 4;
    /**
     * Supplied header and special views; until they are set, positions 0 and 2 fall back to the
     * default inflated layout and are left unbound.
     */
    private View mHeaderView;
    private View mSpecialView;
    private SpecialBean mSpecialBean;
    private OnItemClickListener mListener;

    public TopicAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Only a position equal to TYPE_HEADER stores the view, but the insertion notice is sent for
     * whatever position is passed.
     */
    public void setHeaderView(View headerView, int i) { //i为位置
        if (i == TYPE_HEADER) {
            mHeaderView = headerView;
        }
        notifyItemInserted(i);
    }

    public void addDatas(List<TopicBean> datas) {
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    public void setDatas(List<TopicBean> datas) {
        mDatas.clear();
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Only a position equal to TYPE_NORMAL_SPECIAL stores the view, yet the insertion notice goes
     * out for any position passed.
     */
    public void setSpecialItem(View view, int j) {
        if (j == TYPE_NORMAL_SPECIAL) {
            mSpecialView = view;
        }
        notifyItemInserted(j);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            // In a grid, position 1 (season health) takes one span and every other position spans
            // the full row; with a span count of 3, the header, special view and stacked topics
            // each take 3.
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

                @Override
                public int getSpanSize(int position) {
                    return (getItemViewType(position) == TYPE_NORMAL_SEASON_HEALTH) ? 1 : gridManager.getSpanCount();

                }
            });
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        if (params != null && params instanceof StaggeredGridLayoutManager.LayoutParams) {
            // Under a staggered grid the header at position 0 is stretched across all columns;
            // other positions keep their default span.
            if (holder.getLayoutPosition() == 0) {
                //占满span，实现header占满一排
                StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) params;
                p.setFullSpan(true);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // The supplied header view is used as it is; when none is set, type 0 falls through to the
        // default layout below.
        if (mHeaderView != null && viewType == TYPE_HEADER) {   //如果有头部，就引入头布局
            return new Holder(mHeaderView);
        }
        if (mSpecialView != null && viewType == TYPE_NORMAL_SPECIAL) {
            return new ViewHolderSpecial(mSpecialView);
        } //如果有专题，就引入专题

        // Default for every type not matched below, including TYPE_NORMAL_OTHER_PROBLEMS at
        // positions 5 and beyond.
        View layout2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.topic_item0_2, parent, false);
        holder = new HolderTwo(layout2); //默认二代类型

        switch (viewType) {  //根据不同类型绘制不同布局
            case TYPE_NORMAL_SEASON_HEALTH:
                View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.topic_item0_1, parent, false);
                holder = new HolderOne(layout);
                break;

            case TYPE_NORMAL_CHILDREN:
            // Children and female maintenance inflate the same layout as the default, replacing
            // the holder created above.
            case TYPE_NORMAL_FEMALE_MAINTENANCE:
                View layout00 = LayoutInflater.from(parent.getContext()).inflate(R.layout.topic_item0_2, parent, false);
                holder = new HolderTwo(layout00);

                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Header and special views carry their own content, so there is no topic to bind.
        if (getItemViewType(position) == TYPE_HEADER) return;
        if (getItemViewType(position) == TYPE_NORMAL_SPECIAL) return;
        // Converts the adapter position into an index in mDatas, skipping the header and special
        // slots.
        int arg = getRealPosition(holder);
        final TopicBean b = mDatas.get(arg);
        if (holder instanceof HolderOne) {
            ((HolderOne) holder).title.setText(b.getTitle());
            // A new grid adapter is made on each bind; it shows at most four of the topic's items.
            TopicGridViewAdapter adapter = new TopicGridViewAdapter(context, b.getItems());
            ((HolderOne) holder).gridView.setAdapter(adapter);
            final int finalArg = arg;
            ((HolderOne) holder).gridView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (mListener == null) return;
                    // Here position is the grid cell, which indexes the same items list the grid
                    // adapter draws from.
                    mListener.onItemClick(finalArg, b.getItems().get(position));
                }
            });
        } else if (holder instanceof HolderTwo) {
            ((HolderTwo) holder).title.setText(b.getTitle());
            ((HolderTwo) holder).view.setVisibility(View.VISIBLE);
            // Every hand-built row is 135dp tall and as wide as its container.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(context, 135));
            int length = b.getItems().size();
            final List<TopicBean.Item> items = b.getItems();
            // Only the final topic escapes the cap: with 6 items, a middle topic draws 4 rows
            // while the last topic draws all 6.
            if (length > LENGTH && arg < mDatas.size() - 1) {
                length = LENGTH;
            }
            ((HolderTwo) holder).linearLayout.removeAllViews();
            // The container was emptied just above, so rows from an earlier bind of this recycled
            // holder are not kept; each new row captures its own item for its click handler.
            for (int i = 0; i < length; i++) {
                final TopicBean.Item item = items.get(i);
                RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.topic_item2, null);
                final int finalArg1 = arg;
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null == mListener) return;
                        mListener.onItemClick(finalArg1, item);
                    }
                });
                TextView aliase = (TextView) layout.findViewById(R.id.tv_aliase);
                TextView name_and_day = (TextView) layout.findViewById(R.id.tv_name_and_day);
                TextView praise = (TextView) layout.findViewById(R.id.praise);
                TextView join = (TextView) layout.findViewById(R.id.join);
                ImageView image = (ImageView) layout.findViewById(R.id.img_small);
                View downLine = layout.findViewById(R.id.down_line);
                // The divider under the last drawn row is hidden.
                if (length - 1 == i) {
                    downLine.setVisibility(View.GONE);
                }
                ImageLoader.getInstance().displayImage(item.getImage_url_small(), image, ImageOptionsUtils.onCreateImageOptions4());
                // Without an alias, the name takes the alias slot and only the day is formatted
                // beneath it; with an alias, a name longer than five characters is cut to its
                // first five, so a seven-character name shows only five.
                if (item.getAlias() == null || "".equals(item.getAlias())) {
                    aliase.setText(item.getName());
                    name_and_day.setText(
                            context.getString(R.string.no_alise_day,
                                    item.getDay()));
                } else {
                    aliase.setText(item.getAlias());
                    if (item.getName() != null && item.getName().length() > 5) {
                        name_and_day.setText(
                                context.getString(R.string.tv_name_and_day1,
                                        item.getName().substring(0, 5),
                                        item.getDay()));
                    } else {
                        name_and_day.setText(
                                context.getString(R.string.tv_name_and_day2,
                                        item.getName(),
                                        item.getDay()));
                    }
                }
                praise.setText(String.valueOf(item.getHelpful()));
                join.setText(String.valueOf(item.getAttend()));
                ((HolderTwo) holder).linearLayout.addView(layout, params);
            }
        }
    }

    /**
     * Maps layout position to data index: position 1 gives 0, position 2 is the special slot, and
     * positions above 2 subtract 2, so position 3 gives 1 and position 4 gives 2.
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return position > TYPE_NORMAL_SPECIAL ? position - 2 : position - 1;
    }

    @Override
    public int getItemCount() {
        // One extra slot for the header and one for the special view, so 5 topics yield 7
        // positions.
        return mDatas.size() + 1 + 1;
    }

    @Override
    public int getItemViewType(int position) {   //判断是哪个类型的holder，用了多类型布局
        int a;
        // Type comes from the position, not from the data: 1 is season health, 3 is female
        // maintenance, 4 is children and anything else is other; positions 0 and 2 are overridden
        // in the return below.
        switch (position) {
            case TYPE_NORMAL_SEASON_HEALTH:
                a = TopicAdapter.TYPE_NORMAL_SEASON_HEALTH;
                break;
            case TYPE_NORMAL_FEMALE_MAINTENANCE:
                a = TopicAdapter.TYPE_NORMAL_FEMALE_MAINTENANCE;
                break;
            case TYPE_NORMAL_CHILDREN:
                a = TopicAdapter.TYPE_NORMAL_CHILDREN;
                break;
            default:
                a = TopicAdapter.TYPE_NORMAL_OTHER_PROBLEMS;
                break;
        }
        return position == TYPE_HEADER ? TopicAdapter.TYPE_HEADER : position == TYPE_NORMAL_SPECIAL ?
                TopicAdapter.TYPE_NORMAL_SPECIAL : a;
    }

    /**
     * Receives the topic's index in mDatas and the tapped item, from either the grid or a stacked
     * row.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, TopicBean.Item item);
    }

    class Holder extends RecyclerView.ViewHolder {

        public Holder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for the grid-style topic at position 1, whose layout holds the GridView with id
     * items.
     */
    class HolderOne extends RecyclerView.ViewHolder {
        public GridView gridView;
        public TextView title;
        public View view;

        public HolderOne(View itemView) {
            super(itemView);
            view = itemView.findViewById(R.id.view);
            title = (TextView) itemView.findViewById(R.id.title);
            gridView = (GridView) itemView.findViewById(R.id.items);
        }
    }

    /**
     * Holder for stacked topics; the items container is a LinearLayout that onBindViewHolder
     * clears and refills.
     */
    class HolderTwo extends RecyclerView.ViewHolder {
        public LinearLayout linearLayout;
        public TextView title;
        public View view;

        public HolderTwo(View itemView) {
            super(itemView);
            view = itemView.findViewById(R.id.view);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.items);
            title = (TextView) itemView.findViewById(R.id.title);
        }
    }

    /**
     * Wraps the view passed to setSpecialItem.
     */
    class ViewHolderSpecial extends RecyclerView.ViewHolder {
        protected View view;
        protected LinearLayout linearLayout;
        protected TextView title;

        public ViewHolderSpecial(View itemView) {
            super(itemView);
            view = itemView.findViewById(R.id.view);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.items);
            title = (TextView) itemView.findViewById(R.id.title);
        }
    }
}
