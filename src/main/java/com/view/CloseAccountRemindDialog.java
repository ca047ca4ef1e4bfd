/*
 * Shows a centered reminder dialog with one confirm button. The constructor sets the content
 * layout and then wires the button, so the button can be looked up. A click calls the registered
 * listener's sureAction, if one is set, and always dismisses the dialog.
 */
package com.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.hyphenate.easeui.R;

public class CloseAccountRemindDialog extends Dialog {

    private OnDialogClickListener onDialogClickListener;
    private Button suerBtn;

    public CloseAccountRemindDialog(Context context) {
        super(context, R.style.NormalDialogStyle);
        // Must run before initView, because findViewById only finds views once the content layout
        // is set.
        setContentView(R.layout.dialog_close_account_remind);
        initView();
    }

    private void initView() {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        WindowManager m = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE); // 获取屏幕宽、高用
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高
        Point size = new Point();
        d.getSize(size);
        lp.width = size.x; // 宽度为屏幕宽度
        suerBtn=findViewById(R.id.btn_sure);
        suerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, the button just closes the dialog.
                if(onDialogClickListener!=null){
                    onDialogClickListener.sureAction();
                }
                dismiss();
            }
        });
    }

    /**
     * May be called any time before the click; a later call replaces the earlier listener.
     */
    public void setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener;
    }

    public interface OnDialogClickListener{
        public void sureAction();
    }
}
