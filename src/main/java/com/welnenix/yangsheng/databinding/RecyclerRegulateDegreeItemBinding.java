/*
 * Wraps one inflated recycler_regulate_degree_item layout and exposes its LinearLayout root and
 * three TextViews as final fields, so callers skip repeated findViewById calls. The two inflate
 * overloads build the view tree, and both end in bind, the only place an instance is created. bind
 * looks up each child by id and fails fast if any is absent. Instances hold no other state, so a
 * binding is tied to the one view tree it was created from.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;

/**
 * RecyclerRegulateDegreeItem的ViewBinding类
 */
public final class RecyclerRegulateDegreeItemBinding implements ViewBinding {
    /**
     * Returned by getRoot. bind casts the passed view to LinearLayout, so a layout whose top
     * element is another type raises ClassCastException there.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvRegulateDegreeComplete;

    @NonNull
    public final TextView tvRegulateDegreeDuration;

    @NonNull
    public final TextView tvRegulateDegreeTotal;

    private RecyclerRegulateDegreeItemBinding(@NonNull LinearLayout rootView,
            @NonNull TextView tvRegulateDegreeComplete,
            @NonNull TextView tvRegulateDegreeDuration, @NonNull TextView tvRegulateDegreeTotal) {
        this.rootView = rootView;
        this.tvRegulateDegreeComplete = tvRegulateDegreeComplete;
        this.tvRegulateDegreeDuration = tvRegulateDegreeDuration;
        this.tvRegulateDegreeTotal = tvRegulateDegreeTotal;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RecyclerRegulateDegreeItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent, so the root is inflated without layout params from any container
        // and is not attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RecyclerRegulateDegreeItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can build matching layout params. attachToRoot
        // is always false here and attaching is done below, so the returned view is the inflated
        // layout root rather than the parent.
        View root = inflater.inflate(R.layout.recycler_regulate_degree_item, parent, false);
        // When attachToParent is true, parent must be non-null, since addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RecyclerRegulateDegreeItemBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup stores its id first, so a break leaves id holding the first missing child.
        // For example, if the duration view is absent, id ends as R.id.tv_regulate_degree_duration
        // and the total view is never searched.
        missingId:
        {
            id = R.id.tv_regulate_degree_complete;
            TextView tvRegulateDegreeComplete = rootView.findViewById(id);
            if (tvRegulateDegreeComplete == null) {
                break missingId;
            }

            id = R.id.tv_regulate_degree_duration;
            TextView tvRegulateDegreeDuration = rootView.findViewById(id);
            if (tvRegulateDegreeDuration == null) {
                break missingId;
            }

            id = R.id.tv_regulate_degree_total;
            TextView tvRegulateDegreeTotal = rootView.findViewById(id);
            if (tvRegulateDegreeTotal == null) {
                break missingId;
            }

            return new RecyclerRegulateDegreeItemBinding((LinearLayout) rootView, tvRegulateDegreeComplete, tvRegulateDegreeDuration, tvRegulateDegreeTotal);
        }
        // Reached only through a break. getResourceName turns the numeric id into its full
        // resource name, so the exception message names the missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
