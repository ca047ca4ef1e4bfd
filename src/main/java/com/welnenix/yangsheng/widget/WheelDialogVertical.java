/*
 * A dialog anchored to the bottom of the screen, spanning the full display width, with a vertical
 * wheel of strings showing five rows. The wheel starts on the given string if it is in the list,
 * otherwise on the first row. Tapping an item scrolls the wheel to it. After every change or
 * finished scroll, the row matching the current text is drawn large and the rest small. Sure
 * reports the current position and text to the listener; both buttons then dismiss.
 */
package com.welnenix.yangsheng.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.adapter.WheelViewVerticalAdapter;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

/**
 * 竖版滚轮选择
 *
 * */
public class WheelDialogVertical extends Dialog implements View.OnClickListener {

    private static final String TAG = "WheelDialogVertical";

    /**
     * The starting row; it stays 0 when str is null or absent from the list.
     */
    private int CURRENT_INDEX = 0;
    private final int MAX_TEXT_SIZE = 28;       //选中列表项大字体
    private final int MIN_TEXT_SIZE = 18;       //未选中列表项小字体

    private WheelViewVertical mWheelView;
    private TextView mTvCancel, mTvSure;

    private OnSubmitListener mListener;
    private WheelViewVerticalAdapter mAdapter;

    private List<String> mData;

    /**
     * Order matters: setContentView must precede initView's findViewById calls, and initData must
     * build mAdapter before initListener registers on it.
     */
    public WheelDialogVertical(Context context, List<String> data, String str) {
        super(context, R.style.WheelDialogStyle);
        setContentView(R.layout.wheel_dialog_vertical);
        mData = data;
        initView();
        initData(str);
        initListener();
    }

    private void initView() {
        setCancelable(true);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;

        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getRealSize(size);
        // getRealSize includes areas taken by system decorations, so the width is the full
        // physical display width.
        params.width = size.x;

        mTvCancel = (TextView) findViewById(R.id.tv_cancel);
        mTvSure = (TextView) findViewById(R.id.tv_sure);
        mWheelView = (WheelViewVertical) findViewById(R.id.wheel_view);
    }

    private void initData(String str) {
        mWheelView.setVisibleItems(5);
        if (str != null){
            // indexOf uses equals and returns the first match, so with duplicates the earliest one
            // is preselected.
            int i = mData.indexOf(str);
            if (i != -1){
                CURRENT_INDEX = i;
            }
        }
        mAdapter = new WheelViewVerticalAdapter(getContext(), mData, CURRENT_INDEX, MAX_TEXT_SIZE, MIN_TEXT_SIZE);
        mWheelView.setViewAdapter(mAdapter);
        mWheelView.setCurrentItem(CURRENT_INDEX);
    }

    private void initListener() {
        mTvCancel.setOnClickListener(this);
        mTvSure.setOnClickListener(this);
        mAdapter.setOnWheelViewItemClickListener(new WheelViewVerticalAdapter.OnWheelViewItemClickListener() {
            @Override
            public void onItemClick(String content) {
                Log.d(TAG, "onItemClick: content = " + content);
                // indexOf returns the first occurrence, so tapping a later duplicate scrolls to
                // the earlier one.
                mWheelView.setCurrentItem(mData.indexOf(content));
            }
        });
        initScrllListener();
        initAreaChangeListener();
    }

    private void initScrllListener() {
        mWheelView.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                setTextStyle(wheel, mAdapter);
            }
        });
    }

    private void initAreaChangeListener() {
        mWheelView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                setTextStyle(wheel, mAdapter);
            }
        });
    }

    /**
     * The text at the wheel's current item is the one to highlight.
     */
    private void setTextStyle(WheelView wheelView, WheelViewVerticalAdapter adapter) {
        String selectedText = (String) adapter.getItemText(wheelView.getCurrentItem());
        setItemTextSize(selectedText, adapter);
    }

    /**
     * Each TextView created by the adapter is compared, after trimming, against the selected text.
     * Every view with equal text gets MAX_TEXT_SIZE, so duplicates are enlarged together; all
     * other views get MIN_TEXT_SIZE.
     */
    private void setItemTextSize(String selectedText, WheelViewVerticalAdapter adapter) {
        ArrayList<View> viewList = adapter.getTextViews();
        int size = viewList.size();
        for (int i = 0; i < size; i++) {
            TextView tv = (TextView) viewList.get(i);
            String itemText = tv.getText().toString().trim();
            if (selectedText.equals(itemText)) {
                tv.setTextSize(MAX_TEXT_SIZE);
            } else {
                tv.setTextSize(MIN_TEXT_SIZE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only Sure reports a choice; Cancel just dismisses. For example, with the wheel on row 2
        // the listener gets (2, mData.get(2)).
        if (mTvSure == v){
            int pos = mWheelView.getCurrentItem();
            String s = mData.get(pos);
            if (mListener != null){
                mListener.onSelected(pos, s);
            }
        }
        dismiss();
    }

    public void setOnSubmitListener(OnSubmitListener listener){
        mListener = listener;
    }

    /**
     * Receives the wheel's final position and the string at that position in the dialog's list.
     */
    public interface OnSubmitListener{

        void onSelected(int position, String str);
    }
}
