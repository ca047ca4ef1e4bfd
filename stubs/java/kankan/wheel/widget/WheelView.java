// Stand-in for the android-wheel library (kankan.wheel.widget): a vertical picker showing the items around the current one; dragging moves the current item.
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends LinearLayout {

    private WheelAdapter mAdapter;
    private AbstractWheelTextAdapter mViewAdapter;
    private int mVisibleItems = 5;
    private int mCurrentItem;
    private boolean mCyclic;
    private String mLabel;
    private int mCenterDrawable;
    private int mTextSize;
    private boolean mItemShadows = true;
    private int mValueTextColor = Color.BLACK;
    private int mWarnFrom = 1, mWarnTo = 0, mWarnColor;
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<OnWheelScrollListener>();
    private float mLastY;
    private float mDragged;
    private boolean mScrolling;

    public WheelView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(WheelAdapter adapter) {
        mAdapter = adapter;
        mViewAdapter = null;
        rebuild();
    }

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        mViewAdapter = adapter;
        mAdapter = null;
        rebuild();
    }

    public void setVisibleItems(int count) {
        mVisibleItems = count;
        rebuild();
    }

    public void setLabel(String label) {
        mLabel = label;
        rebuild();
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        rebuild();
    }

    public void setCenterDrawable(int resId) {
        mCenterDrawable = resId;
        rebuild();
    }

    /** 文字大小(像素) */
    public void setTextSize(int size) {
        mTextSize = size;
        rebuild();
    }

    /** 是否给非当前项加阴影(变淡) */
    public void isNeedItemShadows(boolean need) {
        mItemShadows = need;
        rebuild();
    }

    public void setValueTextColor(int color) {
        mValueTextColor = color;
        rebuild();
    }

    /** 数值在 from..to 之间的项用警示颜色显示 */
    public void setWarnNum(int from, int to, int color) {
        mWarnFrom = from;
        mWarnTo = to;
        mWarnColor = color;
        rebuild();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        mScrollingListeners.add(listener);
    }

    private int count() {
        if (mAdapter != null) {
            return mAdapter.getItemsCount();
        }
        return mViewAdapter != null ? mViewAdapter.getItemsCount() : 0;
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /** 当前项的数值(数字滚轮为该数字, 否则为序号) */
    public int getCurrentValue() {
        if (mAdapter instanceof NumericWheelAdapter) {
            return ((NumericWheelAdapter) mAdapter).getValue(mCurrentItem);
        }
        return mCurrentItem;
    }

    public void setCurrentItem(int index) {
        int count = count();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!mCyclic) {
                return;
            }
            index = ((index % count) + count) % count;
        }
        int old = mCurrentItem;
        mCurrentItem = index;
        rebuild();
        if (old != index) {
            for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(mChangingListeners)) {
                listener.onChanged(this, old, index);
            }
        }
    }

    /** 第 row 行显示的项序号, 无项时为 -1 */
    private int indexAtRow(int row) {
        int count = count();
        int index = mCurrentItem - mVisibleItems / 2 + row;
        if (mCyclic && count > 0) {
            return ((index % count) + count) % count;
        }
        return index >= 0 && index < count ? index : -1;
    }

    private void rebuild() {
        if (mCurrentItem >= count()) {
            mCurrentItem = Math.max(0, count() - 1);
        }
        if (getChildCount() != mVisibleItems) {
            removeAllViews();
            for (int i = 0; i < mVisibleItems; i++) {
                addView(new FrameLayout(getContext()),
                        new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
        }
        for (int row = 0; row < mVisibleItems; row++) {
            FrameLayout cell = (FrameLayout) getChildAt(row);
            int index = indexAtRow(row);
            boolean center = row == mVisibleItems / 2;
            cell.setBackgroundResource(center ? mCenterDrawable : 0);
            View old = cell.getChildAt(0);
            View view;
            if (mViewAdapter != null) {
                view = index < 0 ? null : mViewAdapter.getItem(index, old, cell);
            } else {
                TextView text = old instanceof TextView ? (TextView) old : new TextView(getContext());
                text.setGravity(Gravity.CENTER);
                int pad = (int) (6 * getResources().getDisplayMetrics().density);
                text.setPadding(0, pad, 0, pad);
                if (mTextSize > 0) {
                    text.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
                }
                String item = index < 0 || mAdapter == null ? "" : mAdapter.getItem(index);
                text.setText(center && mLabel != null ? item + mLabel : item);
                int value = mAdapter instanceof NumericWheelAdapter && index >= 0
                        ? ((NumericWheelAdapter) mAdapter).getValue(index) : Integer.MIN_VALUE;
                int color = value >= mWarnFrom && value <= mWarnTo ? mWarnColor
                        : center ? mValueTextColor : Color.GRAY;
                text.setTextColor(color);
                text.setAlpha(!center && mItemShadows ? 0.6f : 1f);
                view = text;
            }
            if (view != old) {
                cell.removeAllViews();
                if (view != null) {
                    cell.addView(view);
                }
            }
        }
    }

    private int itemHeight() {
        View first = getChildAt(0);
        int h = first != null ? first.getHeight() : 0;
        return h > 0 ? h : (int) (36 * getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mLastY = ev.getY();
            mDragged = 0;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            return Math.abs(ev.getY() - mLastY) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                mDragged = 0;
                return true;
            // Each drag step moves the current item by one whole item per item height, with no
            // pixel offset in between and no fling or settling animation afterwards. The
            // android-wheel library's wheel scrolls smoothly under the finger, keeps moving after
            // a fling and then settles on an item.
            case MotionEvent.ACTION_MOVE:
                if (!mScrolling) {
                    mScrolling = true;
                    for (OnWheelScrollListener listener : mScrollingListeners) {
                        listener.onScrollingStarted(this);
                    }
                }
                mDragged += ev.getY() - mLastY;
                mLastY = ev.getY();
                int steps = (int) (mDragged / itemHeight());
                if (steps != 0) {
                    mDragged -= steps * itemHeight();
                    // 手指下移显示前面的项
                    setCurrentItem(mCurrentItem - steps);
                }
                return true;
            // Scrolling ends as soon as the finger lifts or the touch is cancelled, so
            // onScrollingFinished fires at once. In the library it fires only after the fling and
            // the settling animation are over.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mScrolling) {
                    mScrolling = false;
                    for (OnWheelScrollListener listener : mScrollingListeners) {
                        listener.onScrollingFinished(this);
                    }
                }
                return true;
        }
        return false;
    }
}
