// 替身: yanzhenjie 的 SwipeRecyclerView 侧滑菜单库 (注册处没有), 只有应用调用的成员.
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public class ResCompat {
    public static Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }
}
