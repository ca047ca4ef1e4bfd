/*
 * Adds only a context constructor that forwards to NestedViewPager; all behavior comes from that
 * class.
 */
package com.welnenix.yangsheng.view;

import android.content.Context;

/**
 * 嵌在可滚动父布局中的ViewPager：横向滑动自己处理，其余交给父布局（见NestedViewPager）
 */
public class ChildViewPager extends NestedViewPager {

    public ChildViewPager(Context context) {
        super(context);
    }
}
