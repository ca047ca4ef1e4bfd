/*
 * Shows a bottom-anchored, screen-wide dialog with quit, close-hint, share and cancel buttons. The
 * time string and the isShow flag, both set in the constructor before the views are set up, decide
 * the close-hint text and whether quit and close-hint are visible. One click listener passes the
 * three action taps to OnDialogButtonClickListener, and only cancel dismisses the dialog.
 */
package com.welnenix.yangsheng.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.welnenix.yangsheng.R;

public class PrescriptionDialog extends Dialog {
    private static final String TAG = "PrescriptionDialog";

    private String mTime;
    /**
     * Defaults to false, so the shorter constructors hide quit and close-hint.
     */
    private boolean isShow=false;

    private OnDialogButtonClickListener mOnDialogButtonClickListener;

    private TextView mBtnQuit, mBtnCancel,mBtnShareTreatment,mBtnClose;

    /**
     * The constructors chain down with an empty time and isShow false.
     */
    public PrescriptionDialog(Context context) {
        this(context, "");
    }

    public PrescriptionDialog(Context context,String time) {
        this(context,time,false);
    }

    /**
     * mTime and isShow are stored before initView because initView reads both. setContentView runs
     * first so findViewById can find the buttons.
     */
    public PrescriptionDialog(Context context,String time,boolean isshow) {
        super(context, R.style.WheelDialogStyle);
        setContentView(R.layout.prescription_dialog);
        mTime=time;
        isShow=isshow;
        initData();
        initView();
        initListener();
    }

    private void initData() {

    }

    private void initView(){
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        /*
        * 设置为横向宽满屏幕
        * */
        WindowManager wm = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();
        Point size = new Point();
        d.getSize(size);
        // The width is the display's pixel width, so the dialog spans the screen, and gravity pins
        // it to the bottom.
        layoutParams.width = size.x;

        mBtnQuit = (TextView) findViewById(R.id.btn_quit);
        mBtnClose = (TextView) findViewById(R.id.btn_close_hint);
        mBtnShareTreatment = (TextView) findViewById(R.id.btn_share_treatment);
        mBtnCancel = (TextView) findViewById(R.id.btn_cancel);
        // An empty time hides close-hint. Otherwise its text is the close_hinter string with the
        // time appended directly.
        if (TextUtils.isEmpty(mTime)){
            mBtnClose.setVisibility(View.GONE);
        }else{
            mBtnClose.setText(getContext().getString(R.string.close_hinter)+mTime);
        }
        // isShow is applied last and decides visibility on its own. With ("", true), close-hint is
        // shown again, keeping its layout text; with any time and false, both buttons stay hidden.
        if (isShow){
            mBtnQuit.setVisibility(View.VISIBLE);
            mBtnClose.setVisibility(View.VISIBLE);
        }else{
            mBtnQuit.setVisibility(View.GONE);
            mBtnClose.setVisibility(View.GONE);
        }
    }

    private void initListener() {

        mBtnQuit.setOnClickListener(mOnClickListener);
        mBtnClose.setOnClickListener(mOnClickListener);
        mBtnShareTreatment.setOnClickListener(mOnClickListener);
        mBtnCancel.setOnClickListener(mOnClickListener);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Buttons are matched by reference. Quit, close-hint and share only notify the
            // callback, so the dialog stays open unless the receiver closes it.
            if (mBtnQuit == v) {
                if (mOnDialogButtonClickListener != null) {
                    mOnDialogButtonClickListener.OnQuit();
                }
            } else if (mBtnClose == v) {
                if (mOnDialogButtonClickListener != null) {
                    mOnDialogButtonClickListener.OnCloseHint();
                }
            }else if (mBtnShareTreatment == v) {
                if (mOnDialogButtonClickListener != null) {
                    mOnDialogButtonClickListener.OnShareTreatment();
                }
            }else if( mBtnCancel == v){
                dismiss();
            }
        }
    };

    public void setOnDialogButtonClickListener(OnDialogButtonClickListener onDialogButtonClickListener){
        mOnDialogButtonClickListener = onDialogButtonClickListener;
    }

    public interface OnDialogButtonClickListener {

        void OnQuit();

        void OnCloseHint();

        void OnShareTreatment();
    }
}
