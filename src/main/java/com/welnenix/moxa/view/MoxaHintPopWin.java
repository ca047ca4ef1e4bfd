/*
 * Shows a focusable hint popup built from dialog_moxa_hint, centred under an anchor view, with an
 * underlined i_know text. A caller can attach a click listener to that text. show() sizes the
 * popup from the shorter screen side and places it using the anchor's position and size in the
 * window. The anchor therefore needs to be laid out before show() is called.
 */
package com.welnenix.moxa.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welnenix.moxa.R;

public class MoxaHintPopWin extends PopupWindow {
    private Context mContext;
    private TextView mKnow;
    private View mAnchor;

    public MoxaHintPopWin(Context ctx, View anchor) {
        super(ctx);
        mContext = ctx;
        mAnchor = anchor;

        setFocusable(true);
        setOutsideTouchable(false);
        setBackgroundDrawable(new ColorDrawable(mContext.getResources()
                .getColor(android.R.color.transparent)));
        View contentView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dialog_moxa_hint, null);

        mKnow = (TextView)contentView.findViewById(R.id.i_know);
        mKnow.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mKnow.getPaint().setAntiAlias(true);

        setContentView(contentView);
    }

    /**
     * A null listener is ignored, leaving any earlier listener in place.
     */
    public void setListener(View.OnClickListener l) {
        if(l != null) {
            mKnow.setOnClickListener(l);
        }
    }

    private int getSmallestSize() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return Math.min(dm.widthPixels, dm.heightPixels);
    }

    public void show() {
        int size = getSmallestSize();
        // The width is 80% of the shorter side and the height three quarters of that. For example,
        // 1080 gives 864 by 648.
        int w = (int) (size * 0.8);
        setWidth(w);
        setHeight((int)(w * 0.75));

        int[] xy = new int[2];
        mAnchor.getLocationInWindow(xy);

        // Centres the popup on the anchor. For example, an anchor at x=100 with width 200 and a
        // popup 864 wide gives 100 - (864 - 200) / 2 = -232. y puts the popup's top right below
        // the anchor.
        int x = xy[0] - (w - mAnchor.getWidth()) / 2;
        int y = xy[1] + mAnchor.getHeight();
        showAtLocation(mAnchor, Gravity.TOP|Gravity.LEFT, x, y);
    }

}
