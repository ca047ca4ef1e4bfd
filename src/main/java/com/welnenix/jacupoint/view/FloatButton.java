/*
 * A CheckBox that can be dragged. Each touch event reports a new screen position to a MoveListener
 * while moving is allowed, and is then passed to CheckBox handling so clicks still toggle it. In
 * OnlyLongPress mode a long press allows moving until the finger lifts.
 */
package com.welnenix.jacupoint.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import com.welnenix.jacupoint.utils.ScreenSizeUtil;

public class FloatButton extends CheckBox {

	/**
	 * These hold the touch offset inside the button from ACTION_DOWN, so the button keeps its
	 * place under the finger.
	 */
	private float mStartX;
	private float mStartY;
	private MoveListener mListener;


	private MoveMode moveMode = MoveMode.All;



	/**
	 * Description:移动模式； All 表示可以随意滑动；
	 *            OnlyLongPress 表示长按时才可以滑动
	 */

	private float mRawX;
	private float mRawY;
	/**
	 * In OnlyLongPress mode this is set by a long press and cleared on ACTION_UP.
	 */
	private boolean isMoveAble = false;


	public void setMoveListener(MoveListener listener) {
		mListener = listener;
	}

	public FloatButton(Context context) {
		this(context,null);
	}

	public FloatButton(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}

	public FloatButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		// moveMode is read here, during construction, to pick between always movable and the
		// long-press listener.
		if (moveMode==MoveMode.All)
		{
			isMoveAble=true;
		}else
		{

			this.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					isMoveAble=true;
					return true;
				}
			});

		}






	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mRawX = event.getRawX();
		mRawY = event.getRawY();
		switch (event.getAction()) {
			// Only the offset from DOWN is stored. Positions come from the raw screen coordinates
			// of later events.
			case MotionEvent.ACTION_DOWN:
				//记录初始值
				mStartX = event.getX();
				mStartY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				if (mListener != null&&isMoveAble) {
					// Example: rawY 500, startY 20 and a title bar height of 75 give y = 500 - 20
					// - 75 = 405 for the button's top edge.
					mListener.onMove(mRawX-mStartX,mRawY-mStartY- ScreenSizeUtil.getTitleBarHeight());
				}
				break;
			case MotionEvent.ACTION_UP:
				if (mListener != null&&isMoveAble) {
					mListener.onMove(mRawX-mStartX,mRawY-mStartY- ScreenSizeUtil.getTitleBarHeight());
				}
				// Movement is allowed again only after the next long press.
				if (moveMode==MoveMode.OnlyLongPress)
				{
					isMoveAble=false;
				}
				break;
		}
		// Because the event goes on to CheckBox, a press and release without a long press also
		// toggles the checked state.
		return super.onTouchEvent(event);
	}

	public enum  MoveMode
	{
		All,OnlyLongPress
	}

	public interface MoveListener {
		void onMove(float x, float y);
	}

}
