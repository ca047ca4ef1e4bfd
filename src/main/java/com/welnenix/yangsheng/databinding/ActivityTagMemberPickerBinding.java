/*
 * Wraps the activity_tag_member_picker layout, which exposes no child views and only its
 * RelativeLayout root. bind has nothing to look up, so it checks the root for null and casts it.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;

public final class ActivityTagMemberPickerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private ActivityTagMemberPickerBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTagMemberPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTagMemberPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_tag_member_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTagMemberPickerBinding bind(@NonNull View rootView) {
    // With no id to report, a null root is rejected by this explicit check instead. The NonNull
    // annotation is not enforced at run time.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other class fails here with ClassCastException.
    return new ActivityTagMemberPickerBinding((RelativeLayout) rootView);
  }
}
