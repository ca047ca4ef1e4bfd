// 替身: yanzhenjie 的 SwipeRecyclerView 侧滑菜单库 (注册处没有), 只有应用调用的成员.
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 有侧滑菜单的 RecyclerView. 条目向左滑 (或 smoothOpenRightMenu) 露出右侧菜单, 向右滑露出左侧菜单;
 * 点菜单项通知 OnSwipeMenuItemClickListener.
 */
public class SwipeMenuRecyclerView extends RecyclerView {
    public static final int LEFT_DIRECTION = 1;
    public static final int RIGHT_DIRECTION = -1;

    private SwipeMenuCreator mCreator;
    private OnSwipeMenuItemClickListener mItemClickListener;

    public SwipeMenuRecyclerView(Context context) {
        super(context);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeMenuCreator(SwipeMenuCreator creator) {
        mCreator = creator;
    }

    public void setSwipeMenuItemClickListener(OnSwipeMenuItemClickListener listener) {
        mItemClickListener = listener;
    }

    /** 露出第 position 个条目的右侧菜单. */
    public void smoothOpenRightMenu(int position) {
        ViewHolder holder = findViewHolderForAdapterPosition(position);
        if (holder != null && holder.itemView instanceof SwipeMenuLayout) {
            ((SwipeMenuLayout) holder.itemView).open(RIGHT_DIRECTION);
        }
    }

    View wrap(View content, int viewType) {
        if (mCreator == null) {
            return content;
        }
        SwipeMenu left = new SwipeMenu(), right = new SwipeMenu();
        mCreator.onCreateMenu(left, right, viewType);
        if (left.getMenuItems().isEmpty() && right.getMenuItems().isEmpty()) {
            return content;
        }
        return new SwipeMenuLayout(getContext(), content, left, right);
    }

    /** 一个条目: 左菜单 | 内容 | 右菜单; 菜单平时隐藏. */
    public class SwipeMenuLayout extends LinearLayout implements Closeable {
        private final LinearLayout mLeft, mRight;
        private float mDownX;

        SwipeMenuLayout(Context context, View content, SwipeMenu left, SwipeMenu right) {
            super(context);
            setOrientation(HORIZONTAL);
            ViewGroup.LayoutParams lp = content.getLayoutParams();
            setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    lp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.height));
            mLeft = menuView(left, LEFT_DIRECTION);
            mRight = menuView(right, RIGHT_DIRECTION);
            addView(mLeft);
            addView(content, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            addView(mRight);
        }

        private LinearLayout menuView(SwipeMenu menu, final int direction) {
            LinearLayout box = new LinearLayout(getContext());
            box.setVisibility(GONE);
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                SwipeMenuItem item = menu.getMenuItems().get(i);
                TextView tv = new TextView(getContext());
                tv.setText(item.text);
                tv.setTextColor(item.textColor);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.textSize);
                tv.setGravity(Gravity.CENTER);
                if (item.background != 0) {
                    tv.setBackgroundResource(item.background);
                }
                final int menuPosition = i;
                tv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mItemClickListener != null) {
                            mItemClickListener.onItemClick(SwipeMenuLayout.this,
                                    getChildAdapterPosition(SwipeMenuLayout.this), menuPosition, direction);
                        }
                    }
                });
                box.addView(tv, new LayoutParams(item.width > 0 ? item.width : ViewGroup.LayoutParams.WRAP_CONTENT,
                        item.height != 0 ? item.height : ViewGroup.LayoutParams.MATCH_PARENT));
            }
            return box;
        }

        /**
         * The menu appears or disappears at once by changing visibility, and the content narrows
         * beside it. The library slides the menu in with an animation, so the "smooth" calls here
         * are not smooth.
         */
        void open(int direction) {
            mLeft.setVisibility(direction == LEFT_DIRECTION && mLeft.getChildCount() > 0 ? VISIBLE : GONE);
            mRight.setVisibility(direction == RIGHT_DIRECTION && mRight.getChildCount() > 0 ? VISIBLE : GONE);
        }

        @Override
        public void smoothCloseMenu() {
            mLeft.setVisibility(GONE);
            mRight.setVisibility(GONE);
        }

        /**
         * The stub looks only at the down and up events and does not track the drag. For example,
         * an item 1000 px wide gives slop = 200. A release 250 px left of the press (dx = -250)
         * opens the right menu, or closes both menus if the left one was showing, through open(0).
         */
        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                mDownX = ev.getX();
            } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                float dx = ev.getX() - mDownX, slop = getWidth() / 5f;
                if (dx < -slop) {
                    open(mLeft.getVisibility() == VISIBLE ? 0 : RIGHT_DIRECTION);
                    return true;
                } else if (dx > slop) {
                    open(mRight.getVisibility() == VISIBLE ? 0 : LEFT_DIRECTION);
                    return true;
                }
            }
            return super.dispatchTouchEvent(ev);
        }
    }
}
