/*
 * Builds an AlertDialog subclass through a nested Builder that collects a title, a body and up to
 * two buttons from string resources and applies them in create. The constructor is protected, so
 * callers outside the package get instances from Builder.create.
 */
package com.welnenix.yangsheng.shop;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/** 带标题、内容 (文字或视图) 与确定/取消按钮的对话框. */
public class CustomDialog extends AlertDialog {

    protected CustomDialog(Context context) {
        super(context);
    }

    /**
     * Every field stays null until its setter runs; create relies on those nulls to decide what to
     * add.
     */
    public static class Builder {
        private final Context mContext;
        private CharSequence mTitle;
        private CharSequence mMessage;
        private View mContentView;
        private CharSequence mPositiveText;
        private CharSequence mNegativeText;
        private DialogInterface.OnClickListener mPositiveListener;
        private DialogInterface.OnClickListener mNegativeListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(int resId) {
            // getText returns the resource as a CharSequence, keeping any styled spans.
            mTitle = mContext.getText(resId);
            return this;
        }

        public Builder setMessage(int resId) {
            mMessage = mContext.getText(resId);
            return this;
        }

        public Builder setContentView(View view) {
            mContentView = view;
            return this;
        }

        public Builder setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
            mPositiveText = mContext.getText(resId);
            mPositiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
            mNegativeText = mContext.getText(resId);
            mNegativeListener = listener;
            return this;
        }

        public CustomDialog create() {
            CustomDialog dialog = new CustomDialog(mContext);
            dialog.setTitle(mTitle);
            // A content view wins over the message: if both are set, the message is ignored; if
            // neither is set, setMessage gets null.
            if (mContentView != null) {
                dialog.setView(mContentView);
            } else {
                dialog.setMessage(mMessage);
            }
            // A button appears only when its text was set; a listener given without text has no
            // effect, while text with a null listener still shows a button.
            if (mPositiveText != null) {
                dialog.setButton(BUTTON_POSITIVE, mPositiveText, mPositiveListener);
            }
            if (mNegativeText != null) {
                dialog.setButton(BUTTON_NEGATIVE, mNegativeText, mNegativeListener);
            }
            return dialog;
        }
    }
}
