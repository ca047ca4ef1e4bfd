/*
 * Shows a bitmap through an image matrix and lets the user drag it with one finger, pinch-zoom it
 * with two, or double-tap to toggle between the minimum and maximum scale. setImagePath or
 * setImageData decodes the bitmap, sets the scale limits to 1 and 2, and makes the view its own
 * touch listener. setWidHei needs a bitmap already loaded, since it divides by the picture size,
 * and it fits and centres the image in the given view size. During a gesture, savedMatrix holds
 * the matrix from when the gesture began, and each move rebuilds matrix from it. Exceptions thrown
 * while drawing are caught and passed to an optional listener.
 */
package com.welnenix.yangsheng.ui;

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

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;

public class ZoomImageView extends ImageView implements View.OnTouchListener {
	private float mMinScale;
	private float mMaxScale;
	private float mZoomScale;

	public static final int NONE = 0;
	public static final int DRAG = 1;
	public static final int ZOOM = 2;
	public static final int ZOOMIN = 3;
	public static final int ZOOMOUT = 4;

	private Matrix matrix = new Matrix();
	private Matrix savedMatrix = new Matrix();

	private int mode = NONE;
	private PointF start = new PointF();
	private PointF mid = new PointF();
	private float oldDist;
	private float mPicWid;
	private float mPicHei;
	private float mWid;
	private float mHei;

	private Bitmap mPicBitmap;

	private long mStartTicks;
	private long mEndTicks;

	private int mClickCount;
	/**
	 * Holds ZOOMIN or ZOOMOUT, the direction the next double tap will zoom.
	 */
	private int mSB;

	public interface OnDoubleClickListener {
		void onDoubleClick(View view);
	}
	
	public interface OnDrawExceptionListener{
		void onDrawException(View view);
	}
	
	private OnDrawExceptionListener onDrawExceptionListener;
	
	private OnDoubleClickListener mOnDoubleClickListener;

	public void setOnDoubleClickListener(OnDoubleClickListener l) {
		this.mOnDoubleClickListener = l;
	}
	
	public void setOnDrawExceptionListener(OnDrawExceptionListener l){
		this.onDrawExceptionListener = l;
	}

	public ZoomImageView(Context context) {
		this(context, null);
	}

	public ZoomImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ZoomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setWidHei(int wid, int hei) {
		mWid = wid;
		mHei = hei;

		// The smaller ratio becomes the minimum scale, so the whole picture fits. For example, a
		// 2160x1080 picture in a 1080x1920 view gives 0.5, shows at 1080x540, and is shifted down
		// by 690 to centre it.
		float x = mWid / mPicWid;
		float y = mHei / mPicHei;

		mZoomScale = mMinScale = Math.min(x, y);

		mPicWid *= mZoomScale;
		mPicHei *= mZoomScale;

		matrix.postScale(mZoomScale, mZoomScale);
		matrix.postTranslate((mWid - mPicWid) / 2, (mHei - mPicHei) / 2);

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
		// Scales the zoom by the same ratio as the height change: going from 1000 to 800
		// multiplies it by 1 + (-200/1000) = 0.8, and the result is then clamped to the minimum
		// and maximum scale.
		mZoomScale *= 1.0+(hei-mHei)/mHei;
		mZoomScale = Math.max(mZoomScale, mMinScale);
		mZoomScale = Math.min(mZoomScale, mMaxScale);
		mHei = hei;

		mPicWid = mZoomScale * mPicBitmap.getWidth();
		mPicHei = mZoomScale * mPicBitmap.getHeight();
		matrix.postScale(mZoomScale, mZoomScale);

		matrix.postTranslate((mWid - mPicWid) / 2, (mHei - mPicHei) / 2);

		setImageMatrix(matrix);
	}

	public boolean setImagePath(String path) {
		mPicBitmap = BitmapFactory.decodeFile(path);

		procPicBitmap();
		return (mPicBitmap != null);
	}

	public boolean setImageData(byte[] data) {
		if (data != null) {
			try {
				mPicBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			} catch(OutOfMemoryError e) {
				// On running out of memory, the picture is decoded again at reduced size instead
				// of failing.
				mPicBitmap = byteToBitmap(data);
			}

			procPicBitmap();
		}

		return (mPicBitmap != null);
	}
	
