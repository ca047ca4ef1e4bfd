/*
 * Shows an alert dialog whose body comes from a custom layout, with the title and message filled
 * in and a cancel view that closes it.
 */
package com.welnenix.yangsheng.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welnenix.yangsheng.R;

public class DialogUtils {

    public DialogUtils() {

    }

    /**
     * mContext must be able to host a dialog, such as an Activity. The listener is attached after
     * show, but it can only fire once a click arrives, so the order is harmless.
     */
    public void alertDialog(Context mContext, String title, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.common_new_dialog, null);
        TextView tvTitle = view.findViewById(R.id.dialog_common_title);
        TextView tvMsg = view.findViewById(R.id.dialog_common_content);
        TextView tvCancel = view.findViewById(R.id.tv_dialog_neg);
        tvTitle.setText(title);
        tvMsg.setText(msg);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        dialog.show();

        // Only the negative text view is wired, and tapping it dismisses the dialog.
        tvCancel.setOnClickListener(v -> {
            dialog.dismiss();
        });
    }
}
