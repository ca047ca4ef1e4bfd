// Stand-in for the HeaderGridView shipped with the app's pull-to-refresh library: a GridView with full-width header rows (each header takes one row, i.e. numColumns positions; its one cell is kept and handed back on every getView).
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

public class HeaderGridView extends GridView {

    private final List<View> mHeaders = new ArrayList<View>();
    private final List<HeaderCell> mCells = new ArrayList<HeaderCell>();
    private ListAdapter mAdapter;

    public HeaderGridView(Context context) {
        super(context);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeaderView(View view) {
        mHeaders.add(view);
        HeaderCell cell = new HeaderCell(getContext(), mHeaders.size() - 1);
        cell.addView(view);
        mCells.add(cell);
        if (mAdapter != null) {
            setAdapter(mAdapter);
        }
    }

    public int getHeaderViewsCount() {
        return mHeaders.size();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mAdapter = adapter;
        super.setAdapter(mHeaders.isEmpty() || adapter == null ? adapter : new HeaderAdapter(adapter));
    }

    private int columns() {
        return Math.max(1, getNumColumns());
    }

    /** 头部格子: 第一列放头部并撑满整行宽度, 其余列是同高的空位 */
    private class HeaderCell extends FrameLayout {
        final int index;

        HeaderCell(Context context, int index) {
            super(context);
            this.index = index;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            View header = mHeaders.get(index);
            int full = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
                    - HeaderGridView.this.getPaddingRight();
            if (getChildCount() > 0) {
                super.onMeasure(MeasureSpec.makeMeasureSpec(full, MeasureSpec.EXACTLY), heightMeasureSpec);
            } else {
                setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), header.getMeasuredHeight());
            }
        }
    }

    private class HeaderAdapter extends BaseAdapter {
        private final ListAdapter mInner;

        HeaderAdapter(ListAdapter inner) {
            mInner = inner;
            inner.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        private int headerCells() {
            return mHeaders.size() * columns();
        }

        @Override
        public int getCount() {
            return headerCells() + mInner.getCount();
        }

        @Override
        public Object getItem(int position) {
            return position < headerCells() ? null : mInner.getItem(position - headerCells());
        }

        @Override
        public long getItemId(int position) {
            return position < headerCells() ? -1 : mInner.getItemId(position - headerCells());
        }

        @Override
        public boolean isEnabled(int position) {
            return position >= headerCells() && mInner.isEnabled(position - headerCells());
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public int getViewTypeCount() {
            return mInner.getViewTypeCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headerCells()) {
                return position % columns() == 0 ? ITEM_VIEW_TYPE_HEADER_OR_FOOTER : IGNORE_ITEM_VIEW_TYPE;
            }
            return mInner.getItemViewType(position - headerCells());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position >= headerCells()) {
                return mInner.getView(position - headerCells(), convertView, parent);
            }
            if (position % columns() == 0) {
                return mCells.get(position / columns());
            }
            return new HeaderCell(parent.getContext(), position / columns());
        }
    }
}
