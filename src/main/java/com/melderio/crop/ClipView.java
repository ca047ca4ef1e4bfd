/*
 * Draws a dimmed overlay with a clear square window and records that window's bounds for cropping.
 * onDraw finds the largest square the view can hold, centred along its longer side, and takes the
 * middle three fifths of that square as the window. It paints four translucent black bands around
 * the window, outlines it in white, and stores it in a Rect that getClipRect returns after a draw.
 */
package com.melderio.crop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

@SuppressLint("ResourceAsColor")
public class ClipView extends View {

    /**
     * Window bounds in this view's coordinates; empty until the first onDraw and overwritten on
     * every draw.
     */
    private Rect mClipRect = new Rect();

    public ClipView(Context context)
    {
        this(context, null);
    }

    public ClipView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }
    
    public ClipView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();
        int size = Math.min(width, height);

        int startCenterX = 0;
        int startCenterY = 0;
        // A square view takes the else branch with startCenterY 0, so the first drawing branch
        // below still runs.
        if(width > height){
        	startCenterX = (width-height)/2; 
        	size = height;
        }else{
        	startCenterY = (height-width)/2;
        	size = width;
        }
        int offset = 0;
        
        Paint paint = new Paint();
        paint.setColor(0xaa000000);

        // Example for a 1600x1080 view: startCenterX is 260 and size is 1080, so the window spans
        // x 476..1124 and y 216..864. Multiplying before dividing rounds the integers only once.
        if(startCenterY==0){
        	//上
            canvas.drawRect( 0, 0, size+startCenterX*2,(offset+size)*1/5, paint);
        
            //左
            canvas.drawRect( 0 , (offset+size)*1/5,(offset+size)*1/5+startCenterX,(offset+size)*4/5, paint);
            
            //右
            canvas.drawRect( (offset+size)*4/5+startCenterX,(offset+size)*1/5,size+startCenterX*2,(offset+size)*4/5, paint);
            
            //下
            canvas.drawRect( 0, (offset+size)*4/5,size+startCenterX*2,size, paint);
            
            // The same Paint switches from filled translucent black to a 3-pixel white stroke, so
            // only the window edge is outlined.
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(3);
            paint.setStyle(Paint.Style.STROKE);
            
            mClipRect.set((offset+size)*1/5+startCenterX,(offset+size)*1/5,(offset+size)*4/5+startCenterX,(offset+size)*4/5);
            canvas.drawRect(mClipRect, paint);
        }else if(startCenterX == 0){
            //上
            canvas.drawRect( 0, 0, size,(offset+size)*1/5+startCenterY, paint);
        
            //左
            canvas.drawRect( 0 , (offset+size)*1/5+startCenterY,(offset+size)*1/5,(offset+size)*4/5+startCenterY, paint);
            
            //右
            canvas.drawRect( (offset+size)*4/5,(offset+size)*1/5+startCenterY,size,(offset+size)*4/5+startCenterY, paint);
            
            //下
            canvas.drawRect( 0, (offset+size)*4/5+startCenterY,(offset+size),size+startCenterY*2, paint);
            
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(3);
            paint.setStyle(Paint.Style.STROKE);
            
            // Example for a 1080x1600 view: startCenterY is 260, so the window spans x 216..864
            // and y 476..1124, a 648-pixel square.
            mClipRect.set((offset+size)*1/5,(offset+size)*1/5+startCenterY,(offset+size)*4/5,(offset+size)*4/5+startCenterY);
            canvas.drawRect(mClipRect, paint);
        }
    }

    /**
     * Returns the field itself, so a caller sees the bounds from the latest draw and shares any
     * change it makes until the next onDraw.
     */
    public Rect getClipRect()
    {
        return mClipRect;
    }
}
