/*
 * Shows hot keywords with the same rows as HistorySearchListAdapter, adding only the constructor.
 */
package com.welnenix.yangsheng.adapter;

import android.content.Context;

import java.util.List;

/** 热门搜索关键字 (网格, 每格一个关键字). */
public class HotSearchListAdapter extends HistorySearchListAdapter {

    public HotSearchListAdapter(Context context, List<String> list) {
        super(context, list);
    }
}
