/*
 * Draws a vertical column of mMax rounded bars whose widths depend on position and whose colors
 * split at mProgress. onMeasure derives bar height, gap and corner radius from the measured
 * height, and sets the width from the widest lower bar. onDraw stacks the bars from top to bottom,
 * aligned to the right or left edge by mGravity. It paints the bottom mProgress bars with the
 * normal color and the rest with the highlight color.
 */
package com.welnenix.moxa.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.welnenix.moxa.R;
import com.utils.MyLog;

public class TempIndicatorView extends View {

	private Paint mNormalPaint;

	private Paint mHighlightPaint;

	/**
	 * These are only defaults. Height, gap and radius are recomputed in every onMeasure, and base
	 * width, step and radius are also loaded from dimensions in init.
	 */
	private int mItemHeight = 14;
	private int mBaseWidth = 32;
	private int mItemMargin = 8;
	private int mStepSize = 2;
	private int mRadius = 8;
	
	private int mMax = 19;
	private int mProgress = 6;
	
	private int mGravity = Gravity.RIGHT;
	
	private RectF mRect;

	public TempIndicatorView(Context context) {
		super(context);
		init(context, null, 0);
	}

	public TempIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public TempIndicatorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	private void init(Context context, AttributeSet attrs, int defStyle) {
		mNormalPaint = new Paint();
		mNormalPaint.setAntiAlias(true);
		mNormalPaint.setColor(context.getResources().getColor(
				R.color.indicator_normal));

		mHighlightPaint = new Paint();
		mHighlightPaint.setAntiAlias(true);
		mHighlightPaint.setColor(context.getResources().getColor(
				R.color.indicator_highlight));

		mBaseWidth = getResources().getDimensionPixelSize(R.dimen.temp_indc_base_width);
		mStepSize = getResources().getDimensionPixelSize(R.dimen.temp_indc_step_size);
		mRadius = getResources().getDimensionPixelSize(R.dimen.radius);
		mRect = new RectF();
	}

	/**
	 * Repaints only when the value changes. Bars where mMax - index is at most this value use the
	 * normal paint, so 6 with 19 bars covers indices 13 to 18.
	 */
	public void setProgress(int max) {
		if (this.mProgress == max) {
			return;
		}

		this.mProgress = max;
		invalidate();
	}
	
	/**
	 * Only stores the value, which is used at the next draw.
	 */
	public void setGravity(int gravity) {
		this.mGravity = gravity;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Each bar counts 1 and each of the mMax-1 gaps counts 0.5, so 19 bars weigh 28. A height
		// of 280 px gives bars of 10 px, gaps of 5 and a radius of 5.
		double itemWeight = mMax + (mMax - 1) * 0.5;
		mItemHeight = (int) (getMeasuredHeight() / itemWeight); 
		mItemMargin = (int) (mItemHeight * 0.5);
		mRadius = mItemHeight / 2;

		int width = measureWidth(widthMeasureSpec);
		int height = getMeasuredHeight();
		setMeasuredDimension(width, height);
	}

	/**
	 * The loop keeps only its last value, at i = mMax-1, so the width is mBaseWidth +
	 * (mMax-1-mMax/2)*mStepSize; with 19 bars that is the base plus 9 steps.
	 */
	private int measureWidth(int measureSpec) {
		int width = mBaseWidth;
		int middle = mMax / 2;

		for (int i = middle; i < mMax; i++) {
			width = mBaseWidth + (i - middle) * mStepSize;
		}

		return width;
	}

	@SuppressWarnings("unused")
	private int measureHeight(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY) {
			MyLog.logd("Indicator", "mode=exactly size=" + specSize);
		} else if (specMode == MeasureSpec.AT_MOST) {
			MyLog.logd("Indicator", "mode=at most size=" + specSize);
		} else {
			MyLog.logd("Indicator", "mode=unspec");
		}

		return mItemHeight * mMax + (mMax - 1) * mItemMargin;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		for (int index = 0; index < mMax; index++) {
			if (mGravity == Gravity.RIGHT) {
				mRect.left = getWidth() - getItemWidth(index);
				mRect.right = getWidth();
			} else {
				mRect.left = 0;
				mRect.right = getItemWidth(index);
			}
			// Each bar starts at index*(height+gap); with a height of 10 and a gap of 5, bar 2
			// spans 30 to 40.
			mRect.top = index * mItemHeight + index * mItemMargin;
			mRect.bottom = index * mItemMargin + (index + 1) * mItemHeight;

			if (mMax - index <= mProgress) {
				canvas.drawRoundRect(mRect, mRadius, mRadius, mNormalPaint);
			} else {
				canvas.drawRoundRect(mRect, mRadius, mRadius, mHighlightPaint);
			}
		}
	}

	private float getItemWidth(int index) {
		// Upper bars (index below mMax/2, so 0..8 for 19) shrink from the full view width by one
		// step per index. Lower bars grow from mBaseWidth by one step per index past the middle.
		if (index < mMax / 2) {
			return getWidth() - index * mStepSize;
		} else {
			return mBaseWidth + (index - mMax / 2) * mStepSize;
		}
	}
	
	
}
