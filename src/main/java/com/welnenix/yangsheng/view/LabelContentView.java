/*
 * Builds a label and value pair in code rather than from a layout. The label is bold and styled
 * with OrderText, and the content text is coloured near_blue. They are added in that order and
 * laid out by the LinearLayout's orientation. Every constructor runs init, so both children exist
 * before setLabel or setContent can be called.
 */
package com.welnenix.yangsheng.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnenix.yangsheng.v2.R;

public class LabelContentView extends LinearLayout {
    private TextView mLabelView;
    private TextView mContentView;

    public LabelContentView(Context context) {
        super(context);
        init();
    }

    public LabelContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LabelContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mLabelView = new TextView(getContext());
        mLabelView.setTypeface(Typeface.DEFAULT_BOLD);
        mLabelView.setTextAppearance(getContext(), R.style.OrderText);

        mContentView = new TextView(getContext());
        mContentView.setTextColor(getResources().getColor(R.color.near_blue));

        addView(mLabelView);
        addView(mContentView);
    }

    public void setLabel(int res) {
        // Takes a string resource id, not text.
        mLabelView.setText(res);
    }

    public void setContent(String text) {
        mContentView.setText(text);
    }
}
