/*
 * Binds one section of the main search results: a section name text, a ListView of entries and a
 * show-more layout under a LinearLayout root. Both inflate overloads inflate item_main_search and
 * pass the root to bind. bind finds the three children in order and throws on the first one that
 * is missing.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;

public final class ItemMainSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout layoutShowMoreItem;

  /**
   * Only looked up here; filling the list with an adapter and sizing it are left to the caller.
   */
  @NonNull
  public final ListView listItemlistMainSearch;

  @NonNull
  public final TextView textItemnameMainSearch;

  private ItemMainSearchBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout layoutShowMoreItem, @NonNull ListView listItemlistMainSearch,
      @NonNull TextView textItemnameMainSearch) {
    this.rootView = rootView;
    this.layoutShowMoreItem = layoutShowMoreItem;
    this.listItemlistMainSearch = listItemlistMainSearch;
    this.textItemnameMainSearch = textItemnameMainSearch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMainSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMainSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null or addView throws; otherwise parent is
    // used only for layout parameters.
    View root = inflater.inflate(R.layout.item_main_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMainSearchBinding bind(@NonNull View rootView) {
    int id;
    // On a break, id names the missing view; for example, a layout without
    // list_itemlist_main_search passes the show-more check and then reports that ID.
    missingId: {
      id = R.id.layout_show_more_item;
      RelativeLayout layoutShowMoreItem = rootView.findViewById(id);
      if (layoutShowMoreItem == null) {
        break missingId;
      }

      id = R.id.list_itemlist_main_search;
      ListView listItemlistMainSearch = rootView.findViewById(id);
      if (listItemlistMainSearch == null) {
        break missingId;
      }

      id = R.id.text_itemname_main_search;
      TextView textItemnameMainSearch = rootView.findViewById(id);
      if (textItemnameMainSearch == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other type throws a ClassCastException after all
      // three children were found.
      return new ItemMainSearchBinding((LinearLayout) rootView, layoutShowMoreItem,
          listItemlistMainSearch, textItemnameMainSearch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
