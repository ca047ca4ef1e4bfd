/*
 * Wraps the root of the activity_jiu_story layout without looking up any child views, so the
 * binding holds only the root, typed as plain View.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;

public final class ActivityJiuStoryBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private ActivityJiuStoryBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityJiuStoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityJiuStoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_jiu_story, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityJiuStoryBinding bind(@NonNull View rootView) {
    // With no ids to look up, the only check is on the root itself. A null root throws
    // NullPointerException with the message rootView instead of producing an empty binding.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ActivityJiuStoryBinding(rootView);
  }
}
