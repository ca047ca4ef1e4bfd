/*
 * Draws a fixed 60×30 battery box centred in the measured size, with a fill proportional to mPower
 * out of 100 and a 5-pixel terminal on the right. onMeasure records the spec sizes that onDraw
 * uses for centring. setPower stores the level and requests a redraw. Both paints are rebuilt on
 * every draw.
 */
package com.welnenix.ble.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class BatteryView2 extends View {

    /**
     * This is a percentage: 100 draws a full fill and 0 draws none.
     */
    private int mPower = 100;
    private Paint mBatteryPaint, mPowerPaint;
    private int measureHeight;
    private int measureWidth;

    public BatteryView2(Context context) {
        this(context, null);
    }

    public BatteryView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The centre comes from the sizes saved in onMeasure, not from getWidth or getHeight.
        int centerX = measureWidth / 2;
        int centerY = measureHeight / 2;

        int rectWidth = 60;
        int rectHeight = 30;

        //矩形左边x
        int rectLeft = centerX - rectWidth / 2;
        //矩形右边x
        int rectRight = rectLeft + rectWidth;
        //矩形上边y
        int rectTop = centerY - rectHeight / 2;
        //矩形下边y
        int rectBottom = rectTop + rectHeight;

        // A new box paint is made on every draw, so any setting applied to it elsewhere is
        // overwritten here.
        mBatteryPaint = new Paint();
        //画电池盒子，因为是空心矩形
        // 所以设置背景色和空心style
        mBatteryPaint.setColor(Color.GRAY);
        mBatteryPaint.setAntiAlias(true);
        mBatteryPaint.setStrokeWidth(2);
        mBatteryPaint.setStyle(Paint.Style.STROKE);
        //画圆角矩形
        RectF boxRect = new RectF(rectLeft, rectTop, rectRight, rectBottom);

        //x方向上的圆角半径
        float boxXRounding = 2;
        //Y方向上的圆角半径
        float boxYRounding = 2;
        //绘制圆角矩形框
        canvas.drawRoundRect(boxRect, boxXRounding, boxYRounding, mBatteryPaint);


        // 画当前电量
        float powerPrecent = 1.0f * mPower / 100;
        // Copying the box paint carries over its anti-aliasing and stroke width; the style is then
        // switched to fill.
        mPowerPaint = new Paint(mBatteryPaint);
        mPowerPaint.setStyle(Paint.Style.FILL);

        // A level of 20 or below is red and anything higher is green. This check uses the raw
        // mPower, not the fraction.
        if (mPower <= 20) {
            mPowerPaint.setColor(Color.RED);
        } else {
            mPowerPaint.setColor(Color.GREEN);
        }

        int paddingInside = 2;
        // The fill rectangle is skipped entirely when the level is zero.
        if (powerPrecent != 0) {
            //电量矩形左边
            int powerRectLeft = rectLeft + paddingInside;
            // The fill width uses the box width minus one padding. For example, at 50%, (60 - 2) ×
            // 0.5 = 29.
            int powComputeWidth = (int) ((rectWidth - paddingInside) * powerPrecent);
            //电量矩形右边
            int powRectRigth = powerRectLeft - paddingInside + powComputeWidth;
            //电量矩形上边
            int powRectTop = rectTop + paddingInside;
            //电量矩形下边
            int powRectBottom = rectTop + rectHeight - paddingInside;
            RectF powerRect = new RectF(powerRectLeft, powRectTop, powRectRigth, powRectBottom);
            canvas.drawRoundRect(powerRect, boxXRounding, boxYRounding, mPowerPaint);
        }

        // 画充电口
        float powerButtonTop = centerY - rectHeight / 2 / 2;
        // Integer division makes the top centerY - 7 (30/2/2 = 7), so the terminal spans centerY -
        // 7 to centerY + 8.
        float powerButtonBottom = powerButtonTop + rectHeight / 2;
        float powerButtonLeft = rectRight;
        float powerButtonRight = rectRight + 5;

        RectF powerButtonRect = new RectF(powerButtonLeft, powerButtonTop, powerButtonRight, powerButtonBottom);
        canvas.drawRoundRect(powerButtonRect, 2, 2, mBatteryPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec sizes are taken as they are, whatever the spec mode, so the view fills whatever
        // size its parent offers.
        measureWidth = MeasureSpec.getSize(widthMeasureSpec);
        measureHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(measureWidth, measureHeight);
    }

    private void initPaint() {
    }

    /**
     * Negative levels are clamped to 0. Every call redraws, even when the value is the same.
     */
    public void setPower(int power) {
        this.mPower = power;
        if (mPower < 0) {
            mPower = 0;
        }
        invalidate();
    }
}
