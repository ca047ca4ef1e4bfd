/*
 * Shows a bitmap through an image matrix and lets the user move and scale it. Loading with
 * setImagePath or setImageData runs procPicBitmap, which resets the zoom state and installs the
 * view as its own touch listener. setWidHei must run after loading, because it divides by the
 * bitmap size. It fits the image to the view and centers it. In onTouch, one finger drags, two
 * fingers pinch-zoom around their midpoint, and a quick double tap toggles between mMinScale and
 * mMaxScale, centered. setHeiCenter rescales when the view height changes.
 */
package com.welnenix.jacupoint.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

import com.utils.BitmapHelp;

public class ZoomImageView extends ImageView implements View.OnTouchListener {
	public static final int NONE = 0;

	public static final int DRAG = 1;

	public static final int ZOOM = 2;

	public static final int ZOOMIN = 3, ZOOMOUT = 4;

	private int mode = 0;

	private float oldDist;

	private float mMinScale, mMaxScale;

	private long mStartTicks, mEndTicks;

	/**
	 * Counts taps: 1 after the first down, 2 when a second down arrives within 500 ms.
	 */
	private int mClickCount;

	/**
	 * Holds ZOOMIN or ZOOMOUT, the action the next double tap performs.
	 */
	private int mSB;

	private OnDoubleClickListener mOnDoubleClickListener;

	public void setOnDoubleClickListener(
			OnDoubleClickListener onDoubleClickListener) {
		this.mOnDoubleClickListener = onDoubleClickListener;
	}

	private OnDrawExceptionListener onDrawExceptionListener;

	public void setOnDrawExceptionListener(
			OnDrawExceptionListener onDrawExceptionListener) {
		this.onDrawExceptionListener = onDrawExceptionListener;
	}

	private Matrix matrix = new Matrix();

	private Matrix savedMatrix = new Matrix();

	private PointF start = new PointF();

	private PointF mid = new PointF();

	private float mZoomScale, mWid, mHei;

	private Bitmap mPicBitmap;

	/**
	 * These start as the bitmap size; once a scale is applied they hold the displayed size.
	 */
	private float mPicWid, mPicHei;

	public ZoomImageView(Context mContext) {
		this(mContext, null);
	}

	public ZoomImageView(Context mContext, AttributeSet attrs) {
		this(mContext, attrs, 0);
	}

	public ZoomImageView(Context mContext, AttributeSet attrs, int defStyle) {
		super(mContext, attrs, defStyle);

	}

	/**
	 * Example: a 1080x1920 view with a 540x1200 bitmap gives min(2.0, 1.6) = 1.6. The image then
	 * shows at 864x1920 and is translated by (108, 0).
	 */
	public void setWidHei(int wid, int hei) {
		mWid = wid;
		mHei = hei;
		mMinScale = Math.min(mWid / mPicWid, mHei / mPicHei);
		mZoomScale = mMinScale;
		mPicWid = mPicWid * mZoomScale;
		mPicHei = mPicHei * mZoomScale;
		matrix.postScale(mZoomScale, mZoomScale);
		matrix.postTranslate((mWid - mPicWid) / 2.0f, (mHei - mPicHei) / 2.0f);
		setImageMatrix(matrix);
		invalidate();
	}

	public void setHeiCenter(int hei) {
		if (mPicBitmap == null)
			return;
		savedMatrix.set(matrix);
		matrix = null;
		matrix = new Matrix();
		mPicWid = mPicBitmap.getWidth();
		mPicHei = mPicBitmap.getHeight();

		// The scale grows by the height ratio and is then clamped. Example: mHei goes from 1000 to
		// 1500, so the factor is 500/1000 + 1 = 1.5, and 1.6 × 1.5 = 2.4 clamps to mMaxScale 2.0.
		mZoomScale *= ((float) hei - mHei) / mHei + 1.0;
		mZoomScale = Math.min(Math.max(mZoomScale, mMinScale), mMaxScale);
		mHei = hei;
		mPicWid = mPicBitmap.getWidth() * mZoomScale;
		mPicHei = mPicBitmap.getHeight() * mZoomScale;
		matrix.postScale(mZoomScale, mZoomScale);
		matrix.postTranslate((mWid - mPicWid) / 2.0f, (mHei - mPicHei) / 2.0f);
		setImageMatrix(matrix);
	}

	public boolean setImagePath(String path) {
		// decodeFile yields null for an unreadable file. procPicBitmap then skips, and the method
		// returns false.
		mPicBitmap = BitmapFactory.decodeFile(path);
		procPicBitmap();
		return mPicBitmap != null;
	}

	public boolean setImageData(byte[] imgData) {
		boolean b = false;
		// A null imgData leaves the earlier bitmap in place, so the result reports whether one was
		// already set. On OutOfMemoryError, decoding is retried through BitmapHelp.byteToBitmap.
		if (imgData != null) {
			try {
				mPicBitmap = BitmapFactory.decodeByteArray(imgData, 0,
						imgData.length);
			} catch (OutOfMemoryError e) {
				mPicBitmap = BitmapHelp.byteToBitmap(imgData);
			}

			procPicBitmap();
		}
		return mPicBitmap != null;
	}

