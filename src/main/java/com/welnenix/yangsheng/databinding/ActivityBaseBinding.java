/*
 * Holds the two views of the activity_base layout, a FrameLayout and a TitleBar, under a
 * RelativeLayout root. inflate builds the layout and passes it to bind. bind returns a binding
 * only if both ids are found; otherwise it throws a NullPointerException naming the missing one.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.widget.TitleBar;

public final class ActivityBaseBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout contentLayout;

  @NonNull
  public final TitleBar titleBar;

  private ActivityBaseBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout contentLayout, @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, addView is called on parent, so parent must be non-null in that
   * case.
   */
  @NonNull
  public static ActivityBaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_base, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBaseBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.content_layout;
      FrameLayout contentLayout = rootView.findViewById(id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TitleBar titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException.
      return new ActivityBaseBinding((RelativeLayout) rootView, contentLayout, titleBar);
    }
    // id still holds the lookup that failed, either content_layout or title_bar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
