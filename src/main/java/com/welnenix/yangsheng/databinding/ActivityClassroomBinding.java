/*
 * Wraps the classroom layout's root view and nothing else, so getRoot is the only access it
 * offers. bind looks up no child views and needs no cast, so any view type is accepted as the
 * root.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;

import java.util.Objects;

public final class ActivityClassroomBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private ActivityClassroomBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityClassroomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityClassroomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_classroom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityClassroomBinding bind(@NonNull View rootView) {
    // With no child lookups, the only check is that the root is non-null; a null root fails with
    // the message "rootView".
    Objects.requireNonNull(rootView, "rootView");

    // The root is kept as a plain View, so no cast can fail here.
    return new ActivityClassroomBinding(rootView);
  }
}
