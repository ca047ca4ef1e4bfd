/*
 * Binds the usually-all search layout, a FrameLayout root, to typed references for its eight
 * required views. These are a hot-search grid, a history list, three LinearLayout sections, a tab
 * bar, a clear-history text and a ViewPager. Inflate builds the tree and hands it to bind. Bind
 * checks each id in a fixed order and stops at the first one it cannot find, throwing a
 * NullPointerException with that resource's name. A binding it returns therefore has every field
 * non-null.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.widget.NoScrollGridView;
import com.welnenix.yangsheng.widget.NoScrollListView;

public final class ActivityUsuallyAllSearchBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as the app's NoScrollGridView, so bind's cast needs the layout to declare that class or
   * a subclass for gv_hot_search_list.
   */
  @NonNull
  public final NoScrollGridView gvHotSearchList;

  @NonNull
  public final LinearLayout llHistorySearchLayout;

  @NonNull
  public final LinearLayout llSearchDisplayLayout;

  @NonNull
  public final LinearLayout llSearchLayout;

  /**
   * Like the grid above, this uses the app's own list subclass, NoScrollListView, and the cast
   * enforces that type.
   */
  @NonNull
  public final NoScrollListView lvHistorySearchList;

  /**
   * A Material Components TabLayout; bind casts to it, so the layout must use that widget for
   * tab_bar.
   */
  @NonNull
  public final TabLayout tabBar;

  @NonNull
  public final TextView tvClearHistory;

  /**
   * The androidx ViewPager, not ViewPager2; the cast in bind fails if the layout declares a
   * different pager class.
   */
  @NonNull
  public final ViewPager vpChildFragmentLayout;

  /**
   * Reached only from bind, after each of the eight lookups returned a non-null view.
   */
  private ActivityUsuallyAllSearchBinding(@NonNull FrameLayout rootView,
      @NonNull NoScrollGridView gvHotSearchList, @NonNull LinearLayout llHistorySearchLayout,
      @NonNull LinearLayout llSearchDisplayLayout, @NonNull LinearLayout llSearchLayout,
      @NonNull NoScrollListView lvHistorySearchList, @NonNull TabLayout tabBar,
      @NonNull TextView tvClearHistory, @NonNull ViewPager vpChildFragmentLayout) {
    this.rootView = rootView;
    this.gvHotSearchList = gvHotSearchList;
    this.llHistorySearchLayout = llHistorySearchLayout;
    this.llSearchDisplayLayout = llSearchDisplayLayout;
    this.llSearchLayout = llSearchLayout;
    this.lvHistorySearchList = lvHistorySearchList;
    this.tabBar = tabBar;
    this.tvClearHistory = tvClearHistory;
    this.vpChildFragmentLayout = vpChildFragmentLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUsuallyAllSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUsuallyAllSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent for layout params but never attaches; attaching is done below
    // only on request.
    View root = inflater.inflate(R.layout.activity_usually_all_search, parent, false);
    // Requires a non-null parent whenever attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUsuallyAllSearchBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id first, so a break out of this block leaves id naming the view that
    // was missing.
    missingId: {
      id = R.id.gv_hot_search_list;
      NoScrollGridView gvHotSearchList = (NoScrollGridView) rootView.findViewById(id);
      if (gvHotSearchList == null) {
        break missingId;
      }

      id = R.id.ll_history_search_layout;
      LinearLayout llHistorySearchLayout = (LinearLayout) rootView.findViewById(id);
      if (llHistorySearchLayout == null) {
        break missingId;
      }

      id = R.id.ll_search_display_layout;
      LinearLayout llSearchDisplayLayout = (LinearLayout) rootView.findViewById(id);
      if (llSearchDisplayLayout == null) {
        break missingId;
      }

      id = R.id.ll_search_layout;
      LinearLayout llSearchLayout = (LinearLayout) rootView.findViewById(id);
      if (llSearchLayout == null) {
        break missingId;
      }

      id = R.id.lv_history_search_list;
      NoScrollListView lvHistorySearchList = (NoScrollListView) rootView.findViewById(id);
      if (lvHistorySearchList == null) {
        break missingId;
      }

      id = R.id.tab_bar;
      TabLayout tabBar = (TabLayout) rootView.findViewById(id);
      if (tabBar == null) {
        break missingId;
      }

      id = R.id.tv_clear_history;
      TextView tvClearHistory = (TextView) rootView.findViewById(id);
      if (tvClearHistory == null) {
        break missingId;
      }

      id = R.id.vp_child_fragment_layout;
      ViewPager vpChildFragmentLayout = (ViewPager) rootView.findViewById(id);
      if (vpChildFragmentLayout == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException.
      return new ActivityUsuallyAllSearchBinding((FrameLayout) rootView, gvHotSearchList,
          llHistorySearchLayout, llSearchDisplayLayout, llSearchLayout, lvHistorySearchList, tabBar,
          tvClearHistory, vpChildFragmentLayout);
    }
    // For example, if only tv_clear_history is absent, the seven earlier lookups succeed, the
    // break happens at that lookup, and the message names tv_clear_history.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
