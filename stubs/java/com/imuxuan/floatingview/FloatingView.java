// Stand-in for the FloatingView library (com.imuxuan.floatingview): one floating button shown over the attached activity's content.
package com.imuxuan.floatingview;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

public class FloatingView {

    private static final FloatingView INSTANCE = new FloatingView();

    private FloatingMagnetView mView;
    private WeakReference<FrameLayout> mContainer;
    private MagnetViewListener mListener;

    public static FloatingView get() {
        return INSTANCE;
    }

    public FloatingView attach(Activity activity) {
        FrameLayout container = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        mContainer = new WeakReference<FrameLayout>(container);
        if (mView != null && mView.getParent() != container) {
            if (mView.getParent() != null) {
                ((ViewGroup) mView.getParent()).removeView(mView);
            }
            container.addView(mView);
        }
        return this;
    }

    public FloatingView detach(Activity activity) {
        if (activity == null) {
            return this;
        }
        FrameLayout container = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        if (mView != null && container != null && mView.getParent() == container) {
            container.removeView(mView);
        }
        if (mContainer != null && mContainer.get() == container) {
            mContainer = null;
        }
        return this;
    }

    public FloatingView add() {
        if (mView == null) {
            // Here the view can only be created after attach, since getContainerContext throws
            // IllegalStateException otherwise; the library builds it from the application context
            // and just skips adding it while no container is attached.
            mView = new FloatingMagnetView(getContainerContext());
            mView.setMagnetViewListener(mListener);
        }
        FrameLayout container = mContainer == null ? null : mContainer.get();
        if (container != null && mView.getParent() == null) {
            container.addView(mView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT));
        }
        return this;
    }

    private android.content.Context getContainerContext() {
        FrameLayout container = mContainer == null ? null : mContainer.get();
        if (container == null) {
            throw new IllegalStateException("attach(activity) first");
        }
        return container.getContext().getApplicationContext();
    }

    public FloatingMagnetView getView() {
        return mView;
    }

    public FloatingView listener(MagnetViewListener listener) {
        mListener = listener;
        if (mView != null) {
            mView.setMagnetViewListener(listener);
        }
        return this;
    }
}
