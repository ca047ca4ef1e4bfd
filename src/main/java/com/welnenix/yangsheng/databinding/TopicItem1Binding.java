/*
 * Binds a topic list row holding eight children: three ImageViews (img, img_helpful, img_join) and
 * five TextViews (aliase, helpful, join, name_and_day, slash) under a LinearLayout root. bind
 * resolves every child by id in a fixed order and throws NullPointerException naming the first one
 * missing, so a returned binding has all eight references set. The constructor only stores them in
 * final fields, and getRoot() returns the root for callers to attach or display.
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
 * Inflated binding for {@code R.layout.topic_item1}. The root is a LinearLayout,
 * so 1:1 {@code getRoot()} drop-in for any {@code inflate(...)} call.
 */
public final class TopicItem1Binding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    /**
     * Each public field is final, so a binding cannot be pointed at another view after bind.
     */
    @NonNull
    public final TextView aliase;
    @NonNull
    public final TextView helpful;
    @NonNull
    public final ImageView img;
    @NonNull
    public final ImageView imgHelpful;
    @NonNull
    public final ImageView imgJoin;
    @NonNull
    public final TextView join;
    @NonNull
    public final TextView nameAndDay;
    @NonNull
    public final TextView slash;

    /**
     * Takes five TextViews and three ImageViews after the root, in interleaved order. Same-typed
     * neighbours such as imgHelpful and imgJoin can be swapped without a compile error.
     */
    private TopicItem1Binding(@NonNull LinearLayout rootView, @NonNull TextView aliase,
                              @NonNull TextView helpful, @NonNull ImageView img,
                              @NonNull ImageView imgHelpful, @NonNull ImageView imgJoin,
                              @NonNull TextView join, @NonNull TextView nameAndDay,
                              @NonNull TextView slash) {
        this.rootView = rootView;
        this.aliase = aliase;
        this.helpful = helpful;
        this.img = img;
        this.imgHelpful = imgHelpful;
        this.imgJoin = imgJoin;
        this.join = join;
        this.nameAndDay = nameAndDay;
        this.slash = slash;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TopicItem1Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TopicItem1Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                            boolean attachToParent) {
        // The inflater never attaches the view here. With attachToParent true, the parent must be
        // non-null for the addView that follows.
        View root = inflater.inflate(R.layout.topic_item1, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TopicItem1Binding bind(@NonNull View rootView) {
        // Lookups follow alphabetical field order, not layout order, and the first missing id in
        // this order is the one reported.
        TextView aliase = rootView.findViewById(R.id.aliase);
        if (aliase == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(rootView.getResources().getResourceName(R.id.aliase)));
        }
        TextView helpful = rootView.findViewById(R.id.helpful);
        if (helpful == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(rootView.getResources().getResourceName(R.id.helpful)));
        }
        ImageView img = rootView.findViewById(R.id.img);
        if (img == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(rootView.getResources().getResourceName(R.id.img)));
        }
        // The ids helpful and img_helpful are separate: one is a TextView and the other an
        // ImageView, and each is checked on its own.
        ImageView imgHelpful = rootView.findViewById(R.id.img_helpful);
        if (imgHelpful == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(rootView.getResources().getResourceName(R.id.img_helpful)));
        }
        ImageView imgJoin = rootView.findViewById(R.id.img_join);
        if (imgJoin == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(rootView.getResources().getResourceName(R.id.img_join)));
        }
        TextView join = rootView.findViewById(R.id.join);
        if (join == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(rootView.getResources().getResourceName(R.id.join)));
        }
        TextView nameAndDay = rootView.findViewById(R.id.name_and_day);
        if (nameAndDay == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(rootView.getResources().getResourceName(R.id.name_and_day)));
        }
        // This is the last required child, so passing this check means all eight lookups
        // succeeded.
        TextView slash = rootView.findViewById(R.id.slash);
        if (slash == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(rootView.getResources().getResourceName(R.id.slash)));
        }
        // The root cast throws ClassCastException unless the layout's top element stays a
        // LinearLayout.
        return new TopicItem1Binding((LinearLayout) rootView, aliase, helpful, img, imgHelpful,
                imgJoin, join, nameAndDay, slash);
    }
}
