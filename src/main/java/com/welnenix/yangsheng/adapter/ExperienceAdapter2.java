/*
 * Shows a list of experience entries in a RecyclerView. The hot entries come first, and a tips row
 * can be placed between them and the rest. setData stores the list and finds the first index where
 * a non-hot entry follows a hot one; when that index is 15 or more, it becomes the tips position.
 * getItemCount sets the hasHot and hasLast flags from the list and adds one row for the tips.
 * getItemViewType reports the tips type at that boundary. onBindViewHolder maps each later adapter
 * position back to a list index by subtracting one. Expand states are remembered per list index,
 * taps go to an OnItemClickListener, and image taps open PreviewImageActivity.
 */
package com.welnenix.yangsheng.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hyphenate.easeui.widget.CircleImageView;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.model.MoxaExperience;
import com.welnenix.yangsheng.ui.PreviewImageActivity;
import com.welnenix.yangsheng.util.Utils;
import com.spannable.SpanBean;
import com.utils.glidepackage.loader.TopGlideLoader;
import com.view.ExpandableTextView;
import com.view.MultiImageView;
import com.view.ThumbnailListView;

import java.util.ArrayList;
import java.util.List;

public class ExperienceAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * Two view types are used: VIEW_TYPE_ALL for the tips row and VIEW_TYPE_ITEM for every entry
     * row.
     */
    private static final int VIEW_TYPE_ALL = 1;
    private static final int VIEW_TYPE_ITEM = 2;
    /**
     * Zero means no tips row. setData sets this value, and getItemViewType overwrites it with the
     * position it reports as the tips type. onBindViewHolder and the click listeners read it to
     * shift indices.
     */
    private int allTypePosition = 0; //“全部评论”出现的位置
    private List<MoxaExperience.Data.Tastelist.TastelistData> mList;
    private OnItemClickListener onItemClickListener;
    /**
     * These are the measured widths of the content and reply views. They stay 0 until a posted
     * measurement runs after layout, and they are passed to updateForRecyclerView.
     */
    private int contentEtvWidth;
    private int replyEtvWidth;
    /**
     * Holds the index of the first hot-to-non-hot switch, even when it is below 15. Example: with
     * three hot entries and then plain ones, it is 3. When there is no tips row, insertData uses
     * it as the insert index.
     */
    private int hotExperCount = 0; //全部中精品经验数量
    private boolean hasHot = false; //是否包含精品
    private boolean hasLast = false; //是否包含非精品
    /**
     * When false, the comment icon is made INVISIBLE instead of GONE, so the row keeps its layout
     * space.
     */
    private boolean isCanComment = false;

    /**
     * Both maps are keyed by list index, not adapter position, so the tips row does not shift the
     * saved states. A missing key is read as state 0.
     */
    private SparseArray<Integer> mPositionsAndStates1 = new SparseArray<>(); //记住内容的每个折叠按钮的状态
    private SparseArray<Integer> mPositionsAndStates2 = new SparseArray<>(); //记住评论回复的每个折叠按钮的状态


    /**
     * mList stays null until setData is called; getItemCount returns 0 while it is null.
     */
    public ExperienceAdapter2(Context mContext, boolean isCanComment) {
        this.mContext = mContext;
        this.isCanComment = isCanComment;
    }

    // 添加"全部"评论的类型判断
    @Override
    public int getItemViewType(int position) {
        // 如果同时有精品热点评论和其他评论，并且position >= 15，就添加头部局
        if (hasHot && hasLast && position < mList.size() && position >= 15 && !mList.get(position).isHot() && mList.get(position - 1).isHot()) {
            // Example: with 15 hot entries followed by plain ones, position 15 is not hot and
            // position 14 is, so this becomes the tips row and its position is recorded for the
            // index mapping. The position >= 15 test also keeps position - 1 from going negative.
            allTypePosition = position;
            return VIEW_TYPE_ALL;
        } else {
            // 其他情况都返回 VIEW_TYPE_ITEM
            return VIEW_TYPE_ITEM;
        }
    }

    //必须实现的方法，当RecyclerView需要新的ViewHolder时调用，引入layout文件渲染成视图并包装成实例化对象进行返回。参数viewType返回值决定什么类型的Item视图将会被创建。
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Any viewType other than the two constants falls through to null. getItemViewType only
        // returns those two constants.
        switch (viewType) {
            case VIEW_TYPE_ALL:
                View allView = LayoutInflater.from(mContext).inflate(R.layout.item_all_moxa_experience_tips, parent, false);
                return new AllViewHolder(allView);
            case VIEW_TYPE_ITEM:
                View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_moxa_experience, parent, false);
                return new ItemViewHolder(itemView);
        }

        return null;
    }

    //必须，用于将数据绑定到特定位置的视图上，即ViewHolder之上。
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // The branch is chosen from the holder's own view type instead of recomputing it from the
        // position.
        switch (holder.getItemViewType()) {
            case VIEW_TYPE_ITEM:
                final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                // Positions after the tips row are one past their list index. Example: with
                // allTypePosition 16, adapter position 17 shows mList.get(16). A zero
                // allTypePosition means no shift.
                int realPosition = position;
                if (allTypePosition != 0 && position > allTypePosition) {
                    // 如果“精品全部”项存在，并且当前position大于allTypePosition，realPosition就是position - 1
                    realPosition = position - 1;
                }
                int finalRealPosition = realPosition;
                // An index outside mList hides the whole entry layout in the else branch at the
                // end, instead of reading the list.
                if (finalRealPosition >= 0 && finalRealPosition < mList.size()) {
                    final MoxaExperience.Data.Tastelist.TastelistData tastelistData = mList.get(finalRealPosition);
                    itemViewHolder.itemExperienceLayout.setVisibility(View.VISIBLE);
                    itemViewHolder.itemExperienceNameTv.setText(tastelistData.getCreated_username());
                    itemViewHolder.itemExperienceTimeTv.setText(Utils.formatDataForDisplay(Utils.timet(tastelistData.getCreated_time())));
                    String content = tastelistData.getContent();
                    // Uri.decode undoes percent-encoding before the content is split into its
                    // parts.
                    content = Uri.decode(content);
                    if (!TextUtils.isEmpty(content)) {
                        // The parts taken with index 1, 2 and 3 feed the content view and the
                        // "name:reply" line built further down.
                        final String contentStr = Utils.parseStr(content, 1);
                        final String replyNameStr = Utils.parseStr(content, 2);
                        final String replyStr = Utils.parseStr(content, 3);
                        //获取评论列表的内容宽度
                        if (contentEtvWidth == 0) {
                            // post defers getWidth until after layout, so rows bound before that
                            // pass width 0. Once a nonzero width is stored, later binds skip the
                            // post.
                            itemViewHolder.itemExperienceContentTv.post(new Runnable() {
                                @Override
                                public void run() {
                                    contentEtvWidth = itemViewHolder.itemExperienceContentTv.getWidth();
                                }
                            });
                        }

                        if (replyEtvWidth == 0) {
                            itemViewHolder.itemExperienceReplyTv.post(new Runnable() {
                                @Override
                                public void run() {
                                    replyEtvWidth = itemViewHolder.itemExperienceReplyTv.getWidth();
                                }
                            });
                        }

                        // Each expandable view is tagged with its list index. The listeners read
                        // the tag when the event fires, so a recycled holder records state under
                        // the row it currently shows.
                        itemViewHolder.itemExperienceContentTv.setTag(finalRealPosition);
                        itemViewHolder.itemExperienceReplyTv.setTag(finalRealPosition);

                        // Expanding or shrinking the content stores the view's new state under its
                        // tagged index, so a later rebind of that row restores it.
                        itemViewHolder.itemExperienceContentTv.setExpandListener(new ExpandableTextView.OnExpandListener() {
                            @Override
                            public void onExpand(ExpandableTextView view) {
                                Object obj = view.getTag();
                                if (obj != null && obj instanceof Integer) {
                                    mPositionsAndStates1.put((Integer) obj, view.getExpandState());
                                }
                            }

                            @Override
                            public void onShrink(ExpandableTextView view) {
                                Object obj = view.getTag();
                                if (obj != null && obj instanceof Integer) {
                                    mPositionsAndStates1.put((Integer) obj, view.getExpandState());
                                }
                            }
                        });


                        // This listener does the same for the reply view, saving into the second
                        // map so content and reply states stay independent.
                        itemViewHolder.itemExperienceReplyTv.setExpandListener(new ExpandableTextView.OnExpandListener() {
                            @Override
                            public void onExpand(ExpandableTextView view) {
                                Object obj = view.getTag();
                                if (obj != null && obj instanceof Integer) {
                                    mPositionsAndStates2.put((Integer) obj, view.getExpandState());
                                }
                            }

                            @Override
                            public void onShrink(ExpandableTextView view) {
                                Object obj = view.getTag();
                                if (obj != null && obj instanceof Integer) {
                                    mPositionsAndStates2.put((Integer) obj, view.getExpandState());
                                }
                            }
                        });

                        // A null state means the row was never toggled; the updateForRecyclerView
                        // calls below pass 0 in that case.
                        Integer stateInt1 = mPositionsAndStates1.get(finalRealPosition);

                        Integer stateInt2 = mPositionsAndStates2.get(finalRealPosition);

                        if (TextUtils.isEmpty(contentStr)) {
                            itemViewHolder.itemExperienceContentTv.setVisibility(View.GONE);
                        } else {
                            itemViewHolder.itemExperienceContentTv.setVisibility(View.VISIBLE);
                            itemViewHolder.itemExperienceContentTv.updateForRecyclerView(contentStr.toString().trim(), contentEtvWidth, stateInt1 == null ? 0 : stateInt1);
                        }
                        if (!TextUtils.isEmpty(replyStr)) {

                            // The reply author and the reply text are joined with a colon.
                            // Example: name N and reply R give "N:R".
                            StringBuffer sb = new StringBuffer();

                            sb.append(replyNameStr).append(":").append(replyStr);
                            itemViewHolder.itemExperienceReplyTv.setVisibility(View.VISIBLE);
                            itemViewHolder.itemExperienceReplyTv.updateForRecyclerView(sb.toString().trim(), replyEtvWidth, stateInt2 == null ? 0 : stateInt2);
                        } else {
                            itemViewHolder.itemExperienceReplyTv.setVisibility(View.GONE);
                        }

                    } else {
                        // The reply text is cleared here because the reply layout's visibility
                        // further down is decided from this view's text, which a recycled holder
                        // would otherwise carry over.
                        itemViewHolder.itemExperienceContentTv.setVisibility(View.GONE);
                        itemViewHolder.itemExperienceReplyTv.setText("");
                        itemViewHolder.itemExperienceReplyTv.setVisibility(View.GONE);
                    }


                    if (!TextUtils.isEmpty(tastelistData.getLike_count())) {
                        // A count of "0" shows as a single space, as does an empty or null count,
                        // so zero is never printed.
                        itemViewHolder.itemExperienceUsedTv.setText(tastelistData.getLike_count().equals("0") ? " " : tastelistData.getLike_count());
                    } else {
                        itemViewHolder.itemExperienceUsedTv.setText(" ");
                    }

                    // Only like_tag 1 selects the view and colours it blue. Any other value resets
                    // both, so a recycled holder drops the previous row's look.
                    if (tastelistData.getLike_tag() == 1) {
                        itemViewHolder.itemExperienceUsedTv.setSelected(true);
                        itemViewHolder.itemExperienceUsedTv.setTextColor(mContext.getResources().getColor(R.color.blue_near));
                    } else {
                        itemViewHolder.itemExperienceUsedTv.setSelected(false);
                        itemViewHolder.itemExperienceUsedTv.setTextColor(mContext.getResources().getColor(R.color.gray));
                    }

                    List<String> datas = null;

                    // Thumbs take priority over attachments as the image grid source. If both are
                    // empty, datas stays null and the grid is hidden.
                    if (tastelistData.getThumbs() != null && tastelistData.getThumbs().size() > 0) {
                        datas = tastelistData.getThumbs();


                    } else if (tastelistData.getAttachments() != null && tastelistData.getAttachments().size() > 0) {
                        datas = tastelistData.getAttachments();


                    }

                    if (datas != null && datas.size() > 0) {
                        itemViewHolder.multiImageView.setList(datas);
                        itemViewHolder.multiImageView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                // A tap opens the preview on getAttachments() at the tapped index.
                                // goToPicPreview opens nothing if that list is null or empty.
                                goToPicPreview(mContext, tastelistData.getAttachments(), position);
                            }
                        });
                        // The stub was inflated in the holder's constructor, so setting its
                        // visibility here applies to the inflated grid container.
                        itemViewHolder.viewStub.setVisibility(View.VISIBLE);
                        itemViewHolder.multiImageView.setVisibility(View.VISIBLE);
                    } else {
                        itemViewHolder.multiImageView.setVisibility(View.GONE);
                        itemViewHolder.viewStub.setVisibility(View.GONE);
                    }

                    if (tastelistData.getComment_attachments() != null && tastelistData.getComment_attachments().size() > 0) {
                        // Each comment attachment URL becomes one SpanBean with the same reply
                        // icon and label string. A tap opens the preview on those URLs at the
                        // tapped index.
                        List<SpanBean> spanBeans = new ArrayList<>();
                        for (String url : tastelistData.getComment_attachments()) {
                            SpanBean spanBean = new SpanBean();
                            spanBean.setImgUrl(url);
                            spanBean.setThumnIconResourceID(R.drawable.icon_exp_replay_img);
                            spanBean.setTitleTextStr(this.mContext.getString(R.string.check_out_exp_image_text));
                            spanBeans.add(spanBean);
                        }

                        if (spanBeans.size() > 0) {
                            itemViewHolder.thumbnailListView.setDatas(spanBeans);
                            itemViewHolder.thumbnailListView.setVisibility(View.VISIBLE);

                            itemViewHolder.thumbnailListView.setOnItemClickListener(new ThumbnailListView.OnItemClickListener() {
                                @Override
                                public void onClick(int position) {
                                    goToPicPreview(mContext, tastelistData.getComment_attachments(), position);
                                }
                            });
                        } else {
                            itemViewHolder.thumbnailListView.setVisibility(View.GONE);
                        }
                    } else {
                        itemViewHolder.thumbnailListView.setVisibility(View.GONE);
                    }

                    // The reply box is shown when the reply view has text or there are comment
                    // attachments. Otherwise it is hidden, so an empty box never appears.
                    if (!TextUtils.isEmpty(itemViewHolder.itemExperienceReplyTv.getText().toString()) || (tastelistData.getComment_attachments() != null && tastelistData.getComment_attachments().size() > 0)) {
                        itemViewHolder.itemExperienceReplyLayout.setVisibility(View.VISIBLE);
                    } else {
                        itemViewHolder.itemExperienceReplyLayout.setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(tastelistData.getImg_url())) {
                        String avatorUrl = tastelistData.getImg_url();
                        // No load starts when the app instance is null. Exceptions from the loader
                        // are only printed, so the rest of the bind still runs.
                        try {
                            if (MyApp.getInstance() != null) {
                                TopGlideLoader.with(MyApp.getInstance()).url(avatorUrl)
                                        .placeHolder(R.drawable.icon_userimg)
                                        .scale(1).into(itemViewHolder.itemExperienceAvatorImg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Rows without an avatar URL get the default user image, the same one used
                        // as the placeholder above.
                        TopGlideLoader.clearMomoryCache(itemViewHolder.itemExperienceAvatorImg);
                        itemViewHolder.itemExperienceAvatorImg.setImageResource(R.drawable.icon_userimg);
                    }

                    // These listeners capture the bound adapter position and recompute the list
                    // index at tap time, reading allTypePosition then. onClick receives the
                    // adapter position together with the entry at the mapped index.
                    itemViewHolder.itemExperienceLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onItemClickListener != null) {
                                int realPosition = position;
                                if (allTypePosition != 0 && position > allTypePosition) {
                                    realPosition = position - 1;
                                }
                                onItemClickListener.onClick(position, mList.get(realPosition));
                            }
                        }
                    });
                    // INVISIBLE keeps the icon's space, so the row layout does not shift when
                    // commenting is off.
                    if (isCanComment) {
                        itemViewHolder.itemExperienceCommentImg.setVisibility(View.VISIBLE);
                    } else {
                        itemViewHolder.itemExperienceCommentImg.setVisibility(View.INVISIBLE);
                    }
                    itemViewHolder.itemExperienceCommentImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onItemClickListener != null) {
                                int realPosition = position;
                                if (allTypePosition != 0 && position > allTypePosition) {
                                    realPosition = position - 1;
                                }
                                onItemClickListener.onCommentClickc(mList.get(realPosition));
                            }
                        }
                    });
                    itemViewHolder.itemExperienceUsedTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onItemClickListener != null) {
                                int realPosition = position;
                                if (allTypePosition != 0 && position > allTypePosition) {
                                    realPosition = position - 1;
                                }
                                onItemClickListener.onLikeClick(mList.get(realPosition));
                            }
                        }
                    });
                } else {
                    itemViewHolder.itemExperienceLayout.setVisibility(View.GONE);
                }
                break;
            // The tips row only forwards taps to the no-argument onClick and binds no data.
            case VIEW_TYPE_ALL:
                final AllViewHolder allViewHolder = (AllViewHolder) holder;
                allViewHolder.allExperienceTipsLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onClick();
                        }
                    }
                });
                break;
        }
    }

    /**
     * Starts PreviewImageActivity with the URL list under "list", mode 0 and the start index under
     * "position". A null or empty list starts nothing. The parameter shadows the mContext field.
     */
    private void goToPicPreview(Context mContext, ArrayList<String> datas, int position) {

        ArrayList<String> temps = datas;
        if (null != temps && temps.size() > 0) {
            Intent intent = new Intent(mContext, PreviewImageActivity.class);
            intent.putStringArrayListExtra("list", temps);
            intent.putExtra("mode", 0);
            intent.putExtra("position", position);
            mContext.startActivity(intent);
        }
    }

    //必须，用于返回数据集中所有可用数据条目的计数。
    @Override
    public int getItemCount() {
        // Besides counting, this scan sets hasHot and hasLast, which getItemViewType reads. They
        // are only reset to false in setData. Example: with 20 hot entries, 5 plain ones and
        // allTypePosition 20, the count is 26.
        if (mList != null && mList.size() > 0) {

            for (MoxaExperience.Data.Tastelist.TastelistData tastelistData : mList) {
                if (tastelistData.isHot()) {
                    hasHot = true;
                } else {
                    hasLast = true;
                }
            }

            if (hasLast && hasHot && allTypePosition != 0) {
                return mList.size() + 1;
            }
            return mList.size();
        }
        return 0;
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        /**
         * This field is not bound by ButterKnife. The constructor fills it from the stub's
         * inflated layout, and it stays null if that layout has no multiImagView.
         */
        public MultiImageView multiImageView;

        @BindView(R.id.item_experience_avator_img)
        CircleImageView itemExperienceAvatorImg;
        @BindView(R.id.item_experience_name_tv)
        TextView itemExperienceNameTv;
        @BindView(R.id.item_experience_time_tv)
        TextView itemExperienceTimeTv;
        @BindView(R.id.item_experience_comment_img)
        ImageView itemExperienceCommentImg;
        @BindView(R.id.item_experience_used_tv)
        TextView itemExperienceUsedTv;
        @BindView(R.id.item_experience_content_tv)
        ExpandableTextView itemExperienceContentTv;
        @BindView(R.id.item_experience_reply_tv)
        ExpandableTextView itemExperienceReplyTv;
        @BindView(R.id.item_experience_reply_layout)
        LinearLayout itemExperienceReplyLayout;
        @BindView(R.id.item_experience_layout)
        LinearLayout itemExperienceLayout;
        @BindView(R.id.viewStub)
        ViewStub viewStub;

        @BindView(R.id.thumbnailListView)
        ThumbnailListView thumbnailListView;

        /*
         * Creates a new ItemViewHolder
         *
         * @param itemView The inflated xml file for a single row.
         */
        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            //使用viewStub,inflate
            if (viewStub == null) {
                throw new IllegalArgumentException("viewStub is null...");
            }
            // The stub is inflated once per holder, here in the constructor. Later binds of a
            // recycled holder reuse the same grid and only change its list and visibility.
            viewStub.setLayoutResource(R.layout.viewstub_imgbody);
            MultiImageView view = (MultiImageView) viewStub.inflate().findViewById(R.id.multiImagView);
            if (view != null) multiImageView = view;
        }
    }

    public static class AllViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.all_experience_tips_tv)
        TextView allExperienceTipsTv;
        @BindView(R.id.all_experience_tips_layout)
        LinearLayout allExperienceTipsLayout;

        public AllViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Replaces the list, resets the flags and counters, then scans for the first hot-to-non-hot
     * switch. If a different, non-empty list was stored, that old list object is emptied in place
     * first. Example: 16 hot entries followed by plain ones set both allTypePosition and
     * hotExperCount to 16, while 3 hot entries set only hotExperCount to 3.
     */
    public void setData(List<MoxaExperience.Data.Tastelist.TastelistData> datas) {
        if (mList != null && mList != datas && mList.size() > 0) {
            mList.clear();
        }
        mList = datas;
        allTypePosition = 0;
        hotExperCount = 0;
        hasHot = false;
        hasLast = false;
        if (mList != null && mList.size() > 0) {
            for (int i = 0; i < mList.size(); i++) {
                if (i > 0 && !mList.get(i).isHot() && mList.get(i - 1).isHot()) {
                    if (i >= 15) {
                        allTypePosition = i;
                    }
                    hotExperCount = i;
                    break;
                }
            }
        }
        // A null argument leaves an empty list, so insertData can still add to it at index 0.
        if (mList == null) {
            mList = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    /**
     * Inserts at the tips position when one exists and is below the row count. Otherwise it
     * inserts at hotExperCount, just after the leading hot entries, which is index 0 when no
     * switch was found. Either way the whole list is redrawn.
     */
    public void insertData(MoxaExperience.Data.Tastelist.TastelistData data) {
        if (mList != null && mList.size() >= 0) {
            if (allTypePosition != 0 && allTypePosition < this.getItemCount()) {
                mList.add(allTypePosition, data);
                notifyDataSetChanged();
            } else {
                mList.add(hotExperCount, data);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * List.remove(Object) drops the first entry equal to data; if no entry matches, the list stays
     * unchanged. Both branches then redraw everything.
     */
    public void deleteData(MoxaExperience.Data.Tastelist.TastelistData data) {
        if (mList != null && mList.size() >= 0) {
            if (allTypePosition != 0 && allTypePosition < this.getItemCount()) {
                mList.remove(data);
                notifyDataSetChanged();
            } else {
                mList.remove(data);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Replaces the first entry whose getPid() equals data's pid. With no match the list is
     * unchanged but is still redrawn. A null or empty list, or null data, returns without
     * notifying.
     */
    public void replaceData(MoxaExperience.Data.Tastelist.TastelistData data) {

        if (mList != null && mList.size() > 0 && data != null) {
            for (int i = 0; i < mList.size(); i++) {
                if (data.getPid().equals(mList.get(i).getPid())) {
                    mList.set(i, data);
                    break;
                }
            }
        } else {
            return;
        }

        notifyItemRangeChanged(0, mList.size());


    }

    /**
     * Asks the RecyclerView to rebind positions 0 through mList.size() - 1; both branches issue
     * the same call.
     */
    public void refreshData() {
        if (mList != null && mList.size() > 0) {
            if (hasHot && hasLast) {
                notifyItemRangeChanged(0, mList.size());
            } else {
                notifyItemRangeChanged(0, mList.size());
            }
        }
    }

    /**
     * onClick(int, Object) gets the adapter position and the entry, and onClick() comes from the
     * tips row. onCommentClickc and onLikeClick get only the entry.
     */
    public interface OnItemClickListener {
        void onClick(int position, Object data);

        void onCommentClickc(Object data);

        void onLikeClick(Object data);

        void onClick();
    }

    /**
     * The listener may be set at any time, because taps look it up when they happen. With a null
     * listener, taps do nothing.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
