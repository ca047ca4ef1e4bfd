/*
 * Watches touches on a RecyclerView through a gesture detector and turns them into item-down, tap,
 * switch-tap and long-press callbacks carrying the row view and its adapter position.
 * onInterceptTouchEvent feeds each event to the detector and always returns false, so the
 * RecyclerView keeps scrolling and its children still get their own touches. On a tap, the direct
 * children of the row are hit-tested in screen coordinates. A hit on a ShadowImageView is reported
 * as a switch tap instead of an item tap.
 */
package com.welnenix.ble.ui;

import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.welnenix.moxa.view.ShadowImageView;

public class RecyclerItemTouchDelegate implements RecyclerView.OnItemTouchListener {

    private RecyclerView mRecyclerView;
    private OnItemClickListener mListener;
    private GestureDetectorCompat mGestureDetector;

    public RecyclerItemTouchDelegate(Context context,
                                     RecyclerView recyclerView,
                                     OnItemClickListener listener) {
        mRecyclerView = recyclerView;
        mListener = listener;
        mGestureDetector = new GestureDetectorCompat(context, new GestureHandler());
        // Enables long presses, so that onLongPress gets called.
        mGestureDetector.setIsLongpressEnabled(true);
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        mGestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    private class GestureHandler extends GestureDetector.SimpleOnGestureListener {

        /**
         * Reports the row under the finger on every press, returning false when no row is there.
         * The position may be RecyclerView.NO_POSITION (-1), and it is passed on unchanged.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            View child = mRecyclerView.findChildViewUnder(e.getX(), e.getY());
            if (child != null) {
                int position = mRecyclerView.getChildAdapterPosition(child);
                Log.d("TouchEvent", "item down position=" + position);
                if (mListener != null) {
                    mListener.onItemDown(child, position);
                }
                return true;
            }
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
            super.onShowPress(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            float eventX = e.getX();
            float eventY = e.getY();
            float rawEventX = e.getRawX();
            float rawEventY = e.getRawY();
            // The row view must be a ViewGroup, or this cast fails.
            ViewGroup child = (ViewGroup) mRecyclerView.findChildViewUnder(eventX, eventY);
            if (child != null) {
                int position = mRecyclerView.getChildAdapterPosition(child);
                Log.d("TouchEvent", "item click position=" + position);
                int childCount = child.getChildCount();
                // A position of -1 or a missing listener reports nothing. The first
                // ShadowImageView child that was hit ends the search as a switch tap, and any
                // other tap on the row, including one on other children, becomes onItemClick.
                if (position >= 0 && mListener != null) {
                    for (int i = 0; i < childCount; i++) {
                        View grandChild = child.getChildAt(i);
                        // Raw coordinates are used because isTouchPointInView compares them with
                        // getLocationOnScreen, which is also in screen space.
                        if (isTouchPointInView(grandChild, (int) rawEventX, (int) rawEventY)) {
                            if (grandChild instanceof ShadowImageView) {//开关
                                mListener.onSwitchClick(grandChild, position);
                                return true;
                            }
                        }
                    }
                    mListener.onItemClick(child, position);
                }
            }
            return true;
        }

        /**
         * Bounds are inclusive and use the measured size: a view at screen left 100 with a width
         * of 50 accepts x from 100 to 150.
         */
        private boolean isTouchPointInView(View view, int x, int y) {
            if (view == null)
                return false;
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int left = location[0];
            int top = location[1];
            int right = left + view.getMeasuredWidth();
            int bottom = top + view.getMeasuredHeight();
            if (y >= top && y <= bottom && x >= left
                    && x <= right) {
                return true;
            }
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // Unlike a tap, a long press is reported even when the position is -1.
            View child = mRecyclerView.findChildViewUnder(e.getX(), e.getY());
            if (child != null && mListener != null) {
                int position = mRecyclerView.getChildAdapterPosition(child);
                Log.d("TouchEvent", "item long click position=" + position);
                mListener.onItemLongClick(child, position);
            }

        }
    }

    public interface OnItemClickListener {
        void onItemDown(View view, int position);

        void onItemClick(View view, int position);

        void onSwitchClick(View view, int position);

        void onItemLongClick(View view, int position);
    }
}
