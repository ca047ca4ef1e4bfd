/*
 * Binds a screen whose RelativeLayout root holds a CustomEditText with id et_search and a ListView
 * with id member_list. inflate creates the tree and hands it to bind. bind finds both views by id
 * in that order and either builds the binding or throws a NullPointerException naming the first
 * absent view. getRoot returns the root for display.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.widget.CustomEditText;

public final class ActivityAddManagerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomEditText etSearch;

  @NonNull
  public final ListView memberList;

  private ActivityAddManagerBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomEditText etSearch, @NonNull ListView memberList) {
    this.rootView = rootView;
    this.etSearch = etSearch;
    this.memberList = memberList;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddManagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is not attached during inflation, so parent only lends its layout params; a true
    // attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.activity_add_manager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddManagerBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // et_search is checked first, so if both views are absent the error names et_search; a view
    // under that id that is not a CustomEditText throws ClassCastException at the assignment.
    missingId: {
      id = R.id.et_search;
      CustomEditText etSearch = rootView.findViewById(id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.member_list;
      ListView memberList = rootView.findViewById(id);
      if (memberList == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout throws ClassCastException.
      return new ActivityAddManagerBinding((RelativeLayout) rootView, etSearch, memberList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
