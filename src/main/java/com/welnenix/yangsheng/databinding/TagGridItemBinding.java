/*
 * Wraps a view inflated from the tag grid item layout so callers get one typed handle to it. Both
 * inflate overloads end in bind, which checks only for null and casts, because the layout's root
 * TextView is the sole view this binding exposes.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;

import java.util.Objects;

/**
 * Inflated binding for {@code R.layout.tag_grid_item}. The root is the single
 * TextView, so 1:1 {@code getRoot()} drop-in for any {@code inflate(...)} call.
 */
public final class TagGridItemBinding implements ViewBinding {
    /**
     * Set once by the private constructor, so a binding refers to the same view for its whole
     * life.
     */
    @NonNull
    private final TextView rootView;

    private TagGridItemBinding(@NonNull TextView rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static TagGridItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TagGridItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                             boolean attachToParent) {
        // The inflater gets the parent only to build layout params and never attaches here. When
        // attachToParent is true the view is added below, so parent must then be non-null or
        // addView throws.
        View root = inflater.inflate(R.layout.tag_grid_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TagGridItemBinding bind(@NonNull View rootView) {
        Objects.requireNonNull(rootView, "rootView");
        // A root that is not a TextView fails here with ClassCastException, before any binding
        // exists.
        return new TagGridItemBinding((TextView) rootView);
    }
}
