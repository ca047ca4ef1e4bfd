/*
 * Binds a grid image item whose layout is a single RemoteImageView2, so the root and the one
 * exposed view are the same object. Both inflate overloads inflate item_image_gridview and call
 * bind, which needs no ID lookups.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.view.RemoteImageView2;

public final class ItemImageGridviewBinding implements ViewBinding {
  @NonNull
  private final RemoteImageView2 rootView;

  /**
   * Holds the same reference as rootView, so getRoot and this field return one object.
   */
  @NonNull
  public final RemoteImageView2 imageItemImageGridview;

  private ItemImageGridviewBinding(@NonNull RemoteImageView2 rootView,
      @NonNull RemoteImageView2 imageItemImageGridview) {
    this.rootView = rootView;
    this.imageItemImageGridview = imageItemImageGridview;
  }

  @Override
  @NonNull
  public RemoteImageView2 getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemImageGridviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemImageGridviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_image_gridview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemImageGridviewBinding bind(@NonNull View rootView) {
    // Casting null would not throw, so without this check a null root would be stored silently;
    // the check fails early with the parameter name instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The image view is the root view itself.
    RemoteImageView2 imageItemImageGridview = (RemoteImageView2) rootView;

    // The root must be a RemoteImageView2; any other view type throws a ClassCastException here.
    return new ItemImageGridviewBinding((RemoteImageView2) rootView, imageItemImageGridview);
  }
}
