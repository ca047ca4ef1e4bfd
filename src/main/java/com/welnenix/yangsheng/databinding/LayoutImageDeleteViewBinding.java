/*
 * Gives typed access to the image-delete layout, a RelativeLayout root holding two ImageViews
 * found by id. Both inflate overloads end in bind, which checks each id in turn. bind throws a
 * NullPointerException naming the first id it cannot find, so a binding it builds never holds a
 * null view.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;

public final class LayoutImageDeleteViewBinding implements ViewBinding {
  /**
   * The root is private and reachable through getRoot. bind casts it to RelativeLayout, so any
   * other root type fails with ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imageDeleteImageDeleteView;

  @NonNull
  public final ImageView imagePhotoImageDeleteView;

  private LayoutImageDeleteViewBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imageDeleteImageDeleteView, @NonNull ImageView imagePhotoImageDeleteView) {
    this.rootView = rootView;
    this.imageDeleteImageDeleteView = imageDeleteImageDeleteView;
    this.imagePhotoImageDeleteView = imagePhotoImageDeleteView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutImageDeleteViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutImageDeleteViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so attachment goes through addView below. The parent still
    // supplies layout params and must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.layout_image_delete_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutImageDeleteViewBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.image_delete_imageDeleteView;
      ImageView imageDeleteImageDeleteView = rootView.findViewById(id);
      if (imageDeleteImageDeleteView == null) {
        break missingId;
      }

      // Reached only once the delete image has been found, so a missing photo view is the one
      // reported.
      id = R.id.image_photo_imageDeleteView;
      ImageView imagePhotoImageDeleteView = rootView.findViewById(id);
      if (imagePhotoImageDeleteView == null) {
        break missingId;
      }

      return new LayoutImageDeleteViewBinding((RelativeLayout) rootView,
          imageDeleteImageDeleteView, imagePhotoImageDeleteView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
