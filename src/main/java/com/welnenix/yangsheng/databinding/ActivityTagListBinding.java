/*
 * Binds the activity_tag_list layout, whose root is a SwipeRefreshLayout holding a ListView, a
 * RelativeLayout and a TextView. inflate builds the tree and hands it to bind. bind checks the
 * three child ids and exposes the root twice, once through getRoot and once as refreshLayout.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;

public final class ActivityTagListBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final TextView empty;

  @NonNull
  public final RelativeLayout noTagView;

  /**
   * refreshLayout is not looked up by id. It is the root itself, so this field and getRoot always
   * return the same object.
   */
  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final ListView tagList;

  private ActivityTagListBinding(@NonNull SwipeRefreshLayout rootView, @NonNull TextView empty,
      @NonNull RelativeLayout noTagView, @NonNull SwipeRefreshLayout refreshLayout,
      @NonNull ListView tagList) {
    this.rootView = rootView;
    this.empty = empty;
    this.noTagView = noTagView;
    this.refreshLayout = refreshLayout;
    this.tagList = tagList;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTagListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTagListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation uses the parent only for layout parameters. attachToParent true with a null parent
    // throws at addView.
    View root = inflater.inflate(R.layout.activity_tag_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTagListBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    missingId: {
      id = R.id.empty;
      TextView empty = rootView.findViewById(id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.no_tag_view;
      RelativeLayout noTagView = rootView.findViewById(id);
      if (noTagView == null) {
        break missingId;
      }

      // The root serves as refreshLayout, so no id is assigned here and a missing-view error can
      // never name it. A root that is not a SwipeRefreshLayout throws ClassCastException at this
      // cast, before tag_list is looked up.
      SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) rootView;

      id = R.id.tag_list;
      ListView tagList = rootView.findViewById(id);
      if (tagList == null) {
        break missingId;
      }

      return new ActivityTagListBinding((SwipeRefreshLayout) rootView, empty, noTagView,
          refreshLayout, tagList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
