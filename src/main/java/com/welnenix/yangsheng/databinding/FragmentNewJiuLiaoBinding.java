/*
 * Wraps the fragment_new_jiu_liao layout, whose root is the only view it exposes. bind looks up no
 * children; it stores the same FrameLayout as both rootView and jiuLiaoContainer, so both fields
 * refer to one object.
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

import java.util.Objects;

public final class FragmentNewJiuLiaoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout jiuLiaoContainer;

  private FragmentNewJiuLiaoBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout jiuLiaoContainer) {
    this.rootView = rootView;
    this.jiuLiaoContainer = jiuLiaoContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNewJiuLiaoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNewJiuLiaoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_new_jiu_liao, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNewJiuLiaoBinding bind(@NonNull View rootView) {
    // Without this check a null rootView would pass both casts, since casting null succeeds, and
    // would yield a binding whose fields are null.
    Objects.requireNonNull(rootView, "rootView");

    FrameLayout jiuLiaoContainer = (FrameLayout) rootView;

    // The cast throws ClassCastException if the layout root is not a FrameLayout.
    return new FragmentNewJiuLiaoBinding((FrameLayout) rootView, jiuLiaoContainer);
  }
}
