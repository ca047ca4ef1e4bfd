/*
 * Draws a body diagram with two command buttons over its lower corners and lets the user pick a
 * body part by touch or D-pad, reporting picks through HaBwIndexInt. onMeasure stores the size and
 * calls countRectLst, which builds three hit rectangles (direction button, seek button, body area)
 * and a fresh HaBwPosition that scales the part rectangles into the body area; onDraw and the
 * input handlers all use these, so measuring must happen before drawing or input. mCurrSelIndex
 * records which region is selected, and mIsPress marks a press in progress so pressed images are
 * drawn and a release acts only on the region that was pressed.
 */
package com.jx.fragment;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.jx.R;

import java.util.ArrayList;

class HaBwImageView extends View {
	  private static final int DEFAULT_TEXT_COLOR = Color.parseColor("#b01f2a");

	  private ArrayList<String> mBwNameLst = null;
	  private ArrayList<Rect> mRectLst = null;
	  private boolean mIsPress = false;
	  private boolean mIsFocus = false;
	  private int mWidth = 0;
	  private int mHeight = 0;
	  private HaBwIndexInt mIntCallBack = null;
	  private HaBwPosition mBwTool = null;
	  /**
	   * Margin around the drawing area; scaled by density / 2 in the constructor and set to 0 by
	   * countRectLst when the view is too small to hold it.
	   */
	  private int mMargin = 2;
      private int mSplitW = 10;
      /**
       * Button size defaults; the constructor replaces both with the styled attributes, falling
       * back to 70 and 100.
       */
      private int mCommandW = 82;
      private int mCommandH = 51;
      /**
       * Region indices; they match the order in which countRectLst adds rectangles to mRectLst, so
       * checkRectLst returns them directly.
       */
      final int DIRECTIONINDEX = 0;
      final int SEEKBTNINDEX = 1;
      final int BODYSELECTIONINDEX = 2;
      private float mTextSize = 18;
      private int mCurrSelIndex = BODYSELECTIONINDEX;

/**
 * Reference size of the body artwork; countScaleSize divides the drawing size by these to get the
 * x and y scale of the part rectangles.
 */
final int[] mSize = {263, 588};
	  
