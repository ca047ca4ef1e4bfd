/*
 * Binds a custom toolbar layout whose RelativeLayout root holds an appcompat Toolbar, a plain View
 * and an AppCompatTextView title. Both inflate overloads end in bind, which resolves the three
 * children by id and throws NullPointerException naming the first id it cannot find. The returned
 * binding holds final references, so callers can configure the toolbar and title directly after
 * inflation.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;

/**
 * Inflated binding for {@code R.layout.toolbar_layout_custom}. The root is a
 * RelativeLayout, so 1:1 {@code getRoot()} drop-in for any {@code inflate(...)}
 * call.
 */
public final class ToolbarLayoutCustomBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;
    @NonNull
    public final Toolbar toolBar;
    /**
     * Typed as a plain View, so any widget class carrying this id satisfies the lookup.
     */
    @NonNull
    public final View toolLine;
    /**
     * Requires the appcompat text class or a subclass. A framework TextView at this id would fail
     * with ClassCastException on assignment.
     */
    @NonNull
    public final AppCompatTextView toolbarTitle;

    private ToolbarLayoutCustomBinding(@NonNull RelativeLayout rootView, @NonNull Toolbar toolBar,
                                       @NonNull View toolLine, @NonNull AppCompatTextView toolbarTitle) {
        this.rootView = rootView;
        this.toolBar = toolBar;
        this.toolLine = toolLine;
        this.toolbarTitle = toolbarTitle;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ToolbarLayoutCustomBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ToolbarLayoutCustomBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                     boolean attachToParent) {
        // The inflater never attaches here. When attachToParent is true the view is added
        // afterwards, which needs a non-null parent.
        View root = inflater.inflate(R.layout.toolbar_layout_custom, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ToolbarLayoutCustomBinding bind(@NonNull View rootView) {
        // The id is matched exactly as written in the layout; if it is absent the lookup returns
        // null and bind throws with that resource name.
        Toolbar toolBar = rootView.findViewById(R.id.toolBar);
        if (toolBar == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(rootView.getResources().getResourceName(R.id.toolBar)));
        }
        View toolLine = rootView.findViewById(R.id.toolLine);
        if (toolLine == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(rootView.getResources().getResourceName(R.id.toolLine)));
        }
        AppCompatTextView toolbarTitle = rootView.findViewById(R.id.toolbarTitle);
        if (toolbarTitle == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(rootView.getResources().getResourceName(R.id.toolbarTitle)));
        }
        // This cast needs the layout's top element to stay a RelativeLayout.
        return new ToolbarLayoutCustomBinding((RelativeLayout) rootView, toolBar, toolLine, toolbarTitle);
    }
}
