/*
 * Offsets each RecyclerView item by its adapter position, for a fixed arrangement of the first
 * seventeen items plus a wider rule for everything after them. Every item starts with a left gap
 * of space, and later rules overwrite it for particular positions. Positions 2 to 4 also get top
 * or bottom gaps.
 */
package com.welnenix.yangsheng.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 边距设置
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = space;
        //第一个item左边设置边距为0，防止出现左边有空隙
        if (parent.getChildLayoutPosition(view) == 0) {
            outRect.left = 0;
            outRect.bottom = 0;
        }

        //位置2、4的item左边距为0，底部留出边距
        if (parent.getChildLayoutPosition(view) % 2 == 0 && parent.getChildLayoutPosition(view) < 6 && parent.getChildLayoutPosition(view) > 1) {
            outRect.left = 0;
            outRect.bottom = space;
        }
        if (parent.getChildLayoutPosition(view) == 2 || parent.getChildLayoutPosition(view) == 3) {
            outRect.top = space;
        }
        // Positions 7 to 16 get a triple left gap, except those leaving remainder 1 when divided
        // by 5. For example, with space 10, position 8 gets left 30 while 11 is skipped.
        if (parent.getChildLayoutPosition(view) > 6 && parent.getChildLayoutPosition(view) <= 16 && (parent.getChildLayoutPosition(view) % 5) != 1) {
            outRect.left = space * 3;
        }
        // Past position 16 the remainder test no longer applies, so position 21 also gets left 3 ×
        // space.
        if (parent.getChildLayoutPosition(view) > 16){
            outRect.left = space * 3;
        }

        // Runs last, so it overrides the default gap. Positions 1, 6, 11 and 16 end with left 0;
        // position 6 would otherwise keep the default space.
        if ((parent.getChildLayoutPosition(view) % 5) == 1 && parent.getChildLayoutPosition(view) <= 16){
            outRect.left = 0;
        }

    }
}
