/*
 * Base for popup windows built around a ready content view. The six-argument constructor stores
 * that view, makes the window focusable, touchable and outside-touchable, and sets a background
 * colour drawable and the animation style. It then calls the subclass hooks in order: initViews
 * with the three strings, initEvents, then init. findViewById searches the stored content view.
 * The other constructors only pass their arguments through to PopupWindow.
 */
package com.welnenix.yangsheng.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;

import com.welnenix.yangsheng.R;

public abstract class BasePopupWindow extends PopupWindow {
    /**
     * Only the six-argument constructor sets this.
     */
    protected View popRootView;

    public BasePopupWindow() {
    }

    public BasePopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BasePopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BasePopupWindow(Context context) {
        super(context);
    }

    public BasePopupWindow(int width, int height) {
        super(width, height);
    }

    public BasePopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    public BasePopupWindow(View contentView) {
        super(contentView);
    }

    public BasePopupWindow(View contentView, int width, int height, String t1, String t2, String t3) {
        super(contentView, width, height, true);
        this.popRootView = contentView;
        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);
        setBackgroundDrawable(new ColorDrawable(-1342177280));
        setAnimationStyle(R.style.PopupWindow);
        // These hooks run inside the superclass constructor, before the subclass's field
        // initializers and constructor body. Implementations therefore cannot rely on subclass
        // fields set there. popRootView is already assigned, so findViewById works inside them.
        initViews(t1, t2, t3);
        initEvents();
        init();
    }

    /**
     * Requires popRootView, so it only works for windows built through the six-argument
     * constructor.
     */
    public View findViewById(int id) {
        return this.popRootView.findViewById(id);
    }

    public abstract void init();

    public abstract void initViews(String t1, String t2, String t3);

    public abstract void initEvents();
}
