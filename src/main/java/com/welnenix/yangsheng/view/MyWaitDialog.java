/*
 * A non-cancelable wait dialog that shows a message and an optional title. The four constructors
 * take title and message as either a resource id or a string; all of them call init.
 */
package com.welnenix.yangsheng.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.welnenix.yangsheng.v2.R;

public class MyWaitDialog extends Dialog {

    public MyWaitDialog(Context context, int titleId, int messageId) {
        super(context, R.style.dialog_progress_theme);
        String title = null;
        // An id of 0 means no title, and the title bar is hidden.
        if (titleId != 0) {
            title = context.getString(titleId);
        }
        init(context, title, context.getString(messageId));
    }

    public MyWaitDialog(Context context, int titleId, String message) {
        super(context, R.style.dialog_progress_theme);
        String title = null;
        if (titleId != 0) {
            title = context.getString(titleId);
        }
        init(context, title, message);
    }

    public MyWaitDialog(Context context, String title, int messageId) {
        super(context, R.style.dialog_progress_theme);
        init(context, title, context.getString(messageId));
    }

    public MyWaitDialog(Context context, String title, String message) {
        super(context, R.style.dialog_progress_theme);
        init(context, title, message);
    }

    private void init(Context context, String title, String message) {
        setContentView(R.layout.window_progress_dialog);
        // The back key does not close it; code must dismiss it.
        setCancelable(false);

        View titleLayout = findViewById(R.id.title_layout);
        TextView titleTV = (TextView)findViewById(R.id.title);
        TextView messageTV = (TextView)findViewById(R.id.message);

        // A null title hides the whole title area, not just the text.
        if (title == null) {
            titleLayout.setVisibility(View.GONE);
        } else {
            titleLayout.setVisibility(View.VISIBLE);
            titleTV.setText(title);
        }
        messageTV.setText(message);
    }
}
