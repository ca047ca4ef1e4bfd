/*
 * Binds the tag layout, whose root is a TagView with no child references; bind only checks and
 * casts the given root, and both inflate overloads finish there.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.widget.TagView;

/**
 * Tag的ViewBinding类
 */
public final class TagBinding implements ViewBinding {
  @NonNull
  private final TagView rootView;

  private TagBinding(@NonNull TagView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TagView getRoot() {
    return rootView;
  }

  @NonNull
  public static TagBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TagBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.tag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TagBinding bind(@NonNull View rootView) {
    // Explicit null check: passing null throws a NullPointerException with message rootView before
    // any cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast fails with ClassCastException unless the layout root is a TagView.
    return new TagBinding((TagView) rootView);
  }
}
