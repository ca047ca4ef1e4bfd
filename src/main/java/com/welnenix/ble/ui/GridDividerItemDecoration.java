package com.welnenix.ble.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.welnenix.moxa.R;

public class GridDividerItemDecoration extends RecyclerView.ItemDecoration{
    private Drawable mDivider;
    private int mSpanCount = 2;

    public GridDividerItemDecoration(Context context, int spanCount){
        mSpanCount = spanCount;
        mDivider = context.getResources().getDrawable(R.drawable.channel_grid_divider);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
       drawHorizontal(c, parent);
       drawVertical(c, parent);
    }

    public void drawHorizontal(Canvas c, RecyclerView parent){
        int childCount = parent.getChildCount();
        for(int i = 0; i < childCount; i++){
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)child.getLayoutParams();
            int left = child.getLeft() - params.leftMargin;
            int right = child.getRight() + params.rightMargin + mDivider.getIntrinsicWidth();
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    public void drawVertical(Canvas c, RecyclerView parent){
        int childCount = parent.getChildCount();
        for(int i = 0; i < childCount; i++){
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)child.getLayoutParams();
            int top = child.getTop() - params.topMargin;
            int bottom = child.getBottom() + params.bottomMargin;
            int left = child.getRight() + params.rightMargin;
            int right = left + mDivider.getIntrinsicWidth();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int childCount = parent.getAdapter().getItemCount();
        boolean isLastRow = isLastRaw(position, mSpanCount, childCount);
        boolean isLastColumn = isLastColum(position, mSpanCount);
        if(!isLastRow && !isLastColumn){
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), mDivider.getIntrinsicHeight());
        }else if(isLastRow && isLastColumn){
            outRect.set(0, 0, 0, 0);
        }else if(isLastRow && !isLastColumn){
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }else if(isLastColumn && ! isLastRow){
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        }
    }

    private boolean isLastColum(int position, int spanCount){
       if((position + 1) % spanCount == 0){
           return true;
       }
       return false;
    }

    private boolean isLastRaw(int position, int spanCount, int childCount){
        int rowNum =  (childCount + spanCount - 1) / spanCount;
        boolean rs = (position + 1) % spanCount == 0 ? true : false;
        if(rs){
            if((position + 1) / spanCount == rowNum){
                return true;
            }
        }else{
            if((position + 1) / spanCount + 1 == rowNum){
                return true;
            }
        }
        return false;
    }
}
