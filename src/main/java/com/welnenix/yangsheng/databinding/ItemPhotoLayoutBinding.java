/*
 * Binds item_photo_layout, a FrameLayout whose children are an ImageView, a SquareImageView and a
 * plain View, all required. bind looks them up by ID in that order and stops at the first absent
 * one. The root itself is stored both as rootView and as wrapLayout. inflate creates the tree and
 * feeds its root to bind.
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
import com.welnenix.yangsheng.widget.SquareImageView;

/**
 * A view binding class for the layout: item_photo_layout.xml.
 */
public final class ItemPhotoLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView checkmark;

  @NonNull
  public final SquareImageView imageviewPhoto;

  /**
   * Typed only as View, so callers get the base View API and no subclass methods.
   */
  @NonNull
  public final View mask;

  /**
   * Same object as rootView: bind takes it by casting the root, not by an ID lookup.
   */
  @NonNull
  public final FrameLayout wrapLayout;

  private ItemPhotoLayoutBinding(@NonNull FrameLayout rootView, @NonNull ImageView checkmark,
      @NonNull SquareImageView imageviewPhoto, @NonNull View mask,
      @NonNull FrameLayout wrapLayout) {
    this.rootView = rootView;
    this.checkmark = checkmark;
    this.imageviewPhoto = imageviewPhoto;
    this.mask = mask;
    this.wrapLayout = wrapLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPhotoLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPhotoLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_photo_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPhotoLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.checkmark;
      ImageView checkmark = rootView.findViewById(id);
      if (checkmark == null) {
        break missingId;
      }

      id = R.id.imageview_photo;
      SquareImageView imageviewPhoto = rootView.findViewById(id);
      if (imageviewPhoto == null) {
        break missingId;
      }

      id = R.id.mask;
      // Lookup order decides which ID the error reports. If both imageview_photo and mask were
      // absent, only imageview_photo would be named.
      View mask = rootView.findViewById(id);
      if (mask == null) {
        break missingId;
      }

      // A root that is not a FrameLayout throws ClassCastException here rather than the missing-ID
      // error.
      FrameLayout wrapLayout = (FrameLayout) rootView;

      return new ItemPhotoLayoutBinding((FrameLayout) rootView, checkmark, imageviewPhoto, mask,
          wrapLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