	  public HaBwImageView(Context context, AttributeSet attrs) {
		    super(context, attrs);
		    mBwNameLst = new ArrayList<String>();
		    mRectLst  = new ArrayList<Rect>();
	    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HaStyle);
	    mTextSize = a.getDimension(R.styleable.HaStyle_textSize, 24);
	    mCommandW = (int) a.getDimension(R.styleable.HaStyle_commandWidth, 70);
	    mCommandH = (int) a.getDimension(R.styleable.HaStyle_commandHeight, 100);
	    // A density of 2 gives scale 1, so margin 2 and split 10 stay as they are; at density 3
	    // they become 3 and 15.
	    double scale = context.getResources().getDisplayMetrics().density / 2.0;
	    mMargin = (int)(mMargin*scale);
	    mSplitW = (int)(mSplitW*scale);
	  }
	  
	  /**
	   * A null listener turns reporting off; every report site checks for null first.
	   */
	  public void setHaDirHisInt(HaBwIndexInt intArg) {
	    mIntCallBack = intArg;
	  }
	  
	  /**
	   * Fits a centred 283:588 box into the view minus the margin, e.g. a 500 by 800 view with
	   * margin 2: 496/283 = 1.75 beats 796/588 = 1.35, so drawH = 796, drawW = (int)(796 * 283 /
	   * 588) = 383, startX = 58, startY = 2.
	   */
	  private boolean countRectLst() {
	    // proportions of the drawing area
	    final int[] rectSize = {283, 588};
	    mRectLst.clear();

	    // Drops the margin rather than subtract more than the view has on either axis.
	    if (mWidth <= 2 * mMargin || mHeight <= 2 * mMargin) {
	      mMargin = 0;
	    }

	      int bottomInter = 0;
	      int drawW = 0;
	      int drawH = 0;
	      
	      // Whichever axis gives the smaller scale limits the box: a relatively wide view fixes
	      // the height and derives the width, otherwise the width is fixed.
	      if ((mWidth - 2*mMargin)*1.0 / rectSize[0] > (mHeight - 2*mMargin)*1.0 / rectSize[1]) {
	        drawH = mHeight - 2 * mMargin;
	        drawW = (int) (drawH*rectSize[0]*1.0 / rectSize[1]);
	      } else {
	        drawW = mWidth - 2 * mMargin;
	        drawH = (int) (drawW*rectSize[1]*1.0 / rectSize[0]);
	      }
	   
	      int startX = (mWidth - drawW) / 2;
	      int startY = (mHeight - drawH) / 2;
	      
	      
	      // Button rectangles are built relative to the box origin, mCommandW + 50 wide and
	      // mCommandH + 100 tall; the first starts half a button width left of the box.
	      int l = (-1 * mCommandW) / 2;
	      int ks = mCommandH;
	     
	      mRectLst.add(new Rect(l, 0 - 100, l + mCommandW + 50, 0 + ks));
	     
	      // The second button mirrors the first on the right side; the clamp keeps l from going
	      // negative when the box is narrower than a button.
	      l = drawW - mCommandW;
	      l = (l > 0) ? l : 0;
	      l = l + mCommandW / 2;
	      mRectLst.add(new Rect(l, 0 - 100, l + mCommandW + 50, 0 + ks));
	      
	      // Shifting by drawH - ks + startY puts each button's bottom on the box's bottom edge,
	      // and startX moves it into view coordinates.
	      bottomInter = drawH - ks;
	      for(int js1 = 0; js1 < mRectLst.size(); js1++) {
	        Rect rect = mRectLst.get(js1);
	        rect.top += bottomInter + startY;
	        rect.bottom += bottomInter + startY;
	        rect.left += startX;
	        rect.right +=  startX;
	        
	        // A button hanging off the left is moved right keeping its width; one past the right
	        // edge is reset to span mWidth - mCommandW to mWidth - 1.
	        if(rect.left < 0) {
	          rect.right -= rect.left;
	          rect.left = 0;
	        } else if (rect.right >  mWidth) {
	          rect.left = mWidth - mCommandW; 
	          rect.right =  mWidth - 1;
	        }
	      }
	      // Added last, as index 2, so checkRectLst tests the buttons first and a button wins
	      // where it overlaps the body area.
	      mRectLst.add(new Rect(startX, startY, startX + drawW, startY + drawH));
	      mBwTool = null;
	      // Each new HaBwPosition gets newly initialised position arrays, which countScaleSize
	      // scales in place, so rebuilding here on each measure never rescales scaled values; the
	      // size arguments reduce to drawW and drawH.
	      mBwTool = new HaBwPosition(startX, startY, startX + drawW - startX, startY + drawH - startY);
	      return true;
	  }
	  
	  /**
	   * Returns the index of the first rectangle containing the point, or -1 when none does or
	   * nothing has been measured yet.
	   */
	  private int checkRectLst(int x, int y) {
	    if (mRectLst != null && mRectLst.size() != 0) {
	      for (int i = 0; i < mRectLst.size(); i++) {
	        Rect rect = mRectLst.get(i);
	        if (rect.contains(x, y))
	          return i;
	      }
	    }
	    return -1;
	  }
	  
	  @Override
	  public boolean onKeyDown(int keyCode, KeyEvent event) {
	    boolean haveAction = false;
	    int action = event.getAction();
	    int keyC = event.getKeyCode();
	    if (action == KeyEvent.ACTION_DOWN) {
	      if (keyC == KeyEvent.KEYCODE_DPAD_UP) {
		      // At the first part incOrDecIndex returns -1, so the key is left unhandled and
		      // passed to super.
		      if (mCurrSelIndex == BODYSELECTIONINDEX) {
		        int result = mBwTool.incOrDecIndex(-1);
		        if (result == 0) {
		          mIsPress = false;
		          invalidate();
		          haveAction = true;
		        }
		      } else if (mCurrSelIndex > 0) {
		        mCurrSelIndex--;
		        mIsPress = false;
			    invalidate();
			    haveAction = true;
			  } else if (mCurrSelIndex == 0) {
			    mCurrSelIndex = 2;
			    mIsPress = false;
			    invalidate();
			    haveAction = true;
			  }
	      } else if (keyC == KeyEvent.KEYCODE_DPAD_DOWN) {		      
		      if (mCurrSelIndex == BODYSELECTIONINDEX) {
		        int result = mBwTool.incOrDecIndex(1);
			    if (result == 0) {
			      mIsPress = false;
			      invalidate();
			    } else {
			      // Moving past the last part hands selection to the direction button; Down is
			      // consumed either way.
			      mCurrSelIndex = 0;
			      mIsPress = false;
			      invalidate();
			    }
		        haveAction = true;
		      } else if (mCurrSelIndex < 1) {
		        mCurrSelIndex++;
		        mIsPress = false;
			    invalidate();
			    haveAction = true;
		      }
	      } else if (keyC == KeyEvent.KEYCODE_ENTER) {		      
		      if (mCurrSelIndex == BODYSELECTIONINDEX) {
		        if (null != mIntCallBack) {
		          int index = mBwTool.getCurrIndex();
		          // The first argument on the Enter paths is the region index (2 here, 1 for
		          // seek), whereas the touch paths pass the part index.
		          mIntCallBack.retrieveDirHisLayer(mCurrSelIndex, mBwTool.getBwNameStr(index));
		        }
		      } else if (mCurrSelIndex == DIRECTIONINDEX) {
		        // changeDirection also resets the current part to 0.
		        mBwTool.changeDirection();
		        invalidate();
		      } else if(mCurrSelIndex == SEEKBTNINDEX) {
		        if (null != mIntCallBack) {
		          int index = mBwTool.getCurrIndex();
		          mIntCallBack.retrieveDirHisLayer(mCurrSelIndex, mBwTool.getBwNameStr(index));
		        }
		      }
		      haveAction = true;
	      }
	    }
	    return haveAction ? true : super.onKeyDown(keyCode, event);
	  }
	  
	  @Override
	  public boolean onTouchEvent(MotionEvent event) {
	    int action = event.getAction();
	    int x = (int)event.getX();
	    int y = (int)event.getY();
		Log.v("touchevent", "action: " + event.getAction() + " x: " + event.getX() + " y: " + event.getY());
	    if (action == MotionEvent.ACTION_DOWN){
	      int index = checkRectLst(x ,y);
	      if (index != -1) {
	    	// A touch on the body area between parts keeps the current part but still selects the
	    	// region.
	    	if (index == 2) {
	    	  int currIndex = mBwTool.seekIndexByPosition(x, y);
	          if (currIndex != -1) {
	            mBwTool.setCurrIndex(currIndex);
	          }  
	    	}
	        mCurrSelIndex = index;
	        mIsPress = true;
	        invalidate();
	      }
	      
	    } else if (action == MotionEvent.ACTION_UP) {
	      int index = checkRectLst(x ,y);
	      // mIsPress requires a matching down on this view before an up can act.
	      if (index != -1 && mIsPress && mCurrSelIndex == index) {
		      if (index == DIRECTIONINDEX) {
		        mBwTool.changeDirection();
		        invalidate();
		      } else if (index == SEEKBTNINDEX) {
		        int currIndex = mBwTool.getCurrIndex();
		        if (null != mIntCallBack) {
		           mIntCallBack.retrieveDirHisLayer(currIndex, mBwTool.getBwNameStr(currIndex));
		        }
		      } else if(index == BODYSELECTIONINDEX) {
		        int currIndex = mBwTool.seekIndexByPosition(x, y);
		        if (currIndex == mBwTool.getCurrIndex()) {
		          if (null != mIntCallBack) {
		            mIntCallBack.retrieveDirHisLayer(currIndex, mBwTool.getBwNameStr(currIndex));
		          }
		        }          
		      }
		      mIsPress = false;
		      invalidate();
	      }
	
	    } else if (action == MotionEvent.ACTION_MOVE) {
	      int index = checkRectLst(x ,y);
	      // Once the finger leaves the pressed region, moves are passed on without a redraw.
	      if (mIsPress && mCurrSelIndex != index) {
	        return super.onTouchEvent(event);
	      }
	      if (index == 2) {
	        int curIndex = mBwTool.getCurrIndex();
		    int selIndex = mBwTool.seekIndexByPosition(x, y);
	        if (curIndex != -1 && selIndex != -1 && curIndex != selIndex) {
	          mBwTool.setCurrIndex(mBwTool.mBwStr.length - 1);
		    }
	      }
	      invalidate();
	
	    } else {
	      // Cancel and any other action clear the press so the normal images return.
	      mIsPress = false;
	      invalidate();
	    }
	    
		return super.onTouchEvent(event);
	  }
	  
	  @Override
	  protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect)
	  {
	    mIsFocus = gainFocus;
	    invalidate();
	  }
	
	  @Override
	  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    int w = MeasureSpec.getSize(widthMeasureSpec);
	    int h = MeasureSpec.getSize(heightMeasureSpec);
	    mWidth = w;
	    mHeight = h;
	    
	    countRectLst();
	    
	    setMeasuredDimension(w, h);
	  }

	  @Override
	  protected void onDraw(Canvas canvas) {
	    super.onDraw(canvas);
	    Rect rect = new Rect(0, 0, 0, 0);
	    
	    Paint pt = new Paint();
	    pt.setAlpha(255);
	    pt.setAntiAlias(true);
	    pt.setTextSize(mTextSize);
	    pt.setColor(DEFAULT_TEXT_COLOR);
	    Paint.FontMetrics fs = pt.getFontMetrics();
	    
	    int index = mBwTool.getCurrIndex();
	    pt.setAlpha(255);
	   
	    Bitmap dst = null;	
	    if ((mIsPress == true) && mCurrSelIndex == DIRECTIONINDEX) {
	      if (mBwTool.getDirection() == 0)
	    	dst  = Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.btn_body_back_pressed));
	      else
		    dst  = Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.btn_body_front_pressed));
	    } else  {
	      if (mBwTool.getDirection() == 0)
		    dst  = Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.btn_body_back_normal));
	      else
		    dst  = Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.btn_body_front_normal));
	    }
	    
	    Rect rectSrc =  new Rect(mRectLst.get(0));
	    // Each button image is drawn into a square at the top of its rectangle, its bottom set to
	    // top plus width; an unclamped button with mCommandW 70 gets a 120-pixel square.
	    int t = rectSrc.bottom;
	    rectSrc.bottom = rectSrc.top + rectSrc.width();
	    canvas.drawBitmap(dst, null, rectSrc, pt); 
	    rectSrc.bottom = t;
	    dst.recycle();
	    
	    if ((mIsPress == true) && mCurrSelIndex == SEEKBTNINDEX) {
	      dst  = Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.btn_body_demand_pressed));
	    } else {
	      dst  = Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.btn_body_demand_normal));
	    }
	    
	    
	    rectSrc = new Rect(mRectLst.get(1));
	    t = rectSrc.bottom;
	    rectSrc.bottom = rectSrc.top + rectSrc.width();
	    
	    canvas.drawBitmap(dst, null, rectSrc, pt); 
	    rectSrc.bottom = t;
	    dst.recycle();  
	    
	    
	    Bitmap selBitmap;
	    if (mBwTool.getDirection() == 0) {
	      // Outline first, then the overlay for the current part, both stretched over the body
	      // rectangle; the overlay arrays are indexed by part number.
	      Bitmap bitmap = Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.bo_bo_fro));
	      canvas.drawBitmap(bitmap, null, mRectLst.get(2), pt);
	      bitmap.recycle();     
	      selBitmap = Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), mBwTool.mFrontSel[index]));
	      canvas.drawBitmap(selBitmap, null, mRectLst.get(2), pt);
	    } else {
	      Bitmap bitmap = Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.bo_bo_bak));
	      canvas.drawBitmap(bitmap, null, mRectLst.get(2), pt);
	      bitmap.recycle();     
	      selBitmap = Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), mBwTool.mBackSel[index]));
	      canvas.drawBitmap(selBitmap, null, mRectLst.get(2), pt);
	    }
	    
	    selBitmap.recycle();
	    if (index != -1) {
	      // These rectangles were scaled into view coordinates by countScaleSize, so they compare
	      // directly with the body rectangle's bottom used as the starting t2.
	      int[][] bwPos = mBwTool.getBwPosition(index);
	      int t1 = 0;
	      int t2 = mRectLst.get(2).bottom;
	    
	      // place the label right of the topmost (then rightmost) rectangle of the part
	      for (int js = 0; js < bwPos.length; js++) {
	        // For part 8 both leg rectangles share a top, so the one ending further right sets t1.
	        int[] position = bwPos[js];
	        if (t2 > position[1]) {
	          t2 =  position[1];
	          t1 = position[0] + position[2];
	        } else if (t2 == position[1] && t1 <=  (position[0] + position[2])) {
	          t1 = position[0] + position[2];
	        }
	      }
	    
	      pt.setAlpha(255);
	      pt.setTextAlign(Paint.Align.LEFT);
	      // FontMetrics ascent is negative, so subtracting it moves the baseline down until the
	      // text's top sits near t2; the 2-pixel offsets pad it from the part.
	      canvas.drawText(mBwTool.getBwNameStr(index), t1 + 2, t2 - fs.ascent - 2, pt);
	    }
	  }
	  
	  /**
	   * Receives an index and the name from the body_part1 array for the current part.
	   */
	  public interface HaBwIndexInt {
	    void retrieveDirHisLayer(final int activityTag, final String bodyStr);
	  }
	  
	  /**
	   * Holds the part rectangles, names and overlay images, the facing and the current part;
	   * direction 0 uses mFront and mFrontSel, direction 1 uses mBack and mBackSel.
	   */
	  class HaBwPosition {
	    final String mBwStr[] = getResources().getStringArray(R.array.body_part1);
	    /**
	     * Parts reachable in each direction in D-pad order; seekIndexByPosition also searches in
	     * this order, so part 11, whose rectangles cover most of the body, catches only taps no
	     * earlier part claims.
	     */
	    final int mFront[] = {0, 1, 2, 3, 5, 7, 8, 9, 11};
	    final int mBack[] = {0, 1, 2, 4, 6, 7, 8, 10, 11};
	    final int mFrontSel[] = { R.drawable.bo_bo_tou1_sel, R.drawable.bo_bo_jing1_sel, R.drawable.bo_bo_jian1_sel,
	        R.drawable.bo_bo_xiong_sel,  R.drawable.bo_bo_bei_sel, R.drawable.bo_bo_fu_sel ,
	        R.drawable.bo_bo_yao_sel, R.drawable.bo_bo_shou1_sel,  R.drawable.bo_bo_tui1_sel,
	        R.drawable.bo_bo_yin_sel,  R.drawable.bo_bo_gang_sel, R.drawable.bo_bo_fro_sel};
	    final int mBackSel [] = { R.drawable.bo_bo_tou2_sel, R.drawable.bo_bo_jing2_sel,R.drawable.bo_bo_jian2_sel,
	        R.drawable.bo_bo_xiong_sel, R.drawable.bo_bo_bei_sel, R.drawable.bo_bo_fu_sel,  R.drawable.bo_bo_yao_sel, 
	        R.drawable.bo_bo_shou2_sel, R.drawable.bo_bo_tui2_sel, R.drawable.bo_bo_yin_sel,
	        R.drawable.bo_bo_gang_sel, R.drawable.bo_bo_bak_sel};
	    
	    /**
	     * Each part's rectangles as x, y, width, height in the 263 by 588 artwork space; a part
	     * such as the arms or legs needs several.
	     */
	    final int mPosition[][][] = { 
	        {{101, 12, 65, 65}},  //0
	        {{112, 78, 40, 22}},  //1
	        {{88, 100, 88, 18}},  //2
	        {{83, 118, 96, 55}},  //3
	        {{88, 127, 88, 66}},  //4
	        {{96, 174, 75, 81}},  //5
	        {{94, 195, 80, 24}},  //6
	        {{2, 221, 50, 87}, {36, 161, 40, 60},{57, 100, 33, 61},{172, 100, 33, 61},{188, 161, 40, 60},{211, 221, 50, 87}},//7
	        {{73, 279, 47, 300}, {143, 279, 47, 300}},  //8
	        {{100, 262, 66, 45}},  //9
	        {{100, 262, 66, 45}},  //10
	        {{101, 12, 65, 65}, {112, 78, 40, 22}, {82, 100, 100, 190},
	            {2, 221, 50, 87}, {36, 164, 40, 60},{57, 100, 33, 61},{172, 100, 33, 61},{188, 161, 40, 60},
	            {211, 221, 50, 87},{73, 279, 47, 300},{143, 279, 47, 300}}// 11
	        };
	    private int mDirection = 0;
	    private int mX = 0;
	    private int mY = 0;
	    private int mxSize = 0;
	    private int mySize = 0;
	    private int mCurrIndex = 0;
	    
	    /**
	     * x and y are the body area's origin in the view, w and h its size.
	     */
	    HaBwPosition(int x, int y, int w, int h) {
	      mX = x;
	      mY = y;
	      mxSize = w;
	      mySize = h;
	      countScaleSize();
	    }

	    void changeDirection() {
	      // Toggles between 0 and 1; part 0 heads both lists, so the reset part is always
	      // reachable.
	      mDirection = 1 - mDirection;
	      mCurrIndex = 0;
	    }
	     
	    int getDirection() {
	      return mDirection;
	    }
	    
	    void setCurrIndex(int index) {
	      // Any index not below the number of names is ignored.
	      if (index < mBwStr.length)
	        mCurrIndex = index;
	    }
		
		int getCurrIndex() {
	      return mCurrIndex;
	    }
		
	    //return: if can't add(sub) return -1 else return 0
	    int incOrDecIndex(int flag) {
	      // If the current part is not in this direction's list, index ends at the list length, so
	      // Down fails and Up jumps to the last entry; e.g. in direction 0 with part 3 current,
	      // Down gives mFront[4] = 5.
	      int index = -1;
	      int[] tempArr = (mDirection == 0) ? mFront : mBack;
	      for (index = 0; index < tempArr.length; index++) {
	        if(mCurrIndex == tempArr[index]) {
	          break;
	        }
	      }
	      if (flag > 0 && index < (tempArr.length - 1)) {
	        mCurrIndex = tempArr[++index];
	        return 0;
	      } else if (flag < 0 && index > 0){
	        mCurrIndex = tempArr[--index];
	        return 0;
	      }
	      return -1;
	    }
	    
	    String getBwNameStr(int index) {
	      // Returns null for an index past the names.
	      if (index < mBwStr.length) {
	        return mBwStr[index];
	      }
	      return null;
	    }
	    
	    int[][] getBwPosition(int index) {
	      // Returns null for an index past the table.
	      if (index < mPosition.length) {
	        return mPosition[index];
	      }
	      return null;
	    }
	    
	    boolean checkRectPos(int rect[], int x ,int y) {
	      // Half-open test: the left and top edges count as inside, the right and bottom edges do
	      // not.
	      if (x >= rect[0] && x< (rect[0] + rect[2]) && y >= rect[1] && y< rect[1] + rect[3])
	        return true;
	      return false;
	    }
	    
	    /**
	     * Overwrites mPosition with view coordinates, so it must run once per instance. With drawW
	     * 383, xScale is 1.456 and rect 0's x of 101 becomes mX + 147, its width (int) 94.66 + 1 =
	     * 95; the +1 keeps small rectangles from reaching zero size.
	     */
	    void countScaleSize() {
	    	float xScale = (float) (mxSize * 1.0 / mSize[0]);
		    float yScale = (float) (mySize * 1.0 / mSize[1]);
	      for (int js = 0; js < mPosition.length; js++) {
	        int[][] tempPos = mPosition[js];
	        for (int ks = 0; ks < tempPos.length; ks++) {
	          int[] rect = tempPos[ks];	
	          if (rect.length != 4)
	            Log.v("HaBwPosition", "bwRect length is error");
	          rect[0] = mX + (int) (rect[0] * xScale);
	          rect[1] = mY + (int) (rect[1] * yScale);
	          rect[2] = ((int) (rect[2] * xScale)) + 1;
	          rect[3] = ((int) (rect[3] * yScale)) + 1;
	        }
	      }
	    }
	    
	    /**
	     * Returns the first part, in list order, with a rectangle containing the point, or -1.
	     */
	    int seekIndexByPosition(int x, int y) {
	      int currIndex = -1;
	      int[] tempArr = (mDirection == 0) ? mFront : mBack;
	      for(int js = 0; js < tempArr.length; js++) {
	        int index = tempArr[js];
	        int[][] tempPos = mPosition[index];
	        for (int ks = 0; ks < tempPos.length; ks++) {
	          int rect[] = tempPos[ks];
	          if (checkRectPos(rect, x, y)) {
	          return index;
	          }
	        }
	      }
	      
	      return currIndex;
	    }
	  }
	  
}
