/*
 * Draws a divider below RecyclerView rows using the divider_recycler drawable, and reserves room
 * for it under each row.
 */
package com.welnenix.yangsheng.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.yanzhenjie.recyclerview.swipe.ResCompat;

public class ListViewDecoration extends RecyclerView.ItemDecoration{
    private Drawable mDrawable;

    public ListViewDecoration() {
        mDrawable = ResCompat.getDrawable(MyApp.getInstance(), R.drawable.divider_recycler);
    }


    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Dividers start 30 px in from the left padding and run to the right padding.
        int left = parent.getPaddingLeft() + 30;
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        // Stops before the last visible child, so the bottom row gets no drawn divider even though
        // space is still reserved for it.
        for (int i = 0; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // For example, a child whose bottom is at 200 with no margin and a 2 px drawable gets
            // divider bounds from 200 to 202.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + mDrawable.getIntrinsicHeight();
            mDrawable.setBounds(left, top, right, bottom);
            mDrawable.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every row, the last included, gets a bottom gap equal to the drawable's intrinsic
        // height.
        outRect.set(0, 0, 0, mDrawable.getIntrinsicHeight());
    }
}
