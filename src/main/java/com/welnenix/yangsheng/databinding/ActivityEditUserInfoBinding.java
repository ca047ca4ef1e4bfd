/*
 * Binds the activity_edit_user_info layout, whose LinearLayout root holds a single FrameLayout,
 * editUserInfoContainer, that bind requires to be present. inflate inflates the layout and calls
 * bind. bind throws NullPointerException naming edit_user_info_container if that view is missing.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;

public final class ActivityEditUserInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * FrameLayout found by id edit_user_info_container; its contents are not looked up here.
   */
  @NonNull
  public final FrameLayout editUserInfoContainer;

  private ActivityEditUserInfoBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout editUserInfoContainer) {
    this.rootView = rootView;
    this.editUserInfoContainer = editUserInfoContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditUserInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditUserInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_edit_user_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditUserInfoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.edit_user_info_container;
      FrameLayout editUserInfoContainer = (FrameLayout) rootView.findViewById(id);
      if (editUserInfoContainer == null) {
        break missingId;
      }

      // Casts the root to LinearLayout, so a layout with any other root type fails here with
      // ClassCastException.
      return new ActivityEditUserInfoBinding((LinearLayout) rootView, editUserInfoContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
