/*
 * Binds the search_head_layout layout, whose RelativeLayout root also serves as searchLayout, plus
 * one TextView. inflate creates the tree and calls bind, which casts the root, finds the tips
 * TextView and throws when it is absent. Only one child lookup happens, so the only possible
 * missing-view error concerns search_tips_tv.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;

/**
 * SearchHeadLayout的ViewBinding类
 */
public final class SearchHeadLayoutBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Set in bind from the root view rather than from a child lookup, so there is no missing-view
     * check for it.
     */
    public final RelativeLayout searchLayout;

    @NonNull
    public final TextView searchTipsTv;

    private SearchHeadLayoutBinding(@NonNull RelativeLayout rootView,
            @NonNull RelativeLayout searchLayout,
            @NonNull TextView searchTipsTv) {
        this.rootView = rootView;
        this.searchLayout = searchLayout;
        this.searchTipsTv = searchTipsTv;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SearchHeadLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SearchHeadLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Not attached during inflation, so the view handed to bind is the RelativeLayout root
        // itself.
        View root = inflater.inflate(R.layout.search_head_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * 从根视图绑定searchLayout和searchTipsTv控件
     *
     * @param rootView SearchHeadLayout的根视图
     * @return SearchHeadLayoutBinding实例
     */
    @NonNull
    public static SearchHeadLayoutBinding bind(@NonNull View rootView) {
        // searchLayout就是this.rootView
        RelativeLayout searchLayout = (RelativeLayout) rootView;

        int tipsTvId = R.id.search_tips_tv;
        // The only id lookup in this binding.
        TextView searchTipsTv = rootView.findViewById(tipsTvId);

        if (searchTipsTv == null) {
            String missingId = rootView.getResources().getResourceName(tipsTvId);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // Constructed only after the tips view is found. A root that is not a RelativeLayout would
        // already have failed at the first cast in bind.
        return new SearchHeadLayoutBinding((RelativeLayout) rootView, searchLayout, searchTipsTv);
    }
}
