/*
 * Binds a toolbar layout that carries three text slots, left, center and right, with the appcompat
 * Toolbar itself as the root. bind resolves the three texts by id, throwing NullPointerException
 * with the resource name of the first absent one. It reuses the root for the toolbar field instead
 * of looking it up. Once built, the binding's references never change.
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
 * Inflated binding for {@code R.layout.toolbar_three_title}. The root is a
 * Toolbar, so 1:1 {@code getRoot()} drop-in for any {@code inflate(...)} call.
 */
public final class ToolbarThreeTitleBinding implements ViewBinding {
    @NonNull
    private final Toolbar rootView;
    @NonNull
    public final TextView centerTitle;
    @NonNull
    public final TextView leftTitle;
    @NonNull
    public final TextView rightTitle;
    /**
     * Same instance as rootView and getRoot(), so changes made through either reference affect one
     * view.
     */
    @NonNull
    public final Toolbar toolbar;

    private ToolbarThreeTitleBinding(@NonNull Toolbar rootView, @NonNull TextView centerTitle,
                                     @NonNull TextView leftTitle, @NonNull TextView rightTitle,
                                     @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.centerTitle = centerTitle;
        this.leftTitle = leftTitle;
        this.rightTitle = rightTitle;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public Toolbar getRoot() {
        return rootView;
    }

    @NonNull
    public static ToolbarThreeTitleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ToolbarThreeTitleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                   boolean attachToParent) {
        // Attachment happens separately from inflation. A null parent is fine only while
        // attachToParent is false; otherwise addView throws.
        View root = inflater.inflate(R.layout.toolbar_three_title, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ToolbarThreeTitleBinding bind(@NonNull View rootView) {
        // Each title lookup searches the Toolbar's descendants. A missing one aborts bind before
        // any binding is constructed.
        TextView centerTitle = rootView.findViewById(R.id.center_title);
        if (centerTitle == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(rootView.getResources().getResourceName(R.id.center_title)));
        }
        TextView leftTitle = rootView.findViewById(R.id.left_title);
        if (leftTitle == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(rootView.getResources().getResourceName(R.id.left_title)));
        }
        TextView rightTitle = rootView.findViewById(R.id.right_title);
        if (rightTitle == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(rootView.getResources().getResourceName(R.id.right_title)));
        }
        // The toolbar needs no id lookup because the root is the Toolbar. A root of any other
        // class makes this cast throw ClassCastException.
        Toolbar toolbar = (Toolbar) rootView;
        return new ToolbarThreeTitleBinding((Toolbar) rootView, centerTitle, leftTitle, rightTitle,
                toolbar);
    }
}
