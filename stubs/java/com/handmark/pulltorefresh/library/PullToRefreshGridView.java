// Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh): PullToRefreshGridView, pull-to-refresh around a HeaderGridView.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import com.handmark.pulltorefresh.library.internal.HeaderGridView;

public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<HeaderGridView> {

    public PullToRefreshGridView(Context context) {
        super(context);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected HeaderGridView createRefreshableView(Context context, AttributeSet attrs) {
        HeaderGridView view = new HeaderGridView(context, attrs);
        view.setId(android.R.id.list);
        return view;
    }
}
