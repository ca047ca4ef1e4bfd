/*
 * Binds a toolbar layout whose appcompat Toolbar root contains one title TextView. bind finds that
 * text by id and fails with NullPointerException naming the id if it is absent. The root serves as
 * both rootView and toolbarTitle.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;

/**
 * Inflated binding for {@code R.layout.toolbar_with_back}. The root is a
 * {@link androidx.appcompat.widget.Toolbar}, so {@code getRoot()} is a 1:1
 * drop-in for any {@code inflate(...)} call site.
 */
public final class ToolbarWithBackBinding implements ViewBinding {
    @NonNull
    private final Toolbar rootView;
    @NonNull
    public final TextView toolBarTitleTv;
    /**
     * Holds the root Toolbar, the same instance that getRoot() returns.
     */
    @NonNull
    public final Toolbar toolbarTitle;

    private ToolbarWithBackBinding(@NonNull Toolbar rootView, @NonNull TextView toolBarTitleTv,
                                   @NonNull Toolbar toolbarTitle) {
        this.rootView = rootView;
        this.toolBarTitleTv = toolBarTitleTv;
        this.toolbarTitle = toolbarTitle;
    }

    @Override
    @NonNull
    public Toolbar getRoot() {
        return rootView;
    }

    @NonNull
    public static ToolbarWithBackBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ToolbarWithBackBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                 boolean attachToParent) {
        // The inflater never attaches the view itself. With attachToParent true and a null parent,
        // the later addView throws.
        View root = inflater.inflate(R.layout.toolbar_with_back, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ToolbarWithBackBinding bind(@NonNull View rootView) {
        TextView toolBarTitleTv = rootView.findViewById(R.id.tool_bar_title_tv);
        if (toolBarTitleTv == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(rootView.getResources().getResourceName(R.id.tool_bar_title_tv)));
        }
        // The same cast appears twice, so both references point to one view. A root that is not a
        // Toolbar throws ClassCastException before the constructor runs.
        return new ToolbarWithBackBinding((Toolbar) rootView, toolBarTitleTv, (Toolbar) rootView);
    }
}
