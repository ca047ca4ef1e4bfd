/*
 * Treats registered ChannelView items inside a LinearLayout as touch targets: it intercepts every
 * touch event from its children and runs them through a gesture detector. Taps and long presses
 * are matched to an item by testing the touch point against each item's on-screen rectangle. The
 * match is reported to the click or long-click listener with the item and its index. The channel
 * list is shared state between callers and the hit test, so indexes given to listeners are
 * positions in that list.
 */
package com.welnenix.moxa.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.view.GestureDetectorCompat;

import com.welnenix.moxa.utils.ImageUtils;
import com.welnenix.moxa.utils.LogUtils;
import com.welnenix.moxibustadvisor.ChannelView;

import java.util.ArrayList;

/**
 * 拖动操作管理类
 */
public class DragLayout extends LinearLayout {
	private final static String TAG = "DragLayout";
	private OnItemClickListener mItemClickListener;
	private OnItemLongClickListener mItemLongClickListener;
	private OnCopyItemListener mItemCopyListener;
	private GestureDetectorCompat  mGestureDetector;
	private GestureHandler mGestureHandler;
	private ImageView mDragView;
	private WindowManager mWM;
	private Bitmap mPrevImage;
	private WindowManager.LayoutParams mParams;
	/**
	 * Holds whatever list setChannelList passes, not a copy, so changes the caller makes to it
	 * alter later hit tests.
	 */
	private ArrayList<ChannelView> channelList;
	private Vibrator mVibrator;
	private boolean mAdded = false;
	
	public DragLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public DragLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public DragLayout(Context context) {
		super(context);
		init();
	}
	
	public void setItemClickListener(OnItemClickListener listener) {
		mItemClickListener = listener;
	}
	
	public void setItemLongClickListener(OnItemLongClickListener listener){
		mItemLongClickListener = listener;
	}
	
	public void setCopyItemListener(OnCopyItemListener listener){
		mItemCopyListener = listener;
	}
	
	public void init() {
		mWM = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		
		// Window params for an overlay image that neither takes focus nor receives touches.
		mParams = new WindowManager.LayoutParams();
		mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
		mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
		mDragView = new ImageView(getContext());
		
		channelList = new ArrayList<ChannelView>();
		mGestureHandler = new GestureHandler();
		mGestureDetector = new GestureDetectorCompat(getContext(), mGestureHandler);
		mVibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
		
		setLongClickable(true);
	}
	
	public void setChannelList(ArrayList<ChannelView> list) {
		channelList = list;
	}
	
	public boolean addChannelView(ChannelView view) {
		// Null only after setChannelList(null); then nothing is added and false is returned.
		if (channelList == null) {
			return false;
		}
		return channelList.add(view);
	}
	
	public void clearChannelView() {
		if (channelList != null) {
			// Clears the shared list itself, so the caller's reference is emptied as well.
			channelList.clear();
		}
	}
	
	/**
	 * Draws the view at its current width and height into a new ARGB_8888 bitmap; the view must
	 * already be laid out, since a zero width or height makes createBitmap throw.
	 */
	public static Bitmap convertViewToBitmap(View view, int delta) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(),
				view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
	
	private static Bitmap addShadow(Bitmap org) {
		BlurMaskFilter blurFilter = new BlurMaskFilter(1.0f,
				BlurMaskFilter.Blur.NORMAL);
		Paint shadowPaint = new Paint();
		shadowPaint.setAlpha(50);
		shadowPaint.setColor(Color.GRAY);
		shadowPaint.setMaskFilter(blurFilter);
		
		int[] offsetXY = new int[2];
		Bitmap dest = org.extractAlpha(shadowPaint, offsetXY);
		dest = dest.copy(Bitmap.Config.ARGB_8888, true);
		Canvas c = new Canvas(dest);
		c.drawBitmap(org, offsetXY[0], offsetXY[1], null);
		return dest;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning true sends every event to this layout's onTouchEvent, so child views get no
		// touches; items are found by hit test instead.
		return true;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// For ACTION_DOWN the detector's answer comes from onDown, which returns true so the rest
		// of the gesture keeps arriving.
		return mGestureDetector.onTouchEvent(event);
	}
	
	private void onDrag(int x, int y) {
		if (mDragView != null) {
			mParams.x = x - mDragView.getWidth() / 2;
			mParams.y = y - mDragView.getHeight() / 2;
			mWM.updateViewLayout(mDragView, mParams);
		}
	}
	
