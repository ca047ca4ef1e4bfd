/*
 * Binds item_selected_image: a RelativeLayout root with two required ImageViews, item_image and
 * item_image_del. inflate creates the tree and passes its root to bind. bind finds both by ID and
 * returns a binding whose final fields stay fixed to those view instances.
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

/**
 * A view binding class for the layout: item_selected_image.xml.
 */
public final class ItemSelectedImageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView itemImage;

  @NonNull
  public final ImageView itemImageDel;

  private ItemSelectedImageBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView itemImage, @NonNull ImageView itemImageDel) {
    this.rootView = rootView;
    this.itemImage = itemImage;
    this.itemImageDel = itemImageDel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSelectedImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSelectedImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only. addView below attaches the view when attachToParent is
    // true, and parent must then be non-null.
    View root = inflater.inflate(R.layout.item_selected_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSelectedImageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is assigned before each lookup, so a failed search leaves it pointing at the missing
      // view for the error message.
      id = R.id.item_image;
      ImageView itemImage = rootView.findViewById(id);
      if (itemImage == null) {
        break missingId;
      }

      id = R.id.item_image_del;
      ImageView itemImageDel = rootView.findViewById(id);
      if (itemImageDel == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout root is not a RelativeLayout.
      return new ItemSelectedImageBinding((RelativeLayout) rootView, itemImage, itemImageDel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
