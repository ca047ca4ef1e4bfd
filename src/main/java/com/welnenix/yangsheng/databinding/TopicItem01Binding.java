/*
 * Binds a topic section layout with a title, a grid of items in the app's own GridView widget and
 * a plain View, all under a LinearLayout root. bind looks up each child by id in the order grid,
 * title, view, and throws NullPointerException naming the first one missing. A returned binding
 * therefore always has all three children set.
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
import com.welnenix.yangsheng.widget.GridView;

/**
 * Inflated binding for {@code R.layout.topic_item0_1}. The root is a
 * {@link android.widget.LinearLayout}, so 1:1 {@code getRoot()} drop-in.
 */
public final class TopicItem01Binding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    /**
     * This is the GridView from the app's widget package, not android.widget.GridView, so the
     * layout element with this id must be of that class.
     */
    @NonNull
    public final GridView items;
    @NonNull
    public final TextView title;
    /**
     * Typed as a plain View, so the lookup accepts any widget that has this id.
     */
    @NonNull
    public final View view;

    private TopicItem01Binding(@NonNull LinearLayout rootView, @NonNull GridView items,
                               @NonNull TextView title, @NonNull View view) {
        this.rootView = rootView;
        this.items = items;
        this.title = title;
        this.view = view;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TopicItem01Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TopicItem01Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                             boolean attachToParent) {
        // Attachment is separate from inflation, so a null parent is allowed only when
        // attachToParent is false.
        View root = inflater.inflate(R.layout.topic_item0_1, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TopicItem01Binding bind(@NonNull View rootView) {
        // The ids items, title and view also appear in other topic bindings. Each lookup searches
        // only this root's descendants, so the same id in another inflated layout does not
        // interfere.
        GridView items = rootView.findViewById(R.id.items);
        if (items == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(rootView.getResources().getResourceName(R.id.items)));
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
        // This cast needs the layout's top element to be a LinearLayout.
        return new TopicItem01Binding((LinearLayout) rootView, items, title, view);
    }
}
