/*
 * A WebView that loads pages or local images with zoom enabled and scrollbars hidden, and reports
 * single taps to an OnActionListener. onTouch follows each gesture: ACTION_DOWN stores the start
 * point and flags a double tap, ACTION_MOVE adds up movement to tell a drag from a tap, and
 * ACTION_UP on a tap posts a delayed callback. Touch and scroll positions are turned into
 * density-independent units and divided by the zoom, so the listener gets a page position along
 * with the raw view pixels. A second tap inside DOUBLE_INTERVAL cancels the pending callback.
 */
package com.welnenix.jacupoint.view;

import android.content.Context;
import android.net.http.SslError;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class ClickReadView extends WebView implements View.OnTouchListener {

	private Context mContext;

	private OnActionListener mOnActionListener = null;

	/**
	 * Set by ACTION_MOVE once the total movement passes 10 units either way; cleared only by an
	 * ACTION_UP that ends a drag.
	 */
	private boolean mScrolling = false;
	private float mScrollDiffY = 0;
	private float mLastTouchY = 0;

	private float mScrollDiffX = 0;
	private float mLastTouchX = 0;

	/**
	 * Time of the last ACTION_DOWN in epoch milliseconds, compared with the next DOWN to detect a
	 * double tap.
	 */
	private long mLastTouchTime = 0;

	/**
	 * Read by the delayed click runnable when it runs, not when it is posted, so a DOWN that
	 * arrives later still suppresses the click.
	 */
	private boolean mIsDoubleClick = false;

	public ClickReadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	public ClickReadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public ClickReadView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	private void init() {
		this.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		this.setHorizontalScrollBarEnabled(false);// 水平不显示
		this.setVerticalScrollBarEnabled(false); // 垂直不显示

		WebSettings setting = this.getSettings();
		setting.setDefaultTextEncodingName("utf-8");
		setting.setJavaScriptEnabled(true);
		setting.setCacheMode(WebSettings.LOAD_DEFAULT);
		setting.setSupportZoom(true);
		setting.setBuiltInZoomControls(true);
		setting.setDisplayZoomControls(false);
		setting.setLoadWithOverviewMode(true);
		setting.setUseWideViewPort(true);

		// Only the SSL error callback is overridden, and it passes straight to the WebViewClient
		// default.
		setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view,
					final SslErrorHandler handler, SslError error) {
				super.onReceivedSslError(view, handler, error);
			}
		});

		setOnTouchListener(this);
	}

	public void loadLocalPic(String path) {
		this.loadUrl("file://" + path);
	}

	public void setOnActionListener(OnActionListener onActionListener) {
		mOnActionListener = onActionListener;
	}

	/**
	 * Returning false lets the WebView handle the event as well, so scrolling and zooming keep
	 * working. Only an ACTION_UP that ends a drag returns true.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		Context c = getContext();
		// Example: densityDpi 480 gives a factor of 480/160 = 3. With getScale() 3.0, scale is
		// 1.0, and a touch at 300 px maps to 300/3/1 = 100.
		float scale = getDensityIndependentValue(getScale(), c);

		float x = getDensityIndependentValue(event.getX(), c) / scale;
		float y = getDensityIndependentValue(event.getY(), c) / scale;

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mLastTouchX = x;
			mLastTouchY = y;

			mScrollDiffX = 0;
			mScrollDiffY = 0;

			long time = System.currentTimeMillis();
			// Taps at 0 ms and 250 ms differ by less than 300, so this is true at the second DOWN.
			// The first tap's runnable, which fires at UP plus 300 ms, then sees true and returns.
			mIsDoubleClick = (time - mLastTouchTime) < DOUBLE_INTERVAL;
			mLastTouchTime = time;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			if (!mScrolling) {
				if (null != mOnActionListener) {

					// Adding the scroll offset, converted the same way, turns a view-relative
					// point into a position on the whole page.
					float scrollX = getDensityIndependentValue(getScrollX(), c)
							/ scale;
					float scrollY = getDensityIndependentValue(getScrollY(), c)
							/ scale;
					final float px = x + scrollX;
					final float py = y + scrollY;
					// Unlike px and py, these are the untouched view-pixel coordinates of the
					// release.
					final int dx = (int) event.getX();
					final int dy = (int) event.getY();

					// A Handler with no arguments posts to the looper of the current thread, so
					// the callback runs on the UI thread that delivered the touch.
					Handler h = new Handler();
					h.postDelayed(new Runnable() {

						@Override
						public void run() {
							if (mIsDoubleClick) {
								return;
							}

							// 发出点击事件
							synchronized (ClickReadView.this) {
								mOnActionListener.onClickReadClick(px, py, dx,
										dy);
							}
						}
					}, DOUBLE_INTERVAL);
				}
				return false;
			}
			// This path only follows a drag. It resets the drag state and consumes the UP, so no
			// click is posted.
			mScrollDiffX = 0;
			mScrollDiffY = 0;
			mScrolling = false;
			return true;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// Movement is added up between samples, so slow drift of many small steps still counts
			// as a drag.
			mScrollDiffX += (x - mLastTouchX);
			mScrollDiffY += (y - mLastTouchY);

			mLastTouchX = x;
			mLastTouchY = y;

			if (Math.abs(mScrollDiffX) > 10 || Math.abs(mScrollDiffY) > 10) {
				mScrolling = true;
			} else {
				mScrolling = false;
			}
		}
		return false;
	}

	/**
	 * Multiplies by densityDpi/160. At 320 dpi, 10 becomes 20.
	 */
	public float getDensityDependentValue(float value, Context context) {
		DisplayMetrics displayMetrics = getDisplayMetrics(context);
		return value * ((float) displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
	}

	/**
	 * The inverse of getDensityDependentValue. At 320 dpi, 20 becomes 10.
	 */
	public float getDensityIndependentValue(float value, Context context) {
		DisplayMetrics displayMetrics = getDisplayMetrics(context);
		return value / ((float) displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
	}

	/**
	 * The metrics are read again from the default display on every call, including on each touch
	 * event.
	 */
	private DisplayMetrics getDisplayMetrics(Context c) {
		WindowManager wm = (WindowManager) c
				.getSystemService(Context.WINDOW_SERVICE);
		Display d = wm.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		d.getMetrics(dm);

		return dm;
	}

	public interface OnActionListener {
		public void onClickReadClick(float targetX, float targetY, int x, int y);
	}

	private final int DOUBLE_INTERVAL = 300;
}
