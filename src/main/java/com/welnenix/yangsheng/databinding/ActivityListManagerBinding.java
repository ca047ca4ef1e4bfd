/*
 * Binds the activity_list_manager layout, a RelativeLayout root with a label TextView and a
 * manager ListView. inflate inflates the layout and hands the root to bind. bind finds label and
 * then manager_list and returns a binding, or throws NullPointerException naming the first id not
 * found.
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

public final class ActivityListManagerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView label;

  @NonNull
  public final ListView managerList;

  private ActivityListManagerBinding(@NonNull RelativeLayout rootView, @NonNull TextView label,
      @NonNull ListView managerList) {
    this.rootView = rootView;
    this.label = label;
    this.managerList = managerList;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityListManagerBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent with attachToParent false, so the root is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityListManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_list_manager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityListManagerBinding bind(@NonNull View rootView) {
    // Last assigned before the failing lookup, so it identifies the missing view for the message
    // below.
    int id;
    missingId: {
      id = R.id.label;
      TextView label = (TextView) rootView.findViewById(id);
      if (label == null) {
        break missingId;
      }

      id = R.id.manager_list;
      ListView managerList = (ListView) rootView.findViewById(id);
      if (managerList == null) {
        break missingId;
      }

      return new ActivityListManagerBinding((RelativeLayout) rootView, label, managerList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
