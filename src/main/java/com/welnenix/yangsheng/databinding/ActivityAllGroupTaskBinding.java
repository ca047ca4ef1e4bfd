/*
 * Binds a screen whose RelativeLayout root holds a ListView with id lv_list_all_group_task and a
 * TextView with id text_empty_view_allTask. inflate builds the tree and calls bind. bind finds the
 * two views in that order and returns a binding holding both, or throws a NullPointerException
 * naming the first one absent.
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
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;

public final class ActivityAllGroupTaskBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ListView lvListAllGroupTask;

  @NonNull
  public final TextView textEmptyViewAllTask;

  private ActivityAllGroupTaskBinding(@NonNull RelativeLayout rootView,
      @NonNull ListView lvListAllGroupTask, @NonNull TextView textEmptyViewAllTask) {
    this.rootView = rootView;
    this.lvListAllGroupTask = lvListAllGroupTask;
    this.textEmptyViewAllTask = textEmptyViewAllTask;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAllGroupTaskBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAllGroupTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params without the view being attached during inflation; when
    // attachToParent is true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.activity_all_group_task, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAllGroupTaskBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // The list is checked first, so if both views are absent the message names
    // lv_list_all_group_task; a view of the wrong type under either id throws ClassCastException
    // at its assignment.
    missingId: {
      id = R.id.lv_list_all_group_task;
      ListView lvListAllGroupTask = rootView.findViewById(id);
      if (lvListAllGroupTask == null) {
        break missingId;
      }

      id = R.id.text_empty_view_allTask;
      TextView textEmptyViewAllTask = rootView.findViewById(id);
      if (textEmptyViewAllTask == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout throws ClassCastException here.
      return new ActivityAllGroupTaskBinding((RelativeLayout) rootView, lvListAllGroupTask,
          textEmptyViewAllTask);
    }
    // The id left by the last lookup is resolved to package:id/entry form, e.g. naming
    // text_empty_view_allTask when only that view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
