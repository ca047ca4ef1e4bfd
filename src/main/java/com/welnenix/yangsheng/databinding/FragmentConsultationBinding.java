/*
 * Binds the fragment_consultation screen: a search bar area, a tab layout over a view pager in a
 * pager container, two DotTextView labels, a progress bar and an image. inflate loads the layout
 * and passes its root to bind. bind takes consult straight from the root and looks up the other
 * ten views by id in field order. If any lookup returns null, bind throws a NullPointerException
 * that names the missing id by resource name, so a returned binding always has every field set.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.widget.DotTextView;

public final class FragmentConsultationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The same LinearLayout object as the private root, so consult and getRoot() can be used
   * interchangeably.
   */
  @NonNull
  public final LinearLayout consult;

  @NonNull
  public final RelativeLayout consultationSearchLayout;

  @NonNull
  public final FrameLayout flPagerContainer;

  @NonNull
  public final ProgressBar progressBarHome;

  @NonNull
  public final TabLayout tabLayout;

  /**
   * tvAsk and tvRecord are DotTextView, a widget class in this app; each lookup casts to that
   * type, so a plain TextView under these ids throws ClassCastException.
   */
  @NonNull
  public final DotTextView tvAsk;

  @NonNull
  public final DotTextView tvRecord;

  @NonNull
  public final TextView tvSearch;

  @NonNull
  public final TextView tvSearchText;

  /**
   * An androidx ViewPager paired in the layout with tabLayout; any link between the two, such as
   * setupWithViewPager, has to be made by the caller, because bind only finds them.
   */
  @NonNull
  public final ViewPager viewPager;

  @NonNull
  public final ImageView ziXunImg;

  private FragmentConsultationBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout consult, @NonNull RelativeLayout consultationSearchLayout,
      @NonNull FrameLayout flPagerContainer, @NonNull ProgressBar progressBarHome,
      @NonNull TabLayout tabLayout, @NonNull DotTextView tvAsk, @NonNull DotTextView tvRecord,
      @NonNull TextView tvSearch, @NonNull TextView tvSearchText, @NonNull ViewPager viewPager,
      @NonNull ImageView ziXunImg) {
    this.rootView = rootView;
    this.consult = consult;
    this.consultationSearchLayout = consultationSearchLayout;
    this.flPagerContainer = flPagerContainer;
    this.progressBarHome = progressBarHome;
    this.tabLayout = tabLayout;
    this.tvAsk = tvAsk;
    this.tvRecord = tvRecord;
    this.tvSearch = tvSearch;
    this.tvSearchText = tvSearchText;
    this.viewPager = viewPager;
    this.ziXunImg = ziXunImg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentConsultationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentConsultationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false keeps the returned view as the layout's LinearLayout,
    // which bind then casts to fill both consult and the root.
    View root = inflater.inflate(R.layout.fragment_consultation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentConsultationBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // consult is the root itself, so no lookup is made for it and it can never be the missing
      // id; a root that is not a LinearLayout throws ClassCastException here, before any id is
      // checked.
      LinearLayout consult = (LinearLayout) rootView;

      // From here on, id is set before each search, so a break leaves the id that failed; if
      // tab_layout is missing, the exception message names tab_layout, not any id checked later.
      id = R.id.consultation_search_layout;
      RelativeLayout consultationSearchLayout = rootView.findViewById(id);
      if (consultationSearchLayout == null) {
        break missingId;
      }

      id = R.id.fl_pager_container;
      FrameLayout flPagerContainer = rootView.findViewById(id);
      if (flPagerContainer == null) {
        break missingId;
      }

      id = R.id.progress_bar_home;
      ProgressBar progressBarHome = rootView.findViewById(id);
      if (progressBarHome == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tv_ask;
      DotTextView tvAsk = rootView.findViewById(id);
      if (tvAsk == null) {
        break missingId;
      }

      id = R.id.tv_record;
      DotTextView tvRecord = rootView.findViewById(id);
      if (tvRecord == null) {
        break missingId;
      }

      id = R.id.tv_search;
      TextView tvSearch = rootView.findViewById(id);
      if (tvSearch == null) {
        break missingId;
      }

      id = R.id.tv_search_text;
      TextView tvSearchText = rootView.findViewById(id);
      if (tvSearchText == null) {
        break missingId;
      }

      id = R.id.view_pager;
      // Fails with ClassCastException instead of a null break if the view under view_pager is not
      // an androidx ViewPager.
      ViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.zi_xun_img;
      ImageView ziXunImg = rootView.findViewById(id);
      if (ziXunImg == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as consult, so both fields hold the
      // same object.
      return new FragmentConsultationBinding((LinearLayout) rootView, consult,
          consultationSearchLayout, flPagerContainer, progressBarHome, tabLayout, tvAsk, tvRecord,
          tvSearch, tvSearchText, viewPager, ziXunImg);
    }
    // getResourceName converts the id held at the break into its package:type/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
