/*
 * Wraps the inflated activity_search_all layout in an object holding typed references to its
 * ListView and TextView, so callers need no repeated findViewById calls. Both inflate overloads
 * end in bind, which looks up each required child once and then either builds the binding or
 * throws. getRoot hands back the top LinearLayout.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;

public final class ActivitySearchAllBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView listSearchAll;

  @NonNull
  public final TextView textEmptyView;

  private ActivitySearchAllBinding(@NonNull LinearLayout rootView,
      @NonNull ListView listSearchAll, @NonNull TextView textEmptyView) {
    this.rootView = rootView;
    this.listSearchAll = listSearchAll;
    this.textEmptyView = textEmptyView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySearchAllBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attachToParent false inflates the root without parent layout params and
    // leaves it detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchAllBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes attachToRoot false, so the layout's own root comes back, not the
    // parent; attaching is done by hand below, and parent must be non-null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.activity_search_all, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySearchAllBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.list_search_all;
      ListView listSearchAll = rootView.findViewById(id);
      if (listSearchAll == null) {
        break missingId;
      }

      id = R.id.text_empty_view;
      TextView textEmptyView = rootView.findViewById(id);
      if (textEmptyView == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; any other root type raises
      // ClassCastException here, not the missing-view error.
      return new ActivitySearchAllBinding((LinearLayout) rootView, listSearchAll, textEmptyView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
