/*
 * Binds the item_sns_search layout, whose root is a RelativeLayout, to five named child views: one
 * ImageView, one LinearLayout and three TextViews. Callers get a binding from inflate or from bind
 * on an existing tree. Bind checks each child id in turn and builds the object only if none is
 * missing, otherwise it throws a NullPointerException that names the first gap.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;

public final class ItemSnsSearchBinding implements ViewBinding {
    private final @NonNull RelativeLayout rootView;

    public final @NonNull ImageView imageIconJyqSerachItem;

    /**
     * Typed as LinearLayout, so the element under image_piclayout_jyq_search_item must be a
     * LinearLayout or a subclass, or bind fails with ClassCastException.
     */
    public final @NonNull LinearLayout imagePiclayoutJyqSearchItem;

    public final @NonNull TextView textContentJyqSerachItem;

    public final @NonNull TextView textNicknameJyqSerachItem;

    public final @NonNull TextView textTimeJyqSerachItem;

    private ItemSnsSearchBinding(@NonNull RelativeLayout rootView,
            @NonNull ImageView imageIconJyqSerachItem,
            @NonNull LinearLayout imagePiclayoutJyqSearchItem,
            @NonNull TextView textContentJyqSerachItem, @NonNull TextView textNicknameJyqSerachItem,
            @NonNull TextView textTimeJyqSerachItem) {
        this.rootView = rootView;
        this.imageIconJyqSerachItem = imageIconJyqSerachItem;
        this.imagePiclayoutJyqSearchItem = imagePiclayoutJyqSearchItem;
        this.textContentJyqSerachItem = textContentJyqSerachItem;
        this.textNicknameJyqSerachItem = textNicknameJyqSerachItem;
        this.textTimeJyqSerachItem = textTimeJyqSerachItem;
    }

    @Override
    public @NonNull RelativeLayout getRoot() {
        return rootView;
    }

    public static @NonNull ItemSnsSearchBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static @NonNull ItemSnsSearchBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false delegates attachment to the next lines, while a non-null parent still
        // shapes the root's layout parameters. attachToParent true requires parent to be non-null.
        View root = inflater.inflate(R.layout.item_sns_search, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * All-or-nothing: either every field is found and a binding is returned, or an exception is
     * thrown.
     */
    public static @NonNull ItemSnsSearchBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first view that is missing.
        int id;
        missingId: {
            // Lookups run in a fixed order, and the first null stops the search. Ids after it are
            // never checked, so only one missing id is reported per call.
            id = R.id.image_icon_jyq_serach_item;
            ImageView imageIconJyqSerachItem = rootView.findViewById(id);
            if (imageIconJyqSerachItem == null) {
                break missingId;
            }

            id = R.id.image_piclayout_jyq_search_item;
            LinearLayout imagePiclayoutJyqSearchItem = rootView.findViewById(id);
            if (imagePiclayoutJyqSearchItem == null) {
                break missingId;
            }

            id = R.id.text_content_jyq_serach_item;
            TextView textContentJyqSerachItem = rootView.findViewById(id);
            if (textContentJyqSerachItem == null) {
                break missingId;
            }

            id = R.id.text_nickname_jyq_serach_item;
            TextView textNicknameJyqSerachItem = rootView.findViewById(id);
            if (textNicknameJyqSerachItem == null) {
                break missingId;
            }

            id = R.id.text_time_jyq_serach_item;
            TextView textTimeJyqSerachItem = rootView.findViewById(id);
            if (textTimeJyqSerachItem == null) {
                break missingId;
            }

            // Only the fully successful path gets here. The root must be a RelativeLayout for this
            // cast to pass.
            return new ItemSnsSearchBinding((RelativeLayout) rootView, imageIconJyqSerachItem,
                    imagePiclayoutJyqSearchItem, textContentJyqSerachItem,
                    textNicknameJyqSerachItem, textTimeJyqSerachItem);
        }
        // Runs only after a break. getResourceName maps the failed id back to its
        // package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
