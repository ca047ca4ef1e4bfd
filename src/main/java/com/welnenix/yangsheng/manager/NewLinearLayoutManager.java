/*
 * Linear layout manager that refuses vertical scrolling, so the RecyclerView it lays out never
 * scrolls vertically on its own; horizontal scrolling is unchanged.
 */
package com.welnenix.yangsheng.manager;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * 嵌在外层列表中的列表：自身不滚动，由外层列表滚动
 */
public class NewLinearLayoutManager extends LinearLayoutManager {

    public NewLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
