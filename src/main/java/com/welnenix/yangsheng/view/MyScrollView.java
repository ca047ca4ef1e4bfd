/*
 * A sliding panel that moves its content off-screen to hide it and back to show it, along one axis
 * chosen with setDirection. A finger drag scrolls the content directly; on release, the release
 * speed or the distance dragged decides whether the panel springs back or slides all the way out.
 * Every slide goes through slideView, which starts the Scroller that computeScroll follows frame
 * by frame. A slide that ends hidden also starts a timer that later posts mHideRunnable; that
 * runnable hides the view and calls the listener, unless a new touch went down after the last
 * hideView or finger release.
 */
package com.welnenix.yangsheng.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Scroller;

import com.welnenix.yangsheng.model.IScrollViewGone;
import com.utils.MyLog;

import java.util.Timer;
import java.util.TimerTask;

public class MyScrollView extends ViewGroup {
    /**
     * Release speed in pixels per second, since onTouchEvent measures velocity over 1000 ms;
     * anything faster counts as a fling.
     */
    private static final int SNAP_VELOCITY = 1000;
    private VelocityTracker mVelocityTracker 	= null;
    private Scroller mScroller					= null;
    private int mTouchSlop 						= 0;
    /**
     * Set by onInterceptTouchEvent and reset on up or cancel; a non-rest state makes this view
     * take the gesture from its children.
     */
    private int mTouchState 					= TOUCH_STATE_REST;
    private static final int TOUCH_STATE_REST 		= 0;
    private static final int TOUCH_STATE_SCROLLING 	= 1;
    private IScrollViewGone onListener			= null;
    private float mLastMotionX					= 0;
    private float mLastMotionY					= 0;
    /**
     * The pending hide timer. slideView cancels any earlier one, so only the most recent slide can
     * hide the view.
     */
    private Timer		mVisible 			= null;
    /**
     * The Handler is tied to the thread that builds the view, so both runnables run there even
     * when a Timer thread posts them.
     */
    private Handler      mHand                  = new Handler();
    public final static int TIME            = 250;

    /**是否中断滑动动画*/
    private boolean      mbAbortAnimation       = false;

    /**是否已经显示*/
    private boolean      mbShown                 = false;
    /**滑动的方向,左右还是上下*/
    public final static int HORIZONTAL_DIRECTION  = 1;
    public final static int VERTICAL_DIRECTION    = 2;
    private int mDirection                  = HORIZONTAL_DIRECTION;

    /**
     * When true, a vertical drag upward is clamped so the scroll Y never goes above 0.
     */
    private boolean      mCannotSlideThroughTop = false;

