/*
 * Gives typed access to the views of the group-number list header: a LinearLayout root, a
 * RadioGroup and two RadioButtons. inflate creates the layout and passes it to bind. bind looks up
 * each child by id, so any instance it returns has every field set.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;

public final class LayoutHeadGroupnumberListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioButton rbCurrentGroupNumberList;

  @NonNull
  public final RadioButton rbDesignatedGroupNumberList;

  @NonNull
  public final RadioGroup rgGroupNumberList;

  private LayoutHeadGroupnumberListBinding(@NonNull LinearLayout rootView,
      @NonNull RadioButton rbCurrentGroupNumberList,
      @NonNull RadioButton rbDesignatedGroupNumberList, @NonNull RadioGroup rgGroupNumberList) {
    this.rootView = rootView;
    this.rbCurrentGroupNumberList = rbCurrentGroupNumberList;
    this.rbDesignatedGroupNumberList = rbDesignatedGroupNumberList;
    this.rgGroupNumberList = rgGroupNumberList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and does not attach, so the root gets no layout params from a parent.
   */
  @NonNull
  public static LayoutHeadGroupnumberListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutHeadGroupnumberListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so the parent only supplies layout params. The view is added by
    // addView below instead, which means parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_head_groupnumber_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHeadGroupnumberListBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // Lookups run in this order and the first null result is the one reported. For example, with
      // both buttons present but no group, the message names rg_group_number_list.
      id = R.id.rb_current_group_number_list;
      RadioButton rbCurrentGroupNumberList = rootView.findViewById(id);
      if (rbCurrentGroupNumberList == null) {
        break missingId;
      }

      id = R.id.rb_designated_group_number_list;
      RadioButton rbDesignatedGroupNumberList = rootView.findViewById(id);
      if (rbDesignatedGroupNumberList == null) {
        break missingId;
      }

      id = R.id.rg_group_number_list;
      RadioGroup rgGroupNumberList = rootView.findViewById(id);
      if (rgGroupNumberList == null) {
        break missingId;
      }

      return new LayoutHeadGroupnumberListBinding((LinearLayout) rootView,
          rbCurrentGroupNumberList, rbDesignatedGroupNumberList, rgGroupNumberList);
    }
    // Reached only by a break, so id holds the id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
