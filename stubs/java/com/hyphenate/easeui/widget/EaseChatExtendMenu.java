// Stand-in for the EaseUI kit's com.hyphenate.easeui.widget.EaseChatExtendMenu (kit missing from the tree):
// the "more" panel of the chat input: a grid of items (picture, camera, the app's own), four to a row.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class EaseChatExtendMenu extends LinearLayout {
    public interface EaseChatExtendMenuItemClickListener {
        void onClick(int itemId, View view);
    }

    private static final int PER_ROW = 4;
    private LinearLayout row;
    private int count;

    public EaseChatExtendMenu(Context context) {
        this(context, null);
    }

    public EaseChatExtendMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void registerMenuItem(int nameRes, int drawableRes, int itemId, EaseChatExtendMenuItemClickListener listener) {
        registerMenuItem(getContext().getString(nameRes), drawableRes, itemId, listener);
    }

    public void registerMenuItem(String name, int drawableRes, final int itemId,
                                 final EaseChatExtendMenuItemClickListener listener) {
        if (count % PER_ROW == 0) {
            row = new LinearLayout(getContext());
            row.setWeightSum(PER_ROW);
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        count++;
        TextView item = new TextView(getContext());
        item.setText(name);
        item.setGravity(Gravity.CENTER);
        int icon = (int) (48 * getResources().getDisplayMetrics().density);
        android.graphics.drawable.Drawable drawable = getResources().getDrawable(drawableRes, null);
        drawable.setBounds(0, 0, icon, icon);
        item.setCompoundDrawables(null, drawable, null, null);
        item.setPadding(0, icon / 4, 0, icon / 4);
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(itemId, v);
                }
            }
        });
        row.addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }
}
