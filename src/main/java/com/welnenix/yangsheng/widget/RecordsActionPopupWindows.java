/*
 * Shows a popup docked at the bottom of the screen with a title and two actions, built on
 * BasePopupWindow. BasePopupWindow receives the inflated layout, a full-width by wrap-content size
 * and the three labels. initViews finds the title and action views and replaces their layout text
 * only where a non-empty label was passed. initEvents wires the first action and the root view: a
 * click on the first action reports to the registered PopWindowListener, while a tap on the root
 * view just closes the popup.
 */
package com.welnenix.yangsheng.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnenix.yangsheng.R;

public class RecordsActionPopupWindows extends BasePopupWindow implements View.OnClickListener {
    /**
     * Callback for the delete_tv action. It takes no arguments, so the caller must already know
     * which record the popup was opened for.
     */
    public interface PopWindowListener{
        public void onPopSelected();
    }

    private PopWindowListener listener;
    public void setPopListener(PopWindowListener listener){
        this.listener = listener;
    }

    private TextView mTitle;
    private TextView mAction1;
    private TextView mAction2;

    private Context mContext;

    /**
     * Passing empty strings tells initViews to keep the texts that the layout already holds.
     */
    public RecordsActionPopupWindows(Context context){
        super(LayoutInflater.from(context).inflate(R.layout.popupwindows_records_action, null),
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,
                "", "", "");

        mContext = context;
    }

    public RecordsActionPopupWindows(Context context,String title, String action1, String action2){
        super(LayoutInflater.from(context).inflate(R.layout.popupwindows_records_action, null),
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,
                title, action1, action2);
        mContext = context;
    }

    @Override
    public void init() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_tv:
                dismiss();
                break;
            case R.id.delete_tv:
                if (null != listener) {
                    listener.onPopSelected();
                    this.dismiss();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void initViews(String title, String action1, String action2) {
        mTitle = (TextView) findViewById(R.id.delete_tag_tv);
        mAction1 = (TextView) findViewById(R.id.delete_tv);
        mAction2 = (TextView) findViewById(R.id.cancel_tv);

        // The label is compared against the literal "", so a null label passes this test and is
        // then set as the text.
        if (!"".equals(title)) {
            mTitle.setText(title);
        }
        if (!"".equals(action1)) {
            mAction1.setText(action1);
        }
        if (!"".equals(action2)) {
            mAction2.setText(action2);
        }
    }

    @Override
    public void initEvents() {
        mAction1.setOnClickListener(this);
        // A tap on the root view closes the popup without calling the listener.
        popRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Places the popup at the bottom of the window that holds v, with no x or y offset.
     */
    public void show(View v) {
        showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }
}
