/*
 * A TextView that shows a percentage as its text over a white disc and draws a circular progress
 * ring around it. setProgress stores the value and sets the text from mProgress and mMax, and
 * onDraw draws the disc, then the text, then a grey ring with a magenta arc on top.
 */
package com.welnenix.yangsheng.classroom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

public class CircleProgressView extends TextView {

    private int mProgress = 0;
    private int mMax = 100;                 // 最大进度

    private Paint mCirclePaint;             // 画笔

    private Paint mProgressPaint;
    private Paint mProBgPaint;

    private RectF mOval;
    private int mRingWidth = 20;

    public CircleProgressView(Context context) {
        super(context);
        init();
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setProgress(int mProgress) {
        this.mProgress = mProgress;
        if (mMax == 0) return;
        // The percentage is truncated, so 37 of 200 shows "18%". With mMax at 0 the text is left
        // unchanged.
        setText((int)(this.mProgress * 100f / mMax) + "%");
    }

    public void setMax(int mMax) {
        // Only stores the value; the text shows the new maximum after the next setProgress.
        this.mMax = mMax;
    }

    private void init() {
        mCirclePaint = new Paint();
        mCirclePaint.setColor(Color.WHITE);
        mCirclePaint.setAntiAlias(true);

        mProgressPaint = new Paint();
        mProgressPaint.setColor(Color.MAGENTA);
        mProgressPaint.setAntiAlias(true);
        mProgressPaint.setStrokeWidth(mRingWidth);
        mProgressPaint.setStyle(Paint.Style.STROKE);

        mProBgPaint = new Paint();
        mProBgPaint.setColor(Color.LTGRAY);
        mProBgPaint.setAntiAlias(true);
        mProBgPaint.setStrokeWidth(mRingWidth);
        mProBgPaint.setStyle(Paint.Style.STROKE);

        mOval = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getMeasuredWidth();

        int centerX = width / 2;
        // 画背景
        int mCircleXY = centerX - mRingWidth / 2;
        // Half the width is used as centre x, centre y and radius, so the disc fits a view as tall
        // as it is wide.
        canvas.drawCircle(centerX, centerX, centerX, mCirclePaint);
        // The text is drawn after the disc so it stays visible on top.
        super.onDraw(canvas);

        // 画圆环
        canvas.drawCircle(centerX, centerX, mCircleXY, mProBgPaint);
        mOval.left = centerX - mCircleXY;                          // 左上角x
        mOval.top = centerX - mCircleXY;                               // 左上角y
        mOval.right = centerX + mCircleXY;                      // 右下角x
        mOval.bottom = centerX + mCircleXY;
        // The arc starts at 270 degrees, the top of the circle, and sweeps clockwise by the
        // progress share of 360, so 25 of 100 draws a quarter ring.
        canvas.drawArc(mOval, 270, mProgress * 360f / mMax, false, mProgressPaint);
    }
}
