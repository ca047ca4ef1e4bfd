/*
 * A vertical scroll view holding two stacked 16sp text lines over a top-to-bottom two-colour
 * gradient background. Its content is set through either of two setters: one keeps the white text,
 * the other switches both lines to black text with a white shadow. Before each draw, a listener on
 * the inner layout checks this view's height and caps it at a dimension resource. Content taller
 * than the cap then scrolls, and its scrollbar stays visible.
 */
package com.welnenix.jacupoint.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welnenix.jacupoint.R;

/**
 * 类说明：TxtFrame 包含两个TextView，可以对里面的文字，大小，颜色进行配置.
 */
public class TxtFrame extends ScrollView {

    private TextView mT1;
    private TextView mT2;
    private int mHei;
    /**
     * Read per instance from a dimension resource when the field initialises, after the ScrollView
     * constructor has run.
     */
    public int TXTFRAMEMAXHEI = (int) getResources().getDimension(R.dimen.txt_frame_hei);

    /**
     * 实例化TxtFrame.
     *
     */
    public TxtFrame(Context context) {
        this(context, null);
    }

    /**
     * 实例化TxtFrame.
     *
     */
    public TxtFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);
        mT1 = new TextView(context);
        mT2 = new TextView(context);

        mT1.setTextColor(Color.WHITE);
        mT2.setTextColor(Color.WHITE);

        mT1.setTextSize(16);
        mT2.setTextSize(16);
        mT1.setPadding(6, 0, 0, 0);
        // Only the second line gets 1px of bottom padding; both lines get 6px on the left.
        mT2.setPadding(6, 0, 0, 1);
        ll.addView(mT1);
        ll.addView(mT2);
        addView(ll);

        ll.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                getWidth();
                // getHeight here is the outer scroll view's height, not the inner layout's. If it
                // is 450 and the cap is 300, the layout height becomes 300 and the rest scrolls.
                mHei = getHeight();
                if (mHei > TXTFRAMEMAXHEI) {
                    ViewGroup.LayoutParams lparams = getLayoutParams();
                    lparams.height = (TXTFRAMEMAXHEI);
                    setLayoutParams(lparams);

                    // Once capped, the scrollbar stays shown instead of fading.
                    setScrollbarFadingEnabled(false);
                }
                return true;
            }
        });
    }

    /**
     * 设置txtframe的显示内容(上下两部分).
     *
     */
    public void SetTTextCColor(CharSequence t1, CharSequence t2, int c1, int c2) {
        mT1.setText(t1);
        mT2.setText(t2);
        // c1 is the colour at the top and c2 at the bottom.
        GradientDrawable gd1 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] { c1, c2 });
        setBackgroundDrawable(gd1);
    }

    /**
     * 扩展函数设置（TXT的文字颜色设置为黑色，带白色阴影)
     *
     */
    public void SetTTextCColorEx(CharSequence t1, CharSequence t2, int c1, int c2) {
        mT1.setText(t1);
        mT2.setText(t2);


        // These colour and shadow changes remain if SetTTextCColor is called later, since that
        // setter does not restore the text colour.
        mT1.setTextColor(Color.BLACK);
        mT2.setTextColor(Color.BLACK);

        mT1.setShadowLayer(1.5f, 1.2f, 1.2f, Color.WHITE);
        mT2.setShadowLayer(1.5f, 1.2f, 1.2f, Color.WHITE);

        GradientDrawable gd1 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] { c1, c2 });
        setBackgroundDrawable(gd1);

    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

    }

}