	/**
	 * Resets taps, makes the next double tap zoom in, sets scale bounds to 1 through 2, and
	 * selects MATRIX scale type so setImageMatrix takes effect.
	 */
	private void procPicBitmap() {
		if (mPicBitmap != null) {
			mSB = ZOOMIN;
			mClickCount = 0;
			mMinScale = 1.0f;
			mMaxScale = 2.0f;
			this.setScaleType(ScaleType.MATRIX);
			setImageBitmap(mPicBitmap);

			mPicWid = mPicBitmap.getWidth();
			mPicHei = mPicBitmap.getHeight();
			setOnTouchListener(this);
		}
	}

	/**
	 * Reads pointers 0 and 1, so it is called only while two fingers are down.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/**
	 * The view still shows the recycled bitmap, so a later draw may throw; onDraw catches that.
	 */
	public void bitMapRelease() {
		if (mPicBitmap != null && !mPicBitmap.isRecycled())
			mPicBitmap.recycle();
	}

	private void disallowParentTouchEvent() {
		ViewParent parent = this.getParent();
		if (parent != null)
			parent.requestDisallowInterceptTouchEvent(true);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ImageView view = (ImageView) v;

		disallowParentTouchEvent();
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// Example: a down at t=0 sets the count to 1; a down at t=300 sets it to 2, and the
			// next up toggles the zoom. If the second down comes at t=700 instead, timing restarts
			// from 700 with the count still at 1.
			if (mClickCount == 0) {
				mStartTicks = System.currentTimeMillis();
				mClickCount++;
			} else if (mClickCount == 1) {
				mEndTicks = System.currentTimeMillis();
				if (mEndTicks - mStartTicks > 500) {
					mStartTicks = System.currentTimeMillis();
				} else
					mClickCount++;
			}
			// Each down snapshots the matrix and the touch point, so MOVE translates relative to
			// them.
			savedMatrix.set(matrix);
			start.set(event.getX(), event.getY());
			mode = DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// A second finger cancels any pending double tap.
			mClickCount = 0;
			oldDist = spacing(event);
			// The 10-pixel threshold keeps tiny values out of oldDist, which later serves as a
			// divisor.
			if (oldDist > 10f) {
				savedMatrix.set(matrix);
				midPoint(mid, event);
				mode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_UP:
			// The new matrix discards earlier drags and pinches, and the image is centered using
			// mWid and mHei.
			if (mClickCount == 2) {
				if (mOnDoubleClickListener != null)
					mOnDoubleClickListener.onDoubleClick(this);
				mClickCount = 0;
				matrix = null;
				matrix = new Matrix();
				if (mSB == ZOOMIN) {
					mSB = ZOOMOUT;
					mZoomScale = mMaxScale;
				} else {
					mSB = ZOOMIN;
					mZoomScale = mMinScale;
				}
				mPicWid = mPicBitmap.getWidth() * mZoomScale;
				mPicHei = mPicBitmap.getHeight() * mZoomScale;
				matrix.postScale(mZoomScale, mZoomScale);
				matrix.postTranslate((mWid - mPicWid) / 2f,
						(mHei - mPicHei) / 2f);
			}
		// ACTION_UP has no break, so every up also ends drag or zoom mode here.
		case MotionEvent.ACTION_POINTER_UP:
			mode = NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				// Starting from savedMatrix keeps moves from accumulating. Dragging from (100,
				// 100) to (130, 90) shifts the down-time matrix by (30, -10).
				matrix.set(savedMatrix);
				matrix.postTranslate(event.getX() - start.x, event.getY()
						- start.y);
			} else if (mode == ZOOM) {
				float newDist = spacing(event);
				if (newDist > 10f) {
					matrix.set(savedMatrix);
					// The scale is relative to the pinch start. Spreading from 200 to 300 pixels
					// scales by 1.5 about the midpoint.
					float tScale = (newDist / oldDist);
					matrix.postScale(tScale, tScale, mid.x, mid.y);
				}
			}
			break;
		}
		// The matrix is applied after every event, and returning true consumes all touches.
		view.setImageMatrix(matrix);
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A drawing exception is reported to the listener and logged instead of crashing the view.
		try {
			super.onDraw(canvas);
		} catch (Exception e) {
			if (onDrawExceptionListener != null) {
				onDrawExceptionListener.onDrawException(this);
			}
			Log.e(getClass().getName(), "onDraw exception");
			e.printStackTrace();
		}
	}

	public interface OnDrawExceptionListener {
		public abstract void onDrawException(View view);
	}

	public interface OnDoubleClickListener {
		public abstract void onDoubleClick(View view);
	}
}
