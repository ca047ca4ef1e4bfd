/*
 * Abstract RecyclerView adapter that adds two built-in row types around a subclass's data rows: a
 * state row for empty, offline or loading results, and a footer after the last data item.
 * getItemCount and getItemViewType decide where these rows go, onCreateViewHolder and
 * onBindViewHolder handle them itself, and every other row goes to the subclass through
 * initCreateViewHolder and initBindViewHolder. Callers report the load state with
 * setResultTypeAndRefresh, which also stores a search keyword, and control the footer text with
 * setCanLoadMore. getHtmlText lets subclasses highlight that keyword.
 */
package com.welnenix.yangsheng.base;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnenix.yangsheng.R;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.List;

public abstract class CommMoreLayoutRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = CommMoreLayoutRecyclerAdapter.class.getSimpleName();
    public static final int DATE_RESULT = 0;
    public static final int DATA_IS_EMPTY = 1;
    public static final int NET_WORK_NO_CONNECT = 2;
    public static final int LOAD_DATA_ING = 3;
    private static final int LOAD_MORE_DATA = 4;
    /**
     * Starts as loading, so before any result is set the single state row shows the loading text.
     */
    protected int mResultType = LOAD_DATA_ING;
    protected List<T> mList;
    protected LayoutInflater mInflater;
    protected Context mContext;
    protected OnRecyclerAdapterItemClickListener mItemClickListener;
    /**
     * Read only when the footer is bound, so changing it affects the footer after its next rebind.
     */
    private boolean canLoadMore;
    protected String keyword;
    private boolean canShowEmptyLayout;

    public CommMoreLayoutRecyclerAdapter(Context context, List<T> list, boolean canShowEmptyLayout) {
        this.mList = list;
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.canShowEmptyLayout = canShowEmptyLayout;
    }

    public CommMoreLayoutRecyclerAdapter(Context context, List<T> list) {
        this(context, list, true);
    }

    /**
     * Sets the state and keyword together, then redraws everything, because the state row at
     * position 0 may appear or vanish.
     */
    public void setResultTypeAndRefresh(@NoDataResult int type, String keyword) {
        this.mResultType = type;
        this.keyword = keyword;
        this.notifyDataSetChanged();
    }

    /**
     * Only signals an insert; the caller must already have added the items to mList at those
     * positions.
     */
    public void setLoadMoreRefresh(int positionStart, int itemCount) {
        notifyItemRangeInserted(positionStart, itemCount);
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    @Override
    public int getItemViewType(int position) {
        // Any state other than a data result turns position 0 into the state row when that row is
        // enabled. A list of 3 items yields count 4, and position 3 becomes the footer. Every
        // other row falls back to the default type 0, which equals DATE_RESULT and is what
        // subclasses receive.
        if (mResultType != DATE_RESULT && position == 0 && canShowEmptyLayout) return DATA_IS_EMPTY;
        if (null != mList && mList.size() > 0 && position == mList.size()) return LOAD_MORE_DATA;
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == DATA_IS_EMPTY) {
            return new EmptyHolder(mInflater.inflate(R.layout.empty_view, parent, false));
        } else if (viewType == LOAD_MORE_DATA) {
            return new LoadMoreHolder(mInflater.inflate(R.layout.load_more_text_item, parent, false));
        }

        return initCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof EmptyHolder) {
            // Empty result and no network each show the icon with their own message; any other
            // state hides the icon and shows the loading text.
            if (mResultType == DATA_IS_EMPTY) {
                EmptyHolder holder1 = (EmptyHolder) holder;
                holder1.iv.setVisibility(View.VISIBLE);
                holder1.tv.setText(R.string.search_date_empty);
            } else if (mResultType == NET_WORK_NO_CONNECT) {
                EmptyHolder holder1 = (EmptyHolder) holder;
                holder1.iv.setVisibility(View.VISIBLE);
                holder1.tv.setText(R.string.network_connect_fail);
            } else {
                EmptyHolder holder1 = (EmptyHolder) holder;
                holder1.iv.setVisibility(View.GONE);
                holder1.tv.setText(R.string.loading);
            }
        } else if (holder instanceof LoadMoreHolder) {

            // The footer reads loading while more pages can arrive and "no more data" otherwise.
            if (canLoadMore) {
                ((LoadMoreHolder) holder).tv.setText(R.string.load_ing);
            } else {
                ((LoadMoreHolder) holder).tv.setText(R.string.no_more_data_text);
            }

        } else {
            initBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        int count = 0;
        // A non-empty list gets one extra row for the footer; an empty list gets a single row only
        // when the state layout is enabled, else none.
        if (null != mList && mList.size() > 0) {
            count += mList.size() + 1;
        } else if (canShowEmptyLayout) {
            count += 1;
        }
        return count;
    }

    protected static class EmptyHolder extends RecyclerView.ViewHolder {
        public TextView tv;
        private ImageView iv;

        public EmptyHolder(View itemView) {
            super(itemView);
            tv = (TextView) itemView.findViewById(R.id.happy_tip);
            iv = (ImageView) itemView.findViewById(R.id.iv_empty_icon);
        }
    }


    protected static class LoadMoreHolder extends RecyclerView.ViewHolder {
        TextView tv;

        public LoadMoreHolder(View itemView) {
            super(itemView);
            tv = (TextView) itemView.findViewById(R.id.tv_load_more_text);
            // The footer text is made non-interactive so taps on it do nothing.
            tv.setEnabled(false);
            tv.setClickable(false);
        }
    }

    protected Spanned getHtmlText(String text, String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return Html.fromHtml(text);
        } else {
            // String.replace wraps every occurrence of the keyword in a red font tag before
            // parsing, so a keyword "b" in "abc" becomes "a<font …>b</font>c"; an empty keyword
            // parses the text unchanged.
            String tempText = text.replace(keyword, "<font color=\"#ff0000\">"
                    + keyword + "</font>");
            return Html.fromHtml(tempText);
        }
    }

    public void setOnRecyclerAdapterItemClickListener(OnRecyclerAdapterItemClickListener<T> itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    public interface OnRecyclerAdapterItemClickListener<T> {
        void onItemClick(View view, int position, T t);
    }

    protected abstract void initBindViewHolder(RecyclerView.ViewHolder holder, int position);

    protected abstract RecyclerView.ViewHolder initCreateViewHolder(ViewGroup parent, int viewType);


    /**
     * Marker annotation for state parameters, kept in class files but not at runtime.
     */
    @Target(ElementType.PARAMETER)
    @Retention(RetentionPolicy.CLASS)
    public @interface NoDataResult {
    }

}
