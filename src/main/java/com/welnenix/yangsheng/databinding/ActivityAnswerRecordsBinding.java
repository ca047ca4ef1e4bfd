/*
 * Holds typed references to the four views of the activity_answer_records layout: a RelativeLayout
 * with a TextView, a SwipeRefreshLayout and a SwipeMenuRecyclerView. inflate builds the layout and
 * passes it to bind. bind looks up each id in order and throws a NullPointerException naming the
 * first one it cannot find.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

public final class ActivityAnswerRecordsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout searchLayout;

  @NonNull
  public final TextView searchTagTv;

  @NonNull
  public final SwipeRefreshLayout swipeLayout;

  /**
   * Looked up under R.id.swpie_recycler_view, and the field keeps that spelling.
   */
  @NonNull
  public final SwipeMenuRecyclerView swpieRecyclerView;

  private ActivityAnswerRecordsBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout searchLayout, @NonNull TextView searchTagTv,
      @NonNull SwipeRefreshLayout swipeLayout, @NonNull SwipeMenuRecyclerView swpieRecyclerView) {
    this.rootView = rootView;
    this.searchLayout = searchLayout;
    this.searchTagTv = searchTagTv;
    this.swipeLayout = swipeLayout;
    this.swpieRecyclerView = swpieRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAnswerRecordsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater itself never attaches, so the returned binding always wraps the inflated root.
   * When attachToParent is true, parent must be non-null, since addView is called on it.
   */
  @NonNull
  public static ActivityAnswerRecordsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_answer_records, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAnswerRecordsBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so when a null result breaks out of the block, id still names
    // the view that was missing.
    missingId: {
      id = R.id.search_layout;
      RelativeLayout searchLayout = rootView.findViewById(id);
      if (searchLayout == null) {
        break missingId;
      }

      id = R.id.search_tag_tv;
      TextView searchTagTv = rootView.findViewById(id);
      if (searchTagTv == null) {
        break missingId;
      }

      id = R.id.swipe_layout;
      SwipeRefreshLayout swipeLayout = rootView.findViewById(id);
      if (swipeLayout == null) {
        break missingId;
      }

      id = R.id.swpie_recycler_view;
      SwipeMenuRecyclerView swpieRecyclerView = rootView.findViewById(id);
      if (swpieRecyclerView == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ActivityAnswerRecordsBinding((LinearLayout) rootView, searchLayout, searchTagTv,
          swipeLayout, swpieRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
