/*
 * Draws a list of names as a wrapping row of clickable text nodes and reports the chosen node
 * through a HaClickInt callback. setNodeLst1 stores the names with a separator entry between each
 * pair, so node k sits at entry 2k and odd entries are separators; every rect, hit test and draw
 * relies on that pairing. onMeasure calls countRectLst to lay out one Rect per entry for the
 * measured width. In single-line mode it then cuts the layout to one row ending in the mMore
 * marker, and onDraw and the touch code read mRectLst. mCurrNodeIndex and mIsPress decide which
 * node is highlighted; keys, touches and setCurrNodeIndex change them.
 */
package com.jx;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class HaClickTextView extends View {
	private ArrayList<String> mNodeLst=null;
	private ArrayList<Rect> mRectLst=null;
	private int mTextMarginH=6;
	private int mTextMarginW=2;
	private int mWidth;
	private int mHeight;
	private int mSpliteWidth=0;
	private int mSpliteHeight=0;
	private boolean bSpliteValidate=false;//no validate
	private String mSplit=">";
	private String mMore=">>>";
	
	private float mTextSize = 22;
	private int textColor = Color.WHITE;
	
	/*current node index*/
	private int mNodeCount=0;
	private int mCurrNodeIndex=0;
	private boolean mIsPress=false;
	private boolean mIsFocus=false;
	private boolean mIsDrawSelect = false;
	
	private boolean mIsSingleLine=false;
	private int mSingleLineHeight=0;
	/**
	 * Entry index drawn as the more marker in single-line mode, or -1 until onMeasure places one.
	 */
	private int mSingleExt=-1;
	
	/*callback*/
	public interface HaClickInt{
		void processClickIndex(int nodeIndex);
	}
	private HaClickInt mIntCallBack=null;
	
	public HaClickTextView(Context context,AttributeSet attr){
		super(context,attr);
		
		setFocusableInTouchMode(true);
		
		TypedArray a = context.obtainStyledAttributes(attr,R.styleable.HaStyle);
		mTextSize = a.getDimension(R.styleable.HaStyle_textSize, 24);
		// Separator mode is on after construction; only setSpliteStr turns it off, after which
		// separators are measured and drawn as text like the names.
		bSpliteValidate = true;
		mSpliteWidth = (int)a.getDimension(R.styleable.HaStyle_splitWidth, 10);
		mSpliteHeight = (int)a.getDimension(R.styleable.HaStyle_splitHeight, 3);
		mTextMarginH = (int)a.getDimension(R.styleable.HaStyle_textMarginH, 10);
		mTextMarginW = (int)a.getDimension(R.styleable.HaStyle_textMarginW, 10);
		mIsDrawSelect=a.getBoolean(R.styleable.HaStyle_drawSelect, false);
		mIsSingleLine = a.getBoolean(R.styleable.HaStyle_singleLine, false);
		textColor = a.getColor(R.styleable.HaStyle_clickTextColor, Color.WHITE);
		
		mNodeLst = new ArrayList<String>();
		mRectLst = new ArrayList<Rect>();
		
		a.recycle();
		
		
	}
	
	public void setCurrNodeIndex(int nodeIndex)
	{
		mCurrNodeIndex = nodeIndex;
		invalidate();
	}
	/*输入的是实际的部位名称s*/
	public void setNodeLst1(ArrayList<String> lst){
		// Example: [A,B,C] becomes [A,>,B,>,C] with mNodeCount 3 and node 2 current; an empty list
		// leaves mNodeCount 0 and mCurrNodeIndex -1. Rects are only recomputed by the next measure
		// pass.
		if(lst!=null){
			mNodeLst.clear();
			for(int i=0;i<lst.size();i++){
				mNodeLst.add(lst.get(i));//取得文字字符串
				String splite = new String(mSplit);
				mNodeLst.add(splite);//获取分割符号
			}
			
			if(mNodeLst.size()>0){
				mNodeLst.remove(mNodeLst.size()-1);//去掉最后一个分割符号
			}
			mNodeCount = lst.size();
			mCurrNodeIndex = lst.size()-1;
			mIsPress = false;
		}
	}
	
	
	public void setSpliteStr(String str){
		bSpliteValidate = false;
		if(str!=null)
			mSplit = str;
	}
	public void setSpliteWidth(int width,int height){
		bSpliteValidate = true;
		mSpliteWidth = width;
		mSpliteHeight = height;
	}
	public void setClickInt(HaClickInt callback){
		mIntCallBack = callback;
	}
	
	
	/*只能在onMeasure()中替换，因为需要宽度需要重新计算所有内容数据的大小*/
	private boolean countRectLst(){
		// Gives each entry a Rect of its text width plus 2*mTextMarginW and places it on the
		// current row while it ends short of the right padding; otherwise the entry wraps. Each
		// row advances by textHeight+2*mTextMarginH. An entry too wide for a whole row takes the
		// full row alone. Separators that would open a row get an empty rect, so they are neither
		// drawn nor hit.
		int paddingLeft=this.getPaddingLeft();
		int paddingRight=this.getPaddingRight();
		int paddingTop=this.getPaddingTop();
		int paddingBottom=this.getPaddingBottom();
		
		int startX=paddingLeft;
		int startY=paddingTop;
		int newStartX=paddingLeft;
		Rect r=null;
		String str = null;
		int textHeight;
		
		Paint p = new Paint();
		p.setTextSize(mTextSize);
		FontMetrics fm = p.getFontMetrics();
		// Example: descent minus ascent of 28.2 gives 29; with mSpliteHeight 3 and mTextMarginH 10
		// each row advances 29+3+20 = 52 pixels.
		textHeight=(int) Math.ceil(fm.descent - fm.ascent);
		if(bSpliteValidate){
			textHeight = textHeight+mSpliteHeight;
		}
		if(null==mNodeLst || mNodeLst.size()==0){
			mHeight = 0;
			return true;
		}
		mRectLst.clear();
		startX=paddingLeft;
		startY=paddingTop;
		for(int i=0;i<mNodeLst.size();i++){
			r=new Rect(0,0,0,0);
			str = mNodeLst.get(i);
			p.getTextBounds(str, 0, str.length(), r);
			r.right += (2*mTextMarginW);
			
			if(bSpliteValidate && (i%2==1)){//忽略空结尾
				if(startX==paddingLeft){
					r.set(0, 0, 0, 0);
					mRectLst.add(r);
					continue;
				}else{
					r.set(0, 0, mSpliteWidth, textHeight-mSpliteHeight);
				}
			}
			if((r.width()+startX)<(mWidth-paddingRight)){//继续当前行
				newStartX = r.width()+startX;
				r.set(startX,startY,newStartX,startY+r.height()+(2*mTextMarginH));
				mRectLst.add(r);
				startX=newStartX;
			}else if(startX==paddingLeft){//本行开头，放不下时单独占一行
				r.set(startX,startY,mWidth-paddingRight,startY+r.height()+(2*mTextMarginH));
				mRectLst.add(r);
				startY = startY+textHeight+(2*mTextMarginH);
				startX=paddingLeft;
			}else{//新行
				startY = startY+textHeight+(2*mTextMarginH);
				
				if(r.width()>mWidth-paddingRight-paddingLeft){
					r.set(paddingLeft,startY,mWidth-paddingRight,startY+r.height()+(2*mTextMarginH));
					mRectLst.add(r);
					startX=paddingLeft;
					startY = startY+textHeight+(2*mTextMarginH);
				}else{
					if(bSpliteValidate && (i%2==1)){//忽略空结尾
						r.set(0, 0, 0,0);
						mRectLst.add(r);
						startX=paddingLeft;
					}else{
						newStartX = paddingLeft+r.width();
						r.set(paddingLeft,startY,newStartX,startY+r.height()+(2*mTextMarginH));
						mRectLst.add(r);
						startX = newStartX;
					}
					
				}
				
			}
		}
		
		// Ending at the left edge means startY already points at an empty row, so it steps back
		// one row unless still on the first.
		if(startX==paddingLeft){//最后一个是开头
			if(startY>textHeight){
				startY = startY-textHeight-(2*mTextMarginH);
			}
		}
		if(bSpliteValidate){
			mHeight=startY+(textHeight-mSpliteHeight)+(2*mTextMarginH)+paddingBottom;
		}else{
			mHeight = startY+textHeight+(2*mTextMarginH)+paddingBottom;
		}
		
		mSingleLineHeight = paddingTop+textHeight+(2*mTextMarginH)+paddingBottom;
		return true;
	}
	
	/**
	 * Returns the first rect containing the point, or -1; Rect.contains is false for empty rects,
	 * so hidden separators are never hit.
	 */
	private int checkRectLst(int x,int y){
		int index=0;
		if(null==mRectLst || mRectLst.size()==0){
			return -1;
		}
		for(index=0;index<mRectLst.size();index++){
			Rect r = mRectLst.get(index);
			if(r.contains(x, y)){
				break;
			}
		}
		if(index!=mRectLst.size()){
			return index;
		}else{
			return -1;
		}
	}
	
	
	/**
	 * Left and right move the current node within 0..mNodeCount-1 and Enter reports it; these keys
	 * are consumed even at an end, while other keys and actions go to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int action = event.getAction();
		int processed=0;
		int keyCodes=event.getKeyCode();
		if(action==KeyEvent.ACTION_DOWN){			
			if(keyCodes==KeyEvent.KEYCODE_DPAD_LEFT){
				if(mCurrNodeIndex>0){
					mCurrNodeIndex--;
					mIsPress=false;
					invalidate();
				}
				processed=1;
			}else if(keyCodes == KeyEvent.KEYCODE_DPAD_RIGHT){
				if(mCurrNodeIndex<mNodeCount-1){
					mCurrNodeIndex++;
					mIsPress=false;
					invalidate();
				}
				processed=1;
			}else if(keyCodes == KeyEvent.KEYCODE_ENTER){
				if(mIntCallBack!=null){
					mIntCallBack.processClickIndex(mCurrNodeIndex);
				}
				processed=1;
			}else{
				processed=0;
			}
		}else{
			processed = 0;
		}
		if(processed==0){
			return super.onKeyDown(keyCode, event);
		}else{
			return true;
		}
		
	}

	@Override  
	public boolean onTouchEvent(MotionEvent event) { 
		int index=-1;
		int action = event.getAction();
		int x = (int)event.getX();
		int y = (int)event.getY();
		Log.v("touchevent", "action: "+event.getAction()+" x: "+ event.getX()+" y: "+event.getY());
		if(action==MotionEvent.ACTION_DOWN){			
			index = checkRectLst(x, y);
			// Only even entries are names, and index/2 gives the node, so entry 4 is node 2.
			if(index!=-1 && (index%2)==0){
				mCurrNodeIndex = index/2;
				mIsPress = true;
				int tmp=index;
				// In single-line mode entries past the more marker are ignored, and a tap on the
				// marker reports node 0 to the callback.
				if(mIsSingleLine && mSingleExt!=-1){
					if(index>mSingleExt){//不响应点击事件
						mIsPress=false;
						return true;
					}else if(index==mSingleExt){
						tmp=0;
					}
				}
				if(mIntCallBack!=null){
					mIntCallBack.processClickIndex(tmp/2);
				}
				invalidate();
			}
		}else if(action==MotionEvent.ACTION_UP){
			if(mIsPress){
				mIsPress=false;
				invalidate();
			}
		}else if(action==MotionEvent.ACTION_MOVE){
			index = checkRectLst(x, y);
			// Moving off all rects or onto another node drops the pressed look; a separator's
			// index/2 maps to the node before it.
			if(mIsPress && (index==-1 || mCurrNodeIndex!=index/2)){
				Log.v("touchevent", "action: ACTION_MOVE: cancel");
				mIsPress=false;
				invalidate();
			}
		}else{
			Log.v("touchevent", "action: other: cancel");
			mIsPress=false;
			invalidate();
		}
		return true;
	}
	@Override
	protected void onFocusChanged(boolean focused, int direction,Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		mIsFocus = focused;
		invalidate();
	}    
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Rect r=null;
		// The width is the spec size whatever its mode, and the layout is redone on every measure
		// pass.
		mWidth = MeasureSpec.getSize(widthMeasureSpec);
		countRectLst();
		if(mIsSingleLine){
			Paint p = new Paint();
			p.setTextSize(mTextSize);
			FontMetrics fm = p.getFontMetrics();
			int textHeight=(int) Math.ceil(fm.descent - fm.ascent);
			mHeight = mSingleLineHeight;
			
			// Rects reaching the one-row height are collapsed to zero width at the right edge, and
			// ln keeps the first of them.
			int ln=mRectLst.size();
			for(int i=0;i<mRectLst.size();i++){
				r = mRectLst.get(i);
				if(r.bottom>=mHeight){
					if(ln==mRectLst.size()){//第一个发现超过
						ln=i;
					}
					r.left=mWidth;
					r.right=mWidth;
				}

			}
			// The marker replaces the last name still on the row: two entries back from the first
			// hidden entry if that entry is a name, one back if it is a separator, so 4 and 3 both
			// give 2. It keeps that name's left, top and bottom. All visible rects then shift
			// right by half the leftover width to center the row.
			if(ln<mRectLst.size()){//缩短
				if(ln%2!=0){
					ln=ln-1;
				}else{
					ln=ln-2;
				}
				r = new Rect(0,0,0,0);
				p.getTextBounds(mMore, 0, mMore.length(), r);
				r.right=r.width()+2*mTextMarginW;
				r.left = mRectLst.get(ln).left;
				r.top = mRectLst.get(ln).top;
				r.bottom = mRectLst.get(ln).bottom;
				r.right = r.left+r.right;
				mRectLst.remove(ln);
				mRectLst.add(ln, r);
				mSingleExt = ln;
				int d = mWidth-r.right;//获取多余的空白距离
				d = d/2;//调整位置
				if(d>0){
					for(int i=0;i<=ln;i++){
						r = mRectLst.get(i);
						r.left+=d;
						r.right+=d;
					}
				}
			}

		}
		setMeasuredDimension(mWidth, mHeight);
	}   
	
			
    @Override
    protected void onDraw(Canvas canvas) {
    	
        super.onDraw(canvas);
        Paint p = new Paint();
        p.setTextSize(mTextSize);
        p.setAntiAlias(true);//抗锯齿
        p.setColor(textColor);
        FontMetrics fm = p.getFontMetrics();
        int color=0;
        if(null==mNodeLst || mNodeLst.size()==0){
        	return;
        }
        
        for(int i=0;i<mNodeLst.size();i++){
        	String str = mNodeLst.get(i);
        	Rect r = mRectLst.get(i);
        	
        	// In separator mode separators are gaps only and are never drawn.
        	if(bSpliteValidate && (i%2==1)){//对空结尾另外处理
        		continue;
        	}
        	
        	// The current node gets a slightly widened rounded background while pressed or when
        	// drawSelect is set; the paint colour is restored afterwards.
        	if((mCurrNodeIndex*2)==i){
        		color=p.getColor();
        		RectF rf = new RectF(r);
        		rf.top+=3;
        		rf.right +=2;
        		if(mIsPress || mIsDrawSelect){
        			p.setColor(Color.parseColor("#b09b6c"));
        			canvas.drawRoundRect(rf, (float)2,(float)2, p);
        		}
        		p.setColor(color);
        	}
        	if(mIsSingleLine && i==mSingleExt){
        	
        		canvas.drawText(mMore, r.left+mTextMarginW, r.top-fm.ascent+mTextMarginH, p);
        	}else{
        		// The baseline sits the ascent plus the vertical margin below the rect top; in
        		// separator mode each name is also underlined below its text.
        		canvas.drawText(str, r.left+mTextMarginW, r.top-fm.ascent+mTextMarginH, p);
        		if(bSpliteValidate && i%2==0){
        			canvas.drawLine(r.left+mTextMarginW, r.bottom-mTextMarginH+4, r.right-mTextMarginW+1, r.bottom-mTextMarginH+4, p);
        		}
        	}

        }
       
    }
}
