/*
 * Draws a battery outline with a side cap and a coloured fill whose length follows mBattery out of
 * mMax. The body takes the left 90% of the view's width and the cap takes the rest. setBattery
 * stores a new level and triggers a redraw; onDraw then lays out the outline and hands the inner
 * size to drawBattery.
 */
package com.welnenix.ble.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class BatteryView extends View {

    private int mMax = 100;
    private int mBattery = 50;
    private float mPadding = 2;
    private float mStrokeWidth = 2.0f;

    private RectF mBatteryRect = new RectF();
    private RectF mCapRect = new RectF();
    private Paint mBorderPaint;
    private Paint mBatteryPaint;

    public BatteryView(Context context) {
        this(context, null);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public BatteryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mBorderPaint = new Paint();
        mBorderPaint.setAntiAlias(true);
        mBorderPaint.setColor(Color.BLUE);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(mStrokeWidth);
        mBatteryPaint = new Paint();
        mBatteryPaint.setAntiAlias(true);
        mBatteryPaint.setColor(Color.GREEN);

    }

    public void setBattery(int battery) {
        // An unchanged level returns early, so no redraw is requested.
        if (this.mBattery == battery) {
            return ;
        }
        this.mBattery = battery;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The body is 90% of the width. For example, a view 100 wide gives a drawWidth of 90,
        // which leaves 10 for the cap.
        float drawWidth = getWidth() - getWidth() * 0.1f;
        float drawHeight = getHeight();
        mBatteryRect.set(0, 0, drawWidth, drawHeight);
        canvas.drawRoundRect(mBatteryRect, 2, 2, mBorderPaint);

        // This sum simplifies to getWidth(), so the cap reaches the right edge of the view.
        float x = drawWidth + (getWidth() - drawWidth);
        // The cap covers the middle half of the height. For a height of 40, it runs from 10 to 30.
        float y = (drawHeight - drawHeight * 0.5f) / 2;

        mCapRect.set(drawWidth, y, x, (drawHeight + drawHeight * 0.5f) / 2);
        canvas.drawRoundRect(mCapRect, 2, 2, mBorderPaint);

        // The inner size is reduced by the padding and the stroke width. With a width of 100, that
        // gives 90 - 2 - 2 = 86.
        drawBattery(canvas, drawWidth - mPadding - mStrokeWidth, drawHeight - mPadding - mStrokeWidth);
    }

    private void drawBattery(Canvas canvas, float drawWidth, float drawHeight) {
        // The level becomes a fraction of mMax. With the defaults of 50 and 100, the fraction is
        // 0.5.
        float ratio = 1.0f * mBattery / mMax;
        float right;

        // A level of 10% or less draws red, 25% or less draws yellow, and anything higher draws
        // green.
        if (ratio <= 0.1f) {
            mBatteryPaint.setColor(Color.RED);
        } else if (ratio <= 0.25f) {
            mBatteryPaint.setColor(Color.YELLOW);
        } else {
            mBatteryPaint.setColor(Color.GREEN);
        }
        // The right edge is ratio × inner width, counted from x = 0. With an inner width of 86 at
        // 50%, the fill spans x = 4 to 43.
        right = ratio * drawWidth;
        canvas.drawRect(mStrokeWidth + mPadding, mStrokeWidth + mPadding, right, drawHeight, mBatteryPaint);
    }
}
