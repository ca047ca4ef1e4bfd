/*
 * Binds a topic section layout with an icon, a title, a more text, an items LinearLayout and a
 * plain View under a LinearLayout root. bind resolves all five children by id in field order and
 * throws NullPointerException naming the first missing one, so callers never receive a partly
 * bound section. The references are final, letting callers update the icon, title and items
 * container directly.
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
 * Inflated binding for {@code R.layout.topic_item0_3}. The root is a
 * {@link android.widget.LinearLayout}, so 1:1 {@code getRoot()} drop-in for any
 * {@code inflate(...)} call.
 */
public final class TopicItem03Binding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final ImageView icon;
    @NonNull
    public final LinearLayout items;
    @NonNull
    public final TextView more;
    @NonNull
    public final TextView title;
    @NonNull
    public final View view;

    private TopicItem03Binding(@NonNull LinearLayout rootView, @NonNull ImageView icon,
                               @NonNull LinearLayout items, @NonNull TextView more,
                               @NonNull TextView title, @NonNull View view) {
        this.rootView = rootView;
        this.icon = icon;
        this.items = items;
        this.more = more;
        this.title = title;
        this.view = view;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TopicItem03Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TopicItem03Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                             boolean attachToParent) {
        // The inflater only borrows the parent for layout params. Attaching happens afterwards,
        // and it requires a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.topic_item0_3, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TopicItem03Binding bind(@NonNull View rootView) {
        // The icon is looked up first, so a layout lacking both icon and title reports only icon.
        ImageView icon = rootView.findViewById(R.id.icon);
        if (icon == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(rootView.getResources().getResourceName(R.id.icon)));
        }
        LinearLayout items = rootView.findViewById(R.id.items);
        if (items == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(rootView.getResources().getResourceName(R.id.items)));
        }
        // The more element must be a TextView or a subclass; another widget class at this id
        // throws ClassCastException on assignment.
        TextView more = rootView.findViewById(R.id.more);
        if (more == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(rootView.getResources().getResourceName(R.id.more)));
        }
        TextView title = rootView.findViewById(R.id.title);
        if (title == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(rootView.getResources().getResourceName(R.id.title)));
        }
        View view = rootView.findViewById(R.id.view);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(rootView.getResources().getResourceName(R.id.view)));
        }
        // Argument order must match the private constructor: icon, items, more, title, view.
        // Swapping same-typed arguments such as more and title would compile but bind the wrong
        // views.
        return new TopicItem03Binding((LinearLayout) rootView, icon, items, more, title, view);
    }
}
