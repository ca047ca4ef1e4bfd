// Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh): PullToRefreshListView, pull-to-refresh around a ListView whose first row is the (empty) pull header, as in the library.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView view = new ListView(context, attrs);
        view.setId(android.R.id.list);
        view.addHeaderView(new FrameLayout(context), null, false); // 库把下拉头放在列表的头部: 条目位置从 1 起
        return view;
    }
}
