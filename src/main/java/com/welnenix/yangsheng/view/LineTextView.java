/*
 * Draws a horizontal rule on each side of a text view's text at mid-height, leaving a gap around
 * the text. It uses the text paint, so the rules match the text colour.
 */
package com.welnenix.yangsheng.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class LineTextView extends TextView {
    /**
     * Reused on each draw, so onDraw allocates no new Rect.
     */
    private Rect mBounds = new Rect();

    public LineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (TextUtils.isEmpty(getText())) {
            return;
        }
        String text = getText().toString();
        getPaint().getTextBounds(text, 0, text.length(), mBounds);

        // Integer division, so a height of 45 gives 22.
        float yPos = getHeight() / 2;
        // The gap is the text width plus 20px on each side of the view's horizontal center. Width
        // 300 with text 100 wide gives lines from 0 to 80 and from 220 to 300. The gap lines up
        // with the text only when the text is centered.
        canvas.drawLine(0, yPos, getWidth() / 2 - mBounds.width() / 2 - 20, yPos, getPaint());
        canvas.drawLine(getWidth() / 2 + mBounds.width() / 2 + 20, yPos, getWidth(), yPos, getPaint());
    }
}
