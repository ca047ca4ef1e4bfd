/*
 * Shows a bottom-anchored, screen-wide action sheet with reply, report or delete, and cancel
 * buttons. The constructor inflates the layout, sizes the window, picks which of report and delete
 * to show, and then attaches one shared click listener to all four buttons. That listener passes
 * the three action taps to an OnDialogButtonClickListener and dismisses the dialog only for
 * cancel. The callback is read when a tap happens, so it can be set after construction.
 */
package com.welnenix.yangsheng.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.welnenix.yangsheng.R;

public class MoxaExperienceDialog extends Dialog {
    private static final String TAG = "MoxaExperienceDialog";

    private OnDialogButtonClickListener mOnDialogButtonClickListener;

    private TextView mBtnReplyComments, mBtnReport, mBtnDelete, mBtnCancel;

    /**
     * The order matters: setContentView must come before initView because findViewById can only
     * see the inflated layout, and initListener must come after initView because it uses the
     * button fields that initView fills.
     */
    public MoxaExperienceDialog(Context context, boolean isShowDelete) {
        super(context, R.style.WheelDialogStyle);
        setContentView(R.layout.moxa_experience_dialog);
        initView(isShowDelete);
        initData();
        initListener();
    }

    private void initData() {
    }

    private void initView(boolean isShowDelete){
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
        // The window width becomes the display's pixel width (for example 1080 on a
        // 1080-pixel-wide screen), and gravity pins the sheet to the bottom edge.
        layoutParams.width = size.x;

        mBtnReplyComments = (TextView) findViewById(R.id.btn_reply_comments);
        mBtnReport = (TextView) findViewById(R.id.btn_report);
        mBtnDelete = (TextView) findViewById(R.id.btn_exp_delete);
        mBtnCancel = (TextView) findViewById(R.id.btn_cancel);

        // The report and delete buttons are never shown together: isShowDelete true shows delete
        // only, and false shows report only.
        if(isShowDelete){
            mBtnReport.setVisibility(View.GONE);
            mBtnDelete.setVisibility(View.VISIBLE);
        }else{
            mBtnReport.setVisibility(View.VISIBLE);
            mBtnDelete.setVisibility(View.GONE);
        }

    }

    private void initListener() {

        mBtnReplyComments.setOnClickListener(mOnClickListener);
        mBtnReport.setOnClickListener(mOnClickListener);
        mBtnDelete.setOnClickListener(mOnClickListener);
        mBtnCancel.setOnClickListener(mOnClickListener);

    }


    /**
     * Java runs instance field initializers before the rest of the constructor body, so this
     * listener already exists when initListener attaches it.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Buttons are matched by reference. With no callback set, the three action buttons do
            // nothing, and none of them closes the dialog; only cancel calls dismiss.
            if (mBtnReplyComments == v) {
                if (mOnDialogButtonClickListener != null) {
                    mOnDialogButtonClickListener.OnReplyComments();
                }
            } else if (mBtnReport == v) {
                if (mOnDialogButtonClickListener != null) {
                    mOnDialogButtonClickListener.OnReport();
                }
            } else if (mBtnDelete == v) {
                if (mOnDialogButtonClickListener != null) {
                    mOnDialogButtonClickListener.OnDeleteExp();
                }
            } else if( mBtnCancel == v){
                dismiss();
            }
        }
    };

    public void setOnDialogButtonClickListener(OnDialogButtonClickListener onDialogButtonClickListener){
        mOnDialogButtonClickListener = onDialogButtonClickListener;
    }

    public interface OnDialogButtonClickListener {

        void OnReplyComments();     //评论

        void OnReport();            //举报

        void OnDeleteExp();         //删除经验
    }
}
