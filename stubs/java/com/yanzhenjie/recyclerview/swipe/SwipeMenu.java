// 替身: yanzhenjie 的 SwipeRecyclerView 侧滑菜单库 (注册处没有), 只有应用调用的成员.
package com.yanzhenjie.recyclerview.swipe;

import java.util.ArrayList;
import java.util.List;

/** 一侧的菜单: 菜单项的列表. */
public class SwipeMenu {
    private final List<SwipeMenuItem> items = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return items;
    }
}
