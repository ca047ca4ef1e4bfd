/*
 * Holds direct references to the views of the recycler_regulate_moxi_parcel_item layout: a
 * RelativeLayout root with an icon ImageView and a title TextView. The constructor is private and
 * is reached only through bind, which both inflate overloads call after inflating. Every instance
 * therefore has all fields set to views found in one tree. A missing child stops binding with a
 * NullPointerException naming that child's resource.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;

/**
 * RecyclerRegulateMoxiParcelItem的ViewBinding类
 */
public final class RecyclerRegulateMoxiParcelItemBinding implements ViewBinding {
    /**
     * Typed as RelativeLayout, and getRoot returns this type, so callers get the root without
     * casting.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView ivRegulateMoxiParcelIcon;

    @NonNull
    public final TextView tvRegulateMoxiParcelTitle;

    private RecyclerRegulateMoxiParcelItemBinding(@NonNull RelativeLayout rootView,
            @NonNull ImageView ivRegulateMoxiParcelIcon, @NonNull TextView tvRegulateMoxiParcelTitle) {
        this.rootView = rootView;
        this.ivRegulateMoxiParcelIcon = ivRegulateMoxiParcelIcon;
        this.tvRegulateMoxiParcelTitle = tvRegulateMoxiParcelTitle;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RecyclerRegulateMoxiParcelItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Convenience form for views that are not yet placed in a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RecyclerRegulateMoxiParcelItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.recycler_regulate_moxi_parcel_item, parent, false);
        // Requires a non-null parent when true; with a null parent, addView throws.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RecyclerRegulateMoxiParcelItemBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // Lookups run in this order: icon, then title. The first one that returns null decides
            // which id the exception reports.
            id = R.id.iv_regulate_moxi_parcel_icon;
            ImageView ivRegulateMoxiParcelIcon = rootView.findViewById(id);
            if (ivRegulateMoxiParcelIcon == null) {
                break missingId;
            }

            id = R.id.tv_regulate_moxi_parcel_title;
            TextView tvRegulateMoxiParcelTitle = rootView.findViewById(id);
            if (tvRegulateMoxiParcelTitle == null) {
                break missingId;
            }

            // Only reached when both lookups found a view, so the constructor never receives null
            // children.
            return new RecyclerRegulateMoxiParcelItemBinding((RelativeLayout) rootView, ivRegulateMoxiParcelIcon, tvRegulateMoxiParcelTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
