/*
 * Inflates or binds the topic_viewpager_item layout and keeps typed references to its LinearLayout
 * root, a SwipeRefreshLayout and a RecyclerView. The inflate overloads delegate to bind, which
 * finds the refresh layout first and then the list. It returns the holder only when both exist,
 * and otherwise throws with the resource name of the first ID not found.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;

public final class TopicViewpagerItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SwipeRefreshLayout swiperefreshlayout;

  @NonNull
  public final RecyclerView topicRecycler;

  private TopicViewpagerItemBinding(@NonNull LinearLayout rootView,
      @NonNull SwipeRefreshLayout swiperefreshlayout, @NonNull RecyclerView topicRecycler) {
    this.rootView = rootView;
    this.swiperefreshlayout = swiperefreshlayout;
    this.topicRecycler = topicRecycler;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TopicViewpagerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TopicViewpagerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params while attaching stays manual, so the returned root is the
    // inflated LinearLayout itself. A true flag with a null parent throws at addView.
    View root = inflater.inflate(R.layout.topic_viewpager_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TopicViewpagerItemBinding bind(@NonNull View rootView) {
    int id;
    // A break skips the return, and id still names the view that was not found, which the throw
    // below turns into a readable resource name.
    missingId: {
      id = R.id.swiperefreshlayout;
      SwipeRefreshLayout swiperefreshlayout = rootView.findViewById(id);
      if (swiperefreshlayout == null) {
        break missingId;
      }

      id = R.id.topic_recycler;
      RecyclerView topicRecycler = rootView.findViewById(id);
      if (topicRecycler == null) {
        break missingId;
      }

      return new TopicViewpagerItemBinding((LinearLayout) rootView, swiperefreshlayout,
          topicRecycler);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
