/*
 * Draws vertical divider lines over a grid's children after normal drawing. It reads GridView's
 * private mNumColumns by reflection to learn the column count, and falls back to 1 if the field
 * cannot be read. It then draws a line in gray_1 along the right edge of selected visible
 * children.
 */
package com.welnenix.yangsheng.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.welnenix.yangsheng.v2.R;

import java.lang.reflect.Field;

public class LineGridView extends MyGridView {
    public LineGridView(Context context) {
        super(context);
    }

    public LineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first, so the lines sit on top of them.
        super.dispatchDraw(canvas);

        int numColumns = 1;
        try{
            // If reflection fails, numColumns stays 1. Then only the first child gets a line,
            // because every index % 1 is 0.
            Field column = GridView.class.getDeclaredField("mNumColumns");
            column.setAccessible(true);
            numColumns = column.getInt(this);
        }catch (NoSuchFieldException e){
            e.printStackTrace();
        }catch(IllegalAccessException e){
            e.printStackTrace();
        }
        View cellView = null;
        int childCount = this.getChildCount();
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(getContext().getResources().getColor(R.color.gray_1));
        for (int index = 0; index < childCount; index++){
            cellView = getChildAt(index);

            // With 3 columns, indices 0, 1, 2, 4, 5, 7 and 8 get a line, and 3 and 6 do not.
            // Indices count visible children from the first one on screen, not adapter positions.
            if (index == 0 || index % numColumns != 0) {
                //画竖线
                canvas.drawLine(cellView.getRight() + 1, cellView.getTop(), cellView.getRight() , cellView.getBottom() + 1, paint);
            }
        }
    }

}
