/*
 * Binds one group_list_item row, a LinearLayout root with a CheckBox and a group name TextView,
 * and exposes both as final fields. The inflate overloads delegate to bind. bind requires both
 * children and throws naming the first absent ID, checking checkbox_group_list before group_name.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;

public final class GroupListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The binding holds only the view reference, so checked state lives on the CheckBox itself and
   * is never copied here.
   */
  @NonNull
  public final CheckBox checkboxGroupList;

  @NonNull
  public final TextView groupName;

  private GroupListItemBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox checkboxGroupList, @NonNull TextView groupName) {
    this.rootView = rootView;
    this.checkboxGroupList = checkboxGroupList;
    this.groupName = groupName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GroupListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GroupListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false, the returned root is unattached and attaching is left to the
    // caller; true makes the addView below attach it at once.
    View root = inflater.inflate(R.layout.group_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GroupListItemBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.checkbox_group_list;
      CheckBox checkboxGroupList = rootView.findViewById(id);
      if (checkboxGroupList == null) {
        break missingId;
      }

      id = R.id.group_name;
      TextView groupName = rootView.findViewById(id);
      if (groupName == null) {
        break missingId;
      }

      // The cast requires the row root to be a LinearLayout; any other type fails with
      // ClassCastException after both lookups succeed.
      return new GroupListItemBinding((LinearLayout) rootView, checkboxGroupList, groupName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
