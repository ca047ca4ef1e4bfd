/*
 * Binds the activity_normal_webview layout, whose RelativeLayout root is exposed twice: through
 * getRoot and as the myWebviewLayout field. The other two fields, a ProgressBar and a
 * SwipeRefreshLayout, are looked up by id in bind. bind throws, naming the first id it cannot
 * find.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;

public final class ActivityNormalWebviewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * This field shares its type's name. Java resolves the word by position: as the type in
   * declarations, and as the field or local in expressions.
   */
  @NonNull
  public final ProgressBar ProgressBar;

  @NonNull
  public final RelativeLayout myWebviewLayout;

  @NonNull
  public final SwipeRefreshLayout webviewSwipeRefreshLayout;

  private ActivityNormalWebviewBinding(@NonNull RelativeLayout rootView,
      @NonNull ProgressBar ProgressBar, @NonNull RelativeLayout myWebviewLayout,
      @NonNull SwipeRefreshLayout webviewSwipeRefreshLayout) {
    this.rootView = rootView;
    this.ProgressBar = ProgressBar;
    this.myWebviewLayout = myWebviewLayout;
    this.webviewSwipeRefreshLayout = webviewSwipeRefreshLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNormalWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNormalWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_normal_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNormalWebviewBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.ProgressBar;
      ProgressBar ProgressBar = rootView.findViewById(id);
      if (ProgressBar == null) {
        break missingId;
      }

      // No lookup is needed for myWebviewLayout because it is the root itself. This cast and the
      // one in the return below must both succeed, and the field is the same object getRoot
      // returns.
      RelativeLayout myWebviewLayout = (RelativeLayout) rootView;

      id = R.id.webview_swipe_refresh_layout;
      SwipeRefreshLayout webviewSwipeRefreshLayout = rootView.findViewById(id);
      if (webviewSwipeRefreshLayout == null) {
        break missingId;
      }

      return new ActivityNormalWebviewBinding((RelativeLayout) rootView, ProgressBar,
          myWebviewLayout, webviewSwipeRefreshLayout);
    }
    // Here id can only be ProgressBar or webview_swipe_refresh_layout, because the root reference
    // cannot be missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
