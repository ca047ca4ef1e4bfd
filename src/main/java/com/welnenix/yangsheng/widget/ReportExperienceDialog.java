/*
 * A dialog docked at the bottom of the screen that offers six report reasons and passes the chosen
 * one to a listener. The layout must be set before initView, because initView looks up the six
 * views and sizes the window. initListener then attaches one shared click handler to those views.
 * The handler matches the clicked view by identity and calls the matching method of
 * OnDialogButtonClickListener. It does not dismiss the dialog, so closing it after a choice is up
 * to the listener or the caller.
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

public class ReportExperienceDialog extends Dialog {
    private static final String TAG = "ReportExperienceDialog";

    private TextView mBtnReportNoUse;
    private TextView mBtnReportAbuses;
    private TextView mBtnReportAD;
    private TextView mBtnReportObscenity;
    private TextView mBtnReportPoliticalReaction;
    private TextView mBtnReportOther;

    private OnDialogButtonClickListener mOnDialogButtonClickListener;

    public ReportExperienceDialog(Context context) {
        super(context, R.style.WheelDialogStyle);

        setContentView(R.layout.report_experience_dialog);
        initView();
        initData();
        initListener();
    }

    /**
     * Docks the window at the bottom and sets its width to the display width in pixels, as
     * reported by Display.getSize.
     */
    private void initView() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        WindowManager wm = (WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();
        Point p = new Point();// 获取屏幕大小无导航栏
        d.getSize(p);
        lp.width = p.x;

        mBtnReportNoUse = findViewById(R.id.report_no_use_tv);
        mBtnReportAbuses = findViewById(R.id.report_abuses_tv);
        mBtnReportAD = findViewById(R.id.report_ad_tv);
        mBtnReportObscenity = findViewById(R.id.report_obscenity_tv);
        mBtnReportPoliticalReaction = findViewById(R.id.report_political_reaction_tv);
        mBtnReportOther = findViewById(R.id.report_other_tv);
    }

    private void initData() {

    }

    private void initListener() {
        mBtnReportNoUse.setOnClickListener(mOnClickListener);
        mBtnReportAbuses.setOnClickListener(mOnClickListener);
        mBtnReportAD.setOnClickListener(mOnClickListener);
        mBtnReportObscenity.setOnClickListener(mOnClickListener);
        mBtnReportPoliticalReaction.setOnClickListener(mOnClickListener);
        mBtnReportOther.setOnClickListener(mOnClickListener);
    }

    /**
     * Field initializers run before the rest of the constructor body, so this handler already
     * exists when initListener attaches it.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each branch checks the listener again, so clicks made before
            // setOnDialogButtonClickListener, or after it is set to null, are ignored.
            if (mBtnReportNoUse == v) {
                if (mOnDialogButtonClickListener != null) {
                    mOnDialogButtonClickListener.OnReportNoUse();
                }
            } else if (mBtnReportAbuses == v) {
                if (mOnDialogButtonClickListener != null) {
                    mOnDialogButtonClickListener.OnReportAbuses();
                }
            } else if (mBtnReportAD == v) {
                if (mOnDialogButtonClickListener != null) {
                    mOnDialogButtonClickListener.OnReportAD();
                }
            } else if (mBtnReportObscenity == v) {
                if (mOnDialogButtonClickListener != null) {
                    mOnDialogButtonClickListener.OnReportObscenity();
                }
            } else if (mBtnReportPoliticalReaction == v) {
                if (mOnDialogButtonClickListener != null) {
                    mOnDialogButtonClickListener.OnReportPoliticalReaction();
                }
            } else if (mBtnReportOther == v) {
                if (mOnDialogButtonClickListener != null) {
                    mOnDialogButtonClickListener.OnReportOther();
                }
            }
        }
    };

    /**
     * Has one method per reason button, so a listener must implement all six.
     */
    public interface OnDialogButtonClickListener {
        void OnReportNoUse();

        void OnReportAbuses();

        void OnReportAD();

        void OnReportObscenity();

        void OnReportPoliticalReaction();

        void OnReportOther();

    }

    /**
     * Can be called after construction, because the handler reads this field at click time.
     */
    public void setOnDialogButtonClickListener(OnDialogButtonClickListener listener) {
        this.mOnDialogButtonClickListener = listener;
    }
}
