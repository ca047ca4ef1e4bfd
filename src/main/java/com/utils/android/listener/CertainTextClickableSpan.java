package com.utils.android.listener;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 文字中可点击的一段(如穴位名), 点击时告诉监听者是哪一段
 */
public class CertainTextClickableSpan extends ClickableSpan {

    public interface OnTextCertainClickListener {
        void onClick(View widget, String spanText, int position);
    }

    private final OnTextCertainClickListener mListener;
    private final String mText;
    private final int mPosition;

    public CertainTextClickableSpan(OnTextCertainClickListener listener, String text, int position) {
        mListener = listener;
        mText = text;
        mPosition = position;
    }

    @Override
    public void onClick(View widget) {
        if (mListener != null) {
            mListener.onClick(widget, mText, mPosition);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }
}
