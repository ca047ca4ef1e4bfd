/*
 * Creates a RecyclerView for the given context and passes it through initRecyclerView, the single
 * place for shared setup, before returning it.
 */
package com.welnenix.yangsheng.factory;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewFactory {
    private static final String TAG = "RecyclerViewFactory";

    public static RecyclerView create(Context context) {
        RecyclerView recyclerView = new RecyclerView(context);
        initRecyclerView(recyclerView);
        return recyclerView;
    }

    private static void initRecyclerView(RecyclerView recyclerView) {
    }
}
