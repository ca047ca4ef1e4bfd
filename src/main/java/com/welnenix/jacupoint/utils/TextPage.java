/*
 * A read-only white text view, top-aligned, that turns touches into a text selection. Touch-down
 * fixes the selection anchor at the character under the finger, and move or up stretch the
 * selection from that anchor to the current character. The context menu is suppressed and every
 * touch is consumed, so the normal editing behaviour never runs.
 */
package com.welnenix.jacupoint.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.Selection;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 类说明: 文本页面类.
 */
public class TextPage extends EditText {

    /**
     * Selection anchor recorded on ACTION_DOWN and reused by later MOVE and UP events.
     */
    private int off;

    public TextPage(Context context) {
        super(context);

        initialize();
    }

    private void initialize() {
        setGravity(Gravity.TOP);
        setBackgroundColor(Color.WHITE);
    }

    @Override
    protected void onCreateContextMenu(ContextMenu menu) {

    }

    // 关闭编辑功能
    @Override
    public boolean getDefaultEditable() {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int act = event.getAction();

        Layout layout = getLayout();
        int line = 0;
        int off = 0;
        switch (act) {
            case MotionEvent.ACTION_DOWN:
                // Adding the scroll offset turns the touch y from view space into layout space
                // before the line is looked up.
                line = layout
                        .getLineForVertical(getScrollY() + (int) event.getY());
                off = layout.getOffsetForHorizontal(line, (int) event.getX());
                this.off = off;
                Selection.setSelection(getEditableText(), off);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                line = layout
                        .getLineForVertical(getScrollY() + (int) event.getY());
                off = layout.getOffsetForHorizontal(line, (int) event.getX());
                // The selection runs from the anchor to the current offset, so dragging backwards
                // gives a reversed range.
                Selection.setSelection(getEditableText(), this.off, off);
                break;
            default:
                break;
        }
        // Returning true for every action keeps the default EditText handling from running.
        return true;
    }

}
