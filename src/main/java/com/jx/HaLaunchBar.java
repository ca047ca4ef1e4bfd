/*
 * Draws a horizontal strip of image buttons that is wider than the view and can be scrolled,
 * dragged, tapped and auto-advanced. On measure, countRectLst splits the width into equal cells,
 * giving leftover pixels to the first cell of each page, and records mMaxLeft, the most negative
 * scroll offset. Touch events move mCurrentX or pick mCurrIndex. A Handler ticking every
 * TIMER_PERIOD ms animates mCurrentX toward mDesX, or, after IDLE_COUNT quiet ticks, picks the
 * next item and bounces between the two ends. onDraw shifts every cell by mCurrentX and lays out
 * each item's background, icon and one or two lines of title.
 */
package com.jx;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class HaLaunchBar extends View {
	static final int ItemDefaultNor = R.drawable.cellbtn_nor;
	static final int ItemDefaultDown = R.drawable.cellbtn_down;
 	/**
 	 * A title holding this character is drawn as two lines split at its first occurrence.
 	 */
 	public static char LineBreakCh = '\t';
	
	int ItemMaxWidth = 250;
	int ItemMinWidth = 150;
  int ItemIconWidth = 30;
  int ItemIconMargin  = 5;
  int ItemTextMargin = 5;
  
  /**
   * Pixels mCurrentX moves per timer tick while animating toward mDesX.
   */
  int MoveSpeed = 50;
  /**
   * When true, a tap reports its index on ACTION_DOWN and the current item always shows its down
   * images; otherwise the index is reported on ACTION_UP.
   */
  boolean bSingleSelectMode = false;
 
  /**
   * Cell width, items per page and leftover pixels, all set by countRectLst; the leftover is added
   * to the first cell of every page.
   */
  int mSplitWidth = 150;
  int mSplitCount = 0;
  int mModifyWidth = 0;
 	
 	int mWidth = 0;
 	int mHeight = 0;
 	
 	/**
 	 * Scroll offset in pixels: always 0 or negative, down to mMaxLeft, and added to every item
 	 * rect when drawing and hit-testing.
 	 */
 	int mDesX = 0;
 	int mCurrentX = 0;
 	int mLastPoistX = 0;
 	
  /**
   * Sum of horizontal finger movement since ACTION_DOWN, used to tell a drag from a tap.
   */
  int mTotalMoveX = 0;
 	
 	boolean bPress = false;
 	int mCurrIndex = 0;
 	
	/**
	 * One button: background and icon resource ids for normal and pressed state, a title, and a
	 * rect in unscrolled view coordinates that countRectLst fills.
	 */
	public static class LaunchItem
	{
		int norImgId = 0;
		int downImgId = 0;
		int iconNorImgId = 0;
		int iconDownImagId = 0;
		String titleStr = null;
		Rect rect = null;
		public LaunchItem(int _norImgId,int _downImgId,int _iconNorImgId,int _iconDownImgId,String _titleStr)
		{
			iconNorImgId = _iconNorImgId;
			iconDownImagId = _iconDownImgId;
			titleStr = _titleStr;
			rect = new Rect();
			norImgId = _norImgId;
			downImgId = _downImgId;
		}
		
	}
 	
	ArrayList<LaunchItem> mItemLst = new ArrayList<LaunchItem>(10);
	
	  	
	public HaLaunchBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HaStyle);		
		
		mTextSize = a.getDimension(R.styleable.HaStyle_textSize, 30);
		ItemMaxWidth = (int)a.getDimension(R.styleable.HaStyle_hamaxWidth, 300);
		ItemMinWidth = (int)a.getDimension(R.styleable.HaStyle_haminWidth, 200);
		ItemIconWidth = (int)a.getDimension(R.styleable.HaStyle_iconWidth, 50);
		ItemIconMargin = (int)a.getDimension(R.styleable.HaStyle_iconMarginW, 2);
		ItemTextMargin = (int)a.getDimension(R.styleable.HaStyle_textMarginW, 2);
	  MoveSpeed = (int)a.getDimension(R.styleable.HaStyle_moveSpeed, 50);
	  bSingleSelectMode = a.getBoolean(R.styleable.HaStyle_singleSelectMode, false);
	  a.recycle();
		
		// Runs on every tick and re-posts itself at its end, so the chain runs until
		// pauseTimeHandle removes the pending message.
		mHandler = new Handler() {
			int num = 0;
			@Override
			public void handleMessage(Message msg) {
				
				synchronized(HaLaunchBar.this)
				{
					
					if(mState == STATE_IDLE)
					{
						// after being idle long enough, scroll one item in the current direction
						mHandleCount++;
						// With IDLE_COUNT 25 and TIMER_PERIOD 200, auto-scroll starts after 5
						// seconds without a touch or animation.
						if(mHandleCount == IDLE_COUNT)
						{
							mHandleCount = 0;
							if(mDirection == DIRECTION_LEFT)
							{
								if(mCurrentX > mMaxLeft)
								{	
									// Steps one cell left, then subtracts mModifyWidth once per
									// page start crossed; e.g. split 202, count 5, modify 3,
									// mCurrentX 0: num -1, mDesX -202, then -1/5 + (-1) = -1, so
									// mDesX -205, the left edge of item 1.
									num = mCurrentX/mSplitWidth;
									num --;				
									mDesX = num * mSplitWidth;
									num  = num/mSplitCount + ((num % mSplitCount == 0) ? 0 :-1);
									mDesX += num * mModifyWidth;
									if(mDesX < mMaxLeft) mDesX = mMaxLeft;
									mState = STATE_RUN;
								}else
								{
									// At the left end, reverse direction and step one cell back
									// toward 0.
									mDirection = DIRECTION_RIGHT;
									if(mCurrentX < 0)
									{	
										num = mCurrentX/mSplitWidth;
										num ++;
										mDesX = num * mSplitWidth;
										num = num/mSplitCount + ((num % mSplitCount == 0) ? 0 :-1);
										mDesX += num * mModifyWidth;
										if(mDesX > 0) mDesX = 0;
										mState = STATE_RUN;
									}
								}
							}
							else if(mDirection == DIRECTION_RIGHT)
							{
								if(mCurrentX < 0)
								{	
									num = mCurrentX/mSplitWidth;
									num ++;
									mDesX = num * mSplitWidth;	
									num = num/mSplitCount + ((num % mSplitCount == 0) ? 0 :-1);
									mDesX += num * mModifyWidth;
									if(mDesX > 0) mDesX = 0;
									mState = STATE_RUN;
								}else if(mCurrentX > mMaxLeft)
								{
									mDirection = DIRECTION_LEFT;
									
									num = mCurrentX/mSplitWidth;
									num --;				
									mDesX = num * mSplitWidth;	
									num  = num/mSplitCount + ((num % mSplitCount == 0) ? 0 :-1);
									mDesX += num * mModifyWidth;
									if(mDesX < mMaxLeft) mDesX = mMaxLeft;
									mState = STATE_RUN;
								}
							}							
						}
					}else if(mState == STATE_USER)
					{
						mHandleCount = 0;
					}else if(mState == STATE_RUN)
					{
					// Moves by MoveSpeed and snaps to mDesX when the step would pass it, then
					// returns to idle.
					if(mCurrentX > mDesX)
						{
							mCurrentX -=  MoveSpeed;
							if(mCurrentX <= mDesX)
							{
								mCurrentX = mDesX;
								mState = STATE_IDLE;
							}
						}else if(mCurrentX < mDesX)
						{
							mCurrentX +=  MoveSpeed;
							if(mCurrentX >= mDesX)
							{
								mCurrentX = mDesX;
								mState = STATE_IDLE;
							}
						}else 
						{
							mState = STATE_IDLE;
						}
						HaLaunchBar.this.invalidate();
					}
					
					// Rescheduled inside the lock on every message, whatever the state.
					sendMessageDelayed(this.obtainMessage(MESSAGE_WHAT), TIMER_PERIOD);
				}
			}
			
		};
		
		
	}
	
	/**
	 * Replaces the list and requests layout, so rects and scroll limits are recomputed in
	 * onMeasure.
	 */
	public void setLaunchItemLst(ArrayList<LaunchItem> _itemLst)
	{
		mItemLst = _itemLst;
		requestLayout();
	}
	
	/**
	 * An index at or past the list size is ignored; only a redraw follows, because rects do not
	 * change.
	 */
	public void setLaunchItemContent(int index,int norId,int downId,int iconId,int iconDownId,String strTitle)
	{
		if(index >= mItemLst.size())
		{
			return;
		}
		
		LaunchItem tmpItem = mItemLst.get(index);
		tmpItem.norImgId = norId;
		tmpItem.downImgId = downId;
		tmpItem.iconNorImgId = iconId;
		tmpItem.iconDownImagId = iconDownId;
		tmpItem.titleStr = strTitle;
		this.invalidate();
	}
	

	public static interface HaLaunchInt
	{
		public void processClickIndex(int index); 
	}
	
	private HaLaunchInt mIntCallBack = null;
	
	/**
	 * Starts the tick chain after a 2 second delay.
	 */
	public void startTimeHandle()
	{
		mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_WHAT), 2000);
	}
	
	public void pauseTimeHandle()
	{
		mHandler.removeMessages(MESSAGE_WHAT);
	}
	
	public void setLaunchInt(HaLaunchInt callback)
	{
		mIntCallBack = callback;
	}
	
	public void setCurrentIndex(int index)
	{
		mCurrIndex = index;
		this.invalidate();
	}
	
	public int getCurrentIndex()
	{
		return mCurrIndex; 
	}
	
	
	final int STATE_IDLE = 0;
	final int STATE_USER = 1;
	final int STATE_RUN  = 2;
  
	final int DIRECTION_LEFT = 0;
	final int DIRECTION_RIGHT = 1;
  
  final int IDLE_COUNT = 25;
  final int TIMER_PERIOD = 200;
  final int MESSAGE_WHAT = 2;
  
  int mState = STATE_IDLE;
	int mDirection = DIRECTION_LEFT;
  int mHandleCount = 0;
  Handler mHandler = null;
  boolean mHandlerValid = false;
  
  
  /**
   * Most negative allowed mCurrentX, computed in countRectLst and never above 0.
   */
  int mMaxLeft;
  float mTextSize;
  
  /**
   * Builds touching rects left to right. Example: width 1013, 8 items, min 200: 1013/8 = 126 is
   * too narrow, so 5 per page of 202, leftover 3, item 0 is 205 wide.
   */
  void countRectLst(int width,int height)
	{
  	
  	int tCount = mItemLst.size();
  	int tR = 0;
  	if(tCount == 0) return;
  	tR = width / tCount;
 
  	if(tR < ItemMinWidth)
  	{
 			// At least one cell per page even if the view is narrower than ItemMinWidth.
 			tCount = Math.max(1, width / ItemMinWidth);
			tR = width / tCount;
  	}

  	mModifyWidth = width -  (tCount * tR);
  	mSplitCount = tCount;
  	mSplitWidth = tR;
  	
  	
  	for(int i=0;i<mItemLst.size();i++)
  	{
  		Rect r = mItemLst.get(i).rect;
  		if(i==0)
  		{
  			r.left = 0;
  		}else
  		{
  			Rect lltr = mItemLst.get(i-1).rect;
  			r.left = lltr.right +1;
  		}
  		// Every tCount-th item starts a page and absorbs the leftover pixels.
  		if(i%tCount == 0)
  		{
  			r.right = r.left +tR -1 + mModifyWidth;
  		}else
  		{
  			r.right = r.left +tR -1;
  		}
  		r.top = 0;
  		r.bottom = height -1;
  	}
  	
  	// leftmost scroll position: width of the hidden items plus the extra width of each page's first item
  	mMaxLeft = mItemLst.size() - mSplitCount ;
  	mMaxLeft *= -1;
  	mMaxLeft *= tR;
  	
  	int num = mItemLst.size() - mSplitCount ;  	
  	// Adds the leftover of each page start past the first visible page (rounded up); with the
  	// example above: -(3*202) - 3*1 = -609.
  	mMaxLeft += -1 * mModifyWidth * ((num/mSplitCount + ((num % mSplitCount == 0) ? 0 :1)));
  	mMaxLeft = ((mMaxLeft > 0) ? 0 : mMaxLeft);
  	
  	
	}
	
	
	/**
	 * Returns the index of the item under the touch, or -1 for none or an empty list.
	 */
	private int checkRectLst(int x,int y)
	{		
		if(mItemLst == null)
		{			
			return -1;
		}
		if(mItemLst.size()==0)
		{			
			return  -1;
		}
		// Undoes the scroll so the point matches the unscrolled rects.
		x = x - mCurrentX;
		int i=0;
		while(i < mItemLst.size())
		{		
			if(mItemLst.get(i).rect.contains(x, y))
			{												
				break;
			}	
			else
			{
				i++;
			}
		}

		if(i == mItemLst.size())
		{
			return -1;
		}
		
		return i;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		int x = (int) event.getX();
		int y = (int) event.getY();
    
    // A touch during animation stops it; the handler only counts down while idle.
    if(mState == STATE_RUN)
    {
    	mHandleCount = 0;
    	mState = STATE_USER;
    }
    
		if(action == MotionEvent.ACTION_DOWN)
		{		
		  int tmpInt = checkRectLst(x, y);	
			if(tmpInt != -1)
			{
				bPress = true;
				mCurrIndex = tmpInt;
				// Single-select mode reports the index at once, and mCurrIndex stays set after
				// release.
				if(this.bSingleSelectMode)
				{
					if(mIntCallBack != null)
					{
		  	    mIntCallBack.processClickIndex(tmpInt);
					}
				}
				this.invalidate();
			}
			// Starts a new drag measurement and resets the idle countdown.
			mTotalMoveX = 0;
			
			mLastPoistX = x;
			
			mHandleCount = 0;
			mState = STATE_USER;
		}else if(action == MotionEvent.ACTION_UP)
		{
			if(bPress)
			{
				
			  bPress = false;
			  // A tap is reported only if the press survived MOVE events, which clear bPress after
			  // 20 pixels of total travel.
			  if(!bSingleSelectMode)
			  {
			    if(mIntCallBack != null)
					{
						mIntCallBack.processClickIndex(mCurrIndex);
					}
			  }
				this.invalidate();
								
				
			}
			// Already on a cell boundary: no snap is needed.
			if(mCurrentX % mSplitWidth == 0)
			{			
				mHandleCount = 0;
				mState = STATE_IDLE;			
			}else 
			{
				int num = mCurrentX/mSplitWidth;
				// Snaps to the nearer boundary; e.g. mCurrentX -300, split 202: 300 % 202 = 98,
				// which is not above 101, so it snaps right to -202, then -205 after the page fix.
				if(mCurrentX*-1 % mSplitWidth > mSplitWidth/2)
				{
					//to left
					num--;
					mDesX = mSplitWidth * num;
					num = num / mSplitCount + ((num % mSplitCount == 0) ? 0 : -1);
					mDesX += num * mModifyWidth;
					if(mDesX < mMaxLeft)
					{
						mDesX = mMaxLeft;
					}
				}else
				{
					//to right
					mDesX = mSplitWidth * num;
					num = num / mSplitCount + ((num % mSplitCount == 0) ? 0 : -1);
					mDesX += num * mModifyWidth;					
				}
				mHandleCount = 0;
				mState = STATE_RUN;
			}
		}else if(action == MotionEvent.ACTION_MOVE)
		{
			// A finger moving left gives a positive tmpMove and decreases mCurrentX, scrolling the
			// items left.
			int tmpMove = mLastPoistX  - x;			
			mLastPoistX = x;
			  
			mCurrentX -= tmpMove;
			
			mTotalMoveX += tmpMove;
			if (mTotalMoveX * (mTotalMoveX >= 0 ? 1 : -1) > 20)
			{
				bPress = false;
			}
			// Keeps the offset inside 0 and mMaxLeft.
			if(mCurrentX > 0)
			{
				mCurrentX = 0;
			}else if(mCurrentX < mMaxLeft)
			{
				mCurrentX = mMaxLeft;
			}
			mHandleCount = 0;
			mState = STATE_USER;
			this.invalidate();
		}else
		{
			Log.v("touchevent", "action: other: cancel");
			bPress = false;
			this.invalidate();
		}
		return true;
	}
		
	/**
	 * Layout is rebuilt on each measure from the spec sizes, whatever the spec mode.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h  = MeasureSpec.getSize(heightMeasureSpec);
		mWidth = w;
		mHeight = h;				
		countRectLst(w, h);		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	/**
	 * Resource images are decoded for each item on every frame.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		int preWidth = ItemIconMargin;
		int preTextWidth = ItemTextMargin;
		
		super.onDraw(canvas);

		Paint p = new Paint();		
		p.setTextSize(mTextSize);
		p.setShadowLayer(0.8f, 0.5f, 0.5f, Color.BLACK);
		p.setAntiAlias(true);
		p.setColor(Color.WHITE);
		FontMetrics fm = p.getFontMetrics();
		Rect ir = new Rect();
		if(mItemLst == null)
		{
			return;
		}
		if(mItemLst.size()==0)
		{
			return;
		}
		for(int i=0;i<mItemLst.size();i++)
		{
			String title = mItemLst.get(i).titleStr;

			Rect r = new Rect(mItemLst.get(i).rect);
			r.left = r.left + mCurrentX;
			r.right = r.right + mCurrentX;
			int draw = -1;
			int icon = -1;
			// Uses pressed images and dark text for the current item while pressed, or always in
			// single-select mode.
			if((bSingleSelectMode || bPress) && (i==mCurrIndex))
			{
				draw = mItemLst.get(i).downImgId;
				icon = mItemLst.get(i).iconDownImagId;
    		p.setShadowLayer(0.1f, 0.1f, 0.1f, Color.BLACK);
    		p.setColor(0xFF205109);
			}else
			{				
				draw = mItemLst.get(i).norImgId;
				icon = mItemLst.get(i).iconNorImgId;
	  		p.setShadowLayer(0.0f, 0.1f, 0.1f, Color.BLACK);
				p.setColor(Color.WHITE);
			}	
			if((draw) != 0)
			{
				Bitmap bk = BitmapFactory.decodeResource(getResources(), draw);
				Bitmap b = Bitmap.createBitmap(bk);
				canvas.drawBitmap(b, null, r, p);
            }
			
			// Square icon of side min(height, ItemIconWidth) minus margins, centered vertically;
			// e.g. height 80, width 50, margin 2 gives 46 px, top 17.
			int startX = (mHeight < ItemIconWidth) ? mHeight : ItemIconWidth;
			startX -= preWidth*2;
			ir.left = r.left + preWidth;
			ir.right = ir.left + startX -1;
			ir.top = (mHeight - startX)/2;
			ir.bottom = mHeight - ir.top;			
			
			int offset = 0;
			if(icon == 0)
			{
				offset = 0;
			}else
			{
				offset = ir.right - ir.left + preWidth*2;
			}
			int textSpace = (r.right - r.left) -offset - preTextWidth*2;
			// Treats every character as mTextSize wide; e.g. cell 201, icon offset 49, margins 4:
			// text space 148, size 30, so 4 characters.
			int charSpace = (int)(mTextSize);
			int MaxChars = textSpace / charSpace ;
			
			
			if(-1 != title.indexOf(LineBreakCh))
			{
				//display two lines and break by '\t'
				int cs = title.indexOf(LineBreakCh);
				int brk = cs;
				// Replacing the break character keeps indices unchanged, so brk+1 still starts the
				// second line.
				title = title.replace(LineBreakCh, (char)0);
				p.setTextAlign(Paint.Align.CENTER);
				if(cs > MaxChars)
				{
					cs = MaxChars;
				}
				// Centers the icon together with the first line's estimated width.
				int shift = (textSpace - cs*(int)(mTextSize))/2;
			if(icon != 0)
			{
				Bitmap bk = BitmapFactory.decodeResource(getResources(), icon);
				Bitmap b = Bitmap.createBitmap(bk);
				ir.left = ir.left + shift;
				ir.right = ir.right + shift;
				canvas.drawBitmap(b, null, ir, p);
			}
			// Two lines of mTextSize with a gap are centered vertically; each baseline centers its
			// glyphs in a band of mTextSize height.
			int topOffset = (mHeight  - (int)(mTextSize)*2 - 2)/2;
			canvas.drawText(title.substring(0, cs), r.left + offset + preTextWidth + textSpace/2 
				, r.top + topOffset + mTextSize/2.0f - ((fm.ascent + fm.descent)/2.0f)
				, p);
			int base = 4;
			topOffset = topOffset + (int)(mTextSize) + base ;
			canvas.drawText(title.substring(brk+1, title.length()), r.left + offset + preTextWidth + textSpace/2
				, r.top + topOffset + mTextSize/2.0f - ((fm.ascent + fm.descent)/2.0f)
				, p);
			
			}else
			{
				p.setTextAlign(Paint.Align.LEFT);
				// A title with no break character that is too long wraps at MaxChars, and the
				// second line is cut to MaxChars.
				if(title.length() > MaxChars)
				{
					//just display two line when user not breaked line
					int shift = (textSpace - MaxChars*(int)(mTextSize))/2;
					if(icon != 0)
    			{
    				Bitmap bk = BitmapFactory.decodeResource(getResources(), icon);
    				Bitmap b = Bitmap.createBitmap(bk);
    				ir.left = ir.left + shift;
    				ir.right = ir.right + shift;
    				canvas.drawBitmap(b, null, ir, p);
    			}
    			
    			int topOffset = (mHeight  - (int)(mTextSize)*2 - 2)/2;
    			canvas.drawText(title.substring(0, MaxChars), r.left + offset + preTextWidth+ shift , r.top + topOffset - fm.ascent
    				, p);
    			topOffset = topOffset + (int)(mTextSize) + 2;
    			int tmpSpace = title.length() - MaxChars;
    			if(tmpSpace > MaxChars)
    			{
    				tmpSpace = MaxChars;
    			}
    			shift = (textSpace - tmpSpace*(int)(mTextSize))/2;
    			canvas.drawText(title.substring(MaxChars, MaxChars +tmpSpace), r.left + offset + preTextWidth+ shift, r.top + topOffset - fm.ascent
				    , p);
				}else
				{					
					int shift = (textSpace - title.length()*(int)(mTextSize))/2;
					if(icon != 0)
        	{
      			Bitmap bk = BitmapFactory.decodeResource(getResources(), icon);
      			Bitmap b = Bitmap.createBitmap(bk);
      			ir.left = ir.left + shift;
      			ir.right = ir.right + shift;
      			canvas.drawBitmap(b, null, ir, p);
        	}
					// A single line centered vertically, with the icon shifted by the same
					// centering amount.
					int topOffset = (mHeight  - (int)(mTextSize))/2;
        	canvas.drawText(title, r.left + offset + preTextWidth+ shift, r.top + topOffset - fm.ascent
	    			, p);										
				}				
			}						
		}
	}
	
}
