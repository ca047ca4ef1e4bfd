/*
 * Shows a clear icon in the right compound-drawable slot, but only while the field has focus and
 * holds text, and empties the text when a tap lands on that icon. init() takes the right drawable
 * from XML or a fallback resource, fixes its bounds, hides it, and registers the view as its own
 * focus listener and text watcher. Focus changes and text changes both go through
 * setClearIconVisible, which swaps the right slot between the cached icon and null and keeps the
 * other three slots.
 */
package com.welnenix.yangsheng.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.welnenix.yangsheng.R;

public class ClearEditText extends AppCompatEditText implements View.OnFocusChangeListener, TextWatcher {
    private Drawable mClearDrawable;
    private boolean hasFoucs;


    public ClearEditText(Context context) {
        this(context, null);
    }


    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }


    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        // Index 2 of the returned array is the right slot; the order is left, top, right, bottom.
        mClearDrawable = this.getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = getResources().getDrawable(R.drawable.clear_bg);
        }
        // setCompoundDrawables uses the drawable's existing bounds rather than its intrinsic size,
        // so the bounds must be set here or the icon draws with no size.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());

        setClearIconVisible(false);
        // A view holds only one focus listener, so another setOnFocusChangeListener call from
        // outside replaces this one and the icon stops following focus.
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // A null right drawable means the icon is hidden, so taps there clear nothing.
            // Horizontally, x must fall between the width minus the total right padding (drawable
            // plus padding) and the width minus the plain right padding.
            if (getCompoundDrawables()[2] != null) {
                // a tap on the clear icon empties the text
                boolean touchable = (int) event.getX() > (getWidth() - getTotalPaddingRight())
                        && ((int) event.getX() < ((getWidth() - getPaddingRight())));
                // Assumes the icon is centred vertically: with a height of 100 and an icon 40
                // high, y must fall strictly between 30 and 70.
                boolean b1 = (int) event.getY() > (getHeight() - getCompoundDrawables()[2].getBounds().height()) / 2
                        && ((int) event.getY() < ((getHeight() - getCompoundDrawables()[2].getBounds().height()) / 2 + getCompoundDrawables()[2]
                        .getBounds().height()));
                if (touchable && b1) {
                    setText("");
                }
            }
        }
        // The event is always passed on, so normal cursor and focus handling still runs after a
        // clear.
        return super.onTouchEvent(event);
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Cached so that onTextChanged can tell whether the field is focused.
        this.hasFoucs = hasFocus;
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }

    }


    protected void setClearIconVisible(boolean visible) {
        // A null value removes the icon; the other three drawables are read back and kept.
        Drawable right = visible ? mClearDrawable : null;
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Without this check, text set from code on an unfocused field would bring the icon back.
        if (hasFoucs) {
            setClearIconVisible(s.length() > 0);
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }


    @Override
    public void afterTextChanged(Editable s) {

    }
}
