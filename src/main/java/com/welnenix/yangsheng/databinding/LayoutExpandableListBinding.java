/*
 * Wraps the layout_expandable_list layout, whose root view is itself an ExpandableListView, so
 * there are no children to look up. inflate creates the view and passes it to bind, which only
 * checks for null and casts.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;

public final class LayoutExpandableListBinding implements ViewBinding {
  @NonNull
  private final ExpandableListView rootView;

  /**
   * Refers to the same object as rootView.
   */
  @NonNull
  public final ExpandableListView expandableList;

  private LayoutExpandableListBinding(@NonNull ExpandableListView rootView,
      @NonNull ExpandableListView expandableList) {
    this.rootView = rootView;
    this.expandableList = expandableList;
  }

  @Override
  @NonNull
  public ExpandableListView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutExpandableListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutExpandableListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_expandable_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutExpandableListBinding bind(@NonNull View rootView) {
    // @NonNull is not enforced at runtime, so a null root is rejected explicitly here. That null
    // check is the only failure bind reports itself.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other view type throws ClassCastException at this cast.
    ExpandableListView expandableList = (ExpandableListView) rootView;

    return new LayoutExpandableListBinding((ExpandableListView) rootView, expandableList);
  }
}
