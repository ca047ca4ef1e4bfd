/*
 * A ViewPager for use inside another scrolling parent. For every event it asks the parent not to
 * intercept, then on each move decides whether to keep the swipe. It lets the parent have the
 * gesture when the swipe runs past the first or last page, or is more vertical than horizontal. A
 * short press and release is also reported as a click through its own listener.
 */
package com.welnenix.yangsheng.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NestedViewPager extends ViewPager{
    private int mLastX = 0;
    private int mLastY = 0;
    static final String TAG="NestedViewPager";

    public NestedViewPager(Context context) {
        super(context);
    }

    public NestedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //如果x移动距离不小于y移动的距离，那么就由viewpager处理滑动

    //反之交给父view处理



    private boolean shouldHandleTouch(int dx, int dy){

        // dx is current minus last X, so dx > 0 means the finger moves right, toward an earlier
        // page. The adapter must be set before any move reaches this check.
        if (getCurrentItem()==0&&dx>0) {//第一页，向右滑动
            return false;
        }else if(getCurrentItem() == getAdapter().getCount()-1&&dx<0){//最后一页，向左滑动
            return false;
        }
        // Ties stay with the pager: dx 5 and dy 5 is kept, while dx 5 and dy 12 goes to the
        // parent.
        return Math.abs(dy)<=Math.abs(dx);

    }

    int firstx=1;
    int firsty=1;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN:
                firstx= (int) ev.getX();
                firsty= (int) ev.getY();
                Log.d(TAG, "------ACTION_DOWN----");
                mLastX = (int) ev.getX();
                mLastY = (int) ev.getY();
                break;

            case MotionEvent.ACTION_MOVE:

                Log.d(TAG, "------ACTION_MOVE---currItem"+getCurrentItem());
                int x=(int) ev.getX();
                int y=(int) ev.getY();


                int deltaX = x-mLastX;
                int deltaY = y-mLastY;
                mLastX = (int) ev.getX();
                mLastY = (int) ev.getY();
                //判断应该处理滑动的事件，还是将次滑动事件交给父view处理
                if(!shouldHandleTouch(deltaX, deltaY)){
                    // The parent checks interception before calling this view's
                    // dispatchTouchEvent, so this release lets it take the next move before the
                    // lock is set again.
                    getParent().requestDisallowInterceptTouchEvent(false);
                    Log.d(TAG, "------滑动事件不做处理---");
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
                int mx=(int) ev.getX();
                int my=(int) ev.getY();

                //判断是否只是点击
                if (Math.abs(mx-firstx)<=10&&Math.abs(my-firsty)<=10) {
                    myOnClick();
                }

                Log.d(TAG, "------ACTION_UP---");
                break;
            case MotionEvent.ACTION_CANCEL:
                Log.d(TAG, "------ACTION_UP---");
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Sent again for every event, so the parent stays locked out except right after a release
        // in onTouchEvent.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);

    }


    MyOnClickListener listener;



    public void setMyOnClickListener(MyOnClickListener listener) {
        this.listener = listener;
    }


    public void myOnClick(){
        if (this.listener != null) {
            this.listener.onClick();
        }
    }

    public interface MyOnClickListener{
        public void onClick();
    }
}
