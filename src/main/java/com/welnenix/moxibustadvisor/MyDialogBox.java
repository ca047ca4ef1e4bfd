/*
 * Builds and immediately shows a centered two-button dialog with a message. Each button dismisses
 * the dialog and then reports 1 or 2 to the optional listener; dismiss and isShowing let the owner
 * close or query it.
 */
package com.welnenix.moxibustadvisor;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.welnenix.moxa.R;

public class MyDialogBox {
    public interface ClickBtnListener {
        public void whenClickBtnListener(int clickId);
    }

    private TextView mMsgTextView;
    private Dialog dialog;
    private Button mBtn1;
    private Button mBtn2;

    public MyDialogBox(Context context, final ClickBtnListener listener,
                       String msg,
                       String btn1,
                       String btn2) {
        dialog = new Dialog(context, R.style.dialog_border);
        dialog.setContentView(R.layout.my_dialogbox_view2);
        // The dialog is shown from the constructor, so creating the object is enough to display
        // it.
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);  //此处可以设置dialog显示的位置
        window.setWindowAnimations(R.style.dialog_popup_anim);  //添加动画
        mMsgTextView = (TextView) window.findViewById(R.id.msg_text);
        mBtn1 = (Button) window.findViewById(R.id.button1);
        mBtn2 = (Button) window.findViewById(R.id.button2);
        mMsgTextView.setText(msg);
        mBtn1.setText(btn1);
        mBtn2.setText(btn2);

        mBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing before the callback means a listener that checks isShowing already
                // sees false and may open a new dialog.
                dialog.dismiss();
                if (listener != null)
                    listener.whenClickBtnListener(1);
            }
        });

        mBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (listener != null) {
                    listener.whenClickBtnListener(2);
                }
            }
        });
    }

    public void dismiss() {
        if (isShowing())
            dialog.dismiss();
    }

    public boolean isShowing() {
        // Guards against a dialog that was never created.
        return dialog != null && dialog.isShowing();
    }
}
