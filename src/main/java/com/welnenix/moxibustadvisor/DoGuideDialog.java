/*
 * Shows a full-screen guide dialog over an activity that points at two on-screen grid blocks. It
 * places a single-click hint image over the first block and a long-click hint image over the
 * second. The constructor inflates and shows the dialog at once, makes a background tap dismiss
 * it, and then registers a one-shot pre-draw listener, because the hint images have measured sizes
 * only once layout has run. With six grids, four extra hint labels are also moved upward in that
 * same pass.
 */
package com.welnenix.moxibustadvisor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnenix.moxa.R;

public class DoGuideDialog extends Dialog {

    private TextView singleClickTextView1;
    private TextView singleClickTextView2;
    private TextView longClickTextView1;
    private TextView longClickTextView2;

    public DoGuideDialog(Context context, int theme, final View firstView, final View secondView, int gridsum) {
        super(context, theme);

        setContentView(R.layout.do_guide_dialog);
        this.setCanceledOnTouchOutside(true);
        final Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.dialog_popup_anim);
        // The dialog is shown here, before the lookups and the listener below, so the positioning
        // runs on its first draw.
        show();

        // Dismiss the dialog when user click the background
        View imageButton = window.findViewById(R.id.do_guide_bg_ib);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // guide images
        final ImageView singleClickImageView = (ImageView)window.findViewById(R.id.singleclick_guide_iv);
        final ImageView longClickImageView = (ImageView)window.findViewById(R.id.longclick_guide_iv);

        // guide textviews
        if (gridsum == 6) {
            singleClickTextView1 = (TextView)window.findViewById(R.id.singleclick_guide_tv1);
            singleClickTextView2 = (TextView)window.findViewById(R.id.singleclick_guide_tv2);
            longClickTextView1 = (TextView)window.findViewById(R.id.longclick_guide_tv1);
            longClickTextView2 = (TextView)window.findViewById(R.id.longclick_guide_tv2);
        }

        Rect rect = new Rect();
        // The context must be an Activity, because it is cast to one here.
        Activity activity = (Activity)context;
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        final FrameLayout layout = (FrameLayout)findViewById(R.id.do_guide_layout);
        layout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // setX and setY need API level 11, so on older systems the images keep their
                // layout positions.
                if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {
                    int[] firstStart = new int[2];
                    int[] secondStart = new int[2];
                    firstView.getLocationInWindow(firstStart);
                    secondView.getLocationInWindow(secondStart);

                    int blockWidth = firstView.getWidth();
                    int blockHeight = firstView.getHeight();
                    int imageWidth = singleClickImageView.getWidth();
                    int imageHeight = singleClickImageView.getHeight();
                    // Single click image location
                    singleClickImageView.setX(firstStart[0] + (blockWidth - imageWidth)/2);
                    singleClickImageView.setY(firstStart[1] + (blockHeight - imageHeight)/2);
                    // Long click image location
                    imageWidth = longClickImageView.getWidth();
                    imageHeight = longClickImageView.getHeight();
                    // Both images are centred using the first block's width and height.
                    longClickImageView.setX(secondStart[0] + (blockWidth - imageWidth)/2);
                    longClickImageView.setY(secondStart[1] + (blockHeight - imageHeight)/2);
                    // Guide text locations
                    if (gridsum == 6) { // only needed with six grids
                        float textHeight = singleClickTextView1.getY();
                        // Each label moves up by half a block height from its laid-out position,
                        // so repeating this pass would move it again.
                        singleClickTextView1.setY(textHeight - blockHeight/2);
                        textHeight = singleClickTextView2.getY();
                        singleClickTextView2.setY(textHeight - blockHeight/2);
                        textHeight = longClickTextView1.getY();
                        longClickTextView1.setY(textHeight - blockHeight/2);
                        textHeight = longClickTextView2.getY();
                        longClickTextView2.setY(textHeight - blockHeight/2);
                    }
                }
                // Removing the listener makes this a one-time adjustment. Returning false cancels
                // the current frame, so the next draw uses the new positions.
                layout.getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });
    }

}
