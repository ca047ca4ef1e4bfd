/*
 * Binds the scrollview_edit_moxa_exp layout, whose root is a ScrollView holding a RecyclerView and
 * a ScrollEditText. The inflate overloads build the view tree and pass its root to bind. bind
 * looks up the two children and creates the binding, or throws if either is missing. The binding
 * keeps no state beyond these three view references.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.widget.ScrollEditText;

/**
 * ScrollviewEditMoxaExp的ViewBinding类
 */
public final class ScrollviewEditMoxaExpBinding implements ViewBinding {
    /**
     * Returned by getRoot as a ScrollView, matching the cast in bind.
     */
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final RecyclerView editImgageRecyclerview;

    /**
     * Custom ScrollEditText type. The element with this id in the layout must be that class for
     * the assignment in bind to succeed.
     */
    @NonNull
    public final ScrollEditText editMoxaExperience;

    private ScrollviewEditMoxaExpBinding(@NonNull ScrollView rootView,
            @NonNull RecyclerView editImgageRecyclerview,
            @NonNull ScrollEditText editMoxaExperience) {
        this.rootView = rootView;
        this.editImgageRecyclerview = editImgageRecyclerview;
        this.editMoxaExperience = editMoxaExperience;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static ScrollviewEditMoxaExpBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ScrollviewEditMoxaExpBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params only; attaching is handled by the branch below.
        View root = inflater.inflate(R.layout.scrollview_edit_moxa_exp, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ScrollviewEditMoxaExpBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // The RecyclerView is looked up before the edit text, so when both are missing the
            // message names edit_imgage_recyclerview.
            id = R.id.edit_imgage_recyclerview;
            RecyclerView editImgageRecyclerview = rootView.findViewById(id);
            if (editImgageRecyclerview == null) {
                break missingId;
            }

            id = R.id.edit_moxa_experience;
            ScrollEditText editMoxaExperience = rootView.findViewById(id);
            if (editMoxaExperience == null) {
                break missingId;
            }

            return new ScrollviewEditMoxaExpBinding((ScrollView) rootView, editImgageRecyclerview, editMoxaExperience);
        }
        // The message pairs the fixed text with the resource name of the first missing id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
