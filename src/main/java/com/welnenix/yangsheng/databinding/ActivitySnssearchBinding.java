/*
 * Wraps the activity_snssearch layout, exposing a CommonItemView2, a LinearLayout, a ScrollView
 * and a ListView found under a LinearLayout root. inflate builds the tree and passes it to bind.
 * bind looks up the four children in a fixed order and returns a holder only if every one is
 * found; otherwise it reports the first missing id. getRoot hands back the same root view that
 * bind received.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.widget.CommonItemView2;

public final class ActivitySnssearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CommonItemView2 itemviewSnsSearch;

  @NonNull
  public final LinearLayout layoutInSearchSns;

  @NonNull
  public final ScrollView layoutNoneSearchSns;

  @NonNull
  public final ListView listviewInSearchSns;

  private ActivitySnssearchBinding(@NonNull LinearLayout rootView,
      @NonNull CommonItemView2 itemviewSnsSearch, @NonNull LinearLayout layoutInSearchSns,
      @NonNull ScrollView layoutNoneSearchSns, @NonNull ListView listviewInSearchSns) {
    this.rootView = rootView;
    this.itemviewSnsSearch = itemviewSnsSearch;
    this.layoutInSearchSns = layoutInSearchSns;
    this.layoutNoneSearchSns = layoutNoneSearchSns;
    this.listviewInSearchSns = listviewInSearchSns;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySnssearchBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's own layout attributes are not turned into layout parameters, and
    // the view is never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySnssearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching keeps addView under the caller's flag.
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_snssearch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySnssearchBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    // Lookups run in id-name order, and the block is left at the first null. So if both
    // layout_in_search_sns and listview_in_search_sns are absent, the error names
    // layout_in_search_sns.
    missingId: {
      id = R.id.itemview_sns_search;
      CommonItemView2 itemviewSnsSearch = rootView.findViewById(id);
      if (itemviewSnsSearch == null) {
        break missingId;
      }

      id = R.id.layout_in_search_sns;
      LinearLayout layoutInSearchSns = rootView.findViewById(id);
      if (layoutInSearchSns == null) {
        break missingId;
      }

      id = R.id.layout_none_search_sns;
      ScrollView layoutNoneSearchSns = rootView.findViewById(id);
      if (layoutNoneSearchSns == null) {
        break missingId;
      }

      id = R.id.listview_in_search_sns;
      ListView listviewInSearchSns = rootView.findViewById(id);
      if (listviewInSearchSns == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout. This cast is made only after all four lookups
      // succeed.
      return new ActivitySnssearchBinding((LinearLayout) rootView, itemviewSnsSearch,
          layoutInSearchSns, layoutNoneSearchSns, listviewInSearchSns);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
