// Stand-in for the PinnedSectionListView shipped with the app's pull-to-refresh library: a ListView whose current section header stays pinned at the top.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PinnedSectionListView extends ListView {

    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    private View mPinnedView;
    private int mPinnedPosition = -1;

    public PinnedSectionListView(Context context) {
        super(context);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int findPinnedPosition(ListAdapter adapter, int from) {
        for (int pos = Math.min(from, adapter.getCount() - 1); pos >= 0; pos--) {
            if (((PinnedSectionListAdapter) adapter).isItemViewTypePinned(adapter.getItemViewType(pos))) {
                return pos;
            }
        }
        return -1;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        View first = getChildAt(0);
        if (!(adapter instanceof PinnedSectionListAdapter) || first == null) {
            return;
        }
        int firstPos = getFirstVisiblePosition() - getHeaderViewsCount();
        int pos = findPinnedPosition(adapter, firstPos);
        // 分组头仍完整可见时无需固定
        if (pos < 0 || (pos == firstPos && first.getTop() >= getPaddingTop())) {
            return;
        }
        if (pos != mPinnedPosition || mPinnedView == null) {
            mPinnedView = adapter.getView(pos, pos == mPinnedPosition ? mPinnedView : null, this);
            mPinnedPosition = pos;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        mPinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mPinnedView.layout(0, 0, width, mPinnedView.getMeasuredHeight());
        // The pinned view is always drawn flat at the top edge. The public PinnedSectionListView
        // draws a shadow under it and pushes it up as the next section header arrives.
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        mPinnedView.draw(canvas);
        canvas.restore();
    }
}