	public static Bitmap byteToBitmap(byte[] imgByte) {  
        InputStream input = null;  
        Bitmap bitmap = null;  
        BitmapFactory.Options options = new BitmapFactory.Options();  
        // Decodes at one-eighth of the width and height, so 4000x3000 becomes 500x375; later
        // sizing reads the decoded bitmap's own dimensions.
        options.inSampleSize = 8; 
        input = new ByteArrayInputStream(imgByte);  
        SoftReference softRef = new SoftReference(BitmapFactory.decodeStream(  
                input, null, options));  
        bitmap = (Bitmap) softRef.get();  
        try {
			input.close();
		} catch (IOException e) {
			e.printStackTrace();
		}  
        return bitmap;  
    }
	
	private void procPicBitmap() {
		if (mPicBitmap == null)
			return;

		mSB = ZOOMIN;
		// A new picture starts with no pending taps, and its next double tap zooms in.
		mClickCount = 0;

		mMinScale = 1.f;
		mMaxScale = 2.0f;

		setScaleType(ScaleType.MATRIX);
		setImageBitmap(mPicBitmap);
		mPicWid = mPicBitmap.getWidth();
		mPicHei = mPicBitmap.getHeight();

		setOnTouchListener(this);
	}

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

	public void bitMapRelease() {
		// The field keeps the recycled bitmap; if it is drawn afterwards, onDraw catches the
		// exception this causes.
		if (mPicBitmap != null && !mPicBitmap.isRecycled()) {
			mPicBitmap.recycle();
		}
	}

	private void disallowParentTouchEvent() {
		ViewParent vp = getParent();

		if (vp != null) {
			vp.requestDisallowInterceptTouchEvent(true);
		}
	}

	@Override public boolean onTouch(View v, MotionEvent e) {
		ImageView view = (ImageView) v;

		// Keeps parent views from taking over drags or pinches that start on the image.
		disallowParentTouchEvent();

		switch (e.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mode = DRAG;
			// A second press within 500 ms of the first makes the count 2 and marks a double tap.
			// With presses at 0 and 300 ms, the count becomes 2; with presses at 0 and 700 ms, it
			// stays 1 and timing restarts from 700.
			if (mClickCount == 0) {
				mStartTicks = System.currentTimeMillis();
				++mClickCount;
			} else if (mClickCount == 1) {
				mEndTicks = System.currentTimeMillis();
				if (mEndTicks - mStartTicks > 500) {
					mStartTicks = System.currentTimeMillis();
				} else {
					++mClickCount;
				}
			}
			savedMatrix.set(matrix);
			start.set(e.getX(), e.getY());
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// A second finger cancels any double tap in progress.
			mClickCount = 0;

			oldDist = spacing(e);

			// Fingers 10 px or less apart don't start a zoom, which keeps the scale ratio away
			// from a near-zero divisor.
			if (oldDist > 10f) {
				savedMatrix.set(matrix);
				midPoint(mid, e);
				mode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				matrix.set(savedMatrix);
				matrix.postTranslate(e.getX() - start.x, e.getY() - start.y);
			} else if (mode == ZOOM) {
				float newDist = spacing(e);

				if (newDist > 10f) {
					// The scale is measured against the finger distance when the pinch began, so
					// going from 100 to 150 px zooms by 1.5 around the midpoint.
					float scale = newDist / oldDist;
					matrix.set(savedMatrix);
					matrix.postScale(scale, scale, mid.x, mid.y);
				}
			}

			break;
		case MotionEvent.ACTION_UP:
			if (mClickCount == 2 && mOnDoubleClickListener != null) {
				mOnDoubleClickListener.onDoubleClick(this);
			}
			// A double tap throws away any drag or pinch and builds a new centred matrix at the
			// maximum or minimum scale, whichever is the other one.
			if (mClickCount == 2) {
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

				matrix.postTranslate((mWid - mPicWid) / 2, (mHei - mPicHei) / 2);
			}

			mode = NONE;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting one of two fingers stops all movement until the next press.
			mode = NONE;
			break;
		}

		// The matrix is applied after every event, whichever kind it was.
		view.setImageMatrix(matrix);
		return true;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		try {
			// For example, drawing a bitmap that bitMapRelease has recycled throws here; the
			// exception is reported instead of crashing the app.
			super.onDraw(canvas);
		} catch (Exception e) {
			if(onDrawExceptionListener != null)
				onDrawExceptionListener.onDrawException(this);
			Log.e(getClass().getName(), "onDraw exception");
			e.printStackTrace();
		}
	}
}
