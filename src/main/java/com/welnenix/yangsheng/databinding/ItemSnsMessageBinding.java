/*
 * Binds the item_sns_message layout: a LinearLayout root holding two RemoteImageView2 children and
 * three TextView children, each reached by a public final field. Inflate builds the tree and
 * passes it to bind. Bind finds all five children by id before calling the private constructor. If
 * a child is missing, a NullPointerException naming the first missing id is thrown and no instance
 * is returned.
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
import com.welnenix.yangsheng.view.RemoteImageView2;

public final class ItemSnsMessageBinding implements ViewBinding {
    private final @NonNull LinearLayout rootView;

    public final @NonNull RemoteImageView2 imageHeadiconItemSnsMessage;

    public final @NonNull RemoteImageView2 imageSubjectItemSnsMessage;

    public final @NonNull TextView textContentItemSnsMessage;

    public final @NonNull TextView textNicknameItemSnsMessage;

    public final @NonNull TextView textTimeItemSnsMessage;

    private ItemSnsMessageBinding(@NonNull LinearLayout rootView,
            @NonNull RemoteImageView2 imageHeadiconItemSnsMessage,
            @NonNull RemoteImageView2 imageSubjectItemSnsMessage,
            @NonNull TextView textContentItemSnsMessage,
            @NonNull TextView textNicknameItemSnsMessage, @NonNull TextView textTimeItemSnsMessage) {
        this.rootView = rootView;
        this.imageHeadiconItemSnsMessage = imageHeadiconItemSnsMessage;
        this.imageSubjectItemSnsMessage = imageSubjectItemSnsMessage;
        this.textContentItemSnsMessage = textContentItemSnsMessage;
        this.textNicknameItemSnsMessage = textNicknameItemSnsMessage;
        this.textTimeItemSnsMessage = textTimeItemSnsMessage;
    }

    @Override
    public @NonNull LinearLayout getRoot() {
        return rootView;
    }

    public static @NonNull ItemSnsMessageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static @NonNull ItemSnsMessageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching so that a parent can still lend its layout parameters.
        // Attaching then happens only on request, which requires a non-null parent.
        View root = inflater.inflate(R.layout.item_sns_message, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Takes an already inflated tree and searches rootView and its descendants for each id, taking
     * the first match.
     */
    public static @NonNull ItemSnsMessageBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first view that is missing.
        int id;
        missingId: {
            // id is set before each lookup, so when a check fails the block exits with the
            // offending id. For example, if only the subject image is absent, the headicon check
            // passes and id holds R.id.image_subject_item_sns_message at the break.
            id = R.id.image_headicon_item_sns_message;
            RemoteImageView2 imageHeadiconItemSnsMessage = rootView.findViewById(id);
            if (imageHeadiconItemSnsMessage == null) {
                break missingId;
            }

            id = R.id.image_subject_item_sns_message;
            RemoteImageView2 imageSubjectItemSnsMessage = rootView.findViewById(id);
            if (imageSubjectItemSnsMessage == null) {
                break missingId;
            }

            id = R.id.text_content_item_sns_message;
            TextView textContentItemSnsMessage = rootView.findViewById(id);
            if (textContentItemSnsMessage == null) {
                break missingId;
            }

            id = R.id.text_nickname_item_sns_message;
            TextView textNicknameItemSnsMessage = rootView.findViewById(id);
            if (textNicknameItemSnsMessage == null) {
                break missingId;
            }

            id = R.id.text_time_item_sns_message;
            TextView textTimeItemSnsMessage = rootView.findViewById(id);
            if (textTimeItemSnsMessage == null) {
                break missingId;
            }

            // Reached only when every lookup returned a view. The root cast to LinearLayout fails
            // with ClassCastException if the layout's top element is another class.
            return new ItemSnsMessageBinding((LinearLayout) rootView, imageHeadiconItemSnsMessage,
                    imageSubjectItemSnsMessage, textContentItemSnsMessage,
                    textNicknameItemSnsMessage, textTimeItemSnsMessage);
        }
        // The numeric id is resolved to its full resource name, so the error shows a name rather
        // than a number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
