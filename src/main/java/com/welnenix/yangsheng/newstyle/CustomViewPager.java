/*
 * A ViewPager whose finger swiping is off by default: both touch callbacks return false without
 * reaching the base pager until setCanScroll(true) is called, so pages can then change only
 * through code such as setCurrentItem.
 */
package com.welnenix.yangsheng.newstyle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {

    /**
     * Starts false, so a new pager ignores swipes until setCanScroll changes it.
     */
    private boolean canScroll = false;

    public CustomViewPager(Context context) {
        this(context, null);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (canScroll) {
            return super.onTouchEvent(ev);
        } else {
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (canScroll) {
            return super.onInterceptTouchEvent(ev);
        } else {
            return false;
        }
    }

    /**
     * 设置可不可以滑动
     *
     * @param canScroll true,可以滑动;false,不可以滑动
     */
    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }
}
