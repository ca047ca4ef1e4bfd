/*
 * Shows the image named by the "localUrl" intent extra in an untitled RemoteImageView2, with
 * preview_bg as the default, and closes the screen when a touch is lifted.
 */
package com.welnenix.yangsheng.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.view.Window;

import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.view.RemoteImageView2;

public class DragPictureActivity extends Activity {
    private RemoteImageView2 dragImageView = null;

    private Bitmap bmp = null;
    private ViewTreeObserver viewTreeObserver = null;

    private int window_height;
    private int window_width;
    private int state_height;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to run before setContentView for the title bar to be removed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_photo_entry);

        dragImageView = (RemoteImageView2) findViewById(R.id.large_image);
        String localUrl = getIntent().getStringExtra("localUrl");
        dragImageView.setDefaultImage(R.drawable.preview_bg, false);
        dragImageView.setImageUrl(localUrl);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Any touch lift that reaches the activity, rather than being consumed by a view, closes
        // it.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            finish();
            return false;
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void finish() {

        // Only passes through to the normal finish.
        super.finish();

    }

}
