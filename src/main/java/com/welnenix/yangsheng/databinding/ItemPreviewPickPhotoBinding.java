/*
 * Binds item_preview_pick_photo: a LinearLayout root wrapping one SquareImageView that must carry
 * the image_preview_pick_photo ID. inflate builds the tree and passes its root to bind, which
 * performs the single lookup.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.widget.SquareImageView;

/**
 * A view binding class for the layout: item_preview_pick_photo.xml.
 */
public final class ItemPreviewPickPhotoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SquareImageView imagePreviewPickPhoto;

  private ItemPreviewPickPhotoBinding(@NonNull LinearLayout rootView,
      @NonNull SquareImageView imagePreviewPickPhoto) {
    this.rootView = rootView;
    this.imagePreviewPickPhoto = imagePreviewPickPhoto;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPreviewPickPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPreviewPickPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent lends layout params only. Whether the view joins parent is decided by attachToParent
    // below, and parent must be non-null when that flag is true.
    View root = inflater.inflate(R.layout.item_preview_pick_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPreviewPickPhotoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.image_preview_pick_photo;
      // findViewById searches the root and its descendants, so the image may sit at any depth.
      SquareImageView imagePreviewPickPhoto = rootView.findViewById(id);
      if (imagePreviewPickPhoto == null) {
        break missingId;
      }

      return new ItemPreviewPickPhotoBinding((LinearLayout) rootView, imagePreviewPickPhoto);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // On failure the message names image_preview_pick_photo, the only ID this binding requires.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
