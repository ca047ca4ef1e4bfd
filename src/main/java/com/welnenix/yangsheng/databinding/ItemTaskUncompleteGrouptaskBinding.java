/*
 * Binds the item_task_uncomplete_grouptask layout, a RelativeLayout root with one ImageView and
 * two TextViews. Inflate creates the tree and passes it to bind. Bind verifies the three children
 * in a fixed order and builds the object only if all are present. Otherwise it throws a
 * NullPointerException that names the first missing id.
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

public final class ItemTaskUncompleteGrouptaskBinding implements ViewBinding {
    private final @NonNull RelativeLayout rootView;

    public final @NonNull ImageView imageIconItemUnComplete;

    public final @NonNull TextView textNameItemUnComplete;

    public final @NonNull TextView textStateItemUnComplete;

    private ItemTaskUncompleteGrouptaskBinding(@NonNull RelativeLayout rootView,
            @NonNull ImageView imageIconItemUnComplete, @NonNull TextView textNameItemUnComplete,
            @NonNull TextView textStateItemUnComplete) {
        this.rootView = rootView;
        this.imageIconItemUnComplete = imageIconItemUnComplete;
        this.textNameItemUnComplete = textNameItemUnComplete;
        this.textStateItemUnComplete = textStateItemUnComplete;
    }

    @Override
    public @NonNull RelativeLayout getRoot() {
        return rootView;
    }

    public static @NonNull ItemTaskUncompleteGrouptaskBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static @NonNull ItemTaskUncompleteGrouptaskBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with false lets a non-null parent shape the layout parameters without
        // attaching the view. A caller asking for attachment must pass a non-null parent.
        View root = inflater.inflate(R.layout.item_task_uncomplete_grouptask, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks under rootView, including rootView itself, for each id and keeps the first match
     * found.
     */
    public static @NonNull ItemTaskUncompleteGrouptaskBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first view that is missing.
        int id;
        missingId: {
            // Each step records the id it is about to search for. A null result breaks out with
            // that id, so later ids are not checked.
            id = R.id.image_icon_item_un_complete;
            ImageView imageIconItemUnComplete = rootView.findViewById(id);
            if (imageIconItemUnComplete == null) {
                break missingId;
            }

            id = R.id.text_name_item_un_complete;
            TextView textNameItemUnComplete = rootView.findViewById(id);
            if (textNameItemUnComplete == null) {
                break missingId;
            }

            id = R.id.text_state_item_un_complete;
            TextView textStateItemUnComplete = rootView.findViewById(id);
            if (textStateItemUnComplete == null) {
                break missingId;
            }

            // Only reachable when no lookup failed. The root is cast to RelativeLayout, which
            // fails with ClassCastException for any other root class.
            return new ItemTaskUncompleteGrouptaskBinding((RelativeLayout) rootView,
                    imageIconItemUnComplete, textNameItemUnComplete, textStateItemUnComplete);
        }
        // Maps the failed id to its readable resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
