/*
 * Binds the item_task_complete_grouptask layout, a RelativeLayout root with one ImageView and two
 * TextViews, and exposes each as a public final field. Inflate builds the tree and passes it to
 * bind. Bind requires all three child ids to be present before calling the private constructor,
 * and otherwise throws a NullPointerException naming the first missing id.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;

public final class ItemTaskCompleteGrouptaskBinding implements ViewBinding {
    private final @NonNull RelativeLayout rootView;

    public final @NonNull ImageView imageIconItemAlreadyComplete;

    public final @NonNull TextView textNameItemAlreadyComplete;

    public final @NonNull TextView textStateItemAlreadyComplete;

    private ItemTaskCompleteGrouptaskBinding(@NonNull RelativeLayout rootView,
            @NonNull ImageView imageIconItemAlreadyComplete,
            @NonNull TextView textNameItemAlreadyComplete,
            @NonNull TextView textStateItemAlreadyComplete) {
        this.rootView = rootView;
        this.imageIconItemAlreadyComplete = imageIconItemAlreadyComplete;
        this.textNameItemAlreadyComplete = textNameItemAlreadyComplete;
        this.textStateItemAlreadyComplete = textStateItemAlreadyComplete;
    }

    @Override
    public @NonNull RelativeLayout getRoot() {
        return rootView;
    }

    public static @NonNull ItemTaskCompleteGrouptaskBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static @NonNull ItemTaskCompleteGrouptaskBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches the view itself, but a non-null parent still provides layout
        // parameters. Attachment is done below only when asked for, and then parent must not be
        // null.
        View root = inflater.inflate(R.layout.item_task_complete_grouptask, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Searches rootView and its descendants for each id and takes the first match when an id
     * occurs more than once.
     */
    public static @NonNull ItemTaskCompleteGrouptaskBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first view that is missing.
        int id;
        missingId: {
            // id is updated before every lookup so that a break leaves the failed id in it. With
            // the icon present but text_name_item_already_complete absent, the exit reports
            // text_name_item_already_complete.
            id = R.id.image_icon_item_already_complete;
            ImageView imageIconItemAlreadyComplete = rootView.findViewById(id);
            if (imageIconItemAlreadyComplete == null) {
                break missingId;
            }

            id = R.id.text_name_item_already_complete;
            TextView textNameItemAlreadyComplete = rootView.findViewById(id);
            if (textNameItemAlreadyComplete == null) {
                break missingId;
            }

            id = R.id.text_state_item_already_complete;
            TextView textStateItemAlreadyComplete = rootView.findViewById(id);
            if (textStateItemAlreadyComplete == null) {
                break missingId;
            }

            // Reached only when all three children were found. The root must be a RelativeLayout,
            // or this cast throws ClassCastException.
            return new ItemTaskCompleteGrouptaskBinding((RelativeLayout) rootView,
                    imageIconItemAlreadyComplete, textNameItemAlreadyComplete,
                    textStateItemAlreadyComplete);
        }
        // Converts the failed numeric id to its resource name for the error text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
