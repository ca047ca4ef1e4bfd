/*
 * Shows a decoded picture through an image matrix and lets the user drag it with one finger and
 * pinch-zoom it with two. SetImageDatas decodes a downsampled bitmap and installs the touch
 * handler. The host must then call setWidHei to fit and centre the picture, and may call
 * setHeiCenter to rescale it for a new height. The touch handler edits the shared matrix starting
 * from savedMatrix, so each move applies the total change since the gesture began. bitMapRelease
 * recycles the bitmap when the host is done.
 */
package com.melderio.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

public class MatrixImageView extends AppCompatImageView {
    //无操作
    public static final int NONE = 0;
    //移动
    public static final int DRAG = 1;
    //缩放
    public static final int ZOOM = 2;
    
    //放大
    public static final int ZOOMIN = 3;
    //缩小
    public static final int ZOOMOUT = 4;
    
    /**
     * Current gesture, set by the touch handler to NONE, DRAG or ZOOM.
     */
    private int mode = NONE;
    private Matrix matrix = new Matrix();
    /**
     * Snapshot of matrix taken when a gesture starts; every move is rebuilt from it.
     */
    private Matrix savedMatrix = new Matrix();

    private PointF start = new PointF();
    private PointF mid = new PointF();
	private Bitmap mPicBitmap;
	private float oldDist;
    private float mPicWid;
    /**
     * Picture size in pixels, replaced by the scaled size once a fit scale is applied.
     */
    private float mPicHei;
    private float mWid;
    private float mHei;
    private float mMinScale;
    /**
     * Scale currently applied by the matrix; setHeiCenter rescales starting from it.
     */
    private float mZoomScale;

