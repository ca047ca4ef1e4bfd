// 替身: yanzhenjie 的 SwipeRecyclerView 侧滑菜单库 (注册处没有), 只有应用调用的成员.
package com.yanzhenjie.recyclerview.swipe;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 带侧滑菜单的 Adapter: 子类给出条目的内容 View; 列表 (SwipeMenuRecyclerView) 有菜单时把内容和菜单装进一个
 * SwipeMenuLayout, 交给 onCompatCreateViewHolder.
 */
public abstract class SwipeMenuAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public abstract View onCreateContentView(ViewGroup parent, int viewType);

    public abstract VH onCompatCreateViewHolder(View realContentView, int viewType);

    @Override
    public final VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View content = onCreateContentView(parent, viewType);
        if (parent instanceof SwipeMenuRecyclerView) {
            View wrapped = ((SwipeMenuRecyclerView) parent).wrap(content, viewType);
            return onCompatCreateViewHolder(wrapped, viewType);
        }
        return onCompatCreateViewHolder(content, viewType);
    }
}
