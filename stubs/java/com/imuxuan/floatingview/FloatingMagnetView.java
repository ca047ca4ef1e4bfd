// Stand-in for the FloatingView library (com.imuxuan.floatingview): a floating icon button that can be dragged around and clicked.
package com.imuxuan.floatingview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class FloatingMagnetView extends FrameLayout {

    private final ImageView mIcon;
    private MagnetViewListener mListener;
    private float mDownX, mDownY, mStartX, mStartY;
    private boolean mDragging;

    public FloatingMagnetView(Context context) {
        super(context);
        mIcon = new ImageView(context);
        addView(mIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setClickable(true);
    }

    public void setIconImage(int resId) {
        mIcon.setImageResource(resId);
    }

    void setMagnetViewListener(MagnetViewListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getRawX();
                mDownY = event.getRawY();
                mStartX = getTranslationX();
                mStartY = getTranslationY();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - mDownX, dy = event.getRawY() - mDownY;
                if (Math.hypot(dx, dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    mDragging = true;
                }
                if (mDragging) {
                    setTranslationX(mStartX + dx);
                    setTranslationY(mStartY + dy);
                }
                return true;
            // On release the icon stays where it was dropped in this stub, unlike the library's
            // magnet view, which slides to the nearest screen edge.
            case MotionEvent.ACTION_UP:
                if (!mDragging && mListener != null) {
                    mListener.onClick(this);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
