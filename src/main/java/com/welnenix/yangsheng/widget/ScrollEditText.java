package com.welnenix.yangsheng.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 放在 ScrollView 里的多行输入框 (写体会): 文字超出自身高度时, 手指在框内滑动滚动的是文字而不是外层 ScrollView.
 */
public class ScrollEditText extends EditText {

    public ScrollEditText(Context context) {
        super(context);
    }

    public ScrollEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** 文字能否在竖直方向滚动 (内容高于可见区域). */
    private boolean canVerticalScroll() {
        int scrollRange = getLayout() == null ? 0 : getLayout().getHeight();
        int extent = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
        return scrollRange - extent > 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (canVerticalScroll() && getParent() != null) {
            int action = event.getActionMasked();
            getParent().requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
        }
        return super.onTouchEvent(event);
    }
}
