/*
 * Wraps a layout whose root is a single FrameLayout. Both inflate and bind return a binding in
 * which the root and framelayoutJingluo are the same view, with no child lookups.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;

public final class ActivityAcupointBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout framelayoutJingluo;

  private ActivityAcupointBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout framelayoutJingluo) {
    this.rootView = rootView;
    this.framelayoutJingluo = framelayoutJingluo;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAcupointBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAcupointBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent even though nothing is attached during inflation; a true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_acupoint, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAcupointBinding bind(@NonNull View rootView) {
    // Needed because bind makes no findViewById call that would fail on null first.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root itself is exposed as framelayoutJingluo, so both fields refer to one object; a root
    // of any other type throws ClassCastException.
    FrameLayout framelayoutJingluo = (FrameLayout) rootView;

    return new ActivityAcupointBinding((FrameLayout) rootView, framelayoutJingluo);
  }
}
