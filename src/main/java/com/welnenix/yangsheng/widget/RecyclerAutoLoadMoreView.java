/*
 * A RecyclerView that asks its listener for more data when a scroll settles or a drag starts while
 * the last item is fully visible. The check needs both the layout manager and the adapter, and it
 * only has them when they were set through setLinearLayoutManager and setLoadMoreAdapter, which
 * keep their own references. Using plain setLayoutManager or setAdapter leaves those references
 * null and turns the check off.
 */
package com.welnenix.yangsheng.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerAutoLoadMoreView extends RecyclerView {

    private LinearLayoutManager mLinearLayoutManager;

    private RecyclerView.Adapter mAdapter;

    private OnLoadMoreDataListener mListener;

    public RecyclerAutoLoadMoreView(Context context) {
        super(context);
    }

    public RecyclerAutoLoadMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerAutoLoadMoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * With 20 items the last index is 19, so the callback fires only when position 19 is
     * completely visible. With an empty adapter, getItemCount() - 1 is -1, which equals the
     * NO_POSITION value that findLastCompletelyVisibleItemPosition returns when no item is fully
     * shown, so an empty list also triggers a load. No flag guards against repeats, so each idle
     * or dragging state change at the end calls onLoadMore again.
     */
    @Override
    public void onScrollStateChanged(int state) {
        if (null != mLinearLayoutManager && null != mAdapter) {
            int lastVisibleItem = mLinearLayoutManager.findLastCompletelyVisibleItemPosition();
            if (state == SCROLL_STATE_IDLE || state == SCROLL_STATE_DRAGGING) {
                if (lastVisibleItem == mAdapter.getItemCount() - 1) {
                    if (null != mListener) {
                        mListener.onLoadMore();
                    }
                }
            }
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
    }

    /**
     * Installs a new LinearLayoutManager in place of any existing one and keeps it for the
     * end-of-list check.
     */
    public void setLinearLayoutManager(int orientation, boolean reverseLayout) {
        mLinearLayoutManager = new LinearLayoutManager(getContext(), orientation, reverseLayout);
        setLayoutManager(mLinearLayoutManager);
    }

    public LinearLayoutManager getLinearLayoutManager() {
        return mLinearLayoutManager;
    }

    public void setLoadMoreAdapter(RecyclerView.Adapter adapter) {
        mAdapter = adapter;
        setAdapter(adapter);
    }

    public void setOnLoadMoreDataListener(OnLoadMoreDataListener listener) {
        mListener = listener;
    }

    public interface OnLoadMoreDataListener {
        void onLoadMore();
    }
}
