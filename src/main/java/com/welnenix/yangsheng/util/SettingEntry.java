/*
 * One settings row. It holds the row type, a text resource or literal text, an optional left icon
 * with bounds already set, the switch state and the listener run on tap.
 */
package com.welnenix.yangsheng.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 设置列表的一行: 类型 (1 为开关, 0 为普通入口)、文字 (资源 id 或字符串)、左侧图标、开关状态和点击后的动作.
 */
public class SettingEntry {

    /** 点击一行时的动作 */
    public interface SettingsListener {
        void doAction(SettingEntry entry);
    }

    private int mType;
    private int mTextId;
    private String mText;
    private boolean mChecked;
    private Drawable mDrawable;
    private SettingsListener mListener;

    /**
     * Type 1 is a switch row and 0 a plain entry.
     */
    public SettingEntry(int type, int textId, SettingsListener listener) {
        mType = type;
        mTextId = textId;
        mListener = listener;
    }

    public SettingEntry(int textId, SettingsListener listener) {
        this(0, textId, listener);
    }

    public SettingEntry(String text, SettingsListener listener) {
        // textId is 0 here, so a non-null getText marks a row labeled by a string.
        this(0, 0, listener);
        mText = text;
    }

    public int getType() {
        return mType;
    }

    public int getTextId() {
        return mTextId;
    }

    public String getText() {
        return mText;
    }

    public boolean getChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
    }

    public Drawable getDrawable() {
        return mDrawable;
    }

    public void setDrawable(Context context, int resId) {
        mDrawable = context.getResources().getDrawable(resId);
        if (mDrawable != null) {
            // Bounds must be set when the drawable is used with setCompoundDrawables; here they
            // match its intrinsic size.
            mDrawable.setBounds(0, 0, mDrawable.getIntrinsicWidth(), mDrawable.getIntrinsicHeight());
        }
    }

    public SettingsListener getListener() {
        return mListener;
    }
}
