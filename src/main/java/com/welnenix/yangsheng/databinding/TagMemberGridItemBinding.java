/*
 * Gives typed access to the avatar image, delete button and nickname text of a tag member grid
 * cell. Each inflate call routes through bind, which looks up each child by id in a fixed order
 * and stops at the first one that is absent, naming its resource in the exception. Every field is
 * final and set once, so the binding keeps pointing at the views found at bind time.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;

/**
 * Inflated binding for {@code R.layout.tag_member_grid_item}. The root is the
 * LinearLayout, so 1:1 {@code getRoot()} drop-in.
 */
public final class TagMemberGridItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    /**
     * Public final fields let adapters write to the child views directly, without a findViewById
     * lookup on each use.
     */
    @NonNull
    public final ImageView avatar;
    @NonNull
    public final Button btnDelete;
    @NonNull
    public final TextView nickName;

    private TagMemberGridItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView avatar,
                                     @NonNull Button btnDelete, @NonNull TextView nickName) {
        this.rootView = rootView;
        this.avatar = avatar;
        this.btnDelete = btnDelete;
        this.nickName = nickName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TagMemberGridItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TagMemberGridItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                   boolean attachToParent) {
        // The parent is passed only so the inflater can build matching layout params. Attaching is
        // done separately below, which needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.tag_member_grid_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TagMemberGridItemBinding bind(@NonNull View rootView) {
        // findViewById searches the root and its descendants. A view with this id but another
        // class throws ClassCastException at assignment rather than returning null.
        ImageView avatar = rootView.findViewById(R.id.avatar);
        if (avatar == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(rootView.getResources().getResourceName(R.id.avatar)));
        }
        Button btnDelete = rootView.findViewById(R.id.btn_delete);
        if (btnDelete == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(rootView.getResources().getResourceName(R.id.btn_delete)));
        }
        TextView nickName = rootView.findViewById(R.id.nickName);
        if (nickName == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(rootView.getResources().getResourceName(R.id.nickName)));
        }
        // This cast needs the layout's top element to be a LinearLayout.
        return new TagMemberGridItemBinding((LinearLayout) rootView, avatar, btnDelete, nickName);
    }
}
