/*
 * Binds the activity_my_group_task layout: a RelativeLayout root and one GroupTaskEditView child,
 * reached through getRoot and a public field. Both inflate overloads end in bind. A layout lacking
 * the child therefore fails the same way, with a NullPointerException naming its id, whether it
 * was inflated here or elsewhere.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.widget.GroupTaskEditView;

public final class ActivityMyGroupTaskBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final GroupTaskEditView groupviewPublishTask;

  private ActivityMyGroupTaskBinding(@NonNull RelativeLayout rootView,
      @NonNull GroupTaskEditView groupviewPublishTask) {
    this.rootView = rootView;
    this.groupviewPublishTask = groupviewPublishTask;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMyGroupTaskBinding inflate(@NonNull LayoutInflater inflater) {
    // This is shorthand for inflating detached, with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMyGroupTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_my_group_task, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMyGroupTaskBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.groupview_publish_task;
      GroupTaskEditView groupviewPublishTask = rootView.findViewById(id);
      if (groupviewPublishTask == null) {
        break missingId;
      }

      // Unlike the LinearLayout-rooted bindings, the root here must be a RelativeLayout, or the
      // cast throws a ClassCastException.
      return new ActivityMyGroupTaskBinding((RelativeLayout) rootView, groupviewPublishTask);
    }
    // This is reached only when the single lookup returned null, so id is always
    // groupview_publish_task.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
