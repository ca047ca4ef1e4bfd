/*
 * A modal temperature warning that shows hint text chosen from the temperature it is given and
 * passes the user's choice back with the number it was given. Confirm and reset each call the
 * matching listener method with that number and then dismiss the dialog. The window is sized in
 * onCreate after the content view is set.
 */
package com.welnenix.moxibustadvisor;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.welnenix.moxa.R;

public class WenDuWarnningDialog extends Dialog {
    private Context mContext = null;
    private WenDuWarnningListener mListener  = null;
    private int mSj;
    private int mTemp = 0;
    private int mNo = 1;

    /**
     * no is passed back unchanged to the listener, and wenDu selects the hint texts in onCreate.
     */
    public WenDuWarnningDialog(Context context, int  no, int wenDu,  WenDuWarnningListener warnningListener) {
        super(context, R.style.Theme_Dialog_Custom);
        // Outside touches do not close the dialog, but the back key still cancels it, and that
        // path calls neither listener method.
        setCanceledOnTouchOutside(false);
        mNo = no;
        mTemp = wenDu;
        mContext = context;
        mListener = warnningListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.warnning_dialog);
        initWindow();
        findViewById(R.id.confirm_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so the dialog is still showing while it runs.
                if(mListener != null){
                    mListener.confirmWenDu(mNo);
                }
                dismiss();
            }
        });
        findViewById(R.id.reset_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null){
                    mListener.resetWenDu(mNo);
                }
                dismiss();
            }
        });

        TextView tv_hint1 = findViewById(R.id.tv_hint1);
        TextView tv_hint2 = findViewById(R.id.tv_hint2);
        // 51 is tested before the 49–52 range, so it gets its own pair of texts, while 49, 50 and
        // 52 get the second pair. For example, 54 falls in 53–55 and shows the third pair. Values
        // outside 49–56 leave the layout's default text.
        if (mTemp == 51) {
            tv_hint1.setText(mContext.getResources().getString(R.string.moxa_enter_gaowenqu_hint10));
            tv_hint2.setText(mContext.getResources().getString(R.string.moxa_enter_gaowenqu_hint11));
        }else if (mTemp >= 49 && mTemp <= 52) {
            tv_hint1.setText(mContext.getResources().getString(R.string.moxa_enter_gaowenqu_hint20));
            tv_hint2.setText(mContext.getResources().getString(R.string.moxa_enter_gaowenqu_hint21));
        }else if (mTemp >= 53 && mTemp <= 55) {
            tv_hint1.setText(mContext.getResources().getString(R.string.moxa_enter_gaowenqu_hint30));
            tv_hint2.setText(mContext.getResources().getString(R.string.moxa_enter_gaowenqu_hint31));
        }else if (mTemp == 56) {
            tv_hint1.setText(mContext.getResources().getString(R.string.moxa_enter_gaowenqu_hint40));
            tv_hint2.setText(mContext.getResources().getString(R.string.moxa_enter_gaowenqu_hint41));
        }
    }

    private void initWindow(){
        WindowManager windowManager = getWindow().getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        // Taking the shorter side keeps the dialog the same width in portrait and landscape. For
        // example, a 1080×2340 screen gives 1080, so the dialog is 918 px wide.
        int width = Math.min(metrics.widthPixels, metrics.heightPixels);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = (int)(width * 0.85);
        params.windowAnimations = R.anim.dialog_popup_enter;
        getWindow().setAttributes(params);
    }

    /**
     * Both callbacks receive the no given to the constructor, so the receiver can tell which
     * warning was answered.
     */
    public interface WenDuWarnningListener {
        public void confirmWenDu(int no);
        public void resetWenDu(int no);
    }
}
