/*
 * Binds the activity_home layout, a RelativeLayout root holding five DotTextView tabs, a
 * ForbidSlideViewPager, a LinearLayout indicator and two plain views, border and kill_click. All
 * nine are required: bind looks them up in declaration order. It either returns a binding with all
 * of them or throws NullPointerException naming the first id that was absent. inflate builds the
 * tree from the layout resource and then delegates to bind, optionally attaching the root to a
 * parent first.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.widget.DotTextView;
import com.welnenix.yangsheng.widget.ForbidSlideViewPager;

public final class ActivityHomeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * border and killClick are typed as plain View, so bind stores them without a cast.
   */
  @NonNull
  public final View border;

  @NonNull
  public final View killClick;

  @NonNull
  public final LinearLayout pagerIndicator;

  /**
   * The five tab fields share the DotTextView type. Each is cast on lookup, so a tab id bound to
   * another view class throws ClassCastException in bind.
   */
  @NonNull
  public final DotTextView tabAijiu;

  @NonNull
  public final DotTextView tabConsultation;

  @NonNull
  public final DotTextView tabDiscover;

  @NonNull
  public final DotTextView tabHomepage;

  @NonNull
  public final DotTextView tabMine;

  @NonNull
  public final ForbidSlideViewPager tabPager;

  /**
   * Private; only bind calls it, after every argument has passed its null check.
   */
  private ActivityHomeBinding(@NonNull RelativeLayout rootView, @NonNull View border,
      @NonNull View killClick, @NonNull LinearLayout pagerIndicator, @NonNull DotTextView tabAijiu,
      @NonNull DotTextView tabConsultation, @NonNull DotTextView tabDiscover,
      @NonNull DotTextView tabHomepage, @NonNull DotTextView tabMine,
      @NonNull ForbidSlideViewPager tabPager) {
    this.rootView = rootView;
    this.border = border;
    this.killClick = killClick;
    this.pagerIndicator = pagerIndicator;
    this.tabAijiu = tabAijiu;
    this.tabConsultation = tabConsultation;
    this.tabDiscover = tabDiscover;
    this.tabHomepage = tabHomepage;
    this.tabMine = tabMine;
    this.tabPager = tabPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the addView below is the only place the root joins parent.
    View root = inflater.inflate(R.layout.activity_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHomeBinding bind(@NonNull View rootView) {
    // Tracks the current lookup. If tab_discover were missing, the views before it would already
    // be found and the exception would name tab_discover.
    int id;
    missingId: {
      id = R.id.border;
      View border = rootView.findViewById(id);
      if (border == null) {
        break missingId;
      }

      id = R.id.kill_click;
      View killClick = rootView.findViewById(id);
      if (killClick == null) {
        break missingId;
      }

      id = R.id.pager_indicator;
      LinearLayout pagerIndicator = (LinearLayout) rootView.findViewById(id);
      if (pagerIndicator == null) {
        break missingId;
      }

      id = R.id.tab_aijiu;
      DotTextView tabAijiu = (DotTextView) rootView.findViewById(id);
      if (tabAijiu == null) {
        break missingId;
      }

      id = R.id.tab_consultation;
      DotTextView tabConsultation = (DotTextView) rootView.findViewById(id);
      if (tabConsultation == null) {
        break missingId;
      }

      id = R.id.tab_discover;
      DotTextView tabDiscover = (DotTextView) rootView.findViewById(id);
      if (tabDiscover == null) {
        break missingId;
      }

      id = R.id.tab_homepage;
      DotTextView tabHomepage = (DotTextView) rootView.findViewById(id);
      if (tabHomepage == null) {
        break missingId;
      }

      id = R.id.tab_mine;
      DotTextView tabMine = (DotTextView) rootView.findViewById(id);
      if (tabMine == null) {
        break missingId;
      }

      id = R.id.tab_pager;
      ForbidSlideViewPager tabPager = (ForbidSlideViewPager) rootView.findViewById(id);
      if (tabPager == null) {
        break missingId;
      }

      // Reached only when all nine views exist; the root must also be a RelativeLayout for the
      // cast to succeed.
      return new ActivityHomeBinding((RelativeLayout) rootView, border, killClick, pagerIndicator,
          tabAijiu, tabConsultation, tabDiscover, tabHomepage, tabMine, tabPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
