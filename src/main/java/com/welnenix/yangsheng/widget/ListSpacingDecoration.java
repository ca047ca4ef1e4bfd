package com.welnenix.yangsheng.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 横向小头像列表的间距：每项右边留 6dp。
 */
public class ListSpacingDecoration extends RecyclerView.ItemDecoration {
	private final int mSpace;

	public ListSpacingDecoration(Context context) {
		mSpace = (int) (6 * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.set(0, 0, mSpace, 0);
	}
}
