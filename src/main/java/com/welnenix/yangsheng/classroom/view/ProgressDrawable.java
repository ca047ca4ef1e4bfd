/*
 * Drawable that paints download progress as a grey full ring, a green arc sweeping clockwise from
 * the top in proportion to the progress, and the percentage text in the middle. setProgress clamps
 * the value and requests a redraw. The intrinsic size defaults to 24dp and can be set to match the
 * icon it replaces. Alpha is kept in a field because draw sets each colour anew, and that would
 * otherwise reset the alpha.
 */
package com.welnenix.yangsheng.classroom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/** 下载进度图标: 灰色圆环上的绿色进度弧, 中间写百分比. */
public class ProgressDrawable extends Drawable {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;
    private int mProgress;
    private int mSize;
    private int mAlpha = 255;

    public ProgressDrawable(Context context) {
        mDensity = context.getResources().getDisplayMetrics().density;
        mSize = (int) (24 * mDensity);
    }

    /** 与它替换的图标同样大小. */
    public void setIntrinsicSize(int size) {
        mSize = size;
    }

    /** 进度 0..100. */
    public void setProgress(int progress) {
        // Clamped to 0..100, so 150 draws as 100% and -5 as 0%.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float stroke = 2 * mDensity;
        // The radius leaves one stroke width inside the bounds: at density 2 with 48px bounds, the
        // stroke is 4 and the radius 20.
        float r = Math.min(b.width(), b.height()) / 2f - stroke;
        RectF oval = new RectF(b.exactCenterX() - r, b.exactCenterY() - r, b.exactCenterX() + r, b.exactCenterY() + r);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(0xFFCCCCCC);
        mPaint.setAlpha(mAlpha);
        canvas.drawOval(oval, mPaint);
        mPaint.setColor(0xFF2E9E4F);
        mPaint.setAlpha(mAlpha);
        // The sweep starts at -90 degrees (the top), so progress 25 gives a 90 degree arc.
        canvas.drawArc(oval, -90, 360f * mProgress / 100, false, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(r * 0.7f);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // The baseline is pushed down a quarter radius to bring the text near the vertical centre.
        canvas.drawText(mProgress + "%", b.exactCenterX(), b.exactCenterY() + r * 0.25f, mPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return mSize;
    }

    @Override
    public int getIntrinsicHeight() {
        return mSize;
    }

    @Override
    public void setAlpha(int alpha) {
        mAlpha = alpha;
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
