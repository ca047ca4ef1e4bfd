/*
 * Callback reporting a clicked RecyclerView item's view and its adapter position.
 */
package com.interfaces;

import android.view.View;

/**
 * 自定义Adapter的RecyclerView的Item点击接口
 */
public interface OnItemClickListener {

    void onItemClick(View view, int position);
}
