/*
 * Wraps the item_setting_more layout, whose root is a single TextView, in a binding object. Both
 * inflate overloads end in bind. Bind only checks for null and casts the root, because there are
 * no child views to look up.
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

public final class ItemSettingMoreBinding implements ViewBinding {
    private final @NonNull TextView rootView;

    private ItemSettingMoreBinding(@NonNull TextView rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSettingMoreBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSettingMoreBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false stops the inflater from attaching the view, but a non-null parent still
        // supplies layout parameters. The view is then attached by hand, so parent must be
        // non-null whenever attachToParent is true.
        View root = inflater.inflate(R.layout.item_setting_more, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSettingMoreBinding bind(@NonNull View rootView) {
        Objects.requireNonNull(rootView, "rootView");
        // A root of any other view class fails this cast with ClassCastException.
        return new ItemSettingMoreBinding((TextView) rootView);
    }
}
