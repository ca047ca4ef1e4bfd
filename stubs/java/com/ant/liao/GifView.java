// Stand-in for the GifView library (com.ant.liao): shows a GIF picture (its first frame) from a resource or bytes.
package com.ant.liao;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class GifView extends ImageView {

    public interface OnDoubleClickListener {
        void onDoubleClick(View view);
    }

    public interface OnDrawExceptionListener {
        void onDrawException(View view);
    }

    private OnDoubleClickListener mDoubleClickListener;
    private OnDrawExceptionListener mDrawExceptionListener;
    private final Point mImageSize = new Point();
    private Bitmap mBitmap;
    private final GestureDetector mDetector;

    public GifView(Context context) {
        super(context);
        mDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mDoubleClickListener != null) {
                    mDoubleClickListener.onDoubleClick(GifView.this);
                }
                return true;
            }
        });
    }

    public void setOnDoubleClickListener(OnDoubleClickListener listener) {
        mDoubleClickListener = listener;
    }

    public void setOnDrawExceptionListener(OnDrawExceptionListener listener) {
        mDrawExceptionListener = listener;
    }

    public void setGifImage(int resId) {
        show(BitmapFactory.decodeResource(getResources(), resId));
    }

    public void setGifImage(byte[] data) {
        show(data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length));
    }

    private void show(Bitmap bitmap) {
        mBitmap = bitmap;
        if (bitmap == null) {
            mImageSize.set(0, 0);
            if (mDrawExceptionListener != null) {
                mDrawExceptionListener.onDrawException(this);
            }
            return;
        }
        mImageSize.set(bitmap.getWidth(), bitmap.getHeight());
        setImageBitmap(bitmap);
    }

    /** 循环播放: 只显示首帧, 没有可循环的动画 */
    public void setLoopAnimation() {
    }

    public Point getImageSize() {
        return new Point(mImageSize);
    }

    public void destroy() {
        setImageDrawable(null);
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mDetector.onTouchEvent(event);
        return true;
    }
}