    /**
     * Runs when the hide timer fires. It is skipped if a touch went down (see
     * onInterceptTouchEvent) after the last hideView or finger release.
     */
    Runnable mHideRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            if (!mbAbortAnimation)
            {
                setVisibility(INVISIBLE);
                mbShown = false;
                if (null != onListener)
                {
                    onListener.beanGone(MyScrollView.this);
                }
            }
        }
    };
    Runnable mShowRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            setVisibility(VISIBLE);
            mbShown = true;
        }
    };
    /**
     * When false, onInterceptTouchEvent returns false at once, so children keep every gesture.
     */
    private boolean mInterceptTouchEventEnabled = true;
    public MyScrollView(Context context) {
        super(context);
        this.initView(context);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle);
        this.initView(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView(context);
    }

    /**
     * 设置Listener
     * @param listener
     */
    public void setOnDisappearListener(IScrollViewGone listener)
    {
        onListener	= listener;
    }

    public void setInterceptTouchEventEnabled(boolean enabled) {
        mInterceptTouchEventEnabled = enabled;
    }

    private void initView(Context context)
    {
        mScroller      = new Scroller(context);
        // Smallest move, in pixels, that onInterceptTouchEvent treats as a drag rather than a tap.
        this.mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * 是否已经显示
     */
    public boolean isShown()
    {
        // Replaces View.isShown: it reports only the flag that the show and hide runnables set,
        // not whether the view and its parents are visible.
        return mbShown;
    }

    /**
     * 初始化图标位置
     */
    public void initScrollViewLocation(final int width)
    {
        // Waits for the first global layout, then removes the listener so the set-up runs only
        // once.
        this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
                initScrollView(width);
            }
        });
    }

    private void initScrollView(final int width)
    {
        // Scrolls from 0 to -width with the Scroller's default duration and hides the view at
        // once; mbShown is left unchanged.
        mScroller.startScroll(0, 0, -width, 0);
        setVisibility(View.INVISIBLE);
    }

    /**
     * 恢复显示图标
     */
    public void resumeShow()
    {
        // Only a hidden view can be shown again; a visible or GONE view is left alone.
        if(getVisibility() != View.INVISIBLE)
        {
            return;
        }
        // If a slide is still running it is only stopped here, so the caller must call again to
        // show the view.
        if(!mScroller.isFinished())
        {
            mScroller.abortAnimation();
            return;
        }

        // Posted, not run directly, so it takes effect on the Handler's thread.
        mHand.post(mShowRunnable);
        final int currScrollX  = getScrollX();
        final int layoutWidth  = getWidth();
        final int currScrollY  = getScrollY();
        final int layoutHeight = getHeight();
        if(mDirection == HORIZONTAL_DIRECTION)
        {
            // Starts one panel length away when the scroll is zero or positive, else from the
            // current negative offset, and adds the full length. For example, width 400 and scroll
            // 0 slide from -400 to 0 over 400 ms.
            int endX = currScrollX >= 0 ? -layoutWidth : currScrollX;
            slideView(endX, layoutWidth, 0, 0, Math.abs(layoutWidth), true);
        }
        else if(mDirection == VERTICAL_DIRECTION)
        {
            int endY = currScrollY >= 0 ? -layoutHeight : currScrollY;
            slideView(0, 0, endY, layoutHeight, Math.abs(layoutHeight), true);
        }
    }
    /**
     *中断视图滑动
     */
    public void abortAnimation()
    {
        if(!mScroller.isFinished())
        {
            mScroller.abortAnimation();
        }
    }
    /**
     * 滑动隐藏
     */
    public void hideView(int width, int height)
    {
        if(getVisibility() != View.VISIBLE)
        {
            MyLog.logw("revivificationVisible --- VISIBLE");
            return;
        }

        // A running slide is only stopped; this call then returns without hiding.
        if( !mScroller.isFinished() )
        {
            MyLog.logw("revivificationVisible --- not finished");
            mScroller.abortAnimation();
            return;
        }
        // Clears the flag so the hide timer started next is allowed to hide the view.
        mbAbortAnimation = false;
        if (mDirection == HORIZONTAL_DIRECTION)
        {
            // Slides from 0 to -width, taking width milliseconds, and schedules the hide.
            slideView(0, -width, 0, 0, width, false);
        }
        else if (mDirection == VERTICAL_DIRECTION)
        {
            slideView(0, 0, 0, -height, height, false);
        }
    }

    /**
     * 设置滑动方向
     *
     * @param direction
     */
    public void setDirection(int direction)
    {
        mDirection = direction;
    }

    public void setTop(boolean isTop)
    {
        mCannotSlideThroughTop = isTop;
    }

    /**
     * 自动滑动
     * @param isFast	快速滑动(速度很快)
     */
    private void snapToScreen(boolean isFast)
    {
        int scrollX = getScrollX();
        int scrollY = getScrollY();
        // Directions other than the two constants do nothing, so no slide starts on release.
        if(mDirection == HORIZONTAL_DIRECTION)
        {
            if(isFast)
            {//快速滑动
                fastSlideByX(scrollX);
            }
            else
            {
                halfScreenByX(scrollX);
            }
        }
        else if(mDirection == VERTICAL_DIRECTION)
        {
            if(isFast)
            {//快速滑动
                fastSlideByY(scrollY);
            }
            else
            {
                halfScreenByY(scrollY);
            }
        }
    }

    /**快速滑动
     * @param currentX
     */
    private void fastSlideByX(int currentX)
    {
        // Slides the rest of the way off on the side the content is already on; the duration in ms
        // equals the distance in pixels.
        int endX = getRemoteX(currentX);
        slideView(currentX, endX, 0, 0, Math.abs(endX), false);
    }
    private void fastSlideByY(int currentY)
    {
        int endY = getRemoteY(currentY);
        slideView(0, 0, currentY, endY, Math.abs(endY), false);
    }

    /**
     * 获取远端X
     * @param currentX
     * @return
     */
    private int getRemoteX(int currentX)
    {
        // Distance from currentX to a full width in the same direction. Width 400: currentX -100
        // gives -300, so the slide ends at -400; currentX 100 gives 300, ending at 400.
        int endX   = getWidth();
        if( currentX < 0 )
        {
            endX = -(endX - Math.abs(currentX));
        }
        else
        {
            endX = endX - currentX;
        }
        return endX;
    }
    private int getRemoteY(int currentY)
    {
        // Same rule as getRemoteX, using the height and the Y offset.
        int endY   = getHeight();
        if( currentY < 0 )
        {
            endY = -(endY - Math.abs(currentY));
        }
        else
        {
            endY = endY - currentY;
        }
        return endY;
    }

    private void halfScreenByX(int currentX)
    {
        int reversalScrollX = -currentX;
        int endX = reversalScrollX;
        // Past half the width the slide continues off-screen and hides; otherwise it returns to 0
        // and stays visible. Width 400: offset 250 slides 150 to 400 and hides; offset 150 slides
        // -150 back to 0.
        if(Math.abs(currentX) > getWidth() >> 1)
        {
            endX   = getRemoteX(currentX);
            slideView(currentX, endX, 0, 0, Math.abs(endX), false);
        }
        else
        {
            slideView(currentX, endX, 0, 0, Math.abs(endX), true);
        }
    }
    private void halfScreenByY(int currentY)
    {
        int reversalScrollY = -currentY;
        int endY = reversalScrollY;
        // Same half-way rule on the Y axis, using the height.
        if(Math.abs(currentY) > getHeight() >> 1)
        {
            endY   = getRemoteY(currentY);
            slideView(0, 0, currentY, endY, Math.abs(endY), false);
        }
        else
        {
            slideView(0, 0, currentY, endY, Math.abs(endY), true);
        }
    }

    /**
     * 滑动
     */
    private void slideView(int startX, int dx, int startY, int dy, int duration, final boolean keepVisible)
    {
        // Stops an earlier hide timer so that a new slide, for example a spring-back, is not
        // hidden by it.
        if (mVisible != null)
        {
            mVisible.cancel();
            mVisible = null;
        }
        // Also drops a hide that was already posted but has not run yet.
        mHand.removeCallbacks(mHideRunnable);
        mScroller.startScroll(startX, startY, dx, dy, duration);
        if(!keepVisible)
        {
            // A local copy lets the task cancel its own timer even after mVisible has been
            // replaced.
            final Timer timer = new Timer();
            mVisible = timer;
            mVisible.schedule(new TimerTask()
            {
                public void run()
                {
                    // Timer tasks run on a background thread, so the view change is passed to the
                    // Handler.
                    mHand.post(mHideRunnable);
                    timer.cancel();
                }
            }, duration);
        }
        // Starts redrawing so that computeScroll runs and moves the content.
        invalidate();
    }
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        // Places visible children side by side from x = 0, each at its measured width and height,
        // with the top edge at 0.
        final int count = getChildCount();
        int left = 0;

        for (int i = 0; i < count; i++)
        {
            final View child = getChildAt(i);
            if (child.getVisibility() != View.GONE)
            {
                final int childWidth = child.getMeasuredWidth();
                child.layout(left, 0, left + childWidth, child.getMeasuredHeight());
                left += childWidth;
            }
        }
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);;

        final int childCount = getChildCount();
        for(int i = 0; i < childCount; i++)
        {
            // Each child gets the same measure specs as this view.
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void computeScroll()
    {
        // While the Scroller is active, jump to its current point and ask for another frame. This
        // loop is what animates every slide.
        if (mScroller.computeScrollOffset())
        {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }
    public boolean onTouchEvent(MotionEvent event)
    {
        // One tracker is kept from the first event until the finger lifts, when it is recycled.
        if (mVelocityTracker == null)
        {
            mVelocityTracker    = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        final int action = event.getAction();
        final float x = event.getX();
        final float y = event.getY();
        switch (action)
        {
            case MotionEvent.ACTION_DOWN:
                // Touching the panel stops any slide in progress.
                abortAnimation();
                mLastMotionX = x;
                mLastMotionY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Last position minus current gives the scroll step: a finger moving left or up by
                // 10 px scrolls by +10.
                int deltaX = (int) (mLastMotionX - x);
                int deltaY = (int) (mLastMotionY - y);
                mLastMotionX = x;
                mLastMotionY = y;
                if(mDirection == HORIZONTAL_DIRECTION)
                {
                    scrollBy(deltaX, 0);
                }
                else if(mDirection == VERTICAL_DIRECTION)
                {
                    // For example, scroll Y -30 and step 50 would reach 20, so the step becomes 30
                    // and the scroll stops at 0.
                    if (deltaY > 0 && mCannotSlideThroughTop
                            && getScrollY() + deltaY > 0)
                    {
                        deltaY = -getScrollY();
                    }
                    scrollBy(0, deltaY);
                }
                break;

            case MotionEvent.ACTION_UP:
                mbAbortAnimation   = false;
                final VelocityTracker velocityTracker = mVelocityTracker;
                velocityTracker.computeCurrentVelocity(1000);
                // Despite its name, this holds the speed along the active axis: Y when vertical, X
                // otherwise.
                int velocityX = (int) (mDirection == VERTICAL_DIRECTION ? velocityTracker.getYVelocity() : velocityTracker.getXVelocity());
                //判断是否快速滑动
                if(velocityX > SNAP_VELOCITY || velocityX < -SNAP_VELOCITY)
                {
                    snapToScreen(true);
                }
                else
                {
                    snapToScreen(false);
                }
                if(mVelocityTracker != null)
                {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                mTouchState = TOUCH_STATE_REST;
                break;
            case MotionEvent.ACTION_CANCEL:
                mTouchState = TOUCH_STATE_REST;
                break;
        }
        return true;
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Interception stays off until setInterceptTouchEventEnabled(true).
        if (!mInterceptTouchEventEnabled) {
            return false;
        }
        final int action = ev.getAction();
        final float x = ev.getX();
        switch (action)
        {
            case MotionEvent.ACTION_MOVE:
                // Only horizontal travel since the down point is measured here, whatever the
                // direction.
                if ((int) Math.abs(mLastMotionX - x) > mTouchSlop)
                {
                    mTouchState = TOUCH_STATE_SCROLLING;
                }
                break;

            case MotionEvent.ACTION_DOWN:
                mLastMotionX = x;
                // Marks a new touch so that a pending hide is skipped. The flag is cleared again
                // on finger release or in hideView.
                mbAbortAnimation = true;
                // A touch that lands while a slide is running is taken straight away.
                mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mTouchState = TOUCH_STATE_REST;
                break;
        }
        // Returning true sends the rest of the gesture to onTouchEvent, which then uses
        // mLastMotionX as set here.
        return mTouchState != TOUCH_STATE_REST;
    }
}
