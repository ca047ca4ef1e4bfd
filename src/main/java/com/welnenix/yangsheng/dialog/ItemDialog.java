/*
 * Dialog that shows a plain string list whose rows come from one internal list shared with an
 * ArrayAdapter. setList replaces that list and addRow appends to it, and each then sends a change
 * notification so the ListView refreshes. Row clicks go to the listener from setOnItemClick, with
 * the row position. A touch outside cancels the dialog.
 */
package com.welnenix.yangsheng.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选项列表对话框 (复制 / 删除 …): 点一行通知 setOnItemClick 的监听 (which = 行号)
 */
public class ItemDialog extends Dialog {
    private final List<String> mItems = new ArrayList<>();
    private final ArrayAdapter<String> mAdapter;
    private final ListView mListView;

    public ItemDialog(Context context) {
        super(context);
        mAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, mItems);
        mListView = new ListView(context);
        mListView.setBackgroundColor(Color.WHITE);
        mListView.setAdapter(mAdapter);
        setCanceledOnTouchOutside(true);
        setContentView(mListView);
    }

    public void setList(List<String> items) {
        mItems.clear();
        // Items are copied into the internal list, so later changes to the caller's list do not
        // reach the adapter.
        mItems.addAll(items);
        mAdapter.notifyDataSetChanged();
    }

    public void addRow(String item) {
        mItems.add(item);
        mAdapter.notifyDataSetChanged();
    }

    public void setOnItemClick(AdapterView.OnItemClickListener listener) {
        mListView.setOnItemClickListener(listener);
    }
}
