package com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 可折叠的文字：收起时最多显示 SHRINK_LINES 行，点击在展开与收起之间切换
 */
public class ExpandableTextView extends TextView {

    public static final int STATE_SHRINK = 0;
    public static final int STATE_EXPAND = 1;
    private static final int SHRINK_LINES = 4;

    private int mExpandState = STATE_SHRINK;
    private OnExpandListener mExpandListener;

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    public void updateForRecyclerView(CharSequence text, int state) {
        mExpandState = state;
        setMaxLines(state == STATE_EXPAND ? Integer.MAX_VALUE : SHRINK_LINES);
        setText(text);
    }

    public void updateForRecyclerView(CharSequence text, int width, int state) {
        updateForRecyclerView(text, state);
    }

    private void toggle() {
        updateForRecyclerView(getText(), mExpandState == STATE_EXPAND ? STATE_SHRINK : STATE_EXPAND);
        if (mExpandListener != null) {
            if (mExpandState == STATE_EXPAND) {
                mExpandListener.onExpand(this);
            } else {
                mExpandListener.onShrink(this);
            }
        }
    }

    public int getExpandState() {
        return mExpandState;
    }

    public void setExpandListener(OnExpandListener listener) {
        mExpandListener = listener;
    }

    public interface OnExpandListener {
        void onExpand(ExpandableTextView view);

        void onShrink(ExpandableTextView view);
    }
}
