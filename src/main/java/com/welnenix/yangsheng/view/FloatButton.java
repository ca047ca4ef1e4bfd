/*
 * Turns a CheckBox into a button that can be dragged after a long press. The long-click listener
 * arms isMoveAble. While it is armed, each move and the final up event report the finger's screen
 * position minus the touch offset inside the button to the MoveListener. The flag is cleared on
 * up, so each drag needs a new long press.
 */
package com.welnenix.yangsheng.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

public class FloatButton extends CheckBox {
	
	private float mStartX;
	private float mStartY;
	private float mRawX; //相对于屏幕左上角的x
	private float mRawY; //相对于屏幕左上角的y
	private MoveListener mListener;
	public void setMoveListener(MoveListener listener){
		mListener=listener;
	}
	public interface MoveListener{
		void onMove(float deltaX, float deltaY);
	}

	public FloatButton(Context context,AttributeSet attrs, int defStyle) {
		super(context,attrs,defStyle);
		
		setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				isMoveAble = true;
				return true;
			}
		});
	}
	
	public FloatButton(Context context){
		this(context,null);
	}
	
	public FloatButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	/**
	 * Set only by the long-click listener and cleared on ACTION_UP.
	 */
	private boolean isMoveAble = false;
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mRawX=event.getRawX();
		mRawY=event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mStartX=event.getX();
			mStartY=event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if(mListener!=null && isMoveAble){
				// Raw position minus the offset inside the view gives the screen point for the
				// view's top-left; e.g. a touch at (10,5) inside and the finger at (300,400)
				// reports (290,395).
				mListener.onMove(mRawX-mStartX,mRawY-mStartY);
			}
			break;
		case MotionEvent.ACTION_UP:
			if(mListener!=null && isMoveAble){
				mListener.onMove(mRawX-mStartX,mRawY-mStartY);
			}
			isMoveAble = false;
			break;
		}
		// Every event still reaches CheckBox, which is where the long press that arms dragging
		// gets detected and where normal clicks still toggle the box.
		return super.onTouchEvent(event);
	}
}
