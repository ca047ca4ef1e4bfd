/*
 * An alert dialog preset for reporting one user, identified by the uid given at construction.
 * initData fills the title, the message and the edit-text content from app string resources
 * obtained through MyApp. The two button setters are overridden: the positive button reports mUid
 * and closes the dialog, and the negative button only closes it.
 */
package com.welnenix.yangsheng.widget;

import android.content.Context;
import android.view.View;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.dialog.MyAlertDialog;
import com.welnenix.yangsheng.util.ToastUtil;

public class ReportUserDialog extends MyAlertDialog {
    private static final String TAG = "ReportUserDialog";

    private Context mContext;

    private String mUid;

    public ReportUserDialog(Context context, String uid) {
        super(context);

        this.mContext = context;
        this.mUid = uid;

        initData();
        initListener();
    }

    private void initData() {
        setTitle(MyApp.getInstance().getString(R.string.report));
        setMsg(MyApp.getInstance().getString(R.string.sure_report));
        setEditText(MyApp.getInstance().getString(R.string.report_reason));
    }

    private void initListener() {

    }

    /**
     * An empty text falls back to the dialog_sure string. The handler installed here reports mUid
     * first and then dismisses the dialog.
     */
    @Override
    public MyAlertDialog setPositiveButton(String text, View.OnClickListener click) {
        showPosBtn = true;

        if (("").equals(text)) {
            btn_pos.setText(R.string.dialog_sure);
        } else {
            btn_pos.setText(text);
        }

        btn_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportUser(mUid);
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * Shows a toast that holds a fixed prefix followed by the uid.
     */
    private void reportUser(String uid) {
        ToastUtil.showMessage(mContext, "举报用户" + uid);
    }

    /**
     * Follows the same pattern as setPositiveButton but falls back to the cancel string, and its
     * handler only dismisses.
     */
    @Override
    public MyAlertDialog setNegativeButton(String text, View.OnClickListener click) {

        showNegBtn = true;

        if (("").equals(text)) {
            btn_neg.setText(R.string.cancel);
        } else {
            btn_neg.setText(text);
        }

        btn_neg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return this;
    }
}
