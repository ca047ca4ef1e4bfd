// 替身: yanzhenjie 的 SwipeRecyclerView 侧滑菜单库 (注册处没有), 只有应用调用的成员.
package com.yanzhenjie.recyclerview.swipe;

/** 能收起的侧滑菜单. */
public interface Closeable {
    void smoothCloseMenu();
}
