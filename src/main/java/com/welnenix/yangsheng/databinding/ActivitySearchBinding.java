/*
 * Binds the activity_search layout: a TextView, a RecyclerView and a SwipeRefreshLayout, held in
 * final fields under a LinearLayout root. inflate creates the view tree and passes it to bind.
 * bind resolves the three IDs in a fixed order and throws, naming the first one absent. bind also
 * works on a view tree inflated by other means, as long as it has the same IDs.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;

public final class ActivitySearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView noSearchResultTv;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  private ActivitySearchBinding(@NonNull LinearLayout rootView, @NonNull TextView noSearchResultTv,
      @NonNull RecyclerView recyclerView, @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.noSearchResultTv = noSearchResultTv;
    this.recyclerView = recyclerView;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Use this form when there is no container; the returned root has no parent and gets no parent
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_search, parent, false);
    // The parent only supplies layout params during inflate; the actual add happens here, and a
    // null parent with attachToParent true fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySearchBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    // Lookup order is noSearchResultTv, recyclerView, then swipeRefreshLayout, so if the last two
    // are both absent the error names recycler_view only.
    missingId: {
      id = R.id.no_search_result_tv;
      TextView noSearchResultTv = rootView.findViewById(id);
      if (noSearchResultTv == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = rootView.findViewById(id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      return new ActivitySearchBinding((LinearLayout) rootView, noSearchResultTv, recyclerView,
          swipeRefreshLayout);
    }
    // Reached only through a break, when id holds the failed lookup; getResourceName turns that
    // number back into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
