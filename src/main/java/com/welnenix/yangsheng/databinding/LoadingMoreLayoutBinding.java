/*
 * Binds the loading_more_layout layout: a RelativeLayout root containing a TextView and a
 * ProgressBar. The root is also exposed as loadingMoreLayout. The inflate overloads create the
 * tree and pass it to bind. bind looks up the two children by id, takes the root by cast, and
 * throws naming the first missing child.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;

public final class LoadingMoreLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView loadingMore;

  /**
   * The root itself, the same object getRoot returns, not a nested layout found by id.
   */
  @NonNull
  public final RelativeLayout loadingMoreLayout;

  @NonNull
  public final ProgressBar progressBar;

  private LoadingMoreLayoutBinding(@NonNull RelativeLayout rootView, @NonNull TextView loadingMore,
      @NonNull RelativeLayout loadingMoreLayout, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.loadingMore = loadingMore;
    this.loadingMoreLayout = loadingMoreLayout;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoadingMoreLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the inflater cannot build layout params, so the root's layout_* attributes
    // are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoadingMoreLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false, then adding manually below, keeps parent's layout params
    // while adding the root at most once.
    View root = inflater.inflate(R.layout.loading_more_layout, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent fails here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoadingMoreLayoutBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      // loading_more is checked first, so when both children are absent the exception names
      // loading_more.
      id = R.id.loading_more;
      TextView loadingMore = rootView.findViewById(id);
      if (loadingMore == null) {
        break missingId;
      }

      // There is no lookup and id is not updated, so the root can never be the reported view. A
      // root that is not a RelativeLayout fails here, with ClassCastException, before progress_bar
      // is looked up.
      RelativeLayout loadingMoreLayout = (RelativeLayout) rootView;

      id = R.id.progress_bar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      return new LoadingMoreLayoutBinding((RelativeLayout) rootView, loadingMore,
          loadingMoreLayout, progressBar);
    }
    // At this point id holds loading_more or progress_bar, whichever was assigned just before the
    // break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