	private void startDrag(Bitmap bm, int x, int y) {
		mParams.width = bm.getWidth();
		mParams.height = bm.getHeight();
		mParams.alpha = 1.0f;
		mParams.gravity = Gravity.LEFT | Gravity.TOP;
		mParams.x = x;
		mParams.y = y;
		
		ImageUtils.recycle(mPrevImage);
		mPrevImage = bm;
		mDragView.setImageBitmap(bm);
		mWM.addView(mDragView, mParams);
		mAdded = true;
	}
	
	private void stopDrag() {
		if (mDragView != null) {
			if (mAdded) {
				mWM.removeView(mDragView);
			}
		}
		mAdded = false;
	}
	
	private class GestureHandler extends GestureDetector.SimpleOnGestureListener {
		private int mDownItem = -1;
		private boolean isDragMode = false;

		public boolean handleEvent(MotionEvent ev) {
			final int action = ev.getAction();
			switch (action) {
			case MotionEvent.ACTION_UP:
				LogUtils.d(TAG, "--ACTION_UP--");
				getParent().requestDisallowInterceptTouchEvent(false);
				if (isDragMode) {
					stopDrag();	
					int index = hitItemRect(ev);
					if (mDownItem == -1 || index == -1) {
						break;
					}
					if (mDownItem == index) {
						if (mItemLongClickListener != null) {
							mItemLongClickListener.onItemLongClick(DragLayout.this, channelList.get(index), index);
						}
					} else {
						if (mItemCopyListener != null) {
							mItemCopyListener.onCopyItem(mDownItem, index);
						}
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				LogUtils.d(TAG, "--ACTION_MOVE--");
				if (isDragMode) {
					int rawX = (int) ev.getRawX();
					int rawY = (int) ev.getRawY();
					onDrag(rawX, rawY);
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				getParent().requestDisallowInterceptTouchEvent(false);
				break;
			default:
				break;
			}
			return true;
		}
	
        @Override
        public boolean onDown(MotionEvent e) {
			LogUtils.d(TAG, "--ACTION_DOWN--");
			isDragMode = false;
			mDownItem = hitItemRect(e);
            return true;
        }

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			LogUtils.d(TAG, "--ACTION_UP--");
			// The hit test uses the release point, so a tap that ends off every item reports
			// nothing.
			int index = hitItemRect(e);
			if (index != -1 && mItemClickListener != null) {
				mItemClickListener.onItemClick(DragLayout.this, channelList.get(index), index);
			}
			return true;
		}

        @Override
        public void onLongPress(MotionEvent e) {
			// Uses the point where the finger stayed down, once the detector's long-press timeout
			// has passed.
			int index = hitItemRect(e);
			if (index >= 0 && mItemLongClickListener != null) {
				mItemLongClickListener.onItemLongClick(DragLayout.this, channelList.get(index), index);
			}
        }
	}
	
	private int hitItemRect(MotionEvent ev) {
		// A null or empty list matches nothing.
		if (channelList == null || channelList.isEmpty()) {
			return -1;
		}
		int[] location = new int[2];
		RectF rect = new RectF();
		
		float rawX = ev.getRawX();
		float rawY = ev.getRawY();
		// 触摸点周围20x20的区域需完全落在条目范围内
		float x1 = rawX - 10.f;
		float y1 = rawY - 10.f;
		float x2 = rawX + 10.f;
		float y2 = rawY + 10.f;
		RectF moveRect = new RectF(x1, y1, x2, y2);
		
		// Items are tested in list order and the first whose rectangle contains the square wins;
		// an item at (100,200) sized 80x60 spans x 100-180 and y 200-260, so a touch at (120,230)
		// hits it, while (105,230) misses because its square starts at x 95.
		for (int i = 0; i < channelList.size(); i++) {
			ChannelView cv = channelList.get(i);
			cv.getLocationOnScreen(location);
			rect.left = location[0];
			rect.top = location[1];
			rect.right = location[0] + cv.getWidth();
			rect.bottom = location[1] + cv.getHeight();
			if (rect.contains(moveRect)) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Not used by this class itself.
	 */
	public interface OnItemDragListener {
		public void onDragEnd(int srcId, int targetId);
	}
	
	/**
	 * srcId and targetId are indexes into the channel list.
	 */
	public interface OnCopyItemListener {
		public void onCopyItem(int srcId, int targetId);
	}

	public interface OnItemClickListener {
		/**
		 * position is the item's index in the channel list, and view is that item.
		 */
		public void onItemClick(ViewGroup parent, View view, int position);
	}
	
	public interface OnItemLongClickListener {
		public void onItemLongClick(ViewGroup parent, View v, int position);
	}
}
