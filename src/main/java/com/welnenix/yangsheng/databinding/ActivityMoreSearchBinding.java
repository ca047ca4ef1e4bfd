/*
 * Binds the activity_more_search layout, exposing a ListView, a RefreshLayout and a TextView
 * beneath a LinearLayout root. Callers either inflate, which creates the tree and optionally
 * attaches it before binding, or call bind on a tree they already hold. bind checks the three ids
 * in order and stops at the first missing one.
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
import com.welnenix.yangsheng.view.RefreshLayout;

public final class ActivityMoreSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView lvSearchMore;

  @NonNull
  public final RefreshLayout refreshlayoutSearchMore;

  @NonNull
  public final TextView textNodataMoreSearch;

  private ActivityMoreSearchBinding(@NonNull LinearLayout rootView,
      @NonNull ListView lvSearchMore, @NonNull RefreshLayout refreshlayoutSearchMore,
      @NonNull TextView textNodataMoreSearch) {
    this.rootView = rootView;
    this.lvSearchMore = lvSearchMore;
    this.refreshlayoutSearchMore = refreshlayoutSearchMore;
    this.textNodataMoreSearch = textNodataMoreSearch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached to anything.
   */
  @NonNull
  public static ActivityMoreSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMoreSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_more_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMoreSearchBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.lv_search_more;
      // findViewById searches the root and all of its descendants, so these views need not be
      // direct children of the root.
      ListView lvSearchMore = rootView.findViewById(id);
      if (lvSearchMore == null) {
        break missingId;
      }

      id = R.id.refreshlayout_search_more;
      RefreshLayout refreshlayoutSearchMore = rootView.findViewById(id);
      if (refreshlayoutSearchMore == null) {
        break missingId;
      }

      id = R.id.text_nodata_more_search;
      TextView textNodataMoreSearch = rootView.findViewById(id);
      if (textNodataMoreSearch == null) {
        break missingId;
      }

      return new ActivityMoreSearchBinding((LinearLayout) rootView, lvSearchMore,
          refreshlayoutSearchMore, textNodataMoreSearch);
    }
    // getResourceName turns the integer id into its full resource name, such as one ending in
    // lv_search_more, so the message says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
