/*
 * A FrameLayout whose last child is slid sideways by translationX, up to 60% of the width, to
 * uncover the views under it. Touches first pass through onInterceptTouchEvent, which takes the
 * gesture when open or when the Intercept asks; onTouchEvent then moves the child while dragging
 * and, on release, calls open or close, which set the Status and notify the DragListener.
 */
package com.welnenix.yangsheng.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 侧滑菜单容器：第一个子视图是菜单，最后一个是主内容。打开时主内容向一侧（默认右手习惯时向左）移开露出菜单；
 * 在主内容边缘横向拖动（由 Intercept 决定是否拦截）可打开或关上菜单
 */
public class DragLayout extends FrameLayout {

	public enum Status {
		Drag, Open, Close
	}

	public interface DragListener {
		void onOpen();

		void onDrag(float percent);

		void onClose();
	}

	public interface Intercept {
		boolean needIntercept(MotionEvent event);
	}

	/**
	 * Fraction of the layout width the main child travels when fully open.
	 */
	private static final float MENU_RATIO = 0.6f;

	private Status mStatus = Status.Close;
	private DragListener mDragListener;
	private Intercept mIntercept;
	private boolean mUseRightHand = true;
	/**
	 * X of the last ACTION_DOWN; moves are measured from it.
	 */
	private float mDownX;

	public DragLayout(Context context) {
		this(context, null);
	}

	public DragLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DragLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setDragListener(DragListener listener) {
		mDragListener = listener;
	}

	public void setmIntercept(Intercept intercept) {
		mIntercept = intercept;
	}

	/** 右手习惯：菜单在右侧，主内容向左移开 */
	public void setUseRightHand(boolean useRightHand) {
		mUseRightHand = useRightHand;
	}

	public boolean isUseRightHand() {
		return mUseRightHand;
	}

	public Status getStatus() {
		return mStatus;
	}

	public void open() {
		moveMain(1f);
		mStatus = Status.Open;
		if (mDragListener != null) {
			mDragListener.onOpen();
		}
	}

	public void close() {
		moveMain(0f);
		mStatus = Status.Close;
		if (mDragListener != null) {
			mDragListener.onClose();
		}
	}

	private void moveMain(float percent) {
		// The last child is the one moved; with no children nothing happens.
		View main = getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
		if (main == null) {
			return;
		}
		// Example: width 1000 and percent 0.5 give 300, so translationX is -300 right-handed and
		// 300 otherwise.
		float range = getWidth() * MENU_RATIO * percent;
		main.setTranslationX(mUseRightHand ? -range : range);
		if (mDragListener != null) {
			mDragListener.onDrag(percent);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
		}
		if (mStatus == Status.Open) {
			float range = getWidth() * MENU_RATIO;
			// Open with width 1000: right-handed, the main child reaches only to x 400, so a down
			// left of 400 lands on it and is taken.
			if (mUseRightHand ? mDownX < getWidth() - range : mDownX > range) {
				return true;
			}
		}
		if (mIntercept != null && mIntercept.needIntercept(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = event.getX();
				return true;
			case MotionEvent.ACTION_MOVE:
				float dx = event.getX() - mDownX;
				// Drag distance as a fraction of the 60% range, capped at 1; max(1, ...) avoids
				// dividing by zero before layout.
				float percent = Math.min(1f, Math.abs(dx) / Math.max(1f, getWidth() * MENU_RATIO));
				// Dragging toward the menu side opens; the other way counts down from fully open,
				// so 0.25 gives 0.75.
				boolean opening = mUseRightHand ? dx < 0 : dx > 0;
				mStatus = Status.Drag;
				moveMain(opening ? percent : 1f - percent);
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				float moved = event.getX() - mDownX;
				// Release opens only past a third of the range: width 1000 needs a move of more
				// than 200 px toward the menu side.
				boolean open = mUseRightHand ? moved < -getWidth() * MENU_RATIO / 3 : moved > getWidth() * MENU_RATIO / 3;
				if (open) {
					open();
				} else {
					close();
				}
				return true;
		}
		return super.onTouchEvent(event);
	}
}
