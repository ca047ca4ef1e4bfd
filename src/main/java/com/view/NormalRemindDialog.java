package com.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.hyphenate.easeui.R;

/**
 * 只有一个"确定"按钮的提醒，按钮交给 sureAction
 */
public class NormalRemindDialog extends Dialog {

    private OnDialogClickListener onDialogClickListener;
    private TextView contentTv;
    private TextView sureTv;

    public NormalRemindDialog(Context context) {
        super(context, R.style.NormalDialogStyle);
        setContentView(R.layout.dialog_normal_remind);
        contentTv = findViewById(R.id.tv_remind_content);
        sureTv = findViewById(R.id.tv_remind_sure);
        sureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDialogClickListener != null) {
                    onDialogClickListener.sureAction();
                } else {
                    dismiss();
                }
            }
        });
    }

    public void setContent(Context context, String content) {
        contentTv.setText(content);
    }

    public void setSureTv(String text) {
        sureTv.setText(text);
    }

    public void setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener;
    }

    public interface OnDialogClickListener {
        void sureAction();
    }
}
