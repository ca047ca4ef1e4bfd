/*
 * Gives typed access to the record screen from R.layout.activity_record: a RelativeLayout root
 * with five named children, including a swipe-menu list and a pull-to-refresh container. inflate
 * builds the tree and passes it to bind. bind fetches the children in a fixed order and either
 * returns an instance with all of them or throws naming the first absent ID.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

public final class ActivityRecordBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnSure;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final SwipeMenuRecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  /**
   * Only bind calls this, and only with views it has confirmed are non-null.
   */
  private ActivityRecordBinding(@NonNull RelativeLayout rootView, @NonNull Button btnSure,
      @NonNull LinearLayout container, @NonNull ProgressBar progressBar,
      @NonNull SwipeMenuRecyclerView recyclerView, @NonNull SwipeRefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.btnSure = btnSure;
    this.container = container;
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
  public static ActivityRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that bind gets the layout root. When attachToParent is true,
    // the addView below does the attaching and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRecordBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // Any null lookup breaks here to the throw, with id naming that view. If refresh_layout alone
    // is absent, four lookups succeed and the fifth fails.
    missingId: {
      id = R.id.btn_sure;
      Button btnSure = rootView.findViewById(id);
      if (btnSure == null) {
        break missingId;
      }

      id = R.id.container;
      LinearLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      // A view under recycler_view that is not a SwipeMenuRecyclerView causes ClassCastException
      // at this assignment rather than a null result.
      SwipeMenuRecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      SwipeRefreshLayout refreshLayout = rootView.findViewById(id);
      if (refreshLayout == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException after all five
      // lookups have passed.
      return new ActivityRecordBinding((RelativeLayout) rootView, btnSure, container, progressBar,
          recyclerView, refreshLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
