/*
 * Registers itself for the activity decor view's global layout passes in its constructor. On each
 * pass it compares the visible window frame with the root height to decide whether the soft
 * keyboard is open. The callback fires only when that decision changes, with the keyboard height,
 * or 0 when hidden.
 */
package com.welnenix.yangsheng.interfaces;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 监听软键盘的弹出与收起：可见区域比窗口矮出屏幕的四分之一以上时认为键盘已弹出
 */
public class KeyboardChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final View mContentView;
    private KeyBoardListener mKeyBoardListener;
    private boolean mShowing;

    public KeyboardChangeListener(Activity activity) {
        mContentView = activity.getWindow().getDecorView();
        mContentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setKeyBoardListener(KeyBoardListener keyBoardListener) {
        mKeyBoardListener = keyBoardListener;
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        mContentView.getWindowVisibleDisplayFrame(r);
        int height = mContentView.getRootView().getHeight();
        int keyboardHeight = height - r.bottom;
        // Threshold of a quarter of the height: on a 2000px root, a frame bottom at 1400 (600
        // covered) counts as shown, and one at 1900 (100 covered) does not.
        boolean showing = keyboardHeight > height / 4;
        if (showing != mShowing) {
            mShowing = showing;
            if (mKeyBoardListener != null) {
                mKeyBoardListener.onKeyboardChange(showing, showing ? keyboardHeight : 0);
            }
        }
    }

    public interface KeyBoardListener {
        void onKeyboardChange(boolean isShow, int keyboardHeight);
    }
}
