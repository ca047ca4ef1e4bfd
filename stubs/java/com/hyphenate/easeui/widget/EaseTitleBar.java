// Stand-in for the EaseUI kit's com.hyphenate.easeui.widget.EaseTitleBar (kit missing from the tree):
// a back button at the left, the title with a smaller line under it, and an optional button at the right.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class EaseTitleBar extends RelativeLayout {
    private final ImageView leftImage;
    private final ImageView rightImage;
    private final TextView titleView;
    private final TextView sumTitleView;

    public EaseTitleBar(Context context) {
        this(context, null);
    }

    public EaseTitleBar(Context context, AttributeSet attrs) {
        // Only the AttributeSet is handed to the parent here; the kit's title bar also reads its
        // own XML attributes (title, left and right images, background) from it, so those set in a
        // layout have no effect with this stub.
        super(context, attrs);
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        setMinimumHeight(size);
        setBackgroundColor(0xFF1D82D2);

        leftImage = new ImageView(context);
        leftImage.setImageResource(android.R.drawable.ic_media_previous);
        leftImage.setContentDescription("返回");
        LayoutParams lp = new LayoutParams(size, size);
        lp.addRule(ALIGN_PARENT_LEFT);
        lp.addRule(CENTER_VERTICAL);
        addView(leftImage, lp);

        LinearLayout titles = new LinearLayout(context);
        titles.setOrientation(LinearLayout.VERTICAL);
        titles.setGravity(Gravity.CENTER);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTextColor(Color.WHITE);
        sumTitleView = new TextView(context);
        sumTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        sumTitleView.setTextColor(Color.WHITE);
        sumTitleView.setVisibility(GONE);
        titles.addView(titleView);
        titles.addView(sumTitleView);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(titles, lp);

        rightImage = new ImageView(context);
        rightImage.setVisibility(GONE);
        lp = new LayoutParams(size, size);
        lp.addRule(ALIGN_PARENT_RIGHT);
        lp.addRule(CENTER_VERTICAL);
        addView(rightImage, lp);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setSumTitle(String sumTitle) {
        sumTitleView.setText(sumTitle);
        sumTitleView.setVisibility(sumTitle == null || sumTitle.isEmpty() ? GONE : VISIBLE);
    }

    public TextView getTitleView() {
        return titleView;
    }

    public void setLeftImageResource(int resId) {
        leftImage.setImageResource(resId);
    }

    public void setRightImageResource(int resId) {
        rightImage.setImageResource(resId);
        rightImage.setVisibility(VISIBLE);
    }

    public void setLeftLayoutClickListener(View.OnClickListener listener) {
        leftImage.setOnClickListener(listener);
    }

    public void setRightLayoutClickListener(View.OnClickListener listener) {
        rightImage.setOnClickListener(listener);
    }

    public void setRightLayoutVisibility(int visibility) {
        rightImage.setVisibility(visibility);
    }
}