    public MatrixImageView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
    }
    
    public MatrixImageView(Context context){
        this(context, null);
    }
    
    public MatrixImageView(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }
    
    /**
     * Needs a decoded bitmap so mPicWid and mPicHei are non-zero. Example: a 240x320 picture in a
     * 1080x1500 area gives ratios 4.5 and 4.6875, so 4.5 is used; the picture becomes 1080x1440
     * and is shifted by (0, 30). The post operations stack on the existing matrix, so repeated
     * calls compound.
     */
    public void setWidHei(int width, int height) {
		mWid = width;
		mHei = height;
		mMinScale = Math.min(mWid / mPicWid, mHei / mPicHei);
		mZoomScale = mMinScale;
		mPicWid = mPicWid * mMinScale;
		mPicHei = mPicHei * mMinScale;
		matrix.postScale(mMinScale, mMinScale);
		matrix.postTranslate((mWid - mPicWid) / 2, (mHei - mPicHei) / 2);
		setImageMatrix(matrix);
		invalidate();
	}
	
	
	
	public void setHeiCenter(int height){
		if(mPicBitmap != null){
			// Rebuilds the matrix from scratch, discarding any drag or zoom, and keeps the
			// previous one in savedMatrix.
			savedMatrix.set(matrix);
			matrix = null;
			matrix = new Matrix();
			mPicWid = mPicBitmap.getWidth();
			// The new scale is mZoomScale times height/mHei, because (height - mHei)/mHei + 1
			// equals that ratio. The activity passes the same height here as to setWidHei, so the
			// factor is 1 and only the centring is redone.
			mPicHei = mPicBitmap.getHeight();
			// 缩放的倍数 

            mZoomScale = (float) (mZoomScale * ((height - mHei )
                    / mHei + 1.0));
			mHei = height;
			
			mPicWid = mPicBitmap.getWidth()*mZoomScale;
			mPicHei = mPicBitmap.getHeight()*mZoomScale;
			
			matrix.postScale(mZoomScale, mZoomScale);
			matrix.postTranslate((mWid - mPicWid) / 2, (mHei - mPicHei) / 2);
			setImageMatrix(matrix);
		}
	}
    

       

	public void SetImageDatas(int width, int height, final String path){
    	//加载图片
    	BitmapFactory.Options options = new BitmapFactory.Options();
		
		// This first pass reads only the image size, which computeScale turns into a sample size
		// for the real decode.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options); 
		options.inSampleSize = computeScale(options,240,240);
		
		options.inJustDecodeBounds = false; 
    	try {
    		
    		// If decoding fails or runs out of memory, mPicBitmap stays null on a first call, so
    		// nothing is shown and no touch handler is installed.
    		mPicBitmap = BitmapFactory.decodeFile(path, options);
    		if(mPicBitmap!=null){
		    	//显示
		        setScaleType(ImageView.ScaleType.MATRIX);
		    	setImageBitmap(mPicBitmap);
		    	
		    	//获取图片原始宽高
				mPicWid = mPicBitmap.getWidth();
				mPicHei = mPicBitmap.getHeight();
				//增加触控效果
		    	this.setOnTouchListener(new OnTouchListener() {
					
					@SuppressWarnings("deprecation")
					@Override
		            public boolean onTouch(View v, MotionEvent event) {
		                ImageView view = (ImageView) v;
		                switch (event.getAction() & event.ACTION_MASK) {
		                    case MotionEvent.ACTION_DOWN:
		                        // One-finger drags translate by the total offset from this start
		                        // point.
		                        savedMatrix.set(matrix);
		                        start.set(event.getX(), event.getY());
		                        mode = DRAG;
		                        break;
		                    case MotionEvent.ACTION_POINTER_DOWN:
		                        oldDist = spacing(event);
		                        // Pointers closer than 10 pixels start no zoom, which keeps the
		                        // scale ratio from dividing by a tiny distance.
		                        if(oldDist > 10f){
		                            savedMatrix.set(matrix);
		                            midPoint(mid, event);
		                            mode = ZOOM;
		                        }
		                        break;
		                    case MotionEvent.ACTION_UP:
		                    // Lifting any finger ends the gesture, and the remaining finger cannot
		                    // drag until a new ACTION_DOWN.
		                    case MotionEvent.ACTION_POINTER_UP:
		                        mode = NONE;
		                        break;
		                    case MotionEvent.ACTION_MOVE:
		                        if(mode == DRAG){
		                            matrix.set(savedMatrix);
		                            matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
		                        }else if(mode == ZOOM){
		                        	float newDist = spacing(event);
			                        if(newDist > 10f){
			                            // Example: fingers 200 pixels apart that spread to 300
			                            // give a scale of 1.5 about the starting midpoint.
			                            float scale = newDist / oldDist;
			                            matrix.set(savedMatrix);
			                            matrix.postScale(scale, scale, mid.x, mid.y);
			                        }
		                        }
		                        break;
		                }
		                // Every event reapplies the matrix and returns true, so the view consumes
		                // the whole touch stream.
		                view.setImageMatrix(matrix);
		                return true;
		            }
				});
    		}
		}
    	catch(OutOfMemoryError e){
            
        }
    }
    
    
    /**
     * Example: a 400x300 bitmap yields the centred 300x300 square starting at x 50.
     */
    public static Bitmap ImageCrop(Bitmap bitmap) {  
        int w = bitmap.getWidth(); // 得到图片的宽，高  
        int h = bitmap.getHeight();  
  
        int wh = w > h ? h : w;// 裁切后所取的正方形区域边长  
  
        int retX = w > h ? (w - h) / 2 : 0;// 基于原图，取正方形左上角x坐标  
        int retY = w > h ? 0 : (h - w) / 2;  
  
        // 下面这句是关键  
        return Bitmap.createBitmap(bitmap, retX, retY, wh, wh, null, false);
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
    public void bitMapRelease(){
    	if(mPicBitmap != null && !mPicBitmap.isRecycled()){
    		mPicBitmap.recycle();
    	}
    }
    
    
    private int computeScale(BitmapFactory.Options options,
            int preferredWidth, int preferredHeight) 
    {
		// The scale stays 1, meaning no downsampling, when both sides are within 240.
		int scale = 1;
		if (preferredWidth == 0 || preferredWidth == 0) {
		} else {
		    int actualWidth = options.outWidth;
		    int actualHeight = options.outHeight;
		    // Example: a 3000x4000 photo against 240 gives rounded ratios 13 and 17, and the
		    // smaller ratio, 13, is used; the decoder may round it down to a power of two.
		    if (actualWidth > preferredWidth || actualHeight > preferredWidth) {
		    int widthScale = Math.round((float) actualWidth / (float) preferredWidth);
		    int heightScale = Math.round((float) actualHeight / (float) preferredWidth);
		    scale = widthScale < heightScale ? widthScale : heightScale;
		    }
		}
		return scale;
    }
}
