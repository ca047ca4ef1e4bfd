// Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh): PullToRefreshStickyListView, pull-to-refresh around a PinnedSectionListView.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

public class PullToRefreshStickyListView extends PullToRefreshAdapterViewBase<PinnedSectionListView> {

    public PullToRefreshStickyListView(Context context) {
        super(context);
    }

    public PullToRefreshStickyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected PinnedSectionListView createRefreshableView(Context context, AttributeSet attrs) {
        PinnedSectionListView view = new PinnedSectionListView(context, attrs);
        view.setId(android.R.id.list);
        return view;
    }
}
