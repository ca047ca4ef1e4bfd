// 替身: yanzhenjie 的 SwipeRecyclerView 侧滑菜单库 (注册处没有), 只有应用调用的成员.
package com.yanzhenjie.recyclerview.swipe;

/** 侧滑菜单项的点击. direction: SwipeMenuRecyclerView.LEFT_DIRECTION / RIGHT_DIRECTION. */
public interface OnSwipeMenuItemClickListener {
    void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction);
}
