/*
 * An EditText that toggles cursor visibility on taps over a selection, hides it after copy or any
 * key press, and drops the switch-input-method menu item.
 */
package com.welnenix.jacupoint.utils;

import android.content.Context;
import android.text.method.MovementMethod;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;

public class MyTextView extends EditText {

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected MovementMethod getDefaultMovementMethod() {
        return super.getDefaultMovementMethod();

    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        setCursorVisible(true);
        // The switch-input-method item is refused before it reaches the superclass, and returning
        // false marks it unhandled.
        if (id == android.R.id.switchInputMethod) {
            setCursorVisible(false);
            return false;
        }

        boolean isConsume = super.onTextContextMenuItem(id);

        // After copying, the cursor is hidden and the recorded start cleared, the same as after a
        // key press.
        if (id == android.R.id.copy) {
            setCursorVisible(false);
            cursorStart = -1;
        }

        return isConsume;
    }

    @Override
    protected void onCreateContextMenu(ContextMenu menu) {
        super.onCreateContextMenu(menu);

        if (isInputMethodTarget()) {
            menu.removeItem(android.R.id.switchInputMethod);
        }
    }

    /**
     * -1 means no selection start has been recorded; otherwise it holds getSelectionStart() from
     * the last toggling tap.
     */
    int cursorStart = -1;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean supConsume = super.onTouchEvent(event);

        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // Runs after the superclass has updated the selection; alternate taps over a selection
            // first show the cursor and record the start, then hide it and clear it.
            if (hasSelection()) {
                if (cursorStart == -1) {
                    setCursorVisible(true);
                    cursorStart = getSelectionStart();
                } else {
                    setCursorVisible(false);
                    cursorStart = -1;
                }
            }
        }

        return supConsume;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean supConsume = super.onKeyDown(keyCode, event);
        setCursorVisible(false);
        cursorStart = -1;
        return supConsume;
    }
}
