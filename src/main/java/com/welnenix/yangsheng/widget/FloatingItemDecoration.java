package com.welnenix.yangsheng.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

/**
 * 列表分组标题：在 keys 给出的位置前画一行标题（背景色 + 文字）
 */
public class FloatingItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint mBgPaint = new Paint();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDividerHeight;
    private Map<Integer, String> keys = new HashMap<>();
    private int mTitleHeight;

    public FloatingItemDecoration(Context context, int titleBgColor, float dividerHeight, float dividerPadding) {
        mBgPaint.setColor(titleBgColor);
        mTextPaint.setColor(Color.DKGRAY);
        mTextPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
        mDividerHeight = dividerHeight;
    }

    public void setKeys(Map<Integer, String> keys) {
        this.keys = keys;
    }

    public void setmTitleHeight(int titleHeight) {
        mTitleHeight = titleHeight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.top = keys.containsKey(position) ? mTitleHeight : (int) mDividerHeight;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            String title = keys.get(parent.getChildAdapterPosition(child));
            if (title != null) {
                int bottom = child.getTop();
                c.drawRect(left, bottom - mTitleHeight, right, bottom, mBgPaint);
                c.drawText(title, left + mTitleHeight / 2f, bottom - mTitleHeight / 3f, mTextPaint);
            }
        }
    }
}
