/*
 * Caches child views by id in a SparseArray kept as the parent view's tag, so repeated lookups
 * skip findViewById.
 */
package com.welnenix.yangsheng.util;

import android.util.SparseArray;
import android.view.View;

public class ViewHolder {
    // 将子视图缓存在父视图的 tag 中
    public static <T extends View> T get(View v, int i) {
        // Expects the tag to be unset or a SparseArray; any other tag makes this cast throw.
        SparseArray<View> holder = (SparseArray<View>) v.getTag();
        if (holder == null) {
            holder = new SparseArray<>();
            v.setTag(holder);
        }

        View view = holder.get(i);
        if (view == null) {
            view = v.findViewById(i);
            holder.put(i, view);
        }

        return (T) view;
    }
}
