package com.view;

import android.content.Context;
import android.util.AttributeSet;

import com.welnenix.yangsheng.widget.NoScrollListView;

/**
 * 放在ScrollView中的ListView：高度展开显示全部条目（见NoScrollListView）
 */
public class MyListView extends NoScrollListView {

    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
