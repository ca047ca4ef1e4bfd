// Stand-in for the EaseUI kit's com.hyphenate.easeui.widget.EaseAlertDialog (kit missing from the tree):
// a title and message with OK (and optionally Cancel); the answer goes to the AlertDialogUser with the bundle.
package com.hyphenate.easeui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

public class EaseAlertDialog extends AlertDialog {
    public interface AlertDialogUser {
        void onResult(boolean confirmed, Bundle bundle);
    }

    public EaseAlertDialog(Context context, int titleResId, int msgResId, final Bundle bundle,
                           final AlertDialogUser user, boolean showCancel) {
        this(context, context.getString(titleResId), context.getString(msgResId), bundle, user, showCancel);
    }

    public EaseAlertDialog(Context context, String title, String msg, final Bundle bundle,
                           final AlertDialogUser user, boolean showCancel) {
        super(context);
        setTitle(title);
        setMessage(msg);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (user != null) {
                    user.onResult(true, bundle);
                }
            }
        });
        if (showCancel) {
            setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (user != null) {
                        user.onResult(false, bundle);
                    }
                }
            });
        }
    }
}
