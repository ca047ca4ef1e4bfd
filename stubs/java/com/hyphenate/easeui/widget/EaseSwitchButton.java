// Stand-in for the EaseUI kit's com.hyphenate.easeui.widget.EaseSwitchButton (kit missing from the tree):
// an on/off switch; a tap turns it over and tells the listener.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class EaseSwitchButton extends TextView {
    public interface OnCheckChangedListener {
        void onCheckChanged(View v, boolean isChecked);
    }

    private boolean open;
    private OnCheckChangedListener listener;

    public EaseSwitchButton(Context context) {
        this(context, null);
    }

    public EaseSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setMinWidth((int) (48 * getResources().getDisplayMetrics().density));
        setTextColor(Color.WHITE);
        show();
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                open = !open;
                show();
                if (listener != null) {
                    listener.onCheckChanged(EaseSwitchButton.this, open);
                }
            }
        });
    }

    private void show() {
        setText(open ? "开" : "关");
        setBackgroundColor(open ? 0xFF4CAF50 : 0xFF9E9E9E);
    }

    public boolean isSwitchOpen() {
        return open;
    }

    public void openSwitch() {
        open = true;
        show();
    }

    public void closeSwitch() {
        open = false;
        show();
    }

    public void setOnCheckChangedListener(OnCheckChangedListener listener) {
        this.listener = listener;
    }
}
