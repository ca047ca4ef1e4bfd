/*
 * Holds typed references to the progress bar, recycler view and swipe-refresh layout of
 * home_page_viewpager_item. Both inflate overloads end in bind. bind looks up the three views by
 * ID beneath a RelativeLayout root, in the order progress_bar, recycler_view, refresh_layout, and
 * throws a NullPointerException naming the first one it cannot find.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;

public final class HomePageViewpagerItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  private HomePageViewpagerItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView recyclerView,
      @NonNull SwipeRefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomePageViewpagerItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomePageViewpagerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; attaching happens separately, so bind receives the
    // inflated root rather than the parent.
    View root = inflater.inflate(R.layout.home_page_viewpager_item, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomePageViewpagerItemBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; a missing one breaks out to the error below.
    int id;
    // Any break lands after the block with id set to the lookup that failed.
    missingId: {
      id = R.id.progress_bar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      SwipeRefreshLayout refreshLayout = rootView.findViewById(id);
      if (refreshLayout == null) {
        break missingId;
      }

      // Runs only when all three lookups returned non-null; the cast requires the root to be a
      // RelativeLayout.
      return new HomePageViewpagerItemBinding((RelativeLayout) rootView, progressBar, recyclerView,
          refreshLayout);
    }
    // getResourceName turns the numeric ID back into its package:type/name form, so the message
    // shows a readable ID rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
