package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;
import com.youth.banner.Banner;

/**
 * Inflated binding for {@code R.layout.topic_header}. The root is the
 * {@code com.youth.banner.Banner} widget itself (the topic_header layout has
 * no surrounding wrapper) so {@code getRoot()} is a 1:1 drop-in for any
 * {@code TopicHeaderBinding.inflate(getLayoutInflater())} call site:
 * the inflated Banner view is accessible directly via {@code .getRoot()}
 * and {@code .banner} (both return the same instance).
 */
public final class TopicHeaderBinding implements ViewBinding {
    @NonNull
    private final Banner rootView;
    @NonNull
    public final Banner banner;

    private TopicHeaderBinding(@NonNull Banner rootView, @NonNull Banner banner) {
        this.rootView = rootView;
        this.banner = banner;
    }

    @Override
    @NonNull
    public Banner getRoot() {
        return rootView;
    }

    @NonNull
    public static TopicHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TopicHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                             boolean attachToParent) {
        View root = inflater.inflate(R.layout.topic_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TopicHeaderBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        return new TopicHeaderBinding((Banner) rootView, (Banner) rootView);
    }
}
