/*
 * Binds the recycler_regulate_issue_banner_item layout to an object holding its LinearLayout root,
 * one ImageView and one TextView. Callers either inflate through one of the two inflate overloads
 * or hand an existing view to bind. Every path ends in bind, which resolves the two children in a
 * fixed order and throws when one is missing.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;

/**
 * RecyclerRegulateIssueBannerItem的ViewBinding类
 */
public final class RecyclerRegulateIssueBannerItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivRegulateBanner;

    @NonNull
    public final TextView tvRegulateIssueTitle;

    private RecyclerRegulateIssueBannerItemBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView ivRegulateBanner, @NonNull TextView tvRegulateIssueTitle) {
        this.rootView = rootView;
        this.ivRegulateBanner = ivRegulateBanner;
        this.tvRegulateIssueTitle = tvRegulateIssueTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RecyclerRegulateIssueBannerItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RecyclerRegulateIssueBannerItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching, so bind always receives the layout's own root. The manual
        // addView below does the attaching when asked.
        View root = inflater.inflate(R.layout.recycler_regulate_issue_banner_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RecyclerRegulateIssueBannerItemBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // Checked first, so if both children were absent the error names iv_regulate_banner.
            id = R.id.iv_regulate_banner;
            ImageView ivRegulateBanner = rootView.findViewById(id);
            if (ivRegulateBanner == null) {
                break missingId;
            }

            id = R.id.tv_regulate_issue_title;
            TextView tvRegulateIssueTitle = rootView.findViewById(id);
            if (tvRegulateIssueTitle == null) {
                break missingId;
            }

            // The cast succeeds only when the layout root is a LinearLayout. Any other type gives
            // ClassCastException rather than the missing-view error.
            return new RecyclerRegulateIssueBannerItemBinding((LinearLayout) rootView, ivRegulateBanner, tvRegulateIssueTitle);
        }
        // id still holds the value set just before the failed lookup.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
