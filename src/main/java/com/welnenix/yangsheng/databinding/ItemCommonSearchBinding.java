/*
 * Binds item_common_search: a LinearLayout root holding one CommonItemView2, found by the ID
 * itemview_common_search. inflate builds the tree and calls bind. bind returns the holder, or
 * throws a NullPointerException naming that ID when the view is absent.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.widget.CommonItemView2;

public final class ItemCommonSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as CommonItemView2, so the view found under itemview_common_search must be of that
   * class.
   */
  @NonNull
  public final CommonItemView2 itemviewCommonSearch;

  private ItemCommonSearchBinding(@NonNull LinearLayout rootView,
      @NonNull CommonItemView2 itemviewCommonSearch) {
    this.rootView = rootView;
    this.itemviewCommonSearch = itemviewCommonSearch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCommonSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCommonSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params; attaching is done below.
    View root = inflater.inflate(R.layout.item_common_search, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCommonSearchBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; a missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.itemview_common_search;
      // Assignment to CommonItemView2 casts the found view, so an element of another class under
      // this ID throws ClassCastException rather than the missing-view error.
      CommonItemView2 itemviewCommonSearch = rootView.findViewById(id);
      if (itemviewCommonSearch == null) {
        break missingId;
      }

      return new ItemCommonSearchBinding((LinearLayout) rootView, itemviewCommonSearch);
    }
    // id can only be itemview_common_search here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
