/*
 * Shows a floating icon through the FloatingView library's shared instance and passes a given path
 * to WXMiniHelper.start when the icon is clicked. getFloatView attaches the instance to an
 * activity, adds the view, then sets the icon, click listener and bottom-end placement;
 * destroyFloat detaches it from an activity, so the two calls are used as a pair.
 */
package com.welnenix.yangsheng.util;

import android.app.Activity;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.imuxuan.floatingview.FloatingMagnetView;
import com.imuxuan.floatingview.FloatingView;
import com.imuxuan.floatingview.MagnetViewListener;
import com.welnenix.yangsheng.R;

public class FloatView {

    public void getFloatView(Activity activity,String path){

        FloatingView.get().attach(activity);

        FloatingView.get().add();
        FloatingView.get().getView().setIconImage(R.drawable.consult_icon);
        FloatingView.get().listener(new MagnetViewListener() {
            @Override
            public void onRemove(FloatingMagnetView magnetView) {

            }

            @Override
            public void onClick(FloatingMagnetView magnetView) {
                // An empty path leaves the click without effect.
                if(!path.isEmpty()) {
                    WXMiniHelper.start(path);
                }
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.END | Gravity.BOTTOM;
        // Layout margins are in pixels, so the 300 bottom margin lifts the icon by 300 px
        // regardless of screen density.
        params.setMargins(0,0,0,300);
        FloatingView.get().getView().setLayoutParams(params);

    }

    public void destroyFloat(Activity activity){
       FloatingView.get().detach(activity);
     }

}
