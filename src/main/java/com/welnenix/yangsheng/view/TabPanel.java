package com.welnenix.yangsheng.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnenix.yangsheng.v2.R;
import com.utils.MyLog;

import java.util.ArrayList;

/**
 * 类似TabHost的Tab选择阿控件
 */
public class TabPanel extends LinearLayout implements View.OnClickListener {

    /**没有tab*/
    public static final int NO_TAB = -1;

    private int mCurrentTab = NO_TAB;

    private OnTabChangeListener mListener;

    private String[] mTabLabels; 
    
    /**
     * 0 keeps the text colors from the tab layout; any other value is a color state list resource
     * applied to each new tab's label.
     */
    private int mTxtSelector = 0;
    
    /**
     * 0 keeps the tab layout's own background; any other value is a drawable resource set on each
     * new tab.
     */
    private int mTabSelector = 0;


    public void setTextSelector(int txtSelector) {
        mTxtSelector = txtSelector;
    }

    public void setTabSelector(int tabSelector) {
        mTabSelector = tabSelector;
    }

    public TabPanel(Context context) {
        super(context);
        init();
    }
    
    public TabPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
    }

    private void cleanUp() {
        removeAllViews();
        // Resetting to NO_TAB stops the following changeTab(defaultTab) from being skipped as no
        // change when the old and new default match.
        mCurrentTab = NO_TAB;
    }

    /**
     * init TabPanel 
     * @param labels
     */
    @Deprecated
    public void initWithData(String[] labels) {
        initWithData(labels, 0);
    }

    /**
     * init TabPanel
     * @param labels
     * @param defaultTab
     */
    @Deprecated
    public void initWithData(String[] labels, int defaultTab) {
        mTabLabels = labels;
        cleanUp();

        if (labels == null || labels.length == 0) {
            return;
        }

        for (int i = 0; i < labels.length; i++) {
            // Here tab ids are the array indexes, so defaultTab is an index, for example 0 selects
            // labels[0].
            addView(createTab(new TabItem(i, labels[i])));
        }

        changeTab(defaultTab);
    }

    public void initWithData(ArrayList<TabItem> tabs, int defaultTab) {
        cleanUp();
        if (tabs == null || tabs.isEmpty()) {
            return;
        }

        for (int i = 0; i < tabs.size(); i++) {
            View tab = createTab(tabs.get(i));
            // A divider goes before every tab but the first, so three tabs give five children:
            // tab, divider, tab, divider, tab.
            if (i > 0) {
                MyLog.logd("TAB", "add divider at i=" + i);
                addView(createDivider());
            }
            addView(tab);
        }
        
        changeTab(defaultTab);
    }

    /**
     * Static, so it is shared by every TabPanel; it holds the last positive height any panel
     * reported and is 48 pixels until one has been laid out.
     */
    private static int mHeight = 48;
    private View createDivider() {
        View divider = new View(getContext());
        divider.setBackgroundColor(getContext().getResources().getColor(R.color.gray));

        // getHeight is 0 before the first layout pass, in which case the last remembered height is
        // used.
        int height = getHeight();
        if (height > 0) {
            mHeight = height;
        }

        LayoutParams params = new LayoutParams(1, mHeight);
        params.gravity = Gravity.CENTER_VERTICAL;
        divider.setLayoutParams(params);
        return divider;
    }

    /**
     * 设置Tab选择变化监听器
     */
    public void setOnTabChangeListener(OnTabChangeListener listener) {
        mListener = listener;
    }

    /**
     * 改变至选中状态指定Tab
     */
    public void changeUiState(int tab) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            // Dividers carry no tag and are skipped here, so only tabs change selection.
            if (view.getTag() != null) {
                int tabValue = (Integer) view.getTag();
                if (tabValue == tab) {
                    view.setSelected(true);
                } else {
                    view.setSelected(false);
                }
            }
        }
    }

    /**
     * 改变至选中状态指定Tab
     * @param tab
     * @return 返回Tab是否改变
     */
    public boolean changeTab(int tab) {
        if (mCurrentTab == tab) {
            return false;
        }

        changeUiState(tab);

        int oldTab = mCurrentTab;
        mCurrentTab = tab;
        
        if (mListener != null) {
            mListener.onTabChanged(oldTab, mCurrentTab);
        }
        return true;
    }

    /**
     * 创建一个Tab
     * @param item
     */
    public View createTab(TabItem item) {
        // Inflated with no parent, so the layout params are set explicitly further down in this
        // method.
        RelativeLayout relativeLayout = (RelativeLayout) inflate(getContext(), R.layout.common_layout_tab,null);
        if(mTabSelector!=0) {
            relativeLayout.setBackgroundResource(mTabSelector);
        }
        TextView labelTxt = (TextView) relativeLayout.findViewById(R.id.label);
        if(mTxtSelector!=0){
            labelTxt.setTextColor(getResources().getColorStateList(mTxtSelector));
        }
        TextView numTxt = (TextView) relativeLayout.findViewById(R.id.num);
        // The count badge shows only for a positive count; 0 or a negative value hides it with
        // GONE so it takes no space.
        if (item.unreadMsgNum > 0) {
            numTxt.setVisibility(View.VISIBLE);
            numTxt.setText(String.valueOf(item.unreadMsgNum));
        } else {
            numTxt.setVisibility(View.GONE);
        }
        labelTxt.setText(item.label);
        // The tag is the item id that changeUiState and onClick compare; two items with the same
        // id would be selected together.
        relativeLayout.setTag(item.id);
        relativeLayout.setLayoutParams(createParams());
        relativeLayout.setOnClickListener(this);
        return relativeLayout;
    }

    private LayoutParams createParams() {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        return params;
    }
    
    public int getCurrentTab() {
        return mCurrentTab;
    }
    
    @Override
    public void onClick(View v) {
        // Only tabs made by createTab get this listener, so the tag here is the Integer id set
        // there.
        int tab = (Integer) v.getTag();
        if (mCurrentTab == tab) {
            return;
        }
        
        changeTab(tab);
    }

    public interface OnTabChangeListener {
        public void onTabChanged(int oldTab, int newTab);
    }

    /**
     * A vertical LinearLayout tab that builds its label TextView in code instead of inflating a
     * layout.
     */
    private class Tab extends LinearLayout {

        public Tab(Context context) {
            super(context);
        }
        
        private LayoutParams createParams() {
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.weight = 1;
            return params;
        }
        
        public void initWith(TabItem item) {
            initWith(item.id, item.label);
        }

        public void initWith(int id, String label) {
            setTag(id);
            setLayoutParams(createParams());
            setBackgroundResource(R.drawable.wallet_tab_selecter);
            setOrientation(VERTICAL);

            TextView labelTxt = new TextView(getContext());
            int margin = getResources().getDimensionPixelSize(R.dimen.medium_margin);
            LayoutParams params1 = createParams();
            // Resets the weight from createParams to 0 so the label keeps its own size inside the
            // tab.
            params1.weight = 0;
            params1.topMargin = margin;
            params1.bottomMargin = margin;
            params1.gravity = Gravity.CENTER;
            labelTxt.setLayoutParams(params1);
            labelTxt.setText(label);
            labelTxt.setGravity(Gravity.CENTER);
            labelTxt.setTextColor(getResources().getColorStateList(R.color.wallet_trade_state_selector));
            addView(labelTxt);
        }
    }

    /**
     * id becomes the tab's tag and the value passed to the listener; unreadMsgNum drives the badge
     * in createTab.
     */
    public static class TabItem {
        public int id;
        public String label; 
        public int unreadMsgNum;

        public TabItem(int id, String label) {
            this(id, label, 0);
        }
        
        public TabItem(int id, String label, int unreadMsgNum) {
            this.id = id;
            this.label = label;
            this.unreadMsgNum = unreadMsgNum;
        }
    }
}
