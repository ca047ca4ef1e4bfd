/*
 * Binds the item_task_group layout, a LinearLayout root with one ImageView and four TextViews, and
 * gives each child a public final field so callers skip repeated tree searches. Inflate creates
 * the tree and passes it to bind. Bind finds every child by id, in declaration order, before the
 * private constructor runs. If one is missing, no binding is made and a NullPointerException names
 * the first id that failed.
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

public final class ItemTaskGroupBinding implements ViewBinding {
    private final @NonNull LinearLayout rootView;

    public final @NonNull ImageView imageIconGroupTaskItem;

    public final @NonNull TextView textNameGroupTaskItem;

    public final @NonNull TextView textPublisherGroupTaskItem;

    public final @NonNull TextView textSubjectGroupTaskItem;

    public final @NonNull TextView textTimeGroupTaskItem;

    /**
     * Private, so every instance passes through bind's null checks first.
     */
    private ItemTaskGroupBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView imageIconGroupTaskItem, @NonNull TextView textNameGroupTaskItem,
            @NonNull TextView textPublisherGroupTaskItem, @NonNull TextView textSubjectGroupTaskItem,
            @NonNull TextView textTimeGroupTaskItem) {
        this.rootView = rootView;
        this.imageIconGroupTaskItem = imageIconGroupTaskItem;
        this.textNameGroupTaskItem = textNameGroupTaskItem;
        this.textPublisherGroupTaskItem = textPublisherGroupTaskItem;
        this.textSubjectGroupTaskItem = textSubjectGroupTaskItem;
        this.textTimeGroupTaskItem = textTimeGroupTaskItem;
    }

    @Override
    public @NonNull LinearLayout getRoot() {
        return rootView;
    }

    public static @NonNull ItemTaskGroupBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static @NonNull ItemTaskGroupBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater does not attach the view, but a non-null parent still lends layout
        // parameters. attachToParent true requires a non-null parent, since attaching is done by
        // hand below.
        View root = inflater.inflate(R.layout.item_task_group, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Accepts any tree that contains these ids, whether or not it came from this class's inflate.
     */
    public static @NonNull ItemTaskGroupBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first view that is missing.
        int id;
        missingId: {
            // Assigning id ahead of each search keeps the failure report accurate. If, say,
            // text_publisher_group_task_item and text_time_group_task_item are both absent, the
            // loop stops at the publisher check and only that id is named.
            id = R.id.image_icon_group_task_item;
            ImageView imageIconGroupTaskItem = rootView.findViewById(id);
            if (imageIconGroupTaskItem == null) {
                break missingId;
            }

            id = R.id.text_name_group_task_item;
            TextView textNameGroupTaskItem = rootView.findViewById(id);
            if (textNameGroupTaskItem == null) {
                break missingId;
            }

            id = R.id.text_publisher_group_task_item;
            TextView textPublisherGroupTaskItem = rootView.findViewById(id);
            if (textPublisherGroupTaskItem == null) {
                break missingId;
            }

            id = R.id.text_subject_group_task_item;
            TextView textSubjectGroupTaskItem = rootView.findViewById(id);
            if (textSubjectGroupTaskItem == null) {
                break missingId;
            }

            id = R.id.text_time_group_task_item;
            TextView textTimeGroupTaskItem = rootView.findViewById(id);
            if (textTimeGroupTaskItem == null) {
                break missingId;
            }

            // Runs only after all five lookups succeed. The root cast needs the layout's top
            // element to be a LinearLayout.
            return new ItemTaskGroupBinding((LinearLayout) rootView, imageIconGroupTaskItem,
                    textNameGroupTaskItem, textPublisherGroupTaskItem, textSubjectGroupTaskItem,
                    textTimeGroupTaskItem);
        }
        // Resolves the stored id to its full resource name, so the exception message says which
        // element the layout lacks.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
