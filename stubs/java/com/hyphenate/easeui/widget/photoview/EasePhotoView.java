// Stand-in for the EaseUI kit's com.hyphenate.easeui.widget.photoview.EasePhotoView (kit missing from the tree):
// a picture shown whole; a double tap zooms in twofold (when zoomable) and back; a tap goes to the listener.
package com.hyphenate.easeui.widget.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

public class EasePhotoView extends ImageView {
    private boolean zoomable = true;
    private PhotoViewAttacher.OnPhotoTapListener tapListener;
    private final GestureDetector detector;

    public EasePhotoView(Context context) {
        this(context, null);
    }

    public EasePhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (tapListener != null) {
                    // These fractions are of the view's size, where the PhotoView this copies
                    // gives them relative to the displayed picture; with FIT_CENTER and margins
                    // around the picture the two differ.
                    tapListener.onPhotoTap(EasePhotoView.this, e.getX() / Math.max(1, getWidth()),
                            e.getY() / Math.max(1, getHeight()));
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (zoomable) {
                    float scale = getScaleX() > 1f ? 1f : 2f;
                    setPivotX(e.getX());
                    setPivotY(e.getY());
                    setScaleX(scale);
                    setScaleY(scale);
                }
                return true;
            }
        });
    }

    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
        if (!zoomable) {
            setScaleX(1f);
            setScaleY(1f);
        }
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        this.tapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
