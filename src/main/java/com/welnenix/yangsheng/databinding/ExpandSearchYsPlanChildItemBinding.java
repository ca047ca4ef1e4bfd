/*
 * Holds the two TextViews of the expand_search_ys_plan_child_item layout, a description and a
 * title, together with their RelativeLayout root. inflate loads the layout and sends its root
 * through bind. bind looks up the description first and then the title, and stops at the first id
 * that cannot be found. It then throws a NullPointerException that carries that id's resource
 * name, so no half-filled binding is ever returned.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;

public final class ExpandSearchYsPlanChildItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView tvYsPlanChildDesc;

  @NonNull
  public final TextView tvYsPlanChildTitle;

  private ExpandSearchYsPlanChildItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView tvYsPlanChildDesc, @NonNull TextView tvYsPlanChildTitle) {
    this.rootView = rootView;
    this.tvYsPlanChildDesc = tvYsPlanChildDesc;
    this.tvYsPlanChildTitle = tvYsPlanChildTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExpandSearchYsPlanChildItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExpandSearchYsPlanChildItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater uses parent only to work out layout params; adding
    // the view to parent, when asked, happens on the next lines.
    View root = inflater.inflate(R.layout.expand_search_ys_plan_child_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExpandSearchYsPlanChildItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Every lookup sets id before it runs, so after a break, id holds the view that was not found.
    // For example, if the title is missing, the description lookup succeeds, id is set to
    // tv_ys_plan_child_title, and that name ends up in the exception message.
    missingId: {
      id = R.id.tv_ys_plan_child_desc;
      TextView tvYsPlanChildDesc = rootView.findViewById(id);
      if (tvYsPlanChildDesc == null) {
        break missingId;
      }

      id = R.id.tv_ys_plan_child_title;
      TextView tvYsPlanChildTitle = rootView.findViewById(id);
      if (tvYsPlanChildTitle == null) {
        break missingId;
      }

      // The root is cast, not looked up, so a root that is not a RelativeLayout throws
      // ClassCastException here.
      return new ExpandSearchYsPlanChildItemBinding((RelativeLayout) rootView, tvYsPlanChildDesc,
          tvYsPlanChildTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
