/*
 * Binds the picked_user_list_item layout, a FrameLayout root holding two required ImageViews.
 * inflate builds the tree and defers to bind, which looks up deleting_flag and then user_avatar
 * and builds the holder only when both exist. Callers read the images through the public fields
 * and the root through getRoot.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;

/**
 * This class contains a view-binding of the picked_user_list_item layout file.
 */
public final class PickedUserListItemBinding implements ViewBinding {
  /**
   * bind casts to FrameLayout, so the layout's top element has to be a FrameLayout or binding ends
   * in ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView deletingFlag;

  @NonNull
  public final ImageView userAvatar;

  private PickedUserListItemBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView deletingFlag, @NonNull ImageView userAvatar) {
    this.rootView = rootView;
    this.deletingFlag = deletingFlag;
    this.userAvatar = userAvatar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PickedUserListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PickedUserListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is kept out of the inflate call so the root gets parent's layout parameters
    // either way; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.picked_user_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PickedUserListItemBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its ID.
    int id;
    // The two lookups run in this order, so if both views are absent the error names deleting_flag
    // and user_avatar is never searched.
    missingId: {
      id = R.id.deleting_flag;
      ImageView deletingFlag = rootView.findViewById(id);
      if (deletingFlag == null) {
        break missingId;
      }

      id = R.id.user_avatar;
      ImageView userAvatar = rootView.findViewById(id);
      if (userAvatar == null) {
        break missingId;
      }

      return new PickedUserListItemBinding((FrameLayout) rootView, deletingFlag, userAvatar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
