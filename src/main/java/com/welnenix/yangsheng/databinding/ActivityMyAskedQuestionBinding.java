/*
 * Binds the activity_my_asked_question layout, holding a LinearLayout root, a TextView and a
 * PullToRefreshListView from the pull-to-refresh library. inflate creates the tree and passes it
 * to bind, which fetches both views by id and throws at the first one that is missing. getRoot
 * returns the same LinearLayout that bind received.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnenix.yangsheng.R;

public final class ActivityMyAskedQuestionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView emptyview;

  @NonNull
  public final PullToRefreshListView userListview;

  private ActivityMyAskedQuestionBinding(@NonNull LinearLayout rootView,
      @NonNull TextView emptyview, @NonNull PullToRefreshListView userListview) {
    this.rootView = rootView;
    this.emptyview = emptyview;
    this.userListview = userListview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMyAskedQuestionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMyAskedQuestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated with attach set to false and added to the parent afterwards, so it is
    // already in the parent before bind runs. bind therefore searches the same tree either way.
    View root = inflater.inflate(R.layout.activity_my_asked_question, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMyAskedQuestionBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.emptyview;
      // emptyview is looked up first, so when both views are absent the error names emptyview
      // rather than user_listview.
      TextView emptyview = rootView.findViewById(id);
      if (emptyview == null) {
        break missingId;
      }

      id = R.id.user_listview;
      PullToRefreshListView userListview = rootView.findViewById(id);
      if (userListview == null) {
        break missingId;
      }

      return new ActivityMyAskedQuestionBinding((LinearLayout) rootView, emptyview, userListview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
