/*
 * Switches a favorite button between collected and not collected: selected state, label and left
 * icon.
 */
package com.welnenix.yangsheng.util;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.welnenix.yangsheng.R;

/**
 * 收藏按钮显示已收藏/未收藏两种状态（图标和文字）
 */
public class SetCollectBtnBg {

    public static void setCollect(Context context, View v, String text) {
        // Collected shows the cancel-favorite icon, so the button offers to undo.
        setState(v, text, R.drawable.health_info_cancle_favorites, true);
    }

    public static void setUnCollect(Context context, View v, String text) {
        setState(v, text, R.drawable.health_info_favorites, false);
    }

    private static void setState(View v, String text, int iconRes, boolean collected) {
        v.setSelected(collected);
        // For a view that is not a TextView only the selected state changes.
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            tv.setText(text);
            tv.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        }
    }
}
