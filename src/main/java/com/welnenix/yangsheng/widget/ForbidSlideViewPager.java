package com.welnenix.yangsheng.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 可禁止手势滑动的ViewPager，禁止后仍可用setCurrentItem切换页面
 */
public class ForbidSlideViewPager extends ViewPager {

    private boolean noScroll = false;

    public ForbidSlideViewPager(Context context) {
        this(context, null);
    }

    public ForbidSlideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param noScroll true,禁止滑动;false,可以滑动
     */
    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !noScroll && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !noScroll && super.onInterceptTouchEvent(ev);
    }
}
