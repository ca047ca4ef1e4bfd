/*
 * Shows a horizontal row of four equally weighted sort buttons, each tagged with one of the TAB_
 * constants. A click flows from onClick into changeTab, which marks only the button whose tag
 * matches as selected, stores the new tab and then tells the listener the old and new values. The
 * current tab starts as NO_TAB, so the first selection reports NO_TAB as the old tab.
 */
package com.welnenix.yangsheng.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.welnenix.yangsheng.v2.R;

/**
 * 排序的Tab选择阿控件
 */
public class SortPanel extends LinearLayout implements View.OnClickListener {

    /**没有tab*/
    public static final int NO_TAB = -1;

    public static final int TAB_DEFAULT = 1;

    public static final int TAB_SALES_VOLUME = 2;

    public static final int TAB_CLICK_COUNT = 3;

    public static final int TAB_PRICE = 4;

    /**
     * Stays NO_TAB until the first click or changeTab call, so no button is selected right after
     * construction.
     */
    private int mCurrentTab = NO_TAB;

    private OnTabChangeListener mListener;

    public SortPanel(Context context) {
        super(context);
        initChilds();
    }

    private void initChilds() {
        setOrientation(HORIZONTAL);
        addView(createSortButton(R.string.default_sort, TAB_DEFAULT));
        addView(createSortButton(R.string.sales_volume, TAB_SALES_VOLUME));
        addView(createSortButton(R.string.popularity, TAB_CLICK_COUNT));
        addView(createSortButton(R.string.price, TAB_PRICE));
    }

    public void setOnTabChangeListener(OnTabChangeListener listener) {
        mListener = listener;
    }

    public void changeUiState(int tab) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            // Children without a tag are skipped, so only the buttons made by createSortButton
            // take part in selection.
            if (view.getTag() != null) {
                int tabValue = (Integer) view.getTag();
                if (tabValue == tab) {
                    view.setSelected(true);
                }  else {
                    view.setSelected(false);
                }
                
            }
        }
    }

    public boolean changeTab(int tab) {
        // Picking the tab that is already current returns false and neither redraws the buttons
        // nor calls the listener.
        if (mCurrentTab == tab) {
            return false;
        }
        
        // The UI is updated before mCurrentTab and the listener, so the listener sees the new
        // selection already drawn.
        changeUiState(tab);
        
        int oldTab = mCurrentTab;
        mCurrentTab = tab;

        if (mListener != null) {
            mListener.onTabChanged(oldTab, mCurrentTab);
        }
        return true;
    }

    public Button createSortButton(int labelResid, int tag) {
        Button btn = new Button(getContext());
        LayoutParams params = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Weight 1 on every button splits the row width equally between the four buttons.
        params.weight = 1;
        // The id NO_TAB (-1) is the marker onClick checks, so only views built here switch tabs
        // when clicked.
        btn.setId(NO_TAB);
        btn.setTag(tag);
        btn.setText(labelResid);
        btn.setGravity(Gravity.CENTER);
        btn.setLayoutParams(params);
        btn.setOnClickListener(this);
        btn.setBackgroundResource(R.drawable.shop_btn__selector);
        return btn;
    }
    
    @Override
    public void onClick(View v) {
        if (v.getId() == NO_TAB) {
            changeTab((Integer) v.getTag());
        }
    }

    public interface OnTabChangeListener {
        public void onTabChanged(int oldTab, int newTab);
    }
}
